/*
 * Writes dependencies into fields of a PlayerFragment. Three methods set dagger Lazy handles for
 * SelectedItemControl, MainView and PlayerCallbacks, whose objects are created only on their first
 * get(); the fourth sets a ResourceUriProvider directly. The calls are independent, so their order
 * does not matter.
 */
package jp.wellavio.fidata.feature.main.player;

import dagger.Lazy;

import app.resource.ResourceUriProvider;

import jp.wellavio.fidata.feature.main.MainView;
import jp.wellavio.fidata.feature.main.SelectedItemControl;

/**
 * Sets the injected fields of {@link PlayerFragment}.
 */
public final class PlayerViewInjector {
    
    public static void injectSessionManager(PlayerFragment sessionManager, Lazy<SelectedItemControl> layoutPatternViewModelProvider) {
        sessionManager.lazyLayoutPatternViewModel = layoutPatternViewModelProvider;
    }
    
    public static void injectNavigator(PlayerFragment navigator, Lazy<MainView> mainPresenterProvider) {
        navigator.lazyMainPresenter = mainPresenterProvider;
    }
    
    public static void injectQueueRouter(PlayerFragment queueRouter, Lazy<PlayerCallbacks> presenterProvider) {
        queueRouter.lazyPresenter = presenterProvider;
    }
    
    /**
     * Unlike the other three methods, this one stores a resolved instance, not a Lazy handle.
     */
    public static void injectPlaybackState(PlayerFragment playbackState, ResourceUriProvider resourceUriProvider) {
        playbackState.resourceUriProvider = resourceUriProvider;
    }
}
