/*
 * Static helpers that write injected values straight into a ServerSelectFragment's fields; each
 * call overwrites the field's previous value, and neither checks for null.
 */
package jp.wellavio.fidata.feature.main.serverselect;


import jp.wellavio.fidata.feature.main.MainScreenView;

public final class ServerSelectMembersInjector {

    public static void injectLazyPresenter(ServerSelectFragment instance, dagger.Lazy<ServerSelectPresenter> lazyPresenter) {
        instance.lazyPresenter = lazyPresenter;
    }

    public static void injectMainView(ServerSelectFragment instance, MainScreenView mainView) {
        instance.mainView = mainView;
    }
}
