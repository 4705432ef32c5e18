/*
 * Pairs a playlist track id and URI with its OHItem metadata, built either from given values or by
 * native code from a track pointer.
 */
package jp.wellavio.fidata.feature.fidatacontrol.openhome

import androidx.annotation.Keep
import java.io.Serializable
import java.net.URI

@Keep
class OHTrack : Serializable {
    private constructor()

    var trackId: Long = 0
    lateinit var uri: URI
    /**
     * Reading uri or metadata before assignment throws UninitializedPropertyAccessException, and
     * isPreviewTrack reads metadata.
     */
    lateinit var metadata: OHItem

    constructor(tarckId: Long, uri: URI, metadata: OHItem) : this() {
        this.trackId = tarckId
        this.uri = uri
        this.metadata = metadata
    }

    constructor(dohTrackPtr: Long) : this() {
        initWithDohTrack(dohTrackPtr)
    }


    private external fun initWithDohTrack(dohTrackPtr: Long)

    val isPreviewTrack: Boolean
        get() = metadata.hasFidataPreview

    companion object {
        init {
            System.loadLibrary("ohnative-lib")
        }
    }
}
