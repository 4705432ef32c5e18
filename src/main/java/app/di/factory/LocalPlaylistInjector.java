package app.di.factory;

import jp.wellavio.fidata.feature.main.leftpane.localplaylist.LocalPlaylistFragment;

/** LocalPlaylistFragment を DI する。 */
public interface LocalPlaylistInjector extends g.b.b<LocalPlaylistFragment> {

    /**
     * Adds no members; its whole contract comes from the extended interface.
     */
    interface Builder extends g.b.b.a<LocalPlaylistFragment> {
    }

}
