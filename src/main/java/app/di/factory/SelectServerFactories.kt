/*
 * Supplies the wizard's server-selection step to Dagger by exposing the fragment as its own view
 * interface. It also fetches SelectServerViewModelImpl from the fragment's ViewModelStore through
 * MapViewModelFactory, so repeated injection into that fragment reuses one instance.
 */
package app.di.factory

import androidx.lifecycle.ViewModelProviders
import app.di.MapViewModelFactory
import jp.wellavio.fidata.feature.main.wizard.selectserver.SelectServerViewModel
import jp.wellavio.fidata.feature.main.wizard.selectserver.SelectServerViewModelImpl
import jp.wellavio.fidata.feature.main.wizard.selectserver.WizardChildSelectServerFragment
import jp.wellavio.fidata.feature.main.wizard.selectserver.WizardChildSelectServerView
import dagger.Module
import dagger.Provides

@Suppress("unused")
@Module
abstract class SelectServerFactories {

	companion object {

		@Provides
		@JvmStatic
		fun asSelectServerHost(fragment: WizardChildSelectServerFragment): WizardChildSelectServerView {
			return fragment
		}

		@Provides
		@JvmStatic
		fun createSelectServerViewModel(
			fragment: WizardChildSelectServerFragment,
			viewModelFactory: MapViewModelFactory,
		): SelectServerViewModel {
			return ViewModelProviders.of(fragment, viewModelFactory)
				.get(SelectServerViewModelImpl::class.java)
		}
	}
}
