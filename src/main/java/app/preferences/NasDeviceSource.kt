/*
 * Defines the asynchronous operations for listing, observing, deleting, renaming and regrouping
 * NAS devices, plus a reset.
 */
package app.preferences

import io.reactivex.Completable
import io.reactivex.Observable
import io.reactivex.Single

interface NasDeviceSource {

    fun getDevices(): Single<List<NasDevice>>

    fun observeStatus(): Observable<Boolean>

    fun deleteDevice(device: NasDevice): Completable

    fun updateDevice(device: NasDevice, name: String, group: String): Single<NasDevice>

    fun reset()
}
