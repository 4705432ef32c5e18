package app.di.factory;

import jp.wellavio.fidata.feature.main.leftpane.localplaylist.nav.LocalPlaylistNavFragment;

/** LocalPlaylistNavFragment を DI する。 */
public interface LocalPlaylistNavInjector extends g.b.b<LocalPlaylistNavFragment> {

    /**
     * Adds no members; its whole contract comes from the extended interface.
     */
    interface Builder extends g.b.b.a<LocalPlaylistNavFragment> {
    }
}
