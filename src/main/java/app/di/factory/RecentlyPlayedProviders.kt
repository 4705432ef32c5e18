/*
 * Supplies RecentlyPlayedTunesFragment with its view model. The view model is taken from the
 * fragment's own ViewModelStore, so repeated requests share one RecentlyPlayedTunesViewModelImpl
 * while that store lives.
 */
package app.di.factory

import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelProviders
import dagger.Module
import dagger.Provides
import jp.wellavio.fidata.feature.main.leftpane.localplaylist.contents.recentlyplayed.RecentlyPlayedTunesFragment
import jp.wellavio.fidata.feature.main.leftpane.localplaylist.contents.recentlyplayed.RecentlyPlayedTunesViewModel
import jp.wellavio.fidata.feature.main.leftpane.localplaylist.contents.recentlyplayed.RecentlyPlayedTunesViewModelImpl

/**
 * Provides the view model of RecentlyPlayedTunesFragment.
 */
@Module
abstract class RecentlyPlayedProviders {

  companion object {

    /**
     * The factory parameter has the plain ViewModelProvider.Factory type, so the component must
     * bind that type, not only MapViewModelFactory, for this provider to resolve.
     */
    @Provides
    @JvmStatic
    fun provideRecentlyPlayedViewModel(
        fragment: RecentlyPlayedTunesFragment,
        viewModelFactory: ViewModelProvider.Factory
    ): RecentlyPlayedTunesViewModel = fragment.createRecentlyPlayedViewModel(viewModelFactory)

    /** Creates a view model. */
    private fun RecentlyPlayedTunesFragment.createRecentlyPlayedViewModel(
        viewModelFactory: ViewModelProvider.Factory
    ): RecentlyPlayedTunesViewModel = ViewModelProviders.of(this, viewModelFactory)
        .get(RecentlyPlayedTunesViewModelImpl::class.java)

  }

}
