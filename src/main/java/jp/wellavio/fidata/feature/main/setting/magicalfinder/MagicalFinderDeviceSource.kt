/*
 * Exposes the devices found by a scan, whether a scan is running, and a switch to start or stop
 * scanning.
 */
package jp.wellavio.fidata.feature.main.setting.magicalfinder

import androidx.lifecycle.LiveData
import app.preferences.NasDevice

interface MagicalFinderDeviceSource {

    val foundDevices: LiveData<List<NasDevice>>

    val scanning: LiveData<Boolean>

    fun setScanEnabled(enabled: Boolean)
}
