/*
 * Wires the control panel fragment. @Binds maps the presenter interface to
 * FidataControllPanelPresenterImpl. The companion's static @Provides methods fetch the
 * fragment-scoped view model and cast the fragment to its view interface.
 */
package app.di.factory

import app.di.MapViewModelFactory
import jp.wellavio.fidata.feature.main.fidatacontrolpanel.FidataControlPanelFragment
import jp.wellavio.fidata.feature.main.fidatacontrolpanel.FidataControlPanelViewModel
import jp.wellavio.fidata.feature.main.fidatacontrolpanel.FidataControlPanelViewModelImpl
import jp.wellavio.fidata.feature.main.fidatacontrolpanel.FidataControlPanelView
import androidx.lifecycle.ViewModelProviders
import dagger.Binds
import dagger.Module
import dagger.Provides
import jp.wellavio.fidata.feature.main.fidatacontrolpanel.FidataControlPanelPresenter
import jp.wellavio.fidata.feature.main.fidatacontrolpanel.FidataControllPanelPresenterImpl

@Module
abstract class FidataControlPanelFactory {

    @Binds
    abstract fun bindFidataControlPanelPresenter(presenter: FidataControllPanelPresenterImpl): FidataControlPanelPresenter

    companion object Factories{
        /**
         * ViewModelProviders.of returns the instance already stored for this fragment if there is
         * one. Only otherwise does it ask the factory to create FidataControlPanelViewModelImpl.
         */
        @Provides
        @JvmStatic
        fun createViewModel(fragment: FidataControlPanelFragment, viewModelFactory: MapViewModelFactory)
                = ViewModelProviders.of(fragment, viewModelFactory).get(FidataControlPanelViewModelImpl::class.java) as FidataControlPanelViewModel

        // The fragment itself serves as the view
        @Provides
        @JvmStatic
        fun asView(fragment: FidataControlPanelFragment) = fragment as FidataControlPanelView
    }
}
