/*
 * Makes copies of OpenHome track lists that the caller may keep.
 */
package app.preferences

import jp.wellavio.fidata.feature.fidatacontrol.openhome.OHTrack

object TrackListUtil {
    fun copyTracks(tracks: List<OHTrack>?): List<OHTrack> {
        return copyTrackList(tracks)
    }

    private fun copyTrackList(list: List<OHTrack>?): List<OHTrack> {
        // A null list gives an empty list; any other list is copied into a new ArrayList.
        return (list?.run { ArrayList(this) } ?: emptyList())
    }

}
