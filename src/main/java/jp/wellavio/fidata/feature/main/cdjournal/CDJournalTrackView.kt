/*
 * View that receives album track titles and album detail, either of which may be null.
 */
package jp.wellavio.fidata.feature.main.cdjournal

import jp.wellavio.fidata.data.api.response.CDRecoApiAlbumResponseResult

interface CDJournalTrackView {

    fun setTrackTitles(titles: List<String>?)

    fun setDetail(detail: CDRecoApiAlbumResponseResult?)
}
