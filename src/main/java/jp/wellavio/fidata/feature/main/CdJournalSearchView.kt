package jp.wellavio.fidata.feature.main

import androidx.lifecycle.LiveData
import app.preferences.BrowseRepository
import jp.wellavio.fidata.data.api.response.CDRecoApiAlbumResponseResult

/**
 * Search for CD album information and track which album is current and which is selected.
 */
interface CdJournalSearchView {

    fun selectAlbum(album: BrowseRepository.BrowseState)

    fun selectTrack(index: Int)

    fun setSelectedAlbum(album: BrowseRepository.BrowseState)

    fun clearSearch()

    /**
     * label and limit are optional and default to null.
     */
    fun searchCDJournal(artistName: String, title: String, label: String? = null, limit: String? = null)

    fun getAlbumLiveData(): LiveData<BrowseRepository.BrowseState>

    fun getCurrentAlbum(): BrowseRepository.BrowseState?

    fun getSelectedAlbum(): BrowseRepository.BrowseState?

    fun getTitleLiveData(): LiveData<String>

    fun getAlbumInfos(): List<CDRecoApiAlbumResponseResult>

    fun getSelectedAlbumLiveData(): LiveData<BrowseRepository.BrowseState?>

    fun getMessageLiveData() : LiveData<String>

}
