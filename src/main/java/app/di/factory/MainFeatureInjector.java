/*
 * Declares a Dagger Android subcomponent that injects LeftPaneFragment. It lists no modules, so
 * its bindings must come from the enclosing component.
 */
package app.di.factory;

import jp.wellavio.fidata.feature.main.leftpanelayout.LeftPaneFragment;

/** LeftPaneFragment を DI する。*/
@dagger.Subcomponent
public interface MainFeatureInjector extends dagger.android.AndroidInjector<LeftPaneFragment> {

    @dagger.Subcomponent.Factory
    interface Builder extends dagger.android.AndroidInjector.Factory<LeftPaneFragment> {
    }
}
