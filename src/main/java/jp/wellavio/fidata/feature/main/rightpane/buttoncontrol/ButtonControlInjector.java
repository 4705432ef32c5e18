/*
 * Sets a ButtonControlFragment's fields from outside: setController stores the lazily created
 * presenter and setRouter stores the MainScreenView. The two calls write different fields, so they
 * may run in either order.
 */
package jp.wellavio.fidata.feature.main.rightpane.buttoncontrol;


import jp.wellavio.fidata.feature.main.MainScreenView;

public final class ButtonControlInjector {
    public static void setController(ButtonControlFragment buttonControlFragment,
                                     dagger.Lazy<ButtonControlPresenter> lazyController) {
        buttonControlFragment.lazyPresenter = lazyController;
    }

    public static void setRouter(ButtonControlFragment buttonControlFragment,
                                 MainScreenView router) {
        buttonControlFragment.mainView = router;
    }
}
