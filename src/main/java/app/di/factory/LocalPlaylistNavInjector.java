/*
 * Declares the Dagger Android subcomponent that injects LocalPlaylistNavFragment. Its bindings
 * come from LocalPlaylistNavFactory together with the Nav module.
 */
package app.di.factory;

import jp.wellavio.fidata.feature.main.leftpane.localplaylist.nav.LocalPlaylistNavFragment;

/** LocalPlaylistNavFragment を DI する。 */
@dagger.Subcomponent(modules = {LocalPlaylistNavFactory.class, app.di.LocalPlaylistScreensModule.Nav.class})
public interface LocalPlaylistNavInjector extends dagger.android.AndroidInjector<LocalPlaylistNavFragment> {

    // Takes the fragment instance and returns the injector for it.
    @dagger.Subcomponent.Factory
    interface Builder extends dagger.android.AndroidInjector.Factory<LocalPlaylistNavFragment> {
    }
}
