/*
 * Contract for dimmer settings per UDN: a synchronous get and set, a change stream, and a reset
 * returned as a Completable.
 */
package app.preferences

import app.data.json.DimmerSetting
import io.reactivex.Completable
import io.reactivex.Observable

interface DimmerRepository{
    fun setDimmerSetting(udn: String, setting: DimmerSetting)
    fun observeDimmerChanged(): Observable<Boolean>
    fun getDimmerSetting(udn: String): DimmerSetting
    fun reset(): Completable
}
