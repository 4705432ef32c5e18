package app.data.json

import android.os.Bundle
import jp.wellavio.fidata.feature.fidatacontrol.openhome.OHTrack

/**
 * 削除されたトラックの情報
 *
 * @param ohTrackList 削除トラックの一覧
 * @param extra 付加情報
 */
data class DeletionTrackInfo(val ohTrackList: List<OHTrack>, val extra: Bundle?)
