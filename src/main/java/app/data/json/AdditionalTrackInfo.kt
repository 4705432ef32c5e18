package app.data.json

import android.os.Bundle
import jp.wellavio.fidata.feature.fidatacontrol.openhome.OHItem
import jp.wellavio.fidata.feature.fidatacontrol.openhome.OHTrack

/**
 * 追加されたトラックの情報
 *
 * @param trackId 追加トラックのID
 * @param ohTrack 追加トラック
 * @param extra 付加情報
 * @param ohItemList アイテムの一覧
 */
data class AdditionalTrackInfo(
    val trackId: Long?,
    val ohTrack: OHTrack?,
    val extra: Bundle?,
    val ohItemList: List<OHItem>
) {
    /** Where the added tracks came from; SourceHolder keeps the last one. */
    interface Source
}
