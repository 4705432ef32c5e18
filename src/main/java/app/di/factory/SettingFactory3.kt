/*
 * Provides the about screen's fragment-scoped view model, exposed as SettingsMarker, and the
 * fragment as AboutView. It also holds a helper that formats the version string.
 */
package app.di.factory

import app.di.MapViewModelFactory
import jp.wellavio.fidata.R
import jp.wellavio.fidata.feature.main.setting.AboutSettingFragment
import jp.wellavio.fidata.feature.main.setting.AboutView
import jp.wellavio.fidata.feature.main.setting.DisposableViewModel
import jp.wellavio.fidata.feature.main.setting.SettingsMarker
import androidx.lifecycle.ViewModelProviders
import dagger.Module
import dagger.Provides

@Module
abstract class SettingFactory3 {

    companion object Factories{
        @JvmStatic
        fun formatAboutVersion(fragment: AboutSettingFragment, versionName: String, versionCode: Int): String
                = fragment.getString(R.string.fragment_setting_page_about_this_app_version_format, versionName, versionCode)

        @Provides
        @JvmStatic
        fun createViewModel(fragment: AboutSettingFragment, viewModelFactory: MapViewModelFactory)
                = ViewModelProviders.of(fragment, viewModelFactory).get(DisposableViewModel::class.java) as SettingsMarker

        // The fragment itself serves as the view
        @Provides
        @JvmStatic
        fun asView(fragment: AboutSettingFragment) = fragment as AboutView
    }
}
