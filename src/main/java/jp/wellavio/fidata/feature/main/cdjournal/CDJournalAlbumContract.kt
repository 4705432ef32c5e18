/*
 * Exposes a selected album response, its title and a LiveData that delivers album responses.
 */
package jp.wellavio.fidata.feature.main.cdjournal

import androidx.lifecycle.LiveData
import jp.wellavio.fidata.data.api.response.CDRecoApiArtistResponseType2 as ArtistAlbumsResponse

interface CDJournalAlbumContract {
    val album: ArtistAlbumsResponse?
    val albumTitle: String?
    val albumLiveData: LiveData<ArtistAlbumsResponse>
}
