package app.di.factory

import androidx.lifecycle.ViewModelProviders
import app.di.MapViewModelFactory
import jp.wellavio.fidata.feature.main.cdjournal.AppThemeViewModel
import jp.wellavio.fidata.feature.main.cdjournal.CDJournalAlbumFragment
import jp.wellavio.fidata.feature.main.cdjournal.CDJournalColorSource
import jp.wellavio.fidata.feature.main.cdjournal.CDJournalDetailViewModel
import jp.wellavio.fidata.feature.main.cdjournal.DiscographyViewCallbacks
import jp.wellavio.fidata.feature.main.cdjournal.DiscographyViewModelBase

@Suppress("unused")
abstract class CdJournalAlbumFactories {

	companion object {

		@JvmStatic
		fun createCdJournalAlbumViewModel(
			fragment: CDJournalAlbumFragment,
			viewModelFactory: MapViewModelFactory,
		): CDJournalColorSource {
			// AppThemeViewModel and CDJournalDetailViewModel are stored separately in the same
			// fragment's store, each built once and then reused.
			return ViewModelProviders.of(fragment, viewModelFactory)
				.get(AppThemeViewModel::class.java)
		}

		@JvmStatic
		fun createCdJournalAlbumPresenter(
			fragment: CDJournalAlbumFragment,
			viewModelFactory: MapViewModelFactory,
		): DiscographyViewModelBase {
			return ViewModelProviders.of(fragment, viewModelFactory)
				.get(CDJournalDetailViewModel::class.java)
		}

		@JvmStatic
		fun asCdJournalAlbumHost(fragment: CDJournalAlbumFragment): DiscographyViewCallbacks {
			// The fragment itself is returned as DiscographyViewCallbacks, with no adapter object
			// in between.
			return fragment
		}
	}
}
