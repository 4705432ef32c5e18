/*
 * Exposes the playback transport state and a flag paired with an optional playback URL, as
 * LiveData.
 */
package jp.wellavio.fidata.feature.main

import androidx.lifecycle.LiveData
import app.core.Option
import java.net.URL
import jp.wellavio.fidata.feature.fidatacontrol.TransportState

interface TransportStateSource {
    val transportState: LiveData<Option<TransportState?>>
    val playbackUrlState: LiveData<Pair<Boolean, Option<URL?>>>
}
