/*
 * Declares the presenter lifecycle that the foreground service drives, plus two value wrappers.
 * One exposes an OHTrack's metadata as notification track info, and the other reads transport
 * fields out of an untyped map. Each wrapper hashes and compares by its wrapped object alone.
 */
package jp.wellavio.fidata.feature.main.foregroundservice

import java.net.URL

import jp.wellavio.fidata.feature.fidatacontrol.RepeatMode
import jp.wellavio.fidata.feature.fidatacontrol.TransportState
import jp.wellavio.fidata.feature.fidatacontrol.openhome.OHTrack

interface Presenter {
    fun attach()
    fun detach()
    fun handleCommand()
    fun refresh()

    /**
     * Fields are read once at construction. The first album-art URI becomes the artwork, or null
     * if there is none. Equality uses only the track, so the derived fields never affect it.
     */
    class CurrentTrackData(private val track: OHTrack) : NotificationUpdater.TrackInfo {

        override val title = track.metadata.title
        override val artist2 = track.metadata.artist
        val album = track.metadata.album
        override val artworkUrl: URL? = track.metadata.albumArtURI.firstOrNull()
        val duration = track.metadata.resources.firstOrNull()?.duration

        override fun hashCode(): Int {
            return track.hashCode()
        }

        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is CurrentTrackData) return false

            if (track != other.track) return false

            return true
        }

        override fun toString(): String {
            return "CurrentTrackData(track=$track)"
        }
    }

    /**
     * Each field is a safe cast, so it is null when its key is missing or holds another type; for
     * example, a Long under "generation" yields null. Equality compares the whole map, including
     * keys not exposed here.
     */
    class TransportStateData(private val state: Map<String, Any?>) {
        val transportState = state.get( "transportState" ) as? TransportState
        val repeat = state.get( "repeat" ) as? RepeatMode
        val shuffle = state.get( "shuffle" ) as? Boolean
        val generation: Int? = state.get("generation") as? Int

        override fun hashCode(): Int {
            return state.hashCode()
        }

        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is TransportStateData) return false

            if (state != other.state) return false

            return true
        }

        override fun toString(): String {
            return "TransportStateData(state=$state)"
        }


    }
}
