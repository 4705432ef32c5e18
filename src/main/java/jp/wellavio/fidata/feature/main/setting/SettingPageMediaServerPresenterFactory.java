package jp.wellavio.fidata.feature.main.setting;

import g.c.d_2;

import i.a.a;

/**
 * Builds a SettingPageMediaServerPresenterImpl from a MediaServerView and a SettingsViewModel.
 */
public final class SettingPageMediaServerPresenterFactory implements d_2<SettingPageMediaServerPresenterImpl> {

    private final a<MediaServerView> presenterProvider;
    private final a<SettingsViewModel> stateProvider;

    public SettingPageMediaServerPresenterFactory(a<MediaServerView> presenterProvider, a<SettingsViewModel> stateProvider) {
        this.presenterProvider = presenterProvider;
        this.stateProvider = stateProvider;
    }

    @Override
    public SettingPageMediaServerPresenterImpl get() {
        return newInstance(presenterProvider.get(), stateProvider.get());
    }

    public static SettingPageMediaServerPresenterFactory create(a<MediaServerView> presenterProvider, a<SettingsViewModel> stateProvider) {
        return new SettingPageMediaServerPresenterFactory(presenterProvider, stateProvider);
    }

    /**
     * Parameter names end in Provider but receive the resolved objects, which are passed on in
     * constructor order.
     */
    public static SettingPageMediaServerPresenterImpl newInstance(MediaServerView presenterProvider, SettingsViewModel stateProvider) {
        return new SettingPageMediaServerPresenterImpl(presenterProvider, stateProvider);
    }
}
