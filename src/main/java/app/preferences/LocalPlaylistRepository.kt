package app.preferences

import h.a.o_2
import io.reactivex.Completable
import io.reactivex.Single
import jp.wellavio.fidata.feature.fidatacontrol.openhome.OHItem

/**
 * 再生リストを保存する。
 */
interface LocalPlaylistRepository {
    /**
     * Each entry is a playlist name. The same name is the key for playlistTracks and
     * deletePlaylist.
     */
    fun playlists(): o_2<List<String>>

    fun replacePlaylist(playlistName: String, trackList: List<OHItem>): Completable

    fun playlistTracks(playlistName: String): Single<List<OHItem>>

    /**
     * Writes selectedItems under playlistName. originalPlaylistName identifies the list the items
     * came from.
     */
    fun saveAs(originalPlaylistName: String, playlistName: String, selectedItems: List<OHItem>): Completable

    fun deletePlaylist(value: String): Completable

    /**
     * 保存した再生リストを削除する。
     */
    fun reset(): Completable
}
