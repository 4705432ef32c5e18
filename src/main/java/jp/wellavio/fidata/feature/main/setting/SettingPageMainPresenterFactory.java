/*
 * Five providers are kept at construction, get() resolves them in field order, and newInstance
 * passes the values on to the SettingPageMainPresenterImpl constructor, so every get() yields a
 * new presenter. SettingsViewModel is also a dependency of the log-enable and media-server
 * presenter factories in this package.
 */
package jp.wellavio.fidata.feature.main.setting;



import app.preferences.PlayerController;

import jp.wellavio.fidata.feature.main.SelectedItemControl;
import jp.wellavio.fidata.feature.mediaserver.MediaLibrary;

/**
 * Builds a SettingPageMainPresenterImpl from a PlayerController, a MainSettingPresenter, a
 * SettingsViewModel, a SelectedItemControl and a MediaLibrary.
 */
public final class SettingPageMainPresenterFactory implements dagger.internal.Factory<SettingPageMainPresenterImpl> {

    private final javax.inject.Provider<PlayerController> contextProvider;
    /**
     * viewProvider supplies a MainSettingPresenter, not a view type.
     */
    private final javax.inject.Provider<MainSettingPresenter> viewProvider;
    private final javax.inject.Provider<SettingsViewModel> stateProvider;
    /**
     * routerProvider supplies the SelectedItemControl from the main feature package.
     */
    private final javax.inject.Provider<SelectedItemControl> routerProvider;
    /**
     * mediaLibraryProvider is the only field here whose name matches its type.
     */
    private final javax.inject.Provider<MediaLibrary> mediaLibraryProvider;

    /**
     * The field names do not follow the types: contextProvider holds a PlayerController. What
     * counts is position, which matches the SettingPageMainPresenterImpl constructor.
     */
    public SettingPageMainPresenterFactory(javax.inject.Provider<PlayerController> contextProvider, javax.inject.Provider<MainSettingPresenter> viewProvider, javax.inject.Provider<SettingsViewModel> stateProvider, javax.inject.Provider<SelectedItemControl> routerProvider, javax.inject.Provider<MediaLibrary> mediaLibraryProvider) {
        this.contextProvider = contextProvider;
        this.viewProvider = viewProvider;
        this.stateProvider = stateProvider;
        this.routerProvider = routerProvider;
        this.mediaLibraryProvider = mediaLibraryProvider;
    }

    /**
     * Resolves context, view, state, router, then mediaLibrary. A provider that throws stops the
     * call before the presenter is built.
     */
    @Override
    public SettingPageMainPresenterImpl get() {
        return newInstance(contextProvider.get(), viewProvider.get(), stateProvider.get(), routerProvider.get(), mediaLibraryProvider.get());
    }

    public static SettingPageMainPresenterFactory create(javax.inject.Provider<PlayerController> contextProvider, javax.inject.Provider<MainSettingPresenter> viewProvider, javax.inject.Provider<SettingsViewModel> stateProvider, javax.inject.Provider<SelectedItemControl> routerProvider, javax.inject.Provider<MediaLibrary> mediaLibraryProvider) {
        return new SettingPageMainPresenterFactory(contextProvider, viewProvider, stateProvider, routerProvider, mediaLibraryProvider);
    }

    /**
     * All parameter types differ, so a wrong argument order is caught at compile time.
     */
    public static SettingPageMainPresenterImpl newInstance(PlayerController context, MainSettingPresenter view, SettingsViewModel state, SelectedItemControl router, MediaLibrary mediaLibrary) {
        return new SettingPageMainPresenterImpl(context, view, state, router, mediaLibrary);
    }
}
