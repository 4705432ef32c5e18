/*
 * Serves the artist screen's track strings and album detail from the shared BrowseRepository as
 * CDJournalDataSource. The trackTitles and detail getters read the repository on each access. The
 * two LiveData members subscribe lazily to repository streams: work runs on the io scheduler and
 * values arrive on the main thread. Every subscription is held in one CompositeDisposable, which
 * is released in onCleared.
 */
package jp.wellavio.fidata.feature.main.cdjournal

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import app.preferences.BrowseRepository
import app.core.SchedulerProvider
import app.core.valueOrNull
import io.reactivex.disposables.CompositeDisposable
import jp.wellavio.fidata.data.api.response.CDRecoApiAlbumResponseResult

class CDJournalArtistViewModel(
        private val cdJournalRepository: BrowseRepository,
        private val schedulerProvider: SchedulerProvider
) : ViewModel(), CDJournalDataSource {
    override val trackTitles: List<String>?
        get() = cdJournalRepository.artworkUrls

    override val detail: CDRecoApiAlbumResponseResult?
        get() = cdJournalRepository.device

    private val disposables = CompositeDisposable()

    override val trackTitlesLiveData: LiveData<List<String>>
        get() = trackNamesSource

    /**
     * Nothing is subscribed until trackTitlesLiveData is first read. The delegate caches the
     * instance, so repeated reads share one subscription.
     */
    private val trackNamesSource: LiveData<List<String>> by lazy {
        MutableLiveData<List<String>>().apply {
            disposables.add(cdJournalRepository.artworkUrlsStream
                    .subscribeOn(schedulerProvider.io())
                    .observeOn(schedulerProvider.mainThread())
                    .subscribe {
                        // Each emission is unwrapped with valueOrNull and assigned on the main
                        // thread, as LiveData's setter requires.
                        this.value = it.valueOrNull()
                    })
        }
    }

    override val detailLiveData: LiveData<CDRecoApiAlbumResponseResult>
        get() = albumInfoSource

    /**
     * Built the same way as trackNamesSource, but fed by albumInfoStream.
     */
    private val albumInfoSource: LiveData<CDRecoApiAlbumResponseResult> by lazy {
        MutableLiveData<CDRecoApiAlbumResponseResult>().apply {
            disposables.add(cdJournalRepository.albumInfoStream
                    .subscribeOn(schedulerProvider.io())
                    .observeOn(schedulerProvider.mainThread())
                    .subscribe {
                        this.value = it.valueOrNull()
                    })
        }
    }

    /**
     * Disposes both stream subscriptions before the ViewModel goes away, so neither stream writes
     * into an unobserved LiveData.
     */
    override fun onCleared() {
        disposables.clear()
        super.onCleared()
    }
}
