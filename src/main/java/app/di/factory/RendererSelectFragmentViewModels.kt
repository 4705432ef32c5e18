/*
 * Wires RendererSelectFragment into Dagger as RendererSelectView, binds
 * RendererSelectPresenterImpl to the RendererSelectPresenter interface, and provides two
 * ViewModels from the fragment's ViewModelStore, each cast to a source interface. Every provider
 * depends on the fragment instance, so it has to be bound before any of these bindings are
 * requested.
 */
package app.di.factory

import androidx.lifecycle.ViewModelProviders
import app.di.MapViewModelFactory
import dagger.Binds
import dagger.Module
import dagger.Provides
import jp.wellavio.fidata.feature.main.rendererselect.AppThemeSource
import jp.wellavio.fidata.feature.main.rendererselect.AppThemeViewModel
import jp.wellavio.fidata.feature.main.rendererselect.RendererNameSource
import jp.wellavio.fidata.feature.main.rendererselect.RendererNameViewModel
import jp.wellavio.fidata.feature.main.rendererselect.RendererSelectFragment
import jp.wellavio.fidata.feature.main.rendererselect.RendererSelectPresenter
import jp.wellavio.fidata.feature.main.rendererselect.RendererSelectPresenterImpl
import jp.wellavio.fidata.feature.main.rendererselect.RendererSelectView

@Module
abstract class RendererSelectFragmentViewModels {

    /**
     * Internal limits this method to the Kotlin module. Dagger still uses it to answer every
     * RendererSelectPresenter request with a RendererSelectPresenterImpl.
     */
    @Binds
    internal abstract fun bindRendererSelectPresenter(presenter: RendererSelectPresenterImpl): RendererSelectPresenter

    companion object {
        @Provides @JvmStatic fun asRendererSelectFragment(fragment: RendererSelectFragment): RendererSelectView = fragment

        @Provides @JvmStatic fun rendererListViewModel(
            fragment: RendererSelectFragment,
            viewModelFactory : MapViewModelFactory
        ) = ViewModelProviders.of(fragment, viewModelFactory)[AppThemeViewModel::class.java] as AppThemeSource

        @Provides @JvmStatic fun rendererDetailViewModel(
            fragment: RendererSelectFragment,
            viewModelFactory : MapViewModelFactory
        ) = ViewModelProviders.of(fragment, viewModelFactory)[RendererNameViewModel::class.java] as RendererNameSource
    }
}
