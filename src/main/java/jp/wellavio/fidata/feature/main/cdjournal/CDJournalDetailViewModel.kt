/*
 * Bridges repository streams to LiveData for the album detail screen. Each plain getter reads a
 * repository field directly. Each live-data property is built lazily: the first read creates a
 * MutableLiveData and subscribes it to one repository stream on the io scheduler. Results are
 * delivered on the main thread, where every emission is unwrapped with valueOrNull. All
 * subscriptions share one CompositeDisposable, which is cleared when the ViewModel is cleared.
 */
package jp.wellavio.fidata.feature.main.cdjournal

import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.MutableLiveData
import app.core.SchedulerProvider
import app.core.valueOrNull
import app.preferences.BrowseRepository
import io.reactivex.disposables.CompositeDisposable
import jp.wellavio.fidata.data.api.response.CDRecoApiAlbumResponseResult

class CDJournalDetailViewModel(
    private val cdJournalRepository: BrowseRepository,
    private val schedulerProvider: SchedulerProvider
): ViewModel(), DiscographyViewModelBase {

    /**
     * Holds every stream subscription made by the lazy properties below, so onCleared can stop
     * them all together.
     */
    private val disposables = CompositeDisposable()

    override val secondaryAlbum: CDRecoApiAlbumResponseResult?
        get() = cdJournalRepository.secondaryAlbumInfo

    override val detail: CDRecoApiAlbumResponseResult?
        get() = cdJournalRepository.device

    /**
     * Because of `by lazy`, nothing subscribes until this property is first read. Later reads
     * return the same instance, so only one subscription is made per ViewModel.
     */
    override val secondaryAlbumLiveData: LiveData<CDRecoApiAlbumResponseResult?> by lazy {
        MutableLiveData<CDRecoApiAlbumResponseResult?>().also {
            disposables.add(cdJournalRepository.secondaryAlbumInfoStream
                .subscribeOn(schedulerProvider.io())
                .observeOn(schedulerProvider.mainThread())
                .subscribe { k ->
                    it.value = k.valueOrNull()
                })

        }
    }

    override val title: String?
        get() = cdJournalRepository.selectedUdn

    /**
     * This getter follows artworkUrlStream, while title above reads selectedUdn.
     */
    override val titleLiveData: LiveData<String?> by lazy {
        MutableLiveData<String?>().also {
            disposables.add(cdJournalRepository.artworkUrlStream
                .subscribeOn(schedulerProvider.io())
                .observeOn(schedulerProvider.mainThread())
                .subscribe { k ->
                    it.value = k.valueOrNull()
                })

        }
    }

    override val detailLiveData: LiveData<CDRecoApiAlbumResponseResult?> by lazy {
        MutableLiveData<CDRecoApiAlbumResponseResult?>().also {
            disposables.add(cdJournalRepository.albumInfoStream
                .subscribeOn(schedulerProvider.io())
                .observeOn(schedulerProvider.mainThread())
                .subscribe { k ->
                    it.value = k.valueOrNull()
                })

        }
    }

    override val secondaryArt: String?
        get() = cdJournalRepository.searchKeyword

    override val secondaryArtLiveData: LiveData<String?> by lazy {
        MutableLiveData<String?>().also {
            disposables.add(cdJournalRepository.secondaryArtworkUrlStream
                .subscribeOn(schedulerProvider.io())
                .observeOn(schedulerProvider.mainThread())
                .subscribe { k ->
                    it.value = k.valueOrNull()
                })

        }
    }

    /**
     * clear() disposes every subscription added so far before the ViewModel goes away, so stream
     * emissions stop reaching the LiveData objects.
     */
    override fun onCleared() {
        disposables.clear()
        super.onCleared()
    }
}
