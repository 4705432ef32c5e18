/*
 * Receives an artist's name, reading, English name and optional details, plus an optional album
 * response to display.
 */
package jp.wellavio.fidata.feature.main.cdjournal

import jp.wellavio.fidata.data.api.response.CDRecoApiArtistResponseType2 as ArtistAlbumsResponse

interface CDJournalDetailView {
    fun showArtistDetails(artistName: String, artistReading: String, artistEnglish: String, artistDetails: String?)
    fun showAlbumInfo(album: ArtistAlbumsResponse?)
}
