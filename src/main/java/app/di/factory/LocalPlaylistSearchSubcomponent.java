/*
 * Declares the Dagger subcomponent that injects SearchConditionsDialog using the Conditions module
 * of SmartPlaylistScreensModule. Its Builder creates that injector for a given dialog.
 */
package app.di.factory;

import dagger.android.AndroidInjector;
import jp.wellavio.fidata.feature.main.leftpane.localplaylist.contents.search.dialogs.SearchConditionsDialog;

@dagger.Subcomponent(modules = app.di.SmartPlaylistScreensModule.Conditions.class)
public interface LocalPlaylistSearchSubcomponent extends AndroidInjector<SearchConditionsDialog> {
    @dagger.Subcomponent.Factory
    public interface Builder extends AndroidInjector.Factory<SearchConditionsDialog> {
    }
}
