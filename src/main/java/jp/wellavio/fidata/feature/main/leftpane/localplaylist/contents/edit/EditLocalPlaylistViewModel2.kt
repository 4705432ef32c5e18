/*
 * Holds the edit screen's state as LiveData: the playlist name, a list of checkable track items
 * and the renderers' protocol info. Items and protocol info are loaded from repositories only on
 * the first read of their exposed LiveData. Those subscriptions share one CompositeDisposable,
 * which is disposed in onCleared. Each check operation replaces the whole list with copies, and
 * playlistItems returns only the checked entries.
 */
package jp.wellavio.fidata.feature.main.leftpane.localplaylist.contents.edit

import timber.log.Timber
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import io.reactivex.rxkotlin.subscribeBy
import jp.wellavio.fidata.feature.main.leftpane.localplaylist.contents.PlaylistContentsState.PlaylistItem
import app.preferences.LocalPlaylistRepository
import app.preferences.PlayerController
import app.livedata.SingleLiveEvent
import app.core.SchedulerProvider

/**
 * The JvmOverloads constructors let callers pass just the first four arguments. Each omitted
 * LiveData default is a fresh instance, so tests can inject their own.
 */
class EditLocalPlaylistViewModel2 @JvmOverloads constructor(
        initialLocalPlaylistName: String,
        private val localPlaylistRepository: LocalPlaylistRepository,
        private val fidataControllerRepository: PlayerController,
        private val schedulerProvider: SchedulerProvider,
        private val mutableLocalPlaylistName: MutableLiveData<String> = MutableLiveData(),
        private val mutableTrackItems: MutableLiveData<List<PlaylistItem>> = MutableLiveData(),
        private val mutableOnNewTrackItemsEvent: SingleLiveEvent<Void> = SingleLiveEvent()
) : ViewModel(), EditLocalPlaylistViewModel {
    private val disposables = io.reactivex.disposables.CompositeDisposable()
    private val onNewTrackItemsEvent: LiveData<Void> = mutableOnNewTrackItemsEvent

    /**
     * The first read sets the initial name. If initialize() ran before that read, its name is
     * overwritten by initialLocalPlaylistName.
     */
    private val localPlaylistNameLiveData: LiveData<String> by lazy {
        val liveData =
                mutableLocalPlaylistName
        liveData.value = initialLocalPlaylistName
        liveData
    }

    private val trackItemsLiveData: LiveData<List<PlaylistItem>> by lazy {
        // Each loaded item becomes a CheckablePlaylistItem paired with the device the controller
        // reports for it. On error the list becomes empty, and the new-items event is cleared on
        // both paths.
        val observable = localPlaylistRepository.getOhItems(initialLocalPlaylistName).observeOn(
                schedulerProvider.mainThread()
        )
        disposables.add(
                observable.subscribeBy(onSuccess = { ohItems ->
                    this.mutableTrackItems.value =
                            ohItems.map { item ->
                                PlaylistItem.CheckablePlaylistItem(
                                        item,
                                        this.fidataControllerRepository.getDeviceForItem(item)
                                )
                            }
                    this.mutableOnNewTrackItemsEvent.clear()
                },
                        onError = {
                            Timber.e(it)
                            this.mutableTrackItems.value = listOf()
                            this.mutableOnNewTrackItemsEvent.clear()
                        })
        )
        mutableTrackItems
    }

    /**
     * Fetched on the io scheduler and delivered on the main thread. On failure the error is only
     * logged and the LiveData stays without a value.
     */
    private val currentNameLiveData: LiveData<String> by lazy {
        val liveData = MutableLiveData<String>()
        disposables.add(
                fidataControllerRepository.getProtocolInfo()
                        .subscribeOn(schedulerProvider.io())
                        .observeOn(schedulerProvider.mainThread())
                        .subscribe({ liveData.value = it }, { Timber.e(it) })
        )
        liveData
    }

    /**
     * Builds each item again from just ohItem and serverDevice, so any checked state in the input
     * is replaced by the constructor's defaults.
     */
    fun initialize(localPlaylistName: String, trackItems: List<PlaylistItem>) {
        mutableLocalPlaylistName.value = localPlaylistName
        mutableTrackItems.value = trackItems.map {
            PlaylistItem.CheckablePlaylistItem(
                    it.ohItem, it.serverDevice
            )
        }
        mutableOnNewTrackItemsEvent.clear()
    }

    override fun getTrackItemsEvent(): LiveData<Void>
        = onNewTrackItemsEvent

    override val localPlaylistName: LiveData<String>
        get() = localPlaylistNameLiveData

    override val renderersProtocolInfo: LiveData<String>
        get() = currentNameLiveData

    /**
     * Sets isChecked on every item to the editing flag. It does nothing while the list is still
     * null and throws if any item is not checkable.
     */
    override fun setEditing(editing: Boolean) {
        mutableTrackItems.value?.run {
            mutableTrackItems.value = map { (it as PlaylistItem.CheckablePlaylistItem).copy(isChecked = editing) }
        }
    }

    override fun setCheckedItems(checked: Boolean, trackItems: List<PlaylistItem>) {
        mutableTrackItems.value?.run {
            // contains uses equality, which for copied items includes isChecked. If the list holds
            // an item checked and the caller passes its unchecked copy, it is not matched and
            // stays unchanged.
            mutableTrackItems.value = map {
                return@map if (trackItems.contains(it)) {
                    (it as PlaylistItem.CheckablePlaylistItem).copy(isChecked = checked)
                } else it
            }
        }
    }

    override val playlistItemsLiveData: LiveData<List<PlaylistItem>>
        get() = trackItemsLiveData

    override val playlistItems: List<PlaylistItem>
        get() = mutableTrackItems.value?.filter {
            return@filter (it is PlaylistItem.CheckablePlaylistItem) && (it.isChecked)
        } ?: listOf()

    override fun onCleared() {
        // Disposing stops the pending loads, so their callbacks never write LiveData after the
        // ViewModel is cleared.
        disposables.dispose()
        super.onCleared()
    }
}
