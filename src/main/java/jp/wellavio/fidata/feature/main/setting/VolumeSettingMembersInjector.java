package jp.wellavio.fidata.feature.main.setting;


public final class VolumeSettingMembersInjector {

    /**
     * Plain field write. The fragment sees the new lazyPresenter from this call on.
     */
    public static void injectPresenterProvider(VolumeSettingFragment instance, dagger.Lazy<SettingsView> presenterProvider) {
        instance.lazyPresenter = presenterProvider;
    }
}
