/*
 * Builds one audio track record, either from a media-store cursor row or from an OpenHome item,
 * and then sorts the track into one of three sources using its path and saved settings. Both
 * constructors set the settings repository before anything else, because the classification
 * methods read settings on every call. The mochidashi test runs first and wins, so a mochidashi
 * track is never a CdReco track. The library test simply means neither of the other two. No
 * constructor sets albumData, genreData or their ids.
 */
package jp.wellavio.fidata.feature.mediaserver

import android.content.Context
import android.database.Cursor
import androidx.annotation.Keep
import app.preferences.SettingRepository
import app.ui.ext.formatDuration
import java.io.File
import jp.wellavio.fidata.feature.fidatacontrol.openhome.OHItem
import jp.wellavio.fidata.feature.fidatacontrol.openhome.OHResource

@Keep
open class MediaStoreAudioMedia private constructor() {
    lateinit var id: String
    lateinit var data: String

    var title: String? = null
    var artistId: String? = null
    var artist: String? = null
    var albumId: String? = null
    var album: String? = null
    var composer: String? = null
    var trackNumber: Int? = null
    var date: String? = null
    var duration: String? = null
    var mimeType: String? = null

    /**
     * Only the OpenHome constructor sets this flag. While both mochidashi settings are non-empty,
     * it makes the track a mochidashi item whatever its path.
     */
    var isSAF: Boolean = false

    var albumArtist: String? = null

    var genre: String? = null

    var albumData: MediaStoreAudioAlbum? = null
    var artistAlbumId: String? = null
    var genreData: MediaStoreAudioGenre? = null
    var genreId: String? = null

    private lateinit var settingRepository: SettingRepository
    var context: Context? = null

    constructor(cursor: Cursor, context: Context, settingRepository: SettingRepository) : this() {
        this.settingRepository = settingRepository
        this.context = context

        val idIndex = cursor.getColumnIndex("_id")
        val dataIndex = cursor.getColumnIndex("_data")
        val titleColumn = cursor.getColumnIndex("title")
        val artistIdColumn = cursor.getColumnIndex("artist_id")
        val artistColumn = cursor.getColumnIndex("artist")
        val albumIdColumn = cursor.getColumnIndex("album_id")
        val albumColumn = cursor.getColumnIndex("album")
        val composerColumn = cursor.getColumnIndex("composer")
        val trackColumn = cursor.getColumnIndex("track")
        val dateColumn = cursor.getColumnIndex("year")
        val durationColumn = cursor.getColumnIndex("duration")
        val mimeTypeIndex = cursor.getColumnIndex("mime_type")

        id = cursor.getString(idIndex)
        data = cursor.getString(dataIndex)
        title = cursor.getString(titleColumn)
        artistId = cursor.getString(artistIdColumn)
        artist = cursor.getString(artistColumn)
        albumId = cursor.getString(albumIdColumn)
        album = cursor.getString(albumColumn)
        composer = cursor.getString(composerColumn)

        // keep only the track part, dropping any disc number in the thousands
        val t = cursor.getInt(trackColumn) % 1000
        // For example, 2005 gives 5, while 1000 gives 0 and is stored as null.
        trackNumber = if (t != 0) t else null

        // A year such as 1999 becomes "1999-01-01", and zero leaves date null.
        if (cursor.getInt(dateColumn) != 0) {
            date = "${cursor.getInt(dateColumn)}-01-01"
        }
        val d = cursor.getLong(durationColumn)
        if (d != 0L) {
            // The column holds milliseconds, so 245000 is passed as 245 seconds. Zero leaves
            // duration null.
            duration = String.formatDuration(d / 1000L)
        }
        mimeType = cursor.getString(mimeTypeIndex)
    }

    constructor(item: OHItem, context: Context, settingRepository: SettingRepository) : this() {
        this.settingRepository = settingRepository
        this.context = context

        id = ""

        data = ""

        isSAF = true

        title = item.title
        artist = item.artist
        album = item.album
        albumArtist = item.albumArtist
        trackNumber = item.originalTrackNumber?.toInt()
        genre = item.genre.getOrNull(0)
        date = item.date

        // Only the first resource is read. Its duration is scaled from milliseconds to seconds as
        // in the cursor path, and mimeType comes from the same resource.
        duration =
            String.formatDuration((item.resources[0] as OHResource?)?.duration!! / 1000L)
        mimeType = (item.resources[0] as OHResource).protocolInfo?.contentFormat
    }

    fun isAndroidLibraryItem(): Boolean {
        return !isCdRecoItem() && !isMochidashiItem()
    }

    fun isCdRecoItem(): Boolean {
        if (isMochidashiItem()) {
            return false
        }
        // Matching is by path substring, so a path containing any of these folder segments counts.
        return data.contains("/cdreco/") ||
                data.contains("/tair/") ||
                data.contains("/CDRecoMusic/")
    }

    fun isMochidashiItem(): Boolean {
        val mochidashiName = settingRepository.getSAFFolderName()
        val mochidashiDirectory = settingRepository.getMochidashiPath()

        // Both settings must be non-empty. Then either the path contains the directory, a
        // separator and the folder name (for example "/sdcard/x" and "Music" give
        // "/sdcard/x/Music"), or the item came from OpenHome.
        return mochidashiName.isNotEmpty() && mochidashiDirectory.isNotEmpty()
                && (data.contains("$mochidashiDirectory${File.separator}$mochidashiName") || isSAF)
    }
}
