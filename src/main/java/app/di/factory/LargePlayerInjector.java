/*
 * Declares the Dagger Android subcomponent that injects LargePlayerFragment using bindings from
 * LargePlayerFactory.
 */
package app.di.factory;

import jp.wellavio.fidata.feature.main.largeplayer.LargePlayerFragment;

/** LargePlayerFragment を DI する。 */
@dagger.Subcomponent(modules = LargePlayerFactory.class)
public interface LargePlayerInjector extends dagger.android.AndroidInjector<LargePlayerFragment> {

    /**
     * Creates the subcomponent bound to one LargePlayerFragment.
     */
    @dagger.Subcomponent.Factory
    interface Builder extends dagger.android.AndroidInjector.Factory<LargePlayerFragment> {
    }
}
