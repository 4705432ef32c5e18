/*
 * Dagger providers for a CD journal artist fragment. Two hand out view models from the fragment's
 * ViewModelStore, built by the injected MapViewModelFactory on first request and reused
 * afterwards, under the color and data source interfaces. The third binds the fragment itself as
 * the track view.
 */
package app.di.factory

import androidx.lifecycle.ViewModelProviders
import app.di.MapViewModelFactory
import dagger.Module
import dagger.Provides
import jp.wellavio.fidata.feature.main.cdjournal.AppThemeViewModel
import jp.wellavio.fidata.feature.main.cdjournal.CDJournalArtistFragment
import jp.wellavio.fidata.feature.main.cdjournal.CDJournalArtistViewModel
import jp.wellavio.fidata.feature.main.cdjournal.CDJournalColorSource
import jp.wellavio.fidata.feature.main.cdjournal.CDJournalDataSource
import jp.wellavio.fidata.feature.main.cdjournal.CDJournalTrackView

@Module
abstract class JournalBinders {

    companion object {

        @Provides
        @JvmStatic
        fun obtainJournalModelA(
            fragment: CDJournalArtistFragment,
            viewModelFactory: MapViewModelFactory
        ): CDJournalColorSource {
            // This AppThemeViewModel is the one in the cdjournal package, not the item list one,
            // and it is exposed as CDJournalColorSource.
            return ViewModelProviders.of(fragment, viewModelFactory).get(AppThemeViewModel::class.java)
        }

        @Provides
        @JvmStatic
        fun obtainJournalModelB(
            fragment: CDJournalArtistFragment,
            viewModelFactory: MapViewModelFactory
        ): CDJournalDataSource {
            // CDJournalArtistViewModel serves as the data source and survives configuration
            // changes along with the store.
            return ViewModelProviders.of(fragment, viewModelFactory).get(CDJournalArtistViewModel::class.java)
        }

        @Provides
        @JvmStatic
        fun checkFragment(fragment: CDJournalArtistFragment): CDJournalTrackView {
            // No new object is made, so the track view lives as long as the fragment.
            return fragment
        }
    }
}
