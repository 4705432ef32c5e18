/*
 * Provides the smart playlist fragment's search view model. TrackSearchViewModel is looked up in
 * the fragment's ViewModel store through the injected ViewModelProvider.Factory and exposed only
 * as SearchViewModel.
 */
package app.di.factory

import androidx.lifecycle.ViewModelProvider
import jp.wellavio.fidata.feature.main.leftpane.localplaylist.contents.search.SearchViewModel
import jp.wellavio.fidata.feature.main.leftpane.localplaylist.contents.search.SmartPlaylistFragment
import jp.wellavio.fidata.feature.main.leftpane.localplaylist.contents.search.TrackSearchViewModel
import androidx.lifecycle.ViewModelProviders
import dagger.Module
import dagger.Provides

@Module
abstract class LocalPlaylistSearchFactory {

    companion object Factories{
        /**
         * The same instance is returned on every injection while the fragment's store lives.
         */
        @Provides
        @JvmStatic
        fun createViewModel(fragment: SmartPlaylistFragment, viewModelFactory: ViewModelProvider.Factory)
                = ViewModelProviders.of(fragment, viewModelFactory).get(TrackSearchViewModel::class.java) as SearchViewModel
    }
}
