/*
 * Assembles the server selection detail screen for Dagger. An abstract @Binds maps the presenter
 * implementation to its events interface. Static providers fetch four distinct view models from
 * the fragment's ViewModelStore through MapViewModelFactory, each keyed by its concrete class and
 * exposed through one interface, and they also provide the fragment as its view. Because all four
 * share that store, each is built once per fragment and then returned again on later injections.
 */
package app.di.factory

import androidx.lifecycle.ViewModelProviders
import app.di.MapViewModelFactory
import dagger.Binds
import dagger.Module
import dagger.Provides
import jp.wellavio.fidata.feature.main.serverselectdetail.ServerSelectDetailEvents
import jp.wellavio.fidata.feature.main.serverselectdetail.ServerSelectDetailPresenterImpl
import jp.wellavio.fidata.feature.main.serverselectdetail.ServerListActions
import jp.wellavio.fidata.feature.main.serverselectdetail.ServerListContract
import jp.wellavio.fidata.feature.main.serverselectdetail.ServerListViewModel
import jp.wellavio.fidata.feature.main.serverselectdetail.ServerSelectActions
import jp.wellavio.fidata.feature.main.serverselectdetail.ServerSelectDetailContract
import jp.wellavio.fidata.feature.main.serverselectdetail.ServerSelectDetailFragment
import jp.wellavio.fidata.feature.main.serverselectdetail.ServerSelectDetailView
import jp.wellavio.fidata.feature.main.serverselectdetail.ServerSelectDetailViewModel
import jp.wellavio.fidata.feature.main.serverselectdetail.ServerSelectDetailViewModel2
import jp.wellavio.fidata.feature.main.serverselectdetail.ServerSelectPresenter

@Module
abstract class ServerSelectDetailFactories {

	/**
	 * This line only maps the type, so Dagger must be able to supply
	 * ServerSelectDetailPresenterImpl elsewhere in the graph.
	 */
	@Binds
	abstract fun bindServerSelectDetailPresenter(presenter: ServerSelectDetailPresenterImpl): ServerSelectDetailEvents


	companion object {

		@Provides
		@JvmStatic
		fun createServerSelectDetailViewModel(
			fragment: ServerSelectDetailFragment,
			viewModelFactory: MapViewModelFactory,
		): ServerSelectActions {
			// ServerSelectPresenter is fetched as a view model here, so it must be a ViewModel
			// that MapViewModelFactory can create.
			return ViewModelProviders.of(fragment, viewModelFactory)
				.get(ServerSelectPresenter::class.java)
		}

		@Provides
		@JvmStatic
		fun createServerSelectDetailPresenter(
			fragment: ServerSelectDetailFragment,
			viewModelFactory: MapViewModelFactory,
		): ServerSelectDetailContract {
			return ViewModelProviders.of(fragment, viewModelFactory)
				.get(ServerSelectDetailViewModel2::class.java)
		}

		@Provides
		@JvmStatic
		fun createServerSelectDetailHelper(
			fragment: ServerSelectDetailFragment,
			viewModelFactory: MapViewModelFactory,
		): ServerListActions {
			return ViewModelProviders.of(fragment, viewModelFactory)
				.get(ServerSelectDetailViewModel::class.java)
		}

		@Provides
		@JvmStatic
		fun createServerSelectDetailAdapter(
			fragment: ServerSelectDetailFragment,
			viewModelFactory: MapViewModelFactory,
		): ServerListContract {
			return ViewModelProviders.of(fragment, viewModelFactory)
				.get(ServerListViewModel::class.java)
		}

		@Provides
		@JvmStatic
		fun asServerSelectDetailHost(fragment: ServerSelectDetailFragment): ServerSelectDetailView {
			return fragment
		}
	}
}
