/*
 * Binds the media server settings fragment into Dagger. SettingViewModel is fetched from the
 * fragment's ViewModelStore through MapViewModelFactory and exposed as SettingsViewModel, and the
 * fragment itself serves as MediaServerView.
 */
package app.di.factory

import androidx.lifecycle.ViewModelProviders
import app.di.MapViewModelFactory
import jp.wellavio.fidata.feature.main.setting.MediaServerFragment
import jp.wellavio.fidata.feature.main.setting.MediaServerView
import jp.wellavio.fidata.feature.main.setting.SettingViewModel
import jp.wellavio.fidata.feature.main.setting.SettingsViewModel
import dagger.Module
import dagger.Provides

@Suppress("unused")
@Module
abstract class SettingFactories {

	companion object {

		@Provides
		@JvmStatic
		fun createSettingViewModel(
			fragment: MediaServerFragment,
			viewModelFactory: MapViewModelFactory,
		): SettingsViewModel {
			return ViewModelProviders.of(fragment, viewModelFactory)
				.get(SettingViewModel::class.java)
		}

		@Provides
		@JvmStatic
		fun asSettingHost(fragment: MediaServerFragment): MediaServerView {
			return fragment
		}
	}
}
