/*
 * Gives Dagger static provider methods for the CD journal album fragment. Two view models are
 * looked up on the fragment with ViewModelProviders and MapViewModelFactory, and the fragment
 * itself is handed out as its DiscographyViewCallbacks. The lookups are scoped to the fragment's
 * own ViewModelStore and keyed by concrete class, so injecting the same fragment again returns the
 * instances that were created first.
 */
package app.di.factory

import androidx.lifecycle.ViewModelProviders
import app.di.MapViewModelFactory
import dagger.Module
import dagger.Provides
import jp.wellavio.fidata.feature.main.cdjournal.AppThemeViewModel
import jp.wellavio.fidata.feature.main.cdjournal.CDJournalAlbumFragment
import jp.wellavio.fidata.feature.main.cdjournal.CDJournalColorSource
import jp.wellavio.fidata.feature.main.cdjournal.CDJournalDetailViewModel
import jp.wellavio.fidata.feature.main.cdjournal.DiscographyViewCallbacks
import jp.wellavio.fidata.feature.main.cdjournal.DiscographyViewModelBase

@Suppress("unused")
@Module
abstract class CdJournalAlbumFactories {

	companion object {


		@Provides
		@JvmStatic
		fun createCdJournalAlbumViewModel(
			fragment: CDJournalAlbumFragment,
			viewModelFactory: MapViewModelFactory,
		): CDJournalColorSource {
			// The concrete AppThemeViewModel is returned as CDJournalColorSource, so consumers
			// only see that interface.
			return ViewModelProviders.of(fragment, viewModelFactory)
				.get(AppThemeViewModel::class.java)
		}


		@Provides
		@JvmStatic
		fun createCdJournalAlbumPresenter(
			fragment: CDJournalAlbumFragment,
			viewModelFactory: MapViewModelFactory,
		): DiscographyViewModelBase {
			return ViewModelProviders.of(fragment, viewModelFactory)
				.get(CDJournalDetailViewModel::class.java)
		}


		@Provides
		@JvmStatic
		fun asCdJournalAlbumHost(fragment: CDJournalAlbumFragment): DiscographyViewCallbacks {
			return fragment
		}
	}
}
