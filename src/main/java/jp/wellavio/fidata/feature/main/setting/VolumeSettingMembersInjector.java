package jp.wellavio.fidata.feature.main.setting;

import g.a;

public final class VolumeSettingMembersInjector {

    /**
     * Plain field write. The fragment sees the new presenterProvider from this call on.
     */
    public static void injectPresenterProvider(VolumeSettingFragment instance, a<SettingsView> presenterProvider) {
        instance.presenterProvider = presenterProvider;
    }
}
