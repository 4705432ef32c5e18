/*
 * Declares the Dagger Android subcomponent that performs member injection on
 * LocalPlaylistFragment, with bindings from the Panel module.
 */
package app.di.factory;

import jp.wellavio.fidata.feature.main.leftpane.localplaylist.LocalPlaylistFragment;

/** LocalPlaylistFragment を DI する。 */
@dagger.Subcomponent(modules = app.di.LocalPlaylistScreensModule.Panel.class)
public interface LocalPlaylistInjector extends dagger.android.AndroidInjector<LocalPlaylistFragment> {

    /**
     * Dagger calls this to build the subcomponent for a given fragment.
     */
    @dagger.Subcomponent.Factory
    interface Builder extends dagger.android.AndroidInjector.Factory<LocalPlaylistFragment> {
    }

}
