/*
 * Exposes one mutable, nullable AdditionalTrackInfo value named source.
 */
package jp.wellavio.fidata.feature.main.rightpane.playlist

import app.data.json.AdditionalTrackInfo

interface SourceAccessor {
    var source: AdditionalTrackInfo?
}
