/*
 * Wires ServerSelectFragment into the Dagger graph with a presenter binding, two view models and
 * the fragment as its view. The view models are taken from the fragment's ViewModelStore through
 * MapViewModelFactory, so each class yields one instance per store. The AppThemeViewModel bound
 * here is the one from the serverselect package, distinct from other types of that name.
 */
package app.di.factory

import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelProviders
import app.di.MapViewModelFactory
import dagger.Binds
import dagger.Module
import dagger.Provides
import jp.wellavio.fidata.feature.main.serverselect.AppThemeViewModel
import jp.wellavio.fidata.feature.main.serverselect.AppThemeViewModelImpl
import jp.wellavio.fidata.feature.main.serverselect.CurrentServerNameViewModel
import jp.wellavio.fidata.feature.main.serverselect.CurrentServerNameViewModelImpl
import jp.wellavio.fidata.feature.main.serverselect.ServerSelectFragment
import jp.wellavio.fidata.feature.main.serverselect.ServerSelectPresenter
import jp.wellavio.fidata.feature.main.serverselect.ServerSelectPresenterImpl
import jp.wellavio.fidata.feature.main.serverselect.ServerSelectView

/**
 * Object-binds factory method for [ServerSelectFragment] and its
 * view model.
 */
@Module
abstract class ServerSelectProviders {

  /**
   * Requests for ServerSelectPresenter receive ServerSelectPresenterImpl, which the graph must be
   * able to construct.
   */
  @Binds
  abstract fun bindServerSelectPresenter(presenter: ServerSelectPresenterImpl): ServerSelectPresenter

  companion object {

    @Provides
    @JvmStatic
    fun provideServerSelectViewModel(
        fragment: ServerSelectFragment,
        viewModelFactory: MapViewModelFactory
    ): AppThemeViewModel = fragment.createServerSelectViewModel(viewModelFactory)

    @Provides
    @JvmStatic
    fun provideServerSelectListViewModel(
        fragment: ServerSelectFragment,
        viewModelFactory: MapViewModelFactory
    ): CurrentServerNameViewModel = fragment.createServerSelectListViewModel(viewModelFactory)

    /**
     * The fragment is bound as its own ServerSelectView, so it must implement that interface.
     */
    @Provides
    @JvmStatic
    fun attachServerSelectFragment(
        fragment: ServerSelectFragment
    ): ServerSelectView = fragment.requireServerSelectFragment()

    /** Creates the view model. */
    private fun ServerSelectFragment.createServerSelectViewModel(
        viewModelFactory: MapViewModelFactory
    ): AppThemeViewModel {
      val factory: ViewModelProvider.Factory = viewModelFactory
      // get returns the AppThemeViewModelImpl already in the fragment's store, or has the factory
      // build it on the first request.
      return ViewModelProviders.of(this, factory).get(AppThemeViewModelImpl::class.java)
    }

    /** Creates the current server name view model. */
    private fun ServerSelectFragment.createServerSelectListViewModel(
        viewModelFactory: MapViewModelFactory
    ): CurrentServerNameViewModel {
      val factory: ViewModelProvider.Factory = viewModelFactory
      // This is keyed by a different class than the view model above, so it is a separate instance
      // in the same store.
      return ViewModelProviders.of(this, factory).get(CurrentServerNameViewModelImpl::class.java)
    }

    /** Provides the fragment itself as the view. */
    private fun ServerSelectFragment.requireServerSelectFragment(): ServerSelectView = this
  }
}
