package app.preferences

import io.reactivex.Completable
import io.reactivex.Observable
import io.reactivex.Single
import jp.wellavio.fidata.feature.fidatacontrol.openhome.OHItem

/**
 * 再生リストを保存する。
 */
interface LocalPlaylistRepository {
    /**
     * Each entry is a playlist name. The same name is the key for getOhItems and
     * deletePlaylist.
     */
    val localPlaylistNames: Observable<List<String>>

    fun createLocalPlaylist(localPlaylistName: String, ohItems: List<OHItem>): Completable

    fun getOhItems(localPlaylistName: String): Single<List<OHItem>>

    /**
     * Writes ohItems under newPlaylistName, or under localPlaylistName when it is null.
     * localPlaylistName identifies the list the items came from.
     */
    fun updateLocalPlaylist(localPlaylistName: String, newPlaylistName: String?, ohItems: List<OHItem>): Completable

    fun deletePlaylist(value: String): Completable

    /**
     * 保存した再生リストを削除する。
     */
    fun reset(): Completable
}
