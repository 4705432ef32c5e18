/*
 * Connects the ViewModel to the view. On ON_CREATE it starts observing both LiveData streams and
 * forwards each value to the view, and it passes clicks through to selectServer.
 */
package jp.wellavio.fidata.feature.main.wizard.selectserver

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.OnLifecycleEvent
import app.core.valueOrNull
import javax.inject.Inject

class WizardChildSelectServerPresenterImpl @Inject constructor(
    private val view: WizardChildSelectServerView,
    private val selectServerViewModel: SelectServerViewModel
) : WizardChildSelectServerPresenter {
  override fun onServerSelected(server: ServerItemData) {
    selectServerViewModel.selectServer(server)
  }

  /**
   * The observers are bound to lifecycleOwner, so they stop when it is destroyed; null values are
   * skipped, and the Option is unwrapped to a nullable item.
   */
  @OnLifecycleEvent(Lifecycle.Event.ON_CREATE)
  fun initWizardChildSelectServerViewModel(lifecycleOwner: LifecycleOwner) {
    selectServerViewModel.servers.observe(lifecycleOwner) { servers -> servers?.let { view.showServers(it) } }
    selectServerViewModel.selectedServer.observe(lifecycleOwner) { server -> server?.let { view.showSelectedServer(it.valueOrNull()) } }
  }
}
