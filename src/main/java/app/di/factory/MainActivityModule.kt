/*
 * Wires MainActivity into Dagger: the activity is exposed as MainScreenView, eleven providers
 * fetch ViewModels from the activity's ViewModelStore through MapViewModelFactory, and one
 * provider builds the contents grid configuration from resources. Because the owner is the
 * activity, each ViewModel class is created once per activity store, and the same instance goes to
 * every injection and to any fragment that looks that class up on the activity. That shared
 * instance is how state is shared across screens. Each provider's return type, and so its Dagger
 * key, is the interface named after as.
 */
package app.di.factory

import android.content.Context
import android.content.res.Resources
import androidx.lifecycle.ViewModelProviders
import app.di.MapViewModelFactory
import dagger.Module
import dagger.Provides
import jp.wellavio.fidata.R
import jp.wellavio.fidata.autocolumngrid.AutoColumnGridLayoutManager
import jp.wellavio.fidata.feature.main.CdJournalSearchView
import jp.wellavio.fidata.feature.main.CdRecoViewModel
import jp.wellavio.fidata.feature.main.CountControl
import jp.wellavio.fidata.feature.main.EulaWizardViewModel
import jp.wellavio.fidata.feature.main.FidataControlViewModelImpl
import jp.wellavio.fidata.feature.main.FidataViewModel
import jp.wellavio.fidata.feature.main.FullScreenController
import jp.wellavio.fidata.feature.main.LayoutPatternViewModel
import jp.wellavio.fidata.feature.main.ListControl
import jp.wellavio.fidata.feature.main.MainActivity
import jp.wellavio.fidata.feature.main.MainFlipViewPositionViewModel
import jp.wellavio.fidata.feature.main.MainScreenContract
import jp.wellavio.fidata.feature.main.MainScreenView
import jp.wellavio.fidata.feature.main.MainViewModel
import jp.wellavio.fidata.feature.main.ProgressView
import jp.wellavio.fidata.feature.main.RendererHost
import jp.wellavio.fidata.feature.main.RepeatControl
import jp.wellavio.fidata.feature.main.RepeatTrackViewModel
import jp.wellavio.fidata.feature.main.SelectedItemControl
import jp.wellavio.fidata.feature.main.StatusControl
import jp.wellavio.fidata.feature.main.ThemeViewModel
import jp.wellavio.fidata.feature.main.TransportStateSource
import jp.wellavio.fidata.feature.main.TwoPaneSplitViewModel
import jp.wellavio.fidata.feature.main.FileOperationViewModel

@Module
abstract class MainActivityModule {

    companion object {
        @Provides @JvmStatic fun asMainActivity(activity: MainActivity): MainScreenView = activity

        /**
         * ViewModelProviders.of(...)[Class] returns the FidataViewModel already stored for this
         * activity, or asks the factory to create one. The cast to CountControl throws
         * ClassCastException at injection time if the class lacks that interface.
         */
        @Provides @JvmStatic fun trackViewModel(
            activity     : MainActivity,
            viewModelFactory : MapViewModelFactory
        ) = ViewModelProviders.of(activity, viewModelFactory)[FidataViewModel::class.java] as CountControl

        /**
         * FileOperationViewModel here comes from the feature.main package, a different class from
         * the fileoperation one used by the fragment module, so the two never share an instance.
         */
        @Provides @JvmStatic fun uploadViewModel(
            activity: MainActivity,
            viewModelFactory : MapViewModelFactory
        ) = ViewModelProviders.of(activity, viewModelFactory)[FileOperationViewModel::class.java] as ListControl

        @Provides @JvmStatic fun downloadViewModel(
            activity: MainActivity,
            viewModelFactory : MapViewModelFactory
        ) = ViewModelProviders.of(activity, viewModelFactory)[TwoPaneSplitViewModel::class.java] as ProgressView

        @Provides @JvmStatic fun mainViewModel(
            activity: MainActivity,
            viewModelFactory: MapViewModelFactory
        ) = ViewModelProviders.of(activity, viewModelFactory)[ThemeViewModel::class.java] as MainScreenContract

        @Provides @JvmStatic fun fileOperationViewModel(
            activity: MainActivity,
            viewModelFactory: MapViewModelFactory
        ) = ViewModelProviders.of(activity, viewModelFactory)[MainViewModel::class.java] as TransportStateSource

        @Provides @JvmStatic fun rendererViewModel(
            activity     : MainActivity,
            viewModelFactory : MapViewModelFactory
        ) = ViewModelProviders.of(activity, viewModelFactory)[FidataControlViewModelImpl::class.java] as RendererHost

        @Provides @JvmStatic fun settingViewModel(
            activity     : MainActivity,
            viewModelFactory : MapViewModelFactory
        ) = ViewModelProviders.of(activity, viewModelFactory)[MainFlipViewPositionViewModel::class.java] as StatusControl

        @Provides @JvmStatic fun serverListViewModel(
            activity     : MainActivity,
            viewModelFactory : MapViewModelFactory
        ) = ViewModelProviders.of(activity, viewModelFactory)[EulaWizardViewModel::class.java] as RepeatControl

        @Provides @JvmStatic fun searchViewModel(
            activity     : MainActivity,
            viewModelFactory : MapViewModelFactory
        ) = ViewModelProviders.of(activity, viewModelFactory)[LayoutPatternViewModel::class.java] as SelectedItemControl

        @Provides @JvmStatic fun contentsViewModel(
            activity     : MainActivity,
            viewModelFactory : MapViewModelFactory
        ) = ViewModelProviders.of(activity, viewModelFactory)[CdRecoViewModel::class.java] as CdJournalSearchView

        @Provides @JvmStatic fun playerViewModel(
            activity     : MainActivity,
            viewModelFactory : MapViewModelFactory
        ) = ViewModelProviders.of(activity, viewModelFactory)[RepeatTrackViewModel::class.java] as FullScreenController

        /**
         * Reads the grid settings from resources on every call; there is no scope annotation, so
         * nothing is cached.
         */
        @Provides @JvmStatic fun gridLayoutConfig(context: Context): AutoColumnGridLayoutManager.GridConfig {
            // The starting scale index is read separately from maxScale, and this method does not
            // check that the index stays within it.
            val scaleIndex = context.resources.getInteger(R.integer.initial_contents_grid_scale)
            val maxScale = context.resources.getInteger(R.integer.max_contents_grid_scale)
            // The span counts are read whole, and their length is not checked against maxScale or
            // scaleIndex here.
            val spanCounts = context.resources.getIntArray(
                R.array.contents_grid_span_count_per_scale
            )
            // 8dp converted to pixels, rounded
            val itemSpacingPx = (8
                    * Resources.getSystem().displayMetrics.density + 0.5).toInt()
            // Density comes from Resources.getSystem(), not from context. For example, density
            // 1.33 gives 8 × 1.33 = 10.64, plus 0.5 is 11.14, truncated to 11 px. The arguments
            // are positional and the first two are both Int, so swapping scaleIndex and maxScale
            // would still compile.
            return AutoColumnGridLayoutManager.GridConfig(
                scaleIndex,
                maxScale,
                spanCounts,
                itemSpacingPx
            )
        }
    }
}
