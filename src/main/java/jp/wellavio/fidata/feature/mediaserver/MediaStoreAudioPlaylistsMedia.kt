/*
 * Adds playlist-member fields to the track record. The superclass first reads the common track
 * columns, and then the audio id and play order are read, so the cursor must carry both sets of
 * columns.
 */
package jp.wellavio.fidata.feature.mediaserver

import android.content.Context
import android.database.Cursor
import android.provider.MediaStore
import app.preferences.SettingRepository

class MediaStoreAudioPlaylistsMedia : MediaStoreAudioMedia {
    var audioId: String? = null
    var playOrder: Long? = null

    constructor(cursor: Cursor, context: Context, settingRepository: SettingRepository
        ) : super(cursor, context, settingRepository){

        val audioIdColumn = cursor.getColumnIndex(MediaStore.Audio.Playlists.Members.AUDIO_ID)
        val playOrderColumn = cursor.getColumnIndex(MediaStore.Audio.Playlists.Members.PLAY_ORDER)

        audioId = cursor.getString(audioIdColumn)
        playOrder = cursor.getLong(playOrderColumn)
    }
}
