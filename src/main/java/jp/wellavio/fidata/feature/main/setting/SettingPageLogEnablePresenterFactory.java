package jp.wellavio.fidata.feature.main.setting;

import g.c.d_2;

import i.a.a;

/**
 * Builds a SettingPageLogEnablePresenterImpl from a LogSendStateListener and a SettingsViewModel.
 */
public final class SettingPageLogEnablePresenterFactory implements d_2<SettingPageLogEnablePresenterImpl> {

    private final a<LogSendStateListener> presenterProvider;
    private final a<SettingsViewModel> stateProvider;

    public SettingPageLogEnablePresenterFactory(a<LogSendStateListener> presenterProvider, a<SettingsViewModel> stateProvider) {
        this.presenterProvider = presenterProvider;
        this.stateProvider = stateProvider;
    }

    @Override
    public SettingPageLogEnablePresenterImpl get() {
        // Both fields are read on every call, so each get() returns a new presenter.
        return newInstance(presenterProvider.get(), stateProvider.get());
    }

    public static SettingPageLogEnablePresenterFactory create(a<LogSendStateListener> presenterProvider, a<SettingsViewModel> stateProvider) {
        return new SettingPageLogEnablePresenterFactory(presenterProvider, stateProvider);
    }

    public static SettingPageLogEnablePresenterImpl newInstance(LogSendStateListener presenterProvider, SettingsViewModel stateProvider) {
        return new SettingPageLogEnablePresenterImpl(presenterProvider, stateProvider);
    }
}
