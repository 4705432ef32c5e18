package jp.wellavio.fidata.feature.main.serverselectdetail;

import g.a;

import jp.wellavio.fidata.feature.main.MainView;

/**
 * Sets ServerSelectDetailFragment fields directly. Each call replaces the previous value, with no
 * null check.
 */
public final class ServerSelectDetailMembersInjector {

    public static void injectLazyPresenter(ServerSelectDetailFragment instance, a<ServerSelectDetailEvents> lazyPresenter) {
        instance.lazyPresenter = lazyPresenter;
    }

    public static void injectLazyMainPresenter(ServerSelectDetailFragment instance, a<MainView> lazyMainPresenter) {
        instance.lazyMainPresenter = lazyMainPresenter;
    }
}
