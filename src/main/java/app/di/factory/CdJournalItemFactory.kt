/*
 * Provides the secondary fragment's dependencies: an AppThemeViewModel scoped to that fragment,
 * exposed as CDJournalColorSource, and the fragment itself as CDJournalThemeAnimatable.
 */
package app.di.factory

import app.di.MapViewModelFactory
import dagger.Module
import dagger.Provides
import jp.wellavio.fidata.feature.main.cdjournal.AppThemeViewModel
import jp.wellavio.fidata.feature.main.cdjournal.CDJournalColorSource
import jp.wellavio.fidata.feature.main.cdjournal.CDJournalSecondaryFragment
import jp.wellavio.fidata.feature.main.cdjournal.CDJournalThemeAnimatable
import androidx.lifecycle.ViewModelProviders

@Module
abstract class CdJournalItemFactory {

    companion object Factories{
        /**
         * The store is per fragment, so this instance is separate from the one the news fragment
         * obtains, even though the class is the same.
         */
        @Provides
        @JvmStatic
        fun createViewModel(fragment: CDJournalSecondaryFragment, viewModelFactory: MapViewModelFactory)
        = ViewModelProviders.of(fragment, viewModelFactory).get(AppThemeViewModel::class.java) as CDJournalColorSource

        // The fragment itself serves as the view
        @Provides
        @JvmStatic
        fun asView(fragment: CDJournalSecondaryFragment) = fragment as CDJournalThemeAnimatable
    }
}
