/*
 * Declares the actions DeviceDetailFragment forwards to its presenter; as a LifecycleObserver, the
 * presenter is added to the fragment's lifecycle once the view is created.
 */
package jp.wellavio.fidata.feature.main.setting.magicalfinder

import androidx.lifecycle.LifecycleObserver

import app.preferences.NasDevice

interface DeviceDetailPresenter : LifecycleObserver {
    fun testConnection(deviceInfo: NasDevice)

    fun onBackRequested()

    fun saveDeviceInfo(original: NasDevice, updated: NasDevice)

    fun startEditing()

    fun authenticate(deviceInfo: NasDevice, pwd: String, macAddress: String)
}
