package app.di.factory;

import dagger.android.AndroidInjector;
import jp.wellavio.fidata.feature.main.leftpane.localplaylist.contents.search.dialogs.SearchConditionsDialog;

/**
 * Injector for SearchConditionsDialog. Its Builder makes one from a given dialog instance.
 */
public interface LocalPlaylistSearchSubcomponent extends AndroidInjector<SearchConditionsDialog> {
    public interface Builder extends AndroidInjector.Factory<SearchConditionsDialog> {
    }
}
