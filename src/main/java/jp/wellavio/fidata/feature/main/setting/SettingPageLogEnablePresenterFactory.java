/*
 * Builds SettingPageLogEnablePresenterImpl from a LogSendStateListener and a SettingsViewModel:
 * the providers are stored, read on each get(), and passed to newInstance, which calls the
 * constructor.
 */
package jp.wellavio.fidata.feature.main.setting;



public final class SettingPageLogEnablePresenterFactory implements dagger.internal.Factory<SettingPageLogEnablePresenterImpl> {

    /**
     * presenterProvider supplies the LogSendStateListener and stateProvider the SettingsViewModel.
     */
    private final javax.inject.Provider<LogSendStateListener> presenterProvider;
    private final javax.inject.Provider<SettingsViewModel> stateProvider;

    public SettingPageLogEnablePresenterFactory(javax.inject.Provider<LogSendStateListener> presenterProvider, javax.inject.Provider<SettingsViewModel> stateProvider) {
        this.presenterProvider = presenterProvider;
        this.stateProvider = stateProvider;
    }

    /**
     * Each call builds a new presenter, resolving the listener before the view model.
     */
    @Override
    public SettingPageLogEnablePresenterImpl get() {
        return newInstance(presenterProvider.get(), stateProvider.get());
    }

    public static SettingPageLogEnablePresenterFactory create(javax.inject.Provider<LogSendStateListener> presenterProvider, javax.inject.Provider<SettingsViewModel> stateProvider) {
        return new SettingPageLogEnablePresenterFactory(presenterProvider, stateProvider);
    }

    public static SettingPageLogEnablePresenterImpl newInstance(LogSendStateListener presenterProvider, SettingsViewModel stateProvider) {
        return new SettingPageLogEnablePresenterImpl(presenterProvider, stateProvider);
    }
}
