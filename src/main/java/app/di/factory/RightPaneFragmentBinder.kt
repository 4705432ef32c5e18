/*
 * Supplies the file operation right pane's dependencies to Dagger. RightPaneDataSource and
 * RightPaneController come from two different view model classes kept in the RightPaneFragment's
 * ViewModelStore. MapViewModelFactory creates each on its first lookup, and later lookups reuse
 * it. RightPaneView is the fragment itself.
 */
package app.di.factory

import androidx.lifecycle.ViewModelProviders
import app.di.MapViewModelFactory
import jp.wellavio.fidata.feature.main.fileoperation.rightpane.RightPaneController
import jp.wellavio.fidata.feature.main.fileoperation.rightpane.RightPaneDataSource
import jp.wellavio.fidata.feature.main.fileoperation.rightpane.RightPaneFileOperationViewModel
import jp.wellavio.fidata.feature.main.fileoperation.rightpane.RightPaneFragment
import jp.wellavio.fidata.feature.main.fileoperation.rightpane.RightPaneView
import jp.wellavio.fidata.feature.main.fileoperation.rightpane.RightPaneViewModel

@Suppress("UNCHECKED_CAST")
@dagger.Module
abstract class RightPaneFragmentBinder {
    companion object {
        @dagger.Provides
        @JvmStatic
        fun createRightPaneViewModel(fragment: RightPaneFragment,
                                     viewModelFactory: MapViewModelFactory): RightPaneDataSource {
            return ViewModelProviders.of(fragment, viewModelFactory)
                    .get(RightPaneViewModel::class.java)
        }

        @dagger.Provides
        @JvmStatic
        fun createRightPaneDetailViewModel(fragment: RightPaneFragment,
                                           viewModelFactory: MapViewModelFactory): RightPaneController {
            // The store key differs from the one above, so the controller and the data source are
            // two separate objects. Both are cleared together when the fragment's store is
            // cleared.
            return ViewModelProviders.of(fragment, viewModelFactory)
                    .get(RightPaneFileOperationViewModel::class.java)
        }

        @dagger.Provides
        @JvmStatic
        fun asRightPaneView(fragment: RightPaneFragment): RightPaneView {
            return fragment
        }
    }
}
