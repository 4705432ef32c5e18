package app.preferences

import h.a.b
import h.a.o_2
import h.a.v

/**
 * Only name and group are passed as changes in updateDevice.
 */
interface NasDeviceSource {

    fun getDevices(): v<List<NasDevice>>

    fun observeStatus(): o_2<Boolean>

    fun deleteDevice(device: NasDevice): b

    fun updateDevice(device: NasDevice, name: String, group: String): v<NasDevice>

    fun reset()
}
