/*
 * Declares the Dagger Android subcomponent that injects ServerListContentsFragment using the
 * ServerList module of LeftPaneModule.
 */
package app.di.factory;

import jp.wellavio.fidata.feature.main.leftpane.contentslist.serverlistcontents.ServerListContentsFragment;

/** ServerListContentsFragment を DI する。 */
@dagger.Subcomponent(modules = app.di.LeftPaneModule.ServerList.class)
public interface ServerListContentsInjector extends dagger.android.AndroidInjector<ServerListContentsFragment> {

    /**
     * Creates the subcomponent for one ServerListContentsFragment instance.
     */
    @dagger.Subcomponent.Factory
    interface Builder extends dagger.android.AndroidInjector.Factory<ServerListContentsFragment> {
    }
}
