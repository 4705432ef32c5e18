/*
 * An album record built either from a MediaStore cursor row or from a raw id with album and
 * albumArtist, with hasStore or hasSAF marking which path was used. audioMedias is never set by
 * the constructors and is assigned after construction. hasAndroidLibraryItem and hasCdRecoItem
 * scan that list, while hasMochidashiItem only reads the flag.
 */
package jp.wellavio.fidata.feature.mediaserver

import android.database.Cursor
import android.os.Build
import android.provider.BaseColumns
import android.provider.MediaStore

class MediaStoreAudioAlbum {
    /**
     * Both public constructors assign id, so every instance that can be created has it set.
     */
    lateinit var id: String
    var saf_id: String?
    var album: String?
    var albumArtist: String?
    var albumArt: String?
    var audioMedias: List<MediaStoreAudioMedia>?
    
    var hasStore: Boolean = false
    var hasSAF: Boolean = false
    
    /**
     * Private, so it only runs as the first step of the public constructors.
     */
    private constructor() {
        audioMedias = null
        saf_id = null
        album = null
        albumArtist = null
        albumArt = null
        hasSAF = false
        hasStore = false
    }
    
    /**
     * The artist column is read as albumArtist. From API 29 the id comes from ALBUM_ID, and below
     * that from _ID, so the cursor must carry the column that matches the running API level.
     */
    constructor(audioAlbumsCursor: Cursor) : this() {
        val albumColumn = audioAlbumsCursor.getColumnIndex(MediaStore.Audio.Media.ALBUM)
        val albumArtistColumn =
            audioAlbumsCursor.getColumnIndex(MediaStore.Audio.Media.ARTIST)
        val albumArtColumn =
            audioAlbumsCursor.getColumnIndex(MediaStore.Audio.Albums.ALBUM_ART)
        album = audioAlbumsCursor.getString(albumColumn)
        albumArtist = audioAlbumsCursor.getString(albumArtistColumn)
        albumArt = audioAlbumsCursor.getString(albumArtColumn)
        
        val idColumn =
            audioAlbumsCursor.getColumnIndex(
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q)
                    BaseColumns._ID
                else
                    MediaStore.Audio.Media.ALBUM_ID
            )
        val id = audioAlbumsCursor.getString(idColumn)
        this.id = id
        hasStore = true
    }
    
    constructor(id: String, album: String?, albumArtist: String?) : this() {
        // The raw id is kept in saf_id and prefixed for id; for example, "7" gives id "DL7" and
        // saf_id "7".
        this.id = "DL$id"
        saf_id = id
        this.album = album
        this.albumArtist = albumArtist
        hasSAF = true
    }
    
    /**
     * Stops at the first media whose isAndroidLibraryItem is true, and returns false when
     * audioMedias is null or empty.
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
     * Same scan as hasAndroidLibraryItem, but using isCdRecoItem.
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
    
    fun hasMochidashiItem(): Boolean {
        return hasSAF
    }
}
