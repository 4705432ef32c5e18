/*
 * A genre record built from a MediaStore genres cursor row or from a raw id and name, with
 * hasStore or hasSAF marking the source. Unlike album and artist, id is nullable. The cursor
 * constructor can leave id and name unset when reading fails. audioMedias is assigned after
 * construction and scanned by the item queries.
 */
package jp.wellavio.fidata.feature.mediaserver

import android.database.Cursor
import android.provider.BaseColumns
import android.provider.MediaStore
import android.util.Log

class MediaStoreAudioGenre {
    var id: String?
    var saf_id: String?
    var name: String?
    var audioMedias: List<MediaStoreAudioMedia>?
    
    var hasStore: Boolean = false
    var hasSAF: Boolean = false
    
    private constructor() {
        id = null
        saf_id = null
        name = null
        audioMedias = null
        hasSAF = false
        hasStore = false
    }
    
    /**
     * Reads _ID and Genres.NAME from the current row.
     */
    constructor(audioGenresCursor: Cursor) : this() {
        val albumIdColumn = audioGenresCursor.getColumnIndex(BaseColumns._ID)
        val albumArtistColumn = audioGenresCursor.getColumnIndex(
            MediaStore.Audio.Genres.NAME
        )
        // An exception while reading is logged and swallowed. id and name then stay null or half
        // set, yet hasStore is still set to true.
        try {
            id = audioGenresCursor.getString(albumIdColumn)
            name = audioGenresCursor.getString(albumArtistColumn)
        } catch (e: Exception) {
            Log.v("audio genre", e.localizedMessage)
        }
        hasStore = true
    }
    
    constructor(id: String, genre: String?) : this() {
        // Example: id "5" gives id "DL5" and saf_id "5".
        this.id = "DL$id"
        saf_id = id
        name = genre
        hasSAF = true
    }
    
    /**
     * Returns at the first Android library media; false when audioMedias is null or empty.
     */
    fun hasAndroidLibraryItem(): Boolean {
        var hasSimpleItem = false
        audioMedias?.apply {
            for (media in this) {
                if (media.isAndroidLibraryItem()) {
                    hasSimpleItem = true
                    break
                }
            }
        }
        return hasSimpleItem
    }
    
    /**
     * Same early-exit scan with isCdRecoItem.
     */
    fun hasCdRecoItem(): Boolean {
        var hasCdRecoItem = false
        audioMedias?.apply {
            for (media in this) {
                if (media.isCdRecoItem()) {
                    hasCdRecoItem = true
                    break
                }
            }
        }
        return hasCdRecoItem
    }
    
    /**
     * Reads only the flag set by the id-and-name constructor, without scanning audioMedias.
     */
    fun hasMochidashiItem(): Boolean {
        return hasSAF
    }
}
