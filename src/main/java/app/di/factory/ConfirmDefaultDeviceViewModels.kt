/*
 * Dagger module for the default-device confirmation wizard step: it gets
 * ConfirmDefaultDeviceViewModelImpl from the fragment's ViewModel store through
 * MapViewModelFactory, hands it out as the ConfirmDefaultDeviceViewModel interface, and provides
 * the fragment itself as its view.
 */
package app.di.factory

import androidx.lifecycle.ViewModelProviders
import app.di.MapViewModelFactory
import dagger.Module
import dagger.Provides
import jp.wellavio.fidata.feature.main.wizard.confirmdefaultdevice.ConfirmDefaultDeviceViewModel
import jp.wellavio.fidata.feature.main.wizard.confirmdefaultdevice.ConfirmDefaultDeviceViewModelImpl
import jp.wellavio.fidata.feature.main.wizard.confirmdefaultdevice.WizardChildConfirmDefaultDeviceFragment
import jp.wellavio.fidata.feature.main.wizard.confirmdefaultdevice.WizardChildConfirmDefaultDeviceView

/**
 * [WizardChildConfirmDefaultDeviceFragment]のための [ConfirmDefaultDeviceViewModel] を生成するクラス.
 */
@Module
abstract class ConfirmDefaultDeviceViewModels {

    @Module
    companion object ConfirmDefaultDeviceProviders {

        @Provides
        @JvmStatic
        fun createConfirmDefaultDeviceViewModel(
            fragment: WizardChildConfirmDefaultDeviceFragment,
            viewModelFactory: MapViewModelFactory
        ): ConfirmDefaultDeviceViewModel =
                ViewModelProviders.of(fragment, viewModelFactory)[ConfirmDefaultDeviceViewModelImpl::class.java]

        /**
         * The fragment is returned unchanged, so dependents can ask for the view interface instead
         * of the fragment class.
         */
        @Provides
        @JvmStatic
        fun castConfirmDefaultDeviceView(fragment: WizardChildConfirmDefaultDeviceFragment): WizardChildConfirmDefaultDeviceView =
                fragment
    }
}
