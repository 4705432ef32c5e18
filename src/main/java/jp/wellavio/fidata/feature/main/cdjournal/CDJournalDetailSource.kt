/*
 * Supplies album detail and a title string, each readable directly (possibly null) or observed
 * through live data.
 */
package jp.wellavio.fidata.feature.main.cdjournal

import androidx.lifecycle.LiveData
import jp.wellavio.fidata.data.api.response.CDRecoApiAlbumResponseResult

interface CDJournalDetailSource {

    val detail: CDRecoApiAlbumResponseResult?
    val detailLiveData: LiveData<CDRecoApiAlbumResponseResult>

    val title: String?
    val titleLiveData: LiveData<String>

}
