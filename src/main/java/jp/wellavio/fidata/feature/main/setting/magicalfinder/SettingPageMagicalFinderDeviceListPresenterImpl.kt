/*
 * Connects the device source to the device list view. From the owner's ON_CREATE it forwards
 * non-null device lists and scan states to the view, then calls setScanEnabled(false), which
 * fetches only when no list is held yet. onConfirm forces a new scan, and a selected device goes
 * straight back to the view.
 */
package jp.wellavio.fidata.feature.main.setting.magicalfinder

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import androidx.lifecycle.OnLifecycleEvent
import app.preferences.NasDevice
import javax.inject.Inject

class SettingPageMagicalFinderDeviceListPresenterImpl @Inject constructor(
    private val view: MagicalFinderPresenterCallbacks,
    private val deviceListViewModel: MagicalFinderDeviceSource
) : MagicalFinderDialogListener {
    @OnLifecycleEvent(Lifecycle.Event.ON_CREATE)
    fun initSettingPageMagicalFinderDeviceListViewModel(lifecycleOwner: LifecycleOwner) {
        deviceListViewModel.foundDevices.observe(lifecycleOwner, Observer { deviceInfo ->
            deviceInfo?.let {
                view.onDevicesFound(it)
            }
        })
        deviceListViewModel.scanning.observe(lifecycleOwner, Observer { inProgress ->
            inProgress?.let {
                // True leads to onScanFinished, which in the list fragment shows the progress
                // layout. False leads to onScanStarted, which shows the refresh button.
                if (it) {
                    view.onScanFinished()
                } else if (!it) {
                    view.onScanStarted()
                }
            }
        })
        deviceListViewModel.setScanEnabled(false)
    }

    override fun onConfirm() {
        deviceListViewModel.setScanEnabled(true)
    }

    override fun onDeviceSelected(deviceInfo: NasDevice) {
        view.onDeviceChosen(deviceInfo)
    }
}
