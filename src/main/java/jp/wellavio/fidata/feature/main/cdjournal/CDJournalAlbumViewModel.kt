package jp.wellavio.fidata.feature.main.cdjournal

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import app.preferences.BrowseRepository
import app.core.SchedulerProvider
import app.common.lib.util.core.valueOrNull
import h.a.b0.a
import jp.wellavio.fidata.data.api.response.CDRecoApiAlbumResponseResult

/**
 * Serves album detail from BrowseRepository, both as a direct read and as LiveData.
 */
class CDJournalAlbumViewModel(
        private val cdJournalRepository: BrowseRepository,
        private val schedulerProvider: SchedulerProvider
) : ViewModel(), CDJournalDetailSource {
    /**
     * Read from the repository on every access, not cached.
     */
    override val title: String
        get() = cdJournalRepository.getSelectedUdn()

    override val detail: CDRecoApiAlbumResponseResult?
        get() = cdJournalRepository.getDevice()

    private val disposables = a()

    override val titleLiveData: LiveData<String>
        get() = titleSource

    /**
     * Lazy: the fetch subscribes on the first read of titleLiveData. It works on io and delivers
     * on the main thread.
     */
    private val titleSource: LiveData<String> by lazy {
        MutableLiveData<String>().apply {
            cdJournalRepository.fetchSelectedUdn()
                    .subscribeOn(schedulerProvider.io())
                    .observeOn(schedulerProvider.mainThread())
                    .subscribe {
                        this.o(it.valueOrNull())
                    }
        }
    }

    override val detailLiveData: LiveData<CDRecoApiAlbumResponseResult>
        get() = albumInfoSource

    /**
     * Same lazy pattern, fed by fetchDevice.
     */
    private val albumInfoSource: LiveData<CDRecoApiAlbumResponseResult> by lazy {
        MutableLiveData<CDRecoApiAlbumResponseResult>().apply {
            cdJournalRepository.fetchDevice()
                    .subscribeOn(schedulerProvider.io())
                    .observeOn(schedulerProvider.mainThread())
                    .subscribe {
                        this.o(it.valueOrNull())
                    }
        }
    }

    override fun onCleared() {
        // Released before super.onCleared() is called.
        disposables.d()
        super.onCleared()
    }
}
