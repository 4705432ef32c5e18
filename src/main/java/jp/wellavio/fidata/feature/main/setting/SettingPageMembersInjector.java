/*
 * Writes injected members into a SettingPageFragment: a Lazy handle to MainSettingView, obtained
 * only on its first get(), and a MainScreenView set directly.
 */
package jp.wellavio.fidata.feature.main.setting;


import jp.wellavio.fidata.feature.main.MainScreenView;

public final class SettingPageMembersInjector {

    public static void injectLazyPresenter(SettingPageFragment instance, dagger.Lazy<MainSettingView> lazyPresenter) {
        instance.lazyPresenter = lazyPresenter;
    }

    public static void injectMainView(SettingPageFragment instance, MainScreenView mainView) {
        instance.mainView = mainView;
    }
}
