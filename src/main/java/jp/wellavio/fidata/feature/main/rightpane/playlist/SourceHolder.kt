/*
 * Minimal SourceAccessor implementation that stores source in a field starting as null.
 */
package jp.wellavio.fidata.feature.main.rightpane.playlist

import app.data.json.AdditionalTrackInfo

class SourceHolder : SourceAccessor {
    override var source: AdditionalTrackInfo? = null
}
