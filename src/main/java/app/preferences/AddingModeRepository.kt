/*
 * Contract for the selected AddingMode: a read that may yield null, a write, a reset and a change
 * stream.
 */
package app.preferences

import io.reactivex.Completable
import io.reactivex.Observable
import io.reactivex.Single
import jp.wellavio.fidata.feature.fidatacontrol.DeviceController.AddingMode

interface AddingModeRepository {
    fun observeAddingMode(): Observable<AddingMode>
    fun getAddingMode(): Single<AddingMode?>
    fun setAddingMode(mode: AddingMode): Completable
    fun reset(): Completable
}
