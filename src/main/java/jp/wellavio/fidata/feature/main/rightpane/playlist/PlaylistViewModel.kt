/*
 * Declares the view model behind the playlist: it takes OpenHome items and tracks, exposes the
 * title, track list and selection as LiveData, and adapts each OpenHome track to the presenter's
 * TrackItem through TrackItemData.
 */
package jp.wellavio.fidata.feature.main.rightpane.playlist

import androidx.lifecycle.LiveData
import app.core.Option
import jp.wellavio.fidata.feature.fidatacontrol.openhome.OHDevice
import jp.wellavio.fidata.feature.fidatacontrol.openhome.OHItem
import jp.wellavio.fidata.feature.fidatacontrol.openhome.OHTrack

interface PlaylistViewModel {
    val isFocus: Boolean
    fun setTrackItems(trackItems: List<TrackItemData>)
    fun playOpenHomeTrack(udn: String, services: List<String>, track: OHTrack?)
    fun observeTitle(): LiveData<String>
    fun observeTrackList(): LiveData<Pair<List<TrackItemData>, Int?>>
    fun observeSelectedIndex(): LiveData<Option<Int?>>
    fun insertTracks(items: List<OHItem>, track: OHTrack?)
    fun reorderTracks(itemData: List<TrackItemData>, item: TrackItemData?)
    fun removeTrack(item: TrackItemData)
    fun clearTracks()

    /**
     * Data-class equality uses only ohTrack, serverDevice and protocolInfos; the derived title,
     * details2 and duration in the body do not take part.
     */
    data class TrackItemData(
        val ohTrack: OHTrack,
        val serverDevice: OHDevice?,
        override val protocolInfos: List<String>,
    ) : PlaylistPresenter.TrackItem {

        override val title: String? = ohTrack.metadata?.title
        override val details2: String
        override val albumItem: PlaylistPresenter.AlbumItem
            get() = ohTrack.metadata.let {
                AlbumItemData(
                    if (it.albumArtURI.isEmpty()) "" else it.albumArtURI[0].toString(),
                    if (it.albumArtist.isEmpty()) it.artist else it.albumArtist,
                    it.album
                )
            }

        init {
            // With a server device, its friendly name is appended after one space, e.g. details
            // "FLAC" and name "NAS" give "FLAC NAS".
            details2 = when (serverDevice) {
                null -> ohTrack.metadata.details
                else -> "${ohTrack.metadata.details} ${serverDevice.friendlyName}"
            }
        }

        override val duration: String = ohTrack.metadata?.resources?.firstOrNull()?.formattedDuration ?: ""
    }
    class AlbumItemData(
        override val artUrl: String,
        override val artist: String,
        override val title: String,
    ): PlaylistPresenter.AlbumItem {

        // Albums are treated as equal when their titles match.
        override fun equals(other: Any?): Boolean = other is AlbumItemData && title == other.title

        /**
         * Hashes only the title, matching equals.
         */
        override fun hashCode(): Int = title.hashCode()

        override fun toString(): String = "AlbumItemData(artUrl=$artUrl, artist=$artist, title=$title)"
    }
    companion object
}
