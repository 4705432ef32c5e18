/*
 * Supplies the wizard's renderer-selection step to Dagger. The fragment is exposed as
 * WizardChildSelectRendererView, and WizardChildSelectRendererViewModelImpl is fetched from the
 * fragment's ViewModelStore through MapViewModelFactory. The store keys by class, so later lookups
 * for the same fragment return the instance that was created first.
 */
package app.di.factory

import androidx.lifecycle.ViewModelProviders
import app.di.MapViewModelFactory
import jp.wellavio.fidata.feature.main.wizard.selectrenderer.WizardChildSelectRendererFragment
import jp.wellavio.fidata.feature.main.wizard.selectrenderer.WizardChildSelectRendererView
import jp.wellavio.fidata.feature.main.wizard.selectrenderer.WizardChildSelectRendererViewModel
import jp.wellavio.fidata.feature.main.wizard.selectrenderer.WizardChildSelectRendererViewModelImpl
import dagger.Module
import dagger.Provides

@Suppress("unused")
@Module
abstract class WizardSelectRendererFactories {

	companion object {

		@Provides
		@JvmStatic
		fun asSelectRendererHost(fragment: WizardChildSelectRendererFragment): WizardChildSelectRendererView {
			return fragment
		}

		@Provides
		@JvmStatic
		fun createSelectRendererViewModel(
			fragment: WizardChildSelectRendererFragment,
			viewModelFactory: MapViewModelFactory,
		): WizardChildSelectRendererViewModel {
			return ViewModelProviders.of(fragment, viewModelFactory)
				.get(WizardChildSelectRendererViewModelImpl::class.java)
		}
	}
}
