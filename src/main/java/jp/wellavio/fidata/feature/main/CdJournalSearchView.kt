/*
 * Declares a CD Journal album search screen: a search by artist and title with optional label and
 * limit, album and track selection, clearing, and LiveData for the album, title, selection and
 * messages.
 */
package jp.wellavio.fidata.feature.main

import androidx.lifecycle.LiveData
import app.preferences.BrowseRepository
import jp.wellavio.fidata.data.api.response.CDRecoApiAlbumResponseResult

interface CdJournalSearchView {

    fun selectAlbum(album: BrowseRepository.BrowseState)

    fun selectTrack(index: Int)

    fun clearSearch()

    fun searchCDJournal(artistName: String, title: String, label: String? = null, limit: String? = null)

    val albumLiveData: LiveData<BrowseRepository.BrowseState>

    val currentAlbum: BrowseRepository.BrowseState?

    var selectedAlbum: BrowseRepository.BrowseState

    val titleLiveData: LiveData<String>

    val albumInfos: List<CDRecoApiAlbumResponseResult>?

    val selectedAlbumLiveData: LiveData<BrowseRepository.BrowseState>

    val messageLiveData: LiveData<String>

}
