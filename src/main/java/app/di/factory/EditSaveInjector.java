/*
 * Declares the Dagger Android subcomponent that injects LocalPlaylistSaveFragment, drawing its
 * bindings from the two listed modules.
 */
package app.di.factory;

import jp.wellavio.fidata.feature.main.leftpane.localplaylist.contents.edit.save.LocalPlaylistSaveFragment;

/** LocalPlaylistSaveFragment を DI する。 */
@dagger.Subcomponent(modules = {LocalPlaylistEditViewModels.class, app.di.LocalPlaylistScreensModule.Save.class})
public interface EditSaveInjector extends dagger.android.AndroidInjector<LocalPlaylistSaveFragment> {

    // Dagger uses this factory to create the subcomponent for one fragment instance.
    @dagger.Subcomponent.Factory
    interface Builder extends dagger.android.AndroidInjector.Factory<LocalPlaylistSaveFragment> {
    }

}
