/*
 * Builds SettingPageAboutThisAppPresenterImpl from an AboutView, a SettingsMarker and a String.
 * The constructor keeps three providers, get() reads them in that order, and newInstance forwards
 * the values to the presenter constructor.
 */
package jp.wellavio.fidata.feature.main.setting;



public final class SettingPageAboutThisAppPresenterFactory implements dagger.internal.Factory<SettingPageAboutThisAppPresenterImpl> {

    /**
     * presenterProvider supplies the AboutView.
     */
    private final javax.inject.Provider<AboutView> presenterProvider;
    private final javax.inject.Provider<SettingsMarker> routerProvider;
    /**
     * Supplies the only plain-String argument; as a Provider, it is read again on every get().
     */
    private final javax.inject.Provider<String> versionProvider;

    public SettingPageAboutThisAppPresenterFactory(javax.inject.Provider<AboutView> presenterProvider, javax.inject.Provider<SettingsMarker> routerProvider, javax.inject.Provider<String> versionProvider) {
        this.presenterProvider = presenterProvider;
        this.routerProvider = routerProvider;
        this.versionProvider = versionProvider;
    }

    @Override
    public SettingPageAboutThisAppPresenterImpl get() {
        return newInstance(presenterProvider.get(), routerProvider.get(), versionProvider.get());
    }

    public static SettingPageAboutThisAppPresenterFactory create(javax.inject.Provider<AboutView> presenterProvider, javax.inject.Provider<SettingsMarker> routerProvider, javax.inject.Provider<String> versionProvider) {
        return new SettingPageAboutThisAppPresenterFactory(presenterProvider, routerProvider, versionProvider);
    }

    /**
     * The parameters keep the Provider names but are the resolved values.
     */
    public static SettingPageAboutThisAppPresenterImpl newInstance(AboutView presenterProvider, SettingsMarker routerProvider, String versionProvider) {
        return new SettingPageAboutThisAppPresenterImpl(presenterProvider, routerProvider, versionProvider);
    }
}
