/*
 * Supplies the playlist pane's dependencies to Dagger. Four interfaces are each backed by their
 * own view model class, all looked up in the PlaylistFragment's ViewModelStore with
 * MapViewModelFactory, so they live as long as that store and are reused across injections.
 * Requests for PlaylistView get a PlaylistPresenterImpl, whereas requests for PlaylistPresenter
 * get the fragment itself.
 */
package app.di.factory

import androidx.lifecycle.ViewModelProviders
import app.di.MapViewModelFactory
import dagger.Binds
import dagger.Module
import dagger.Provides
import jp.wellavio.fidata.feature.main.rightpane.playlist.AppThemeViewModel
import jp.wellavio.fidata.feature.main.rightpane.playlist.PlaylistFragment
import jp.wellavio.fidata.feature.main.rightpane.playlist.PlaylistLiveDataSource
import jp.wellavio.fidata.feature.main.rightpane.playlist.PlaylistPaneViewModel
import jp.wellavio.fidata.feature.main.rightpane.playlist.PlaylistPresenter
import jp.wellavio.fidata.feature.main.rightpane.playlist.PlaylistPresenterImpl
import jp.wellavio.fidata.feature.main.rightpane.playlist.PlaylistView
import jp.wellavio.fidata.feature.main.rightpane.playlist.PlaylistThemeSource
import jp.wellavio.fidata.feature.main.rightpane.playlist.PlaylistTrackViewModel
import jp.wellavio.fidata.feature.main.rightpane.playlist.PlaylistViewModel
import jp.wellavio.fidata.feature.main.rightpane.playlist.PlaylistViewModel2
import jp.wellavio.fidata.feature.main.rightpane.playlist.TrackSelectionListener

@Suppress("UNCHECKED_CAST")
@Module
abstract class PlaylistFragmentBinder {

    @Binds
    abstract fun bindPlaylistPresenter(presenter: PlaylistPresenterImpl): PlaylistView

    companion object {
        @Provides
        @JvmStatic
        fun createPlaylistViewModel(fragment: PlaylistFragment,
                                    viewModelFactory: MapViewModelFactory): PlaylistThemeSource {
            // This AppThemeViewModel is the playlist package's class, not the CD journal class of
            // the same simple name.
            return ViewModelProviders.of(fragment, viewModelFactory)
                    .get(AppThemeViewModel::class.java)
        }

        @Provides
        @JvmStatic
        fun createPlaylistItemViewModel(fragment: PlaylistFragment,
                                        viewModelFactory: MapViewModelFactory): PlaylistLiveDataSource {
            return ViewModelProviders.of(fragment, viewModelFactory)
                    .get(PlaylistViewModel2::class.java)
        }

        @Provides
        @JvmStatic
        fun createPlaylistEditViewModel(fragment: PlaylistFragment,
                                        viewModelFactory: MapViewModelFactory): PlaylistViewModel {
            return ViewModelProviders.of(fragment, viewModelFactory)
                    .get(PlaylistPaneViewModel::class.java)
        }

        @Provides
        @JvmStatic
        fun createPlaylistSortViewModel(fragment: PlaylistFragment,
                                        viewModelFactory: MapViewModelFactory): TrackSelectionListener {
            // Each of the four lookups uses its own class as the store key, so none of them
            // returns the same object as another.
            return ViewModelProviders.of(fragment, viewModelFactory)
                    .get(PlaylistTrackViewModel::class.java)
        }

        @Provides
        @JvmStatic
        fun asPlaylistView(fragment: PlaylistFragment): PlaylistPresenter {
            return fragment
        }
    }
}
