/*
 * Builds a ButtonControlPresenterImpl from a ButtonControlView, a PlaylistItemAddingModeViewModel,
 * a PlaylistClearingViewModel and a PlaylistThemeSource. get() resolves the four providers in that
 * order, and newInstance passes the results to the presenter constructor, giving a new presenter
 * on each call.
 */
package jp.wellavio.fidata.feature.main.rightpane.buttoncontrol;



import jp.wellavio.fidata.feature.main.rightpane.playlist.PlaylistThemeSource;

public final class ButtonControlPresenterFactory implements dagger.internal.Factory<ButtonControlPresenterImpl> {
    /**
     * The field names do not follow the types: controllerProvider supplies the view, viewProvider
     * the adding-mode view model, hostProvider the clearing view model and playlistProvider the
     * theme source.
     */
    private final javax.inject.Provider<ButtonControlView> controllerProvider;
    private final javax.inject.Provider<PlaylistItemAddingModeViewModel> viewProvider;
    private final javax.inject.Provider<PlaylistClearingViewModel> hostProvider;
    private final javax.inject.Provider<PlaylistThemeSource> playlistProvider;

    public ButtonControlPresenterFactory(javax.inject.Provider<ButtonControlView> provider, javax.inject.Provider<PlaylistItemAddingModeViewModel> provider2, javax.inject.Provider<PlaylistClearingViewModel> provider3, javax.inject.Provider<PlaylistThemeSource> provider4) {
        this.controllerProvider = provider;
        this.viewProvider = provider2;
        this.hostProvider = provider3;
        this.playlistProvider = provider4;
    }

    public static ButtonControlPresenterFactory create(javax.inject.Provider<ButtonControlView> provider, javax.inject.Provider<PlaylistItemAddingModeViewModel> provider2, javax.inject.Provider<PlaylistClearingViewModel> provider3, javax.inject.Provider<PlaylistThemeSource> provider4) {
        return new ButtonControlPresenterFactory(provider, provider2, provider3, provider4);
    }

    @Override
    public ButtonControlPresenterImpl get() {
        return newInstance(this.controllerProvider.get(), this.viewProvider.get(), this.hostProvider.get(), this.playlistProvider.get());
    }

    /**
     * Callers holding ready instances can use this directly; it adds no checks and passes all four
     * arguments in the order the constructor takes them.
     */
    public static ButtonControlPresenterImpl newInstance(ButtonControlView buttonControlView, PlaylistItemAddingModeViewModel playlistItemAddingModeViewModel, PlaylistClearingViewModel playlistClearingViewModel, PlaylistThemeSource playlistThemeSource) {
        return new ButtonControlPresenterImpl(buttonControlView, playlistItemAddingModeViewModel, playlistClearingViewModel, playlistThemeSource);
    }
}
