package app.di.factory;

import jp.wellavio.fidata.feature.main.leftpane.contentslist.serverlistcontents.ServerListContentsFragment;

/** ServerListContentsFragment を DI する。 */
public interface ServerListContentsInjector extends dagger.android.AndroidInjector<ServerListContentsFragment> {

    /**
     * Adds no members; its whole contract comes from the extended interface.
     */
    interface Builder extends dagger.android.AndroidInjector.Factory<ServerListContentsFragment> {
    }
}
