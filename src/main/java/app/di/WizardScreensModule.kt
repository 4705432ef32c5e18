/*
 * Registers the injectors for the first-run wizard's server, renderer and confirm pages. It binds
 * each page's presenter interface to its implementation and adds the three pages' ViewModels to
 * the class-keyed ViewModel map. Page fragments find their builder through the ClassKey entries,
 * and the page modules take effect only in a graph that includes them.
 */
package app.di

import androidx.lifecycle.ViewModel
import app.di.factory.DefaultDeviceMembersInjector
import app.di.factory.SelectRendererMembersInjector
import app.di.factory.SelectServerMembersInjector
import dagger.Binds
import dagger.Module
import dagger.android.AndroidInjector
import dagger.multibindings.ClassKey
import dagger.multibindings.IntoMap
import jp.wellavio.fidata.feature.main.wizard.confirmdefaultdevice.ConfirmDefaultDevicePresenter
import jp.wellavio.fidata.feature.main.wizard.confirmdefaultdevice.ConfirmDefaultDeviceViewModelImpl
import jp.wellavio.fidata.feature.main.wizard.confirmdefaultdevice.WizardChildConfirmDefaultDeviceFragment
import jp.wellavio.fidata.feature.main.wizard.confirmdefaultdevice.WizardChildConfirmDefaultDevicePresenterImpl
import jp.wellavio.fidata.feature.main.wizard.selectrenderer.WizardChildSelectRendererFragment
import jp.wellavio.fidata.feature.main.wizard.selectrenderer.WizardChildSelectRendererPresenter
import jp.wellavio.fidata.feature.main.wizard.selectrenderer.WizardChildSelectRendererPresenterImpl
import jp.wellavio.fidata.feature.main.wizard.selectrenderer.WizardChildSelectRendererViewModelImpl
import jp.wellavio.fidata.feature.main.wizard.selectserver.SelectServerViewModelImpl
import jp.wellavio.fidata.feature.main.wizard.selectserver.WizardChildSelectServerFragment
import jp.wellavio.fidata.feature.main.wizard.selectserver.WizardChildSelectServerPresenter
import jp.wellavio.fidata.feature.main.wizard.selectserver.WizardChildSelectServerPresenterImpl

/**
 * The injectors of the first-run wizard's pages that choose and confirm the default devices,
 * children of the main screen's (FeatureMainModule.MainScreenBindings includes this).
 */
@Module(subcomponents = [SelectServerMembersInjector::class, SelectRendererMembersInjector::class, DefaultDeviceMembersInjector::class])
abstract class WizardScreensModule {

    /**
     * Each time the select-server page is injected, a SelectServerMembersInjector is built for
     * that fragment. Each key may appear only once in the combined map.
     */
    @Binds @IntoMap @ClassKey(WizardChildSelectServerFragment::class)
    abstract fun selectServerPage(factory: SelectServerMembersInjector.Builder): AndroidInjector.Factory<*>

    @Binds @IntoMap @ClassKey(WizardChildSelectRendererFragment::class)
    abstract fun selectRendererPage(factory: SelectRendererMembersInjector.Builder): AndroidInjector.Factory<*>

    /**
     * The confirm page uses DefaultDeviceMembersInjector, a name unlike the fragment's, so the
     * ClassKey is the only link between them.
     */
    @Binds @IntoMap @ClassKey(WizardChildConfirmDefaultDeviceFragment::class)
    abstract fun confirmPage(factory: DefaultDeviceMembersInjector.Builder): AndroidInjector.Factory<*>

    @Module
    abstract class SelectServerPage {
        // Requests for WizardChildSelectServerPresenter in this page's graph get a
        // WizardChildSelectServerPresenterImpl, which the graph must be able to build.
        @Binds abstract fun presenter(presenter: WizardChildSelectServerPresenterImpl): WizardChildSelectServerPresenter
    }

    @Module
    abstract class SelectRendererPage {
        @Binds abstract fun presenter(presenter: WizardChildSelectRendererPresenterImpl): WizardChildSelectRendererPresenter
    }

    @Module
    abstract class ConfirmPage {
        /**
         * The interface here is ConfirmDefaultDevicePresenter, without the WizardChild prefix used
         * by the other two pages.
         */
        @Binds abstract fun presenter(presenter: WizardChildConfirmDefaultDevicePresenterImpl): ConfirmDefaultDevicePresenter
    }

    /** The pages' ViewModels, made by MapViewModelFactory (FeatureMainModule includes this). */
    @Module
    abstract class ViewModels {
        /**
         * Each map key is the implementation class itself, such as SelectServerViewModelImpl, not
         * an interface.
         */
        @Binds @IntoMap @ViewModelKey(SelectServerViewModelImpl::class)
        abstract fun selectServer(viewModel: SelectServerViewModelImpl): ViewModel

        @Binds @IntoMap @ViewModelKey(WizardChildSelectRendererViewModelImpl::class)
        abstract fun selectRenderer(viewModel: WizardChildSelectRendererViewModelImpl): ViewModel

        @Binds @IntoMap @ViewModelKey(ConfirmDefaultDeviceViewModelImpl::class)
        abstract fun confirm(viewModel: ConfirmDefaultDeviceViewModelImpl): ViewModel
    }
}
