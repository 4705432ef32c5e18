/*
 * Declares a view model contract that reports device operations through LiveData, namely Status
 * values and a progress flag, with calls that take NasDevice data, a password and a MAC address.
 */
package jp.wellavio.fidata.feature.main.setting.magicalfinder

import androidx.lifecycle.LiveData

import app.preferences.NasDevice

interface DeviceDetailViewModel {

    val result: LiveData<Status>
    val pendingResult: LiveData<Status>
    val inProgress: LiveData<Boolean>

    fun loadDevice()

    fun refreshDevices()

    fun updateDevice(original: NasDevice, updated: NasDevice)

    fun saveDevice(deviceInfo: NasDevice, password: String, macAddress: String)

    fun clear()

    enum class Status {
        UNKNOWN, DONE, ERROR
    }
}
