/*
 * Declares Rx operations to observe the saved playlist items, save one item, and reset the store.
 */
package app.preferences

import io.reactivex.Completable
import io.reactivex.Single
import jp.wellavio.fidata.feature.fidatacontrol.openhome.OHItem

interface LocalPlaylistStore {
    fun observePlaylists(): Single<List<OHItem>>
    fun saveItem(item: OHItem): Completable

    fun reset(): Completable

    companion object
}
