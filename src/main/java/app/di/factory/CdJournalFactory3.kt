/*
 * Supplies the news fragment's dependencies to Dagger. It fetches two view models from the
 * fragment's own ViewModel store through the injected MapViewModelFactory and exposes each under
 * an interface. It also provides the fragment itself as the view. Both lookups are scoped to the
 * fragment, so repeated injections during its lifetime return the same instances.
 */
package app.di.factory

import app.di.MapViewModelFactory
import dagger.Module
import dagger.Provides
import jp.wellavio.fidata.feature.main.cdjournal.AppThemeViewModel
import jp.wellavio.fidata.feature.main.cdjournal.CDJournalColorSource
import jp.wellavio.fidata.feature.main.cdjournal.CDJournalListViewModel
import jp.wellavio.fidata.feature.main.cdjournal.CDJournalNewsFragment
import jp.wellavio.fidata.feature.main.cdjournal.NewsView
import jp.wellavio.fidata.feature.main.cdjournal.NewsViewModel
import androidx.lifecycle.ViewModelProviders

@Module
abstract class CdJournalFactory3 {

    companion object Factories{

        /**
         * The concrete class decides what is created. The cast to CDJournalColorSource is checked
         * only at run time and throws ClassCastException if the class does not implement it.
         */
        @Provides
        @JvmStatic
        fun createViewModel(fragment: CDJournalNewsFragment, viewModelFactory: MapViewModelFactory)
                = ViewModelProviders.of(fragment, viewModelFactory).get(AppThemeViewModel::class.java) as CDJournalColorSource

        @Provides
        @JvmStatic
        fun createSecondaryViewModel(fragment: CDJournalNewsFragment, viewModelFactory: MapViewModelFactory)
                = ViewModelProviders.of(fragment, viewModelFactory).get(CDJournalListViewModel::class.java) as NewsViewModel

        // The fragment itself serves as the view
        @Provides
        @JvmStatic
        fun asView(fragment: CDJournalNewsFragment) = fragment as NewsView
    }
}
