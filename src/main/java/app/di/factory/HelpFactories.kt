/*
 * Wires the help screen into Dagger. An abstract @Binds maps HelpPresenterImpl to HelpPresenter.
 * Static providers fetch the theme view model from the fragment's ViewModelStore through
 * MapViewModelFactory, and they expose the fragment as HelpView.
 */
package app.di.factory

import androidx.lifecycle.ViewModelProviders
import app.di.MapViewModelFactory
import dagger.Binds
import dagger.Module
import dagger.Provides
import jp.wellavio.fidata.feature.main.help.HelpPresenter
import jp.wellavio.fidata.feature.main.help.HelpPresenterImpl
import jp.wellavio.fidata.feature.main.help.AppThemeViewModel
import jp.wellavio.fidata.feature.main.help.AppThemeViewModelImpl
import jp.wellavio.fidata.feature.main.help.HelpFragment
import jp.wellavio.fidata.feature.main.help.HelpView

@Module
abstract class HelpFactories {

	/**
	 * This line only maps the type. Dagger must still be able to supply HelpPresenterImpl
	 * somewhere in the graph, for example through an injectable constructor.
	 */
	@Binds
	abstract fun bindHelpPresenter(presenter: HelpPresenterImpl): HelpPresenter

	companion object {

		@Provides
		@JvmStatic
		fun createHelpViewModel(
			fragment: HelpFragment,
			viewModelFactory: MapViewModelFactory,
		): AppThemeViewModel {
			return ViewModelProviders.of(fragment, viewModelFactory)
				.get(AppThemeViewModelImpl::class.java)
		}

		@Provides
		@JvmStatic
		fun asHelpHost(fragment: HelpFragment): HelpView {
			return fragment
		}
	}
}
