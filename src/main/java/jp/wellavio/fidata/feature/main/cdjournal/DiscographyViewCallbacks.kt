/*
 * Declares what a discography screen must display: primary and secondary album details and art,
 * the search menu, and store pages for an album.
 */
package jp.wellavio.fidata.feature.main.cdjournal

import jp.wellavio.fidata.data.api.response.CDRecoApiAlbumResponseResult

interface DiscographyViewCallbacks {

    fun showPrimaryDetails(detail: CDRecoApiAlbumResponseResult?)

    fun showSecondaryDetails(detail: CDRecoApiAlbumResponseResult?)

    fun showSecondaryArt(title: String?)

    fun showSearchMenu()

    fun openEonkyoStore(detail: CDRecoApiAlbumResponseResult?)

    fun openMoraStore(detail: CDRecoApiAlbumResponseResult?)

    fun showPrimaryArt(title: String?)
}
