/*
 * Playback state the footer presenter observes. TransportStateData wraps the state so that an
 * unknown (null) one can still be emitted.
 */
package jp.wellavio.fidata.feature.main.footer

import androidx.lifecycle.LiveData
import app.core.Option
import jp.wellavio.fidata.feature.fidatacontrol.TransportState

interface PlaybackViewModel {
    val currentTrackFormat: LiveData<Option<String>>
    val transportState: LiveData<TransportStateData>

    data class TransportStateData(val transportState: TransportState?)
}
