/*
 * Connects the confirm view model to the view once the lifecycle it observes is created. Both
 * device streams are observed with that lifecycle's owner, and each value is passed through
 * valueOrNull to the matching view setter.
 */
package jp.wellavio.fidata.feature.main.wizard.confirmdefaultdevice

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import androidx.lifecycle.OnLifecycleEvent
import app.core.valueOrNull
import javax.inject.Inject

class WizardChildConfirmDefaultDevicePresenterImpl @Inject constructor(
    private val view: WizardChildConfirmDefaultDeviceView,
    private val confirmDefaultDeviceViewModel: ConfirmDefaultDeviceViewModel
) : ConfirmDefaultDevicePresenter {

    /**
     * The fragment adds this observer after its view lifecycle has reached CREATED, and the
     * lifecycle registry replays ON_CREATE when the observer is added.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_CREATE)
    fun initWizardChildConfirmDefaultDeviceViewModel(lifecycleOwner: LifecycleOwner) {
        confirmDefaultDeviceViewModel.defaultDevice.observe(
            lifecycleOwner,
            Observer {
                // Null deliveries are skipped, so the view is left unchanged rather than being set
                // to not-selected.
                it ?: return@Observer
                view.setDefaultDevice(it.valueOrNull())
            }
        )

        confirmDefaultDeviceViewModel.selectedDevice.observe(
            lifecycleOwner,
            Observer {
                it ?: return@Observer
                view.setSelectedDevice(it.valueOrNull())
            }
        )
    }
}
