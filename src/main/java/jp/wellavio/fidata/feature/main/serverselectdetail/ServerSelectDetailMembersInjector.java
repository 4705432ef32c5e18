/*
 * Writes two dagger.Lazy handles into a ServerSelectDetailFragment. Because they are Lazy, the
 * objects behind them are not obtained until the fragment calls get() on them.
 */
package jp.wellavio.fidata.feature.main.serverselectdetail;


import jp.wellavio.fidata.feature.main.MainView;

public final class ServerSelectDetailMembersInjector {

    public static void injectLazyPresenter(ServerSelectDetailFragment instance, dagger.Lazy<ServerSelectDetailEvents> lazyPresenter) {
        instance.lazyPresenter = lazyPresenter;
    }

    public static void injectLazyMainPresenter(ServerSelectDetailFragment instance, dagger.Lazy<MainView> lazyMainPresenter) {
        instance.lazyMainPresenter = lazyMainPresenter;
    }
}
