/*
 * Static setter that stores a lazily resolved ServerPathPresenter in a ServerPathFragment's field.
 */
package jp.wellavio.fidata.feature.main.leftpane.serverpath;

import dagger.Lazy;

public final class ServerPathMembersInjector {
    public static void injectPresenterProvider(ServerPathFragment instance, Lazy<ServerPathPresenter> presenterProvider) {
        instance.lazyPresenter = presenterProvider;
    }
}
