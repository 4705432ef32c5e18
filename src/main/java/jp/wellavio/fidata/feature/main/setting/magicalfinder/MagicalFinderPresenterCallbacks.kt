/*
 * Callbacks that report found devices, a chosen device, and when a scan starts and finishes.
 */
package jp.wellavio.fidata.feature.main.setting.magicalfinder

import app.preferences.NasDevice

interface MagicalFinderPresenterCallbacks {

    fun onDevicesFound(devices: List<NasDevice>)

    fun onDeviceChosen(device: NasDevice)

    fun onScanStarted()

    fun onScanFinished()
}
