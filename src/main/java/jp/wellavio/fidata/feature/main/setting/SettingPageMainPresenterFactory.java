package jp.wellavio.fidata.feature.main.setting;

import g.c.d_2;

import i.a.a;

import app.shared.core.data.preferences.ControllerRepository;

import jp.wellavio.fidata.feature.main.SelectedItemControl;
import jp.wellavio.fidata.feature.mediaserver.MediaLibrary;

/**
 * Builds a SettingPageMainPresenterImpl from a ControllerRepository, a MainSettingPresenter, a
 * SettingsViewModel, a SelectedItemControl and a MediaLibrary.
 */
public final class SettingPageMainPresenterFactory implements d_2<SettingPageMainPresenterImpl> {

    private final a<ControllerRepository> contextProvider;
    private final a<MainSettingPresenter> viewProvider;
    private final a<SettingsViewModel> stateProvider;
    private final a<SelectedItemControl> routerProvider;
    private final a<MediaLibrary> mediaLibraryProvider;

    /**
     * The field names do not follow the types: contextProvider holds a ControllerRepository. What
     * counts is position, which matches the SettingPageMainPresenterImpl constructor.
     */
    public SettingPageMainPresenterFactory(a<ControllerRepository> contextProvider, a<MainSettingPresenter> viewProvider, a<SettingsViewModel> stateProvider, a<SelectedItemControl> routerProvider, a<MediaLibrary> mediaLibraryProvider) {
        this.contextProvider = contextProvider;
        this.viewProvider = viewProvider;
        this.stateProvider = stateProvider;
        this.routerProvider = routerProvider;
        this.mediaLibraryProvider = mediaLibraryProvider;
    }

    @Override
    public SettingPageMainPresenterImpl get() {
        // Fields are read left to right, and an exception from one leaves the later ones unread.
        return newInstance(contextProvider.get(), viewProvider.get(), stateProvider.get(), routerProvider.get(), mediaLibraryProvider.get());
    }

    public static SettingPageMainPresenterFactory create(a<ControllerRepository> contextProvider, a<MainSettingPresenter> viewProvider, a<SettingsViewModel> stateProvider, a<SelectedItemControl> routerProvider, a<MediaLibrary> mediaLibraryProvider) {
        return new SettingPageMainPresenterFactory(contextProvider, viewProvider, stateProvider, routerProvider, mediaLibraryProvider);
    }

    public static SettingPageMainPresenterImpl newInstance(ControllerRepository context, MainSettingPresenter view, SettingsViewModel state, SelectedItemControl router, MediaLibrary mediaLibrary) {
        return new SettingPageMainPresenterImpl(context, view, state, router, mediaLibrary);
    }
}
