/*
 * Connects the view to the view model. On the owner's ON_CREATE it observes both LiveData streams,
 * forwards successes to the view and reports detail failures as an error. It then starts loading
 * only if no status has been posted yet. The open actions build http URLs from the current
 * device's host and pass them to the view, and they do nothing when there is no device.
 */
package jp.wellavio.fidata.feature.main.fidatacontrolpanel

import javax.inject.Inject
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.OnLifecycleEvent
import app.result.Result

class FidataControllPanelPresenterImpl @Inject constructor(private val view: FidataControlPanelView,
                                       private val fidataControlPanelViewModel: FidataControlPanelViewModel)
    : FidataControlPanelPresenter {
    override fun openFirmwareUpdate() {
        fidataControlPanelViewModel.device?.let { device ->
            val url = "http://${device.location.host}/cgi/fwupdate.cgi"
            view.openWebPage(url)
        }
    }

    override fun openDownloaderList() {
        fidataControlPanelViewModel.device?.let { device ->
            val url = "http://${device.location.host}/downloaderlist.html"
            view.openDownloaderListPage(url)
        }
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_CREATE)
    fun initFidataControlPanelViewModel(lifecycleOwner: LifecycleOwner) {
        fidataControlPanelViewModel.deviceStatusData.observe(lifecycleOwner) {
            // Status failures and any other Result variant are ignored, so only detail failures
            // reach showError.
            when (it) {
                is Result.Success -> {
                    view.showDeviceStatus(it.data)
                }
                else -> {}
            }
        }
        fidataControlPanelViewModel.deviceInfoData.observe(lifecycleOwner) {
            when (it) {
                is Result.Success -> {
                    view.showDeviceInfo(it.data)
                }
                is Result.Failure -> {
                    view.showError()
                }
                else -> {}
            }
        }

        // A posted status means loading has already run, so it is not started again. An empty
        // saved udn posts nothing, so a later ON_CREATE retries.
        if (fidataControlPanelViewModel.deviceStatusData.value == null){
            fidataControlPanelViewModel.loadDevices()
        }
    }

    override fun openDeviceWebPage() {
        // Uses the same host URL as openDeviceHome but also passes the device's friendlyName as
        // the page title.
        fidataControlPanelViewModel.device?.let {
            val url = "http://${it.location.host}"
            view.openWebPageWithTitle(url, it.friendlyName)
        }
    }

    override fun openDeviceHome() {
        fidataControlPanelViewModel.device?.let {
            val url = "http://${it.location.host}"
            view.openWebPage(url)
        }
    }
}
