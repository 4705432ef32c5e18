/*
 * Gives Dagger the file operation left pane's collaborators. LeftPaneDataSource and
 * LeftPaneActions are backed by two separate view model classes kept in the fragment's
 * ViewModelStore, and LeftPaneToolbar is the fragment itself. MapViewModelFactory creates each
 * view model once per store, and later injections reuse it.
 */
package app.di.factory

import androidx.lifecycle.ViewModelProviders
import app.di.MapViewModelFactory
import jp.wellavio.fidata.feature.main.fileoperation.leftpane.LeftPaneActions
import jp.wellavio.fidata.feature.main.fileoperation.leftpane.LeftPaneDataSource
import jp.wellavio.fidata.feature.main.fileoperation.leftpane.LeftPaneOfFileOperationFragment
import jp.wellavio.fidata.feature.main.fileoperation.leftpane.LeftPaneToolbar
import jp.wellavio.fidata.feature.main.fileoperation.leftpane.LeftPaneViewModel
import jp.wellavio.fidata.feature.main.fileoperation.leftpane.LeftPaneViewModel2

@Suppress("UNCHECKED_CAST")
@dagger.Module
abstract class LeftPaneFragmentBinder {
    companion object {
        @dagger.Provides
        @JvmStatic
        fun createLeftPaneViewModel(fragment: LeftPaneOfFileOperationFragment,
                                    viewModelFactory: MapViewModelFactory): LeftPaneDataSource {
            return ViewModelProviders.of(fragment, viewModelFactory)
                    .get(LeftPaneViewModel::class.java)
        }

        @dagger.Provides
        @JvmStatic
        fun createLeftPaneDetailViewModel(fragment: LeftPaneOfFileOperationFragment,
                                          viewModelFactory: MapViewModelFactory): LeftPaneActions {
            // This lookup is keyed by LeftPaneViewModel2, a different class from the one above. So
            // the two interfaces receive two distinct instances, not one shared object.
            return ViewModelProviders.of(fragment, viewModelFactory)
                    .get(LeftPaneViewModel2::class.java)
        }

        @dagger.Provides
        @JvmStatic
        fun asLeftPaneView(fragment: LeftPaneOfFileOperationFragment): LeftPaneToolbar {
            return fragment
        }
    }
}
