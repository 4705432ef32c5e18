/*
 * Supplies the CD journal screen's dependencies to Dagger. Two view models come from the
 * fragment's own ViewModelStore through the injected MapViewModelFactory and are exposed only as
 * interfaces. The fragment itself serves as the view. The companion's @JvmStatic methods let
 * Dagger call the providers without creating the abstract module.
 */
package app.di.factory

import androidx.lifecycle.ViewModelProviders
import app.di.MapViewModelFactory
import dagger.Module
import dagger.Provides
import jp.wellavio.fidata.feature.main.cdjournal.AppThemeViewModel
import jp.wellavio.fidata.feature.main.cdjournal.CDJournalAlbumViewModel
import jp.wellavio.fidata.feature.main.cdjournal.CDJournalColorSource
import jp.wellavio.fidata.feature.main.cdjournal.CDJournalDetailSource
import jp.wellavio.fidata.feature.main.cdjournal.CDJournalFragment
import jp.wellavio.fidata.feature.main.cdjournal.CDJournalView

@Suppress("UNCHECKED_CAST")
@Module
abstract class CdJournalFragmentBinder {
    companion object {
        @Provides
        @JvmStatic
        fun createJournalViewModel(fragment: CDJournalFragment,
                                   viewModelFactory: MapViewModelFactory): CDJournalColorSource {
            // The factory builds AppThemeViewModel only on this fragment's first lookup. Later
            // lookups, including after a configuration change, get the same stored instance.
            return ViewModelProviders.of(fragment, viewModelFactory)
                    .get(AppThemeViewModel::class.java)
        }

        @Provides
        @JvmStatic
        fun createJournalDetailViewModel(fragment: CDJournalFragment,
                                         viewModelFactory: MapViewModelFactory): CDJournalDetailSource {
            return ViewModelProviders.of(fragment, viewModelFactory)
                    .get(CDJournalAlbumViewModel::class.java)
        }

        @Provides
        @JvmStatic
        fun asJournalView(fragment: CDJournalFragment): CDJournalView {
            return fragment
        }
    }
}
