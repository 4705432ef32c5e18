/*
 * Declares the actions a lifecycle-aware presenter offers for opening the selected device's pages.
 */
package jp.wellavio.fidata.feature.main.fidatacontrolpanel

import androidx.lifecycle.LifecycleObserver

interface FidataControlPanelPresenter : LifecycleObserver {
    fun openFirmwareUpdate()
    fun openDownloaderList()
    fun openDeviceWebPage()
    fun openDeviceHome()

}
