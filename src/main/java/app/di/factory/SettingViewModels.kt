/*
 * Dagger module for the settings page: it gets SettingViewModel from the page fragment's store via
 * MapViewModelFactory and hands it out as SettingsViewModel.
 */
package app.di.factory

import androidx.lifecycle.ViewModelProviders
import app.di.MapViewModelFactory
import dagger.Module
import dagger.Provides
import jp.wellavio.fidata.feature.main.setting.MainSettingPresenter
import jp.wellavio.fidata.feature.main.setting.SettingPageFragment
import jp.wellavio.fidata.feature.main.setting.SettingViewModel
import jp.wellavio.fidata.feature.main.setting.SettingsViewModel

/**
 * [SettingPageFragment]のための [SettingViewModel] を生成するクラス.
 */
@Module
abstract class SettingViewModels {

    @Module
    companion object SettingProviders {

        /**
         * Repeated requests within the fragment's lifetime reuse one stored instance.
         */
        @Provides
        @JvmStatic
        fun createSettingViewModel(
            fragment: SettingPageFragment,
            viewModelFactory: MapViewModelFactory
        ): SettingsViewModel =
                ViewModelProviders.of(fragment, viewModelFactory)[SettingViewModel::class.java]

        /**
         * The fragment itself is what satisfies requests for MainSettingPresenter.
         */
        @Provides
        @JvmStatic
        fun castSettingView(fragment: SettingPageFragment): MainSettingPresenter =
                fragment
    }
}
