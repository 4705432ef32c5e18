package jp.wellavio.fidata.feature.main.cdjournal

import jp.wellavio.fidata.data.api.response.CDRecoApiAlbumResponseResult

interface DiscographyViewCallbacks {

    /**
     * Every argument is nullable, so implementations must handle null.
     */
    fun setDetail(detail: CDRecoApiAlbumResponseResult?)

    fun showTitleInfo(detail: CDRecoApiAlbumResponseResult?)

    fun showSubtitle(subtitle: String?)

    fun clearContent()

    fun showAlbumSummary(detail: CDRecoApiAlbumResponseResult?)

    fun showAlbumDetail(detail: CDRecoApiAlbumResponseResult?)

    fun showCoverImage(title: String?)
}
