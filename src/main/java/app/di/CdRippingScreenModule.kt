/*
 * Maps the CD ripping fragment to its own subcomponent and supplies the presenter and the two
 * ViewModels the screen needs. The presenter is put together from three parts obtained with the
 * fragment and the shared MapViewModelFactory. The ViewModels join the factory's map through
 * FeatureMainModule's includes, not through the ripping subcomponent.
 */
package app.di

import android.app.Application
import androidx.lifecycle.ViewModel
import app.cache.provider.RippingApiClient
import app.core.SchedulerProvider
import app.di.factory.CDRippingFragmentMembersInjector
import app.di.factory.CdRippingFragmentPresenterFactory
import app.di.factory.CdRippingPresenterFactory
import app.di.factory.CdRippingSetupFactory
import app.preferences.CdRippingRepository
import app.preferences.MainSelectionStore
import app.preferences.PlayerController
import app.preferences.SettingRepository
import dagger.Binds
import dagger.Module
import dagger.Provides
import dagger.android.AndroidInjector
import dagger.multibindings.ClassKey
import dagger.multibindings.IntoMap
import jp.wellavio.fidata.feature.main.cdripping.AppThemeViewModelImpl
import jp.wellavio.fidata.feature.main.cdripping.CDRippingFragment
import jp.wellavio.fidata.feature.main.cdripping.CDRippingPresenter
import jp.wellavio.fidata.feature.main.cdripping.CDRippingPresenterImpl
import jp.wellavio.fidata.feature.main.cdripping.CdRippingViewModel

/**
 * The CD ripping screen's injector, a child of the main screen's (FeatureMainModule.MainScreenBindings
 * includes this), and its ViewModels made by MapViewModelFactory (FeatureMainModule includes
 * [ViewModels]).
 */
@Module(subcomponents = [CDRippingFragmentMembersInjector::class])
abstract class CdRippingScreenModule {

    /**
     * CDRippingFragment's injection resolves through this entry to
     * CDRippingFragmentMembersInjector's builder, which must stay listed in the module's
     * subcomponents.
     */
    @Binds @IntoMap @ClassKey(CDRippingFragment::class)
    abstract fun rippingScreen(factory: CDRippingFragmentMembersInjector.Builder): AndroidInjector.Factory<*>

    @Module
    object RippingScreen {
        // The three parts come from static proxy calls made here, not from injected arguments, so
        // Dagger sees only the fragment and the factory as inputs, and each presenter request
        // repeats all three calls, left to right.
        @Provides
        @JvmStatic
        fun presenter(fragment: CDRippingFragment, viewModelFactory: MapViewModelFactory): CDRippingPresenter =
            CDRippingPresenterImpl(
                CdRippingSetupFactory.proxyProvideCdRippingSetup(fragment),
                CdRippingFragmentPresenterFactory.proxyProvideCdRippingPresenter(fragment, viewModelFactory),
                CdRippingPresenterFactory.proxyProvideCdRippingPresenterTwo(fragment, viewModelFactory)
            )
    }

    @Module
    object ViewModels {
        /**
         * Keyed by cdripping.AppThemeViewModelImpl, a different class from the largeplayer one
         * AppModule binds under the alias LargePlayerThemeViewModel.
         */
        @Provides @IntoMap @ViewModelKey(AppThemeViewModelImpl::class) @JvmStatic
        fun theme(app: Application, settingRepository: SettingRepository, selection: MainSelectionStore,
                  schedulerProvider: SchedulerProvider): ViewModel =
            AppThemeViewModelImpl(app, settingRepository, selection, schedulerProvider)

        /**
         * Takes RippingApiClient and CdRippingRepository with the scheduler and the
         * PlayerController, in constructor order.
         */
        @Provides @IntoMap @ViewModelKey(CdRippingViewModel::class) @JvmStatic
        fun ripping(api: RippingApiClient, repository: CdRippingRepository, schedulerProvider: SchedulerProvider,
                    controller: PlayerController): ViewModel =
            CdRippingViewModel(api, repository, schedulerProvider, controller)
    }
}
