/*
 * Builds SettingPageMediaServerPresenterImpl from a MediaServerView and a SettingsViewModel: get()
 * reads both stored providers and newInstance hands them to the constructor, giving a new
 * presenter per call.
 */
package jp.wellavio.fidata.feature.main.setting;



public final class SettingPageMediaServerPresenterFactory implements dagger.internal.Factory<SettingPageMediaServerPresenterImpl> {

    /**
     * presenterProvider supplies the MediaServerView.
     */
    private final javax.inject.Provider<MediaServerView> presenterProvider;
    private final javax.inject.Provider<SettingsViewModel> stateProvider;

    public SettingPageMediaServerPresenterFactory(javax.inject.Provider<MediaServerView> presenterProvider, javax.inject.Provider<SettingsViewModel> stateProvider) {
        this.presenterProvider = presenterProvider;
        this.stateProvider = stateProvider;
    }

    @Override
    public SettingPageMediaServerPresenterImpl get() {
        return newInstance(presenterProvider.get(), stateProvider.get());
    }

    public static SettingPageMediaServerPresenterFactory create(javax.inject.Provider<MediaServerView> presenterProvider, javax.inject.Provider<SettingsViewModel> stateProvider) {
        return new SettingPageMediaServerPresenterFactory(presenterProvider, stateProvider);
    }

    /**
     * The parameters keep the Provider names but are the resolved values.
     */
    public static SettingPageMediaServerPresenterImpl newInstance(MediaServerView presenterProvider, SettingsViewModel stateProvider) {
        return new SettingPageMediaServerPresenterImpl(presenterProvider, stateProvider);
    }
}
