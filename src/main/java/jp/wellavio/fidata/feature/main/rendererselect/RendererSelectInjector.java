/*
 * Sets two fields of a RendererSelectFragment: the presenter as a dagger Lazy, created on its
 * first get(), and the MainScreenView as a resolved instance.
 */
package jp.wellavio.fidata.feature.main.rendererselect;


import jp.wellavio.fidata.feature.main.MainScreenView;

/**
 * Sets the injected fields of {@link RendererSelectFragment}.
 */
public final class RendererSelectInjector {
    
    public static void injectRouter(RendererSelectFragment router, dagger.Lazy<RendererSelectPresenter> lazyPresenter) {
        router.lazyPresenter = lazyPresenter;
    }
    
    public static void injectNavigator(RendererSelectFragment navigator, MainScreenView mainView) {
        navigator.mainView = mainView;
    }
}
