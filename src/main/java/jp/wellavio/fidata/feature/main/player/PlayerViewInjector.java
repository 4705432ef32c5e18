package jp.wellavio.fidata.feature.main.player;

import g.a;

import app.resource.ResourceUriProvider;

import jp.wellavio.fidata.feature.main.MainView;
import jp.wellavio.fidata.feature.main.SelectedItemControl;

/**
 * Sets the injected fields of {@link PlayerFragment}.
 */
public final class PlayerViewInjector {
    
    /**
     * Each method sets one field on the fragment given as its first parameter, overwriting any
     * earlier value.
     */
    public static void injectSessionManager(PlayerFragment sessionManager, a<SelectedItemControl> layoutPatternViewModelProvider) {
        sessionManager.layoutPatternViewModelProvider = layoutPatternViewModelProvider;
    }
    
    public static void injectNavigator(PlayerFragment navigator, a<MainView> mainPresenterProvider) {
        navigator.mainPresenterProvider = mainPresenterProvider;
    }
    
    public static void injectQueueRouter(PlayerFragment queueRouter, a<PlayerCallbacks> presenterProvider) {
        queueRouter.presenterProvider = presenterProvider;
    }
    
    /**
     * Unlike the other three, this stores the object itself rather than a holder.
     */
    public static void injectPlaybackState(PlayerFragment playbackState, ResourceUriProvider resourceUriProvider) {
        playbackState.resourceUriProvider = resourceUriProvider;
    }
}
