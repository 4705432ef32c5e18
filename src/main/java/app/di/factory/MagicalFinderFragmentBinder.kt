/*
 * Provides the device detail screen's dependencies to Dagger. DeviceDetailViewModel is served by a
 * MagicalFinderViewModel held in the fragment's ViewModelStore, and DeviceDetailView by the
 * fragment itself.
 */
package app.di.factory

import androidx.lifecycle.ViewModelProviders
import app.di.MapViewModelFactory
import jp.wellavio.fidata.feature.main.setting.magicalfinder.DeviceDetailFragment
import jp.wellavio.fidata.feature.main.setting.magicalfinder.DeviceDetailView
import jp.wellavio.fidata.feature.main.setting.magicalfinder.DeviceDetailViewModel
import jp.wellavio.fidata.feature.main.setting.magicalfinder.MagicalFinderViewModel
import dagger.Module
import dagger.Provides

@Suppress("UNCHECKED_CAST")
@Module
abstract class MagicalFinderFragmentBinder {
    companion object {
        @Provides
        @JvmStatic
        fun createFinderViewModel(fragment: DeviceDetailFragment,
                                  viewModelFactory: MapViewModelFactory): DeviceDetailViewModel {
            return ViewModelProviders.of(fragment, viewModelFactory)
                    .get(MagicalFinderViewModel::class.java)
        }

        @Provides
        @JvmStatic
        fun asFinderView(fragment: DeviceDetailFragment): DeviceDetailView {
            // Anything injected with DeviceDetailView receives this same fragment instance, so the
            // fragment must implement that interface.
            return fragment
        }
    }
}
