/*
 * Wires the MagicalFinder device list setting page into Dagger. The fragment's ViewModelStore
 * supplies the MagicalFinderDeviceSource, and the fragment itself supplies
 * MagicalFinderPresenterCallbacks.
 */
package app.di.factory

import androidx.lifecycle.ViewModelProviders
import app.di.MapViewModelFactory
import jp.wellavio.fidata.feature.main.setting.magicalfinder.MagicalFinderDeviceSource
import jp.wellavio.fidata.feature.main.setting.magicalfinder.MagicalFinderPresenterCallbacks
import jp.wellavio.fidata.feature.main.setting.magicalfinder.SettingPageMagicalFinderDeviceListFragment
import jp.wellavio.fidata.feature.main.setting.magicalfinder.SettingPageMagicalFinderDeviceListViewModelImpl
import dagger.Module
import dagger.Provides

@Suppress("UNCHECKED_CAST")
@Module
abstract class MagicalFinderSettingBinder {
    companion object {
        @Provides
        @JvmStatic
        fun createSettingViewModel(fragment: SettingPageMagicalFinderDeviceListFragment,
                                   viewModelFactory: MapViewModelFactory): MagicalFinderDeviceSource {
            // The store key is the concrete implementation class. MapViewModelFactory is asked to
            // create it only when this fragment's store holds no instance yet; callers see only
            // the MagicalFinderDeviceSource interface.
            return ViewModelProviders.of(fragment, viewModelFactory)
                    .get(SettingPageMagicalFinderDeviceListViewModelImpl::class.java)
        }

        @Provides
        @JvmStatic
        fun asSettingView(fragment: SettingPageMagicalFinderDeviceListFragment): MagicalFinderPresenterCallbacks {
            return fragment
        }
    }
}
