/*
 * Holds a CD's album title, artist, track list and an optional artwork bitmap.
 */
package app.preferences

import android.graphics.Bitmap

data class CDMetaInfo(
        val albumTitle: String,
        val albumArtist: String,
        val tracks: List<CdTrackInfo>,
        val artwork: Bitmap? = null
)
