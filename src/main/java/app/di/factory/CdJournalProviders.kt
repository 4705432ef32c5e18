/*
 * Wires CDJournalDiscographyFragment into the Dagger graph with two of its view models and with
 * the fragment itself as its view. Each public provider forwards to a private extension on the
 * fragment, so the fragment must already be bound in the graph. Both view models come from the
 * fragment's ViewModelStore through MapViewModelFactory, so repeated requests get the same
 * instances while that store lives.
 */
package app.di.factory

import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelProviders
import app.di.MapViewModelFactory
import dagger.Module
import dagger.Provides
import jp.wellavio.fidata.feature.main.cdjournal.AppThemeViewModel
import jp.wellavio.fidata.feature.main.cdjournal.CDJournalAlbumContract
import jp.wellavio.fidata.feature.main.cdjournal.CDJournalColorSource
import jp.wellavio.fidata.feature.main.cdjournal.CDJournalDetailView
import jp.wellavio.fidata.feature.main.cdjournal.CDJournalDiscographyFragment
import jp.wellavio.fidata.feature.main.cdjournal.CDJournalViewModel

/**
 * Returns view model, detail view model and view
 */
@Module
abstract class CdJournalProviders {

  companion object {

    @Provides
    @JvmStatic
    fun provideCdJournalViewModel(
        fragment: CDJournalDiscographyFragment,
        viewModelFactory: MapViewModelFactory
    ): CDJournalColorSource = fragment.createCdJournalViewModel(viewModelFactory)

    /**
     * This is keyed by a different class than the provider above, so it yields a separate view
     * model in the same store.
     */
    @Provides
    @JvmStatic
    fun provideCdJournalDetailViewModel(
        fragment: CDJournalDiscographyFragment,
        viewModelFactory: MapViewModelFactory
    ): CDJournalAlbumContract = fragment.createCdJournalDetailViewModel(viewModelFactory)

    /** Provides the fragment itself as the view. */
    @Provides
    @JvmStatic
    fun attachCdJournalFragment(
        fragment: CDJournalDiscographyFragment
    ): CDJournalDetailView = fragment.requireCdJournalFragment()

    /** Creates a view model. */
    private fun CDJournalDiscographyFragment.createCdJournalViewModel(
        viewModelFactory: MapViewModelFactory
    ): CDJournalColorSource {
      val factory: ViewModelProvider.Factory = viewModelFactory
      // get reuses an AppThemeViewModel already in the fragment's store and asks the factory to
      // build one only when there is none.
      return ViewModelProviders.of(this, factory).get(AppThemeViewModel::class.java)
    }

    /** Creates a view model. */
    private fun CDJournalDiscographyFragment.createCdJournalDetailViewModel(
        viewModelFactory: MapViewModelFactory
    ): CDJournalAlbumContract {
      val factory: ViewModelProvider.Factory = viewModelFactory
      return ViewModelProviders.of(this, factory).get(CDJournalViewModel::class.java)
    }

    /**
     * Returns the fragment itself, which must therefore implement CDJournalDetailView.
     */
    private fun CDJournalDiscographyFragment.requireCdJournalFragment(): CDJournalDetailView =
        this
  }

}
