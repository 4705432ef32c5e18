/*
 * Dagger providers for a volume setting fragment. SettingsViewModel resolves to the
 * SettingViewModel in the fragment's ViewModelStore, and the fragment itself serves as the
 * SettingsChangeListener.
 */
package app.di.factory

import androidx.lifecycle.ViewModelProviders
import app.di.MapViewModelFactory
import dagger.Module
import dagger.Provides
import jp.wellavio.fidata.feature.main.setting.SettingViewModel
import jp.wellavio.fidata.feature.main.setting.SettingsChangeListener
import jp.wellavio.fidata.feature.main.setting.SettingsViewModel
import jp.wellavio.fidata.feature.main.setting.VolumeSettingFragment

@Module
abstract class SettingBinders {

    companion object {

        @Provides
        @JvmStatic
        fun obtainSettingModel(
            fragment: VolumeSettingFragment,
            viewModelFactory: MapViewModelFactory
        ): SettingsViewModel {
            // MapViewModelFactory builds this only when the store has none; later injections reuse
            // it.
            return ViewModelProviders.of(fragment, viewModelFactory).get(SettingViewModel::class.java)
        }

        @Provides
        @JvmStatic
        fun checkFragment(fragment: VolumeSettingFragment): SettingsChangeListener {
            // Returns the fragment itself, so the listener lives as long as the fragment.
            return fragment
        }
    }
}
