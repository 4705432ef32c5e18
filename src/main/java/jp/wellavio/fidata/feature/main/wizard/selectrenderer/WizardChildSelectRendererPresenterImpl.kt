/*
 * Links the view to the view model. A tap goes straight to selectRenderer. On ON_CREATE, the view
 * model's renderer list and current selection are observed with the given owner, and each change
 * is pushed into the view.
 */
package jp.wellavio.fidata.feature.main.wizard.selectrenderer

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import androidx.lifecycle.OnLifecycleEvent
import app.core.valueOrNull
import javax.inject.Inject

class WizardChildSelectRendererPresenterImpl @Inject constructor(
    private val view: WizardChildSelectRendererView,
    private val selectRendererViewModel: WizardChildSelectRendererViewModel
) : WizardChildSelectRendererPresenter {

    override fun onRendererSelected(renderer: RendererItemData) {
        selectRendererViewModel.selectRenderer(renderer)
    }

    // Lifecycle

    @OnLifecycleEvent(Lifecycle.Event.ON_CREATE)
    fun initWizardChildSelectRendererViewModel(lifecycleOwner: LifecycleOwner) {
        selectRendererViewModel.renderers.observe(lifecycleOwner, Observer {
            it?.let(view::showRenderers)
        })
        selectRendererViewModel.selectionEvent.observe(lifecycleOwner, Observer {
            // Null emissions are skipped, and each Option that is present reaches
            // showSelectedRenderer through valueOrNull.
            it?.run { view.showSelectedRenderer(valueOrNull()) }
        })
    }
}
