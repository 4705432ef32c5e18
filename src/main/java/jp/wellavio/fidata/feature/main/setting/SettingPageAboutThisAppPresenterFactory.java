package jp.wellavio.fidata.feature.main.setting;

import g.c.d_2;

import i.a.a;

/**
 * Builds a SettingPageAboutThisAppPresenterImpl from an AboutView, a SettingsMarker and a String.
 */
public final class SettingPageAboutThisAppPresenterFactory implements d_2<SettingPageAboutThisAppPresenterImpl> {

    private final a<AboutView> presenterProvider;
    private final a<SettingsMarker> routerProvider;
    private final a<String> versionProvider;

    public SettingPageAboutThisAppPresenterFactory(a<AboutView> presenterProvider, a<SettingsMarker> routerProvider, a<String> versionProvider) {
        this.presenterProvider = presenterProvider;
        this.routerProvider = routerProvider;
        this.versionProvider = versionProvider;
    }

    @Override
    public SettingPageAboutThisAppPresenterImpl get() {
        return newInstance(presenterProvider.get(), routerProvider.get(), versionProvider.get());
    }

    public static SettingPageAboutThisAppPresenterFactory create(a<AboutView> presenterProvider, a<SettingsMarker> routerProvider, a<String> versionProvider) {
        return new SettingPageAboutThisAppPresenterFactory(presenterProvider, routerProvider, versionProvider);
    }

    /**
     * Despite their names, these parameters hold the resolved objects. The String reaches the
     * constructor unchecked, so null or empty values go through.
     */
    public static SettingPageAboutThisAppPresenterImpl newInstance(AboutView presenterProvider, SettingsMarker routerProvider, String versionProvider) {
        return new SettingPageAboutThisAppPresenterImpl(presenterProvider, routerProvider, versionProvider);
    }
}
