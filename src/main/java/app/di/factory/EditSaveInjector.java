package app.di.factory;

import jp.wellavio.fidata.feature.main.leftpane.localplaylist.contents.edit.save.LocalPlaylistSaveFragment;

/** LocalPlaylistSaveFragment を DI する。 */
public interface EditSaveInjector extends g.b.b<LocalPlaylistSaveFragment> {

    /**
     * Adds no members; its whole contract comes from the extended interface.
     */
    interface Builder extends g.b.b.a<LocalPlaylistSaveFragment> {
    }

}
