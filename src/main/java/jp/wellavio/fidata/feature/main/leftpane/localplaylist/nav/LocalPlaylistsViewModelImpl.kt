/*
 * Backs the local playlist list. Names from the repository stream are sorted in natural order and
 * pushed into LiveData on the main thread, and playlist requests run as repository completables.
 * Every subscription goes into one CompositeDisposable, which onCleared clears when the ViewModel
 * is discarded.
 */
package jp.wellavio.fidata.feature.main.leftpane.localplaylist.nav

import timber.log.Timber
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.rxkotlin.plusAssign
import io.reactivex.rxkotlin.subscribeBy
import app.core.SchedulerProvider
import app.preferences.LocalPlaylistRepository

/**
 * The primary constructor takes the LiveData to publish into; the secondary one supplies a new,
 * empty MutableLiveData.
 */
class LocalPlaylistsViewModelImpl constructor(
    private val localPlaylistRepository: LocalPlaylistRepository,
    private val schedulerProvider: SchedulerProvider,
    private val mutableLocalPlaylistNames: MutableLiveData<List<String>>
) : ViewModel(), LocalPlaylistsViewModel {
    constructor(
        localPlaylistRepository: LocalPlaylistRepository,
        schedulerProvider: SchedulerProvider
    ) : this(
        localPlaylistRepository,
        schedulerProvider,
        MutableLiveData()
    )

    private val disposables: CompositeDisposable = CompositeDisposable()

    /**
     * The repository subscription starts on the first read of this property, not at construction.
     * Later reads return the same LiveData without subscribing again.
     */
    override val localPlaylistNames: LiveData<List<String>> by lazy {
        val nameNaturalOrderComparator = NaturalOrderComparator()
        disposables += localPlaylistRepository.localPlaylistNames
            .observeOn(schedulerProvider.mainThread())
            .subscribe { names -> mutableLocalPlaylistNames.value = names.sortedWith(nameNaturalOrderComparator) }
        mutableLocalPlaylistNames
    }

    override fun onCleared() {
        disposables.clear()
    }

    override fun createLocalPlaylist(localPlaylistName: String) {
        // The result is observed on the main thread so both callbacks may set LiveData values
        // directly. Completion only logs and does not touch the LiveData.
        disposables += localPlaylistRepository.deletePlaylist(localPlaylistName)
            .observeOn(schedulerProvider.mainThread())
            .subscribeBy(
                onError = {
                    Timber.e(it)
                    // Re-emit the current names so observers refresh
                    mutableLocalPlaylistNames.value =
                        mutableLocalPlaylistNames.value
                }, onComplete = DeleteCompleteLogAction(localPlaylistName)
            )
    }

    /**
     * A function object used as the onComplete callback; it captures the playlist name for the
     * debug log.
     */
    private class DeleteCompleteLogAction(private val localPlaylistName: String) :
        () -> Unit {
        override fun invoke() {
            logDeleteComplete()
        }

        fun logDeleteComplete() {
            Timber.d("Complete deleting local playlist: $localPlaylistName")
        }
    }
}
