/*
 * Exposes the artist's album list and the first artist's name from BrowseRepository to CD journal
 * views, both as current values and as LiveData. Each LiveData is created lazily on first access.
 * It subscribes to a repository stream on the io scheduler and sets the unwrapped Option value on
 * the main thread.
 */
package jp.wellavio.fidata.feature.main.cdjournal

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import app.core.Option
import app.core.SchedulerProvider
import app.core.valueOrNull
import app.preferences.BrowseRepository
import io.reactivex.disposables.CompositeDisposable
import jp.wellavio.fidata.data.api.response.CDRecoApiArtistResponseType2 as ArtistAlbumsResponse
import jp.wellavio.fidata.data.api.response.CDRecoApiAlbumResponseResult

class CDJournalViewModel(
    private val cdJournalRepository: BrowseRepository,
    private val schedulerProvider: SchedulerProvider
) : ViewModel(), CDJournalAlbumContract {

    private val disposables = CompositeDisposable()

    override fun onCleared() {
        disposables.dispose()
        super.onCleared()
    }

    /**
     * Reads straight from the repository and is null whenever the repository holds no albums.
     */
    override val album: ArtistAlbumsResponse? get() {
        return cdJournalRepository.artistAlbums
    }

    /**
     * Lazy, so the subscription starts on the first read of albumLiveData and is disposed in
     * onCleared.
     */
    private val discographyLiveData by lazy {
        MutableLiveData<ArtistAlbumsResponse>().apply {
            disposables.add(cdJournalRepository.artistAlbumsStream
                .subscribeOn(schedulerProvider.io())
                .observeOn(schedulerProvider.mainThread())
                .subscribe { DiscographyLiveDataFactory.postDiscography(this, it) })
        }
    }

    override val albumLiveData: LiveData<ArtistAlbumsResponse> get() {
        return discographyLiveData
    }

    override val albumTitle: String get() {
        // Evaluates to an empty string when the device, its artist list, the first artist or that
        // artist's namenm is null.
        return cdJournalRepository.device?.artists?.firstOrNull()?.namenm ?: ""
    }

    private object DiscographyLiveDataFactory {
        fun postDiscography(
            target: MutableLiveData<ArtistAlbumsResponse>,
            albums: Option<ArtistAlbumsResponse>
        ) {
            // An empty Option sets the LiveData to null rather than skipping the update, so
            // observers see the data cleared.
            target.value = albums.valueOrNull()
        }
    }


    /**
     * Built the same way as albumTitle, but from each album info response pushed by the
     * repository.
     */
    private val titleLiveData by lazy {
        MutableLiveData<String>().apply {
            cdJournalRepository.albumInfoStream
                .subscribeOn(schedulerProvider.io())
                .observeOn(schedulerProvider.mainThread())
                .subscribe { TitleLiveDataFactory.postTitle(this, it) }
        }
    }

    private object TitleLiveDataFactory {
        fun postTitle(
            target: MutableLiveData<String>,
            response: Option<CDRecoApiAlbumResponseResult>
        ) {
            // Takes the first artist's namenm, or an empty string when the response is absent or
            // has no named first artist.
            target.value = response.valueOrNull()?.artists?.firstOrNull()?.namenm ?: ""
        }
    }
}
