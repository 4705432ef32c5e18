/*
 * Provides everything a ranking fragment is injected with: four view models plus the theme view
 * model, two list adapters, and the fragment itself as RankingView. Each view model comes from
 * ViewModelProviders on the fragment with MapViewModelFactory and is keyed by its concrete class.
 * All of them therefore share the fragment's store, and each is created once and then reused on
 * later lookups for that fragment. The adapters are new objects on every call. Each concrete class
 * is handed out under an interface type, and that interface is what Dagger binds.
 */
package app.di.factory

import androidx.lifecycle.ViewModelProviders
import app.di.MapViewModelFactory
import dagger.Module
import dagger.Provides
import jp.wellavio.fidata.feature.main.leftpane.contentslist.itemlistcontents.AddItemsContract
import jp.wellavio.fidata.feature.main.leftpane.contentslist.itemlistcontents.CurrentAddingModeSource
import jp.wellavio.fidata.feature.main.leftpane.contentslist.itemlistcontents.NecessityDialogViewModel
import jp.wellavio.fidata.feature.main.leftpane.contentslist.itemlistcontents.NewPlaylistAttentionViewModel
import jp.wellavio.fidata.feature.main.leftpane.contentslist.itemlistcontents.OpenHomePlaylistViewModel
import jp.wellavio.fidata.feature.main.leftpane.contentslist.itemlistcontents.PlaylistItemAddingViewModel
import jp.wellavio.fidata.feature.main.leftpane.contentslist.rankingcontents.AppThemeViewModel
import jp.wellavio.fidata.feature.main.leftpane.contentslist.rankingcontents.AppThemeViewModel2
import jp.wellavio.fidata.feature.main.leftpane.contentslist.rankingcontents.RankingCategoryAdapter
import jp.wellavio.fidata.feature.main.leftpane.contentslist.rankingcontents.RankingContentsViewModel
import jp.wellavio.fidata.feature.main.leftpane.contentslist.rankingcontents.RankingFragment
import jp.wellavio.fidata.feature.main.leftpane.contentslist.rankingcontents.RankingItemAdapter
import jp.wellavio.fidata.feature.main.leftpane.contentslist.rankingcontents.RankingView
import jp.wellavio.fidata.feature.main.leftpane.contentslist.rankingcontents.RankingViewModel

@Suppress("unused")
@Module
abstract class RankingContentsFactories {

	companion object {

		@Provides
		@JvmStatic
		fun createRankingContentsViewModel(
			fragment: RankingFragment,
			viewModelFactory: MapViewModelFactory,
		): AppThemeViewModel {
			return ViewModelProviders.of(fragment, viewModelFactory)
				.get(AppThemeViewModel2::class.java)
		}

		@Provides
		@JvmStatic
		fun createItemListContentsViewModel(
			fragment: RankingFragment,
			viewModelFactory: MapViewModelFactory,
		): CurrentAddingModeSource {
			// These item-list view models live in the ranking fragment's store, so their state
			// follows this fragment's lifecycle.
			return ViewModelProviders.of(fragment, viewModelFactory)
				.get(PlaylistItemAddingViewModel::class.java)
		}

		@Provides
		@JvmStatic
		fun createItemListContentsPresenter(
			fragment: RankingFragment,
			viewModelFactory: MapViewModelFactory,
		): NecessityDialogViewModel {
			return ViewModelProviders.of(fragment, viewModelFactory)
				.get(NewPlaylistAttentionViewModel::class.java)
		}

		@Provides
		@JvmStatic
		fun createItemListContentsAdapter(
			fragment: RankingFragment,
			viewModelFactory: MapViewModelFactory,
		): AddItemsContract {
			return ViewModelProviders.of(fragment, viewModelFactory)
				.get(OpenHomePlaylistViewModel::class.java)
		}

		@Provides
		@JvmStatic
		fun createRankingContentsAdapter(fragment: RankingFragment): RankingItemAdapter {
			// requireContext throws IllegalStateException while the fragment has no context, so
			// the adapters can only be provided after it is attached.
			return RankingItemAdapter(fragment.requireContext())
		}

		@Provides
		@JvmStatic
		fun createRankingContentsHelper(fragment: RankingFragment): RankingCategoryAdapter {
			// The same context rule applies here, and each call builds a separate adapter.
			return RankingCategoryAdapter(fragment.requireContext())
		}

		@Provides
		@JvmStatic
		fun createRankingContentsPresenter(
			fragment: RankingFragment,
			viewModelFactory: MapViewModelFactory,
		): RankingViewModel {
			return ViewModelProviders.of(fragment, viewModelFactory)
				.get(RankingContentsViewModel::class.java)
		}

		@Provides
		@JvmStatic
		fun asRankingContentsHost(fragment: RankingFragment): RankingView {
			return fragment
		}
	}
}
