/*
 * Sets the fragment's lazyPresenter field, overwriting any earlier handle without a null check.
 */
package jp.wellavio.fidata.feature.main.setting;


public final class LogSettingMembersInjector {

    public static void injectLazyPresenter(LogSettingFragment instance, dagger.Lazy<SettingPageView> lazyPresenter) {
        instance.lazyPresenter = lazyPresenter;
    }
}
