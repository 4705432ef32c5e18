package jp.wellavio.fidata.feature.main.leftpane.serverpath;

import g.a;

public final class ServerPathMembersInjector {
    /**
     * This stores the provider, not a presenter, so no presenter is obtained at injection time.
     */
    public static void injectPresenterProvider(ServerPathFragment instance, a<ServerPathPresenter> presenterProvider) {
        instance.lazyPresenter = presenterProvider;
    }
}
