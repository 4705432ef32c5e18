package jp.wellavio.fidata.feature.main.setting;

import g.a;

public final class AboutSettingMembersInjector {

    /**
     * Stores presenterProvider in the fragment field as is, replacing any earlier value.
     */
    public static void injectPresenterProvider(AboutSettingFragment instance, a<SettingsActionListener> presenterProvider) {
        instance.presenterProvider = presenterProvider;
    }
}
