/*
 * Exposes LogSettingFragment to Dagger as a LogSendStateListener and supplies a SettingViewModel
 * from that fragment's ViewModelStore, typed as SettingsViewModel, so it lasts as long as the
 * fragment's store.
 */
package app.di.factory

import androidx.lifecycle.ViewModelProviders
import app.di.MapViewModelFactory
import dagger.Module
import dagger.Provides
import jp.wellavio.fidata.feature.main.setting.LogSendStateListener
import jp.wellavio.fidata.feature.main.setting.LogSettingFragment
import jp.wellavio.fidata.feature.main.setting.SettingViewModel
import jp.wellavio.fidata.feature.main.setting.SettingsViewModel

@Module
abstract class SettingFragmentViewModels {

    companion object {
        @Provides @JvmStatic fun asSettingFragment(fragment: LogSettingFragment): LogSendStateListener = fragment

        /**
         * The cast throws ClassCastException if SettingViewModel does not implement
         * SettingsViewModel.
         */
        @Provides @JvmStatic fun settingViewModel(
            fragment: LogSettingFragment,
            viewModelFactory : MapViewModelFactory
        ) = ViewModelProviders.of(fragment, viewModelFactory)[SettingViewModel::class.java] as SettingsViewModel
    }
}
