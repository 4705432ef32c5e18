/*
 * An artist record built from a MediaStore cursor row or from a raw id and name, with hasStore or
 * hasSAF marking the source. albums is assigned after construction. The item queries go down into
 * each album's own scan of its media, while hasMochidashiItem reads only this artist's flag.
 */
package jp.wellavio.fidata.feature.mediaserver

import android.database.Cursor
import android.provider.BaseColumns
import android.provider.MediaStore

class MediaStoreAudioArtist {
    lateinit var id: String
    var saf_id: String?
    var artist: String?
    var albums: List<MediaStoreAudioAlbum>?
    
    var hasStore: Boolean = false
    var hasSAF: Boolean = false
    
    private constructor() {
        albums = null
        saf_id = null
        artist = null
        hasSAF = false
        hasStore = false
    }
    
    /**
     * Reads _ID and ARTIST from the current row. The caller must position the cursor on a row
     * first.
     */
    constructor(cursor: Cursor) : this() {
        val artistIdColumn = cursor.getColumnIndex(BaseColumns._ID)
        val artistColumn = cursor.getColumnIndex(MediaStore.Audio.Media.ARTIST)
        val artistId = cursor.getString(artistIdColumn)
        id = artistId
        artist = cursor.getString(artistColumn)
        hasStore = true
    }
    
    constructor(id: String, artist: String?) : this() {
        // Example: id "3" gives id "DL3" and saf_id "3".
        this.id = "DL$id"
        saf_id = id
        this.artist = artist
        hasSAF = true
    }
    
    /**
     * True once any album reports an Android library item; false for null or empty albums.
     */
    fun hasAndroidLibraryItem(): Boolean {
        var hasSimpleItem = false
        albums?.apply {
            for (album in this) {
                if (album.hasAndroidLibraryItem()) {
                    hasSimpleItem = true
                    break
                }
            }
        }
        return hasSimpleItem
    }
    
    /**
     * Same album-by-album scan, using hasCdRecoItem.
     */
    fun hasCdRecoItem(): Boolean {
        var hasCdRecoItem = false
        albums?.apply {
            for (album in this) {
                if (album.hasCdRecoItem()) {
                    hasCdRecoItem = true
                    break
                }
            }
        }
        return hasCdRecoItem
    }
    
    fun hasMochidashiItem(): Boolean {
        return hasSAF
    }
}
