/*
 * Adapts the shared BrowseRepository into the title, detail and LiveData members that
 * CDJournalDetailSource callers read. The plain getters read repository fields on each access.
 * Each LiveData is built lazily on first read. It subscribes to a repository stream on the io
 * scheduler and delivers results on the main thread. All subscriptions go into one
 * CompositeDisposable, which is cleared when the ViewModel is cleared.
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

class CDJournalAlbumViewModel(
        private val cdJournalRepository: BrowseRepository,
        private val schedulerProvider: SchedulerProvider
) : ViewModel(), CDJournalDetailSource {
    override val title: String?
        get() = cdJournalRepository.selectedUdn

    override val detail: CDRecoApiAlbumResponseResult?
        get() = cdJournalRepository.device

    private val disposables = CompositeDisposable()

    override val titleLiveData: LiveData<String>
        get() = titleSource

    /**
     * The subscription starts on the first read of titleLiveData, not at construction. Because the
     * block runs later, disposables is already initialised when it runs.
     */
    private val titleSource: LiveData<String> by lazy {
        MutableLiveData<String>().apply {
            disposables.add(cdJournalRepository.artworkUrlStream
                    .subscribeOn(schedulerProvider.io())
                    .observeOn(schedulerProvider.mainThread())
                    .subscribe {
                        // Setting value directly is allowed only on the main thread, which is why
                        // observeOn targets mainThread.
                        this.value = it.valueOrNull()
                    })
        }
    }

    override val detailLiveData: LiveData<CDRecoApiAlbumResponseResult>
        get() = albumInfoSource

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
     * Clearing disposes every subscription added by the lazy sources, so no stream keeps writing
     * into a LiveData after the ViewModel is gone.
     */
    override fun onCleared() {
        disposables.clear()
        super.onCleared()
    }
}
