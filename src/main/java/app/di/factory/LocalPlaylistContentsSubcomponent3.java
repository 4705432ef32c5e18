package app.di.factory;

import dagger.android.AndroidInjector;
import jp.wellavio.fidata.feature.main.leftpane.localplaylist.contents.LocalPlaylistItemListFragment;

/**
 * Injector for LocalPlaylistItemListFragment. Its Builder makes one from a given fragment
 * instance.
 */
public interface LocalPlaylistContentsSubcomponent3 extends AndroidInjector<LocalPlaylistItemListFragment> {
    public interface Builder extends AndroidInjector.Factory<LocalPlaylistItemListFragment> {
    }
}
