package jp.wellavio.fidata.feature.main.cdjournal

import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.q
import app.core.SchedulerProvider
import app.core.valueOrNull
import app.preferences.BrowseRepository
import h.a.b0.a
import jp.wellavio.fidata.data.api.response.CDRecoApiAlbumResponseResult

/**
 * Exposes each repository value both as a current snapshot getter and as a LiveData that follows
 * the repository's stream.
 */
class CDJournalDetailViewModel(
    private val cdJournalRepository: BrowseRepository,
    private val schedulerProvider: SchedulerProvider
): ViewModel(), DiscographyViewModelBase {

    private val disposables = a()

    override val detail: CDRecoApiAlbumResponseResult?
        get() = cdJournalRepository.trackCount

    override val latestDetail: CDRecoApiAlbumResponseResult?
        get() = cdJournalRepository.device

    /**
     * Built on first access only, so the stream is subscribed once per ViewModel however many
     * observers attach. Each item is unwrapped with valueOrNull before it reaches the LiveData.
     */
    override val detailLiveData: LiveData<CDRecoApiAlbumResponseResult?> by lazy {
        q<CDRecoApiAlbumResponseResult?>().also {
            cdJournalRepository.observeDetail()
                .q0(schedulerProvider.io2())
                .Z(schedulerProvider.mainThread2())
                .l0 { k ->
                    it.o(k.valueOrNull())
                }

        }
    }

    override val title: String
        get() = cdJournalRepository.selectedUdn

    /**
     * Follows the same lazy, single-subscription pattern as detailLiveData.
     */
    override val nameLiveData: LiveData<String> by lazy {
        q<String>().also {
            cdJournalRepository.observeTitle()
                .q0(schedulerProvider.io2())
                .Z(schedulerProvider.mainThread2())
                .l0 { k ->
                    it.o(k.valueOrNull())
                }

        }
    }

    /**
     * Follows the same lazy, single-subscription pattern as detailLiveData.
     */
    override val infoLiveData: LiveData<CDRecoApiAlbumResponseResult?> by lazy {
        q<CDRecoApiAlbumResponseResult?>().also {
            cdJournalRepository.observeInfo()
                .q0(schedulerProvider.io2())
                .Z(schedulerProvider.mainThread2())
                .l0 { k ->
                    it.o(k.valueOrNull())
                }

        }
    }

    override val subtitle: String
        get() = cdJournalRepository.searchKeyword

    /**
     * Follows the same lazy, single-subscription pattern as detailLiveData.
     */
    override val subtitleLiveData: LiveData<String> by lazy {
        q<String>().also {
            cdJournalRepository.observeSubtitle()
                .q0(schedulerProvider.io2())
                .Z(schedulerProvider.mainThread2())
                .l0 { k ->
                    it.o(k.valueOrNull())
                }

        }
    }

    override fun onCleared() {
        disposables.d()
        super.onCleared()
    }
}
