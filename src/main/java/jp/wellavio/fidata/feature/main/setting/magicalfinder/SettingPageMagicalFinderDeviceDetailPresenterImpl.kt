/*
 * Drives the device detail page by passing user actions to DeviceDetailViewModel and turning that
 * view model's LiveData into view changes. The observers are attached only when the owner's
 * ON_CREATE reaches initSettingPageMagicalFinderDeviceDetailViewModel, so this presenter must be
 * registered as a lifecycle observer. startEditing shows the auth dialog, and authenticate hands
 * the password and MAC address to saveDevice. saveDeviceInfo sends a changed device to
 * updateDevice.
 */
package jp.wellavio.fidata.feature.main.setting.magicalfinder

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import androidx.lifecycle.OnLifecycleEvent
import app.preferences.NasDevice
import jp.wellavio.fidata.R
import javax.inject.Inject

class SettingPageMagicalFinderDeviceDetailPresenterImpl @Inject constructor(
    private val view: DeviceDetailView,
    private val detailViewModel: DeviceDetailViewModel
) : DeviceDetailPresenter {
    override fun saveDeviceInfo(originalDeviceInfo: NasDevice, newDeviceInfo: NasDevice) {
        // When equals reports the device unchanged, nothing is sent to the view model. The page
        // discards state and returns to view mode, as onBackRequested does.
        if (originalDeviceInfo == newDeviceInfo) {
            detailViewModel.clear()
            view.showViewMode()
        } else {
            detailViewModel.updateDevice(originalDeviceInfo, newDeviceInfo)
        }
    }

    override fun testConnection(deviceInfo: NasDevice) {
        view.openUri(deviceInfo.uri)
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_CREATE)
    fun initSettingPageMagicalFinderDeviceDetailViewModel(lifecycleOwner: LifecycleOwner) {
        detailViewModel.inProgress.observe(lifecycleOwner, Observer { inProgress ->
            inProgress?.let {
                if (it) {
                    view.hideContent()
                } else if (!it) {
                    view.showContent()
                }
            }
        })
        detailViewModel.pendingResult.observe(lifecycleOwner, Observer { deviceInfo ->
            deviceInfo?.let {
                // Every non-null status, including any other than DONE and ERROR, ends with
                // refreshDevices.
                when (it) {
                    DeviceDetailViewModel.Status.DONE -> view.showEditMode()
                    DeviceDetailViewModel.Status.ERROR -> view.showMessageDialog(R.string.settings_magical_finder_authentication_error_message)
                    else -> {
                    }
                }
                detailViewModel.refreshDevices()
            }
        })
        detailViewModel.result.observe(lifecycleOwner, Observer { deviceInfo ->
            deviceInfo?.let {
                // For both DONE and ERROR the parent page is closed after the dialog is shown, and
                // ERROR clears the view model first. loadDevice follows for every non-null status.
                when (it) {
                    DeviceDetailViewModel.Status.DONE -> {
                        view.showMessageDialog(R.string.settings_magical_finder_update_complete_message)
                        view.closeParentPage()
                    }
                    DeviceDetailViewModel.Status.ERROR -> {
                        detailViewModel.clear()
                        view.showMessageDialog(R.string.settings_magical_finder_update_error_message)
                        view.closeParentPage()
                    }
                    else -> {
                    }
                }
                detailViewModel.loadDevice()
            }
        })
    }

    override fun authenticate(deviceInfo: NasDevice, pwd: String, macAddr: String) {
        detailViewModel.saveDevice(deviceInfo, pwd, macAddr)
    }

    override fun onBackRequested() {
        detailViewModel.clear()
        view.showViewMode()
    }

    override fun startEditing() {
        view.showAuthDialog()
    }
}
