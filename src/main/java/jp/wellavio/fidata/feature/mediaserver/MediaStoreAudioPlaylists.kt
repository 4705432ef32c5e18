/*
 * Holds one playlist's id and name from a cursor row, plus the member tracks that other code
 * assigns later. Each check stops at the first matching member and returns false when the list is
 * null or empty.
 */
package jp.wellavio.fidata.feature.mediaserver

import android.database.Cursor

class MediaStoreAudioPlaylists private constructor() {
    lateinit var id: String
    var name: String? = null

    var audioMedias: List<MediaStoreAudioPlaylistsMedia>? = null

    constructor(cursor: Cursor):this(){
        val toIdId = cursor.getColumnIndex("_id")
        val nameId = cursor.getColumnIndex("name")

        id = cursor.getString(toIdId)
        name = cursor.getString(nameId)
    }

    fun hasAndroidLibraryItem():Boolean {
        audioMedias?.forEach{
            if (it.isAndroidLibraryItem()) return true
        }
        return false
    }

    fun hasCdRecoItem():Boolean {
        audioMedias?.forEach{
            if (it.isCdRecoItem()) return true
        }
        return false
    }

    fun hasMochidashiItem():Boolean {
        audioMedias?.forEach{
            if (it.isMochidashiItem()) return true
        }
        return false
    }
}
