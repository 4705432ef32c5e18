/*
 * A Realm-stored track record that is built from a MediaStoreAudioMedia and kept in step with it.
 * The secondary constructor sets objectId and parent and picks persistentId and the res query
 * string from isMochidashiItem, then copies metadata through updateWithAudioMediaData.
 * checkUpdateWithAudioMediaData reads the same source fields as the update, including the
 * per-branch genre and albumArtist choice, and returns true at the first difference. Callers can
 * test with it before rewriting, so both methods must change together.
 */
package jp.wellavio.fidata.feature.mediaserver

import android.os.Build
import androidx.annotation.Keep
import io.realm.RealmList
import io.realm.RealmObject

@Keep
open class Item : RealmObject {
    open var persistentId: String? = null
    open var objectId: String = ""
    open var album: String? = null
    open var albumArtist: String? = null
    open var artist: String? = null
    open var artwork: String? = null
    open var composer: String? = null
    open var date: String? = null
    open var duration: String? = null
    open var genre: String? = null
    open var mimeType: String? = null
    open var parent: Container? = null
    open var referenceItems: RealmList<ReferenceItem> = RealmList()
    open var res: String? = null
    open var title: String? = null
    open var trackNumber: Int? = null
    
    /**
     * Realm needs a no-argument constructor to create instances; it also resets objectId and
     * referenceItems to non-null empty values.
     */
    constructor() : super() {
        objectId = ""
        referenceItems = RealmList()
    }
    
    constructor(objectId: String, parent: Container?, audioMedia: MediaStoreAudioMedia) : this() {
        this.objectId = objectId
        this.parent = parent
        val resSuffix: String
        // Mochidashi items are keyed by audioMedia.data and serve from objectId, while others use
        // the MediaStore id; for example, id "42" gives res "media?persistentId=42".
        if (audioMedia.isMochidashiItem()) {
            persistentId = audioMedia.data
            resSuffix = objectId
            res = "media?saf=$resSuffix"
        }
        else {
            val id = audioMedia.id
            persistentId = id
            res = "media?persistentId=$id"
        }
        
        // metadata
        updateWithAudioMediaData(audioMedia)
    }
    
    /**
     * Each field check reduces to plain inequality, so a null source against a stored value counts
     * as a change. For example, stored genre "Jazz" with genreData null returns true. A null
     * stored value against a non-null source also returns true. Artwork is not part of the
     * comparison.
     */
    fun checkUpdateWithAudioMediaData(audioMedia: MediaStoreAudioMedia): Boolean {
        if (audioMedia.title != null) {
            if (title != audioMedia.title)
                return true
        } else if (title != null) {
            return true
        }
        if (audioMedia.artist != null) {
            if (artist != audioMedia.artist)
                return true
        } else if (artist != null) {
            return true
        }
        if (audioMedia.album != null) {
            if (album != audioMedia.album)
                return true
        } else if (album != null) {
            return true
        }
        // The genre source depends on the same branch that updateWithAudioMediaData uses.
        if (audioMedia.isMochidashiItem()) {
            if (audioMedia.genre != null) {
                if (genre != audioMedia.genre)
                    return true
            } else if (genre != null) {
                return true
            }
        } else {
            if (audioMedia.genreData?.name != null) {
                if (genre != audioMedia.genreData?.name)
                    return true
            } else if (genre != null) {
                return true
            }
        }
        if (audioMedia.composer != null) {
            if (composer != audioMedia.composer)
                return true
        } else if (composer != null) {
            return true
        }
        if (audioMedia.trackNumber != null) {
            if (trackNumber != audioMedia.trackNumber)
                return true
        } else if (trackNumber != null) {
            return true
        }
        if (audioMedia.date != null) {
            if (date != audioMedia.date)
                return true
        } else if (date != null) {
            return true
        }
        if (audioMedia.duration != null) {
            if (duration != audioMedia.duration)
                return true
        } else if (duration != null) {
            return true
        }
        // The albumArtist source is picked the same way as in the update, then compared together
        // with mimeType.
        val newAlbumArtist = if (audioMedia.isMochidashiItem()) audioMedia.albumArtist else audioMedia.albumData?.albumArtist
        if (albumArtist != newAlbumArtist || mimeType != audioMedia.mimeType)
            return true
        return false
    }
    
    /**
     * Overwrites every metadata field, null values included, so a field missing from the source
     * clears the stored one.
     */
    fun updateWithAudioMediaData(audioMedia: MediaStoreAudioMedia) {
        // metadata
        title = audioMedia.title
        artist = audioMedia.artist
        album = audioMedia.album
        if (audioMedia.isMochidashiItem()) {
            genre = audioMedia.genre
            albumArtist = audioMedia.albumArtist
        } else {
            albumArtist = audioMedia.albumData?.albumArtist
            genre = audioMedia.genreData?.name
        }
        composer = audioMedia.composer
        trackNumber = audioMedia.trackNumber
        date = audioMedia.date
        duration = audioMedia.duration
        mimeType = audioMedia.mimeType
        
        // artwork
        if (audioMedia.isMochidashiItem()) {
            artwork = "artwork?saf=$objectId"
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            artwork = "artwork?albumId=${audioMedia.albumId}"
        } else {
            // on Android API < 29
            artwork = if (audioMedia.albumData?.albumArt != null) {
                "artwork?albumId=${audioMedia.albumId}"
            } else {
                null
            }
        }
    }
}
