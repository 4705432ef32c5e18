package jp.wellavio.fidata.feature.main.setting;


public final class AboutSettingMembersInjector {

    /**
     * Stores presenterProvider in the fragment field lazyPresenter as is, replacing any earlier value.
     */
    public static void injectPresenterProvider(AboutSettingFragment instance, dagger.Lazy<SettingsActionListener> presenterProvider) {
        instance.lazyPresenter = presenterProvider;
    }
}
