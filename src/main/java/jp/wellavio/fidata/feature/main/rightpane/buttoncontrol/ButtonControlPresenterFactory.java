package jp.wellavio.fidata.feature.main.rightpane.buttoncontrol;

import g.c.d_2;

import i.a.a;

import jp.wellavio.fidata.feature.main.rightpane.playlist.PlaylistThemeSource;

/**
 * Field names follow roles, not types: controllerProvider holds the ButtonControlView,
 * viewProvider the adding-mode view model, and hostProvider the clearing view model.
 */
public final class ButtonControlPresenterFactory implements d_2<ButtonControlPresenterImpl> {
    private final a<ButtonControlView> controllerProvider;
    private final a<PlaylistItemAddingModeViewModel> viewProvider;
    private final a<PlaylistClearingViewModel> hostProvider;
    private final a<PlaylistThemeSource> playlistProvider;

    /**
     * The order of the providers here is the order in which get() resolves them.
     */
    public ButtonControlPresenterFactory(a<ButtonControlView> provider, a<PlaylistItemAddingModeViewModel> provider2, a<PlaylistClearingViewModel> provider3, a<PlaylistThemeSource> provider4) {
        this.controllerProvider = provider;
        this.viewProvider = provider2;
        this.hostProvider = provider3;
        this.playlistProvider = provider4;
    }

    public static ButtonControlPresenterFactory create(a<ButtonControlView> provider, a<PlaylistItemAddingModeViewModel> provider2, a<PlaylistClearingViewModel> provider3, a<PlaylistThemeSource> provider4) {
        return new ButtonControlPresenterFactory(provider, provider2, provider3, provider4);
    }

    @Override
    public ButtonControlPresenterImpl get() {
        // Each get() builds a new ButtonControlPresenterImpl, resolving the view, adding-mode,
        // clearing and theme providers in that order.
        return newInstance(this.controllerProvider.get(), this.viewProvider.get(), this.hostProvider.get(), this.playlistProvider.get());
    }

    public static ButtonControlPresenterImpl newInstance(ButtonControlView buttonControlView, PlaylistItemAddingModeViewModel playlistItemAddingModeViewModel, PlaylistClearingViewModel playlistClearingViewModel, PlaylistThemeSource playlistThemeSource) {
        return new ButtonControlPresenterImpl(buttonControlView, playlistItemAddingModeViewModel, playlistClearingViewModel, playlistThemeSource);
    }
}
