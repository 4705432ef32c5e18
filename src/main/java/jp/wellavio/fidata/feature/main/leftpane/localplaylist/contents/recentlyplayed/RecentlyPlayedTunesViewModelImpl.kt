/*
 * Holds the recently played list as checkable items, together with the renderers' protocol info.
 * Both are loaded lazily through Rx on first access and delivered on the main thread. Both
 * subscriptions go into one CompositeDisposable that onCleared disposes. Check state changes
 * replace the whole list with copies, so observers of playlistItemsLiveData see each change.
 */
package jp.wellavio.fidata.feature.main.leftpane.localplaylist.contents.recentlyplayed

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import io.reactivex.disposables.CompositeDisposable
import io.reactivex.rxkotlin.plusAssign
import io.reactivex.rxkotlin.subscribeBy

import app.preferences.LocalPlaylistStore
import app.preferences.PlayerController
import app.livedata.SingleLiveEvent
import app.core.SchedulerProvider

import jp.wellavio.fidata.feature.main.leftpane.localplaylist.contents.PlaylistContentsState.PlaylistItem
import jp.wellavio.fidata.feature.main.leftpane.localplaylist.contents.PlaylistContentsState.PlaylistItem.CheckablePlaylistItem

import timber.log.Timber

class RecentlyPlayedTunesViewModelImpl(
  private val schedulerProvider: SchedulerProvider,
  private val trackPlayCountRepository: LocalPlaylistStore,
  private val fidataControllerRepository: PlayerController,
  private val mutableTrackItems: MutableLiveData<List<PlaylistItem>>,
  private val mutableOnNewTrackItemsEvent: SingleLiveEvent<Void>
) : ViewModel(), RecentlyPlayedTunesViewModel {

  /**
   * Creates its own LiveData holders; the primary constructor lets them be supplied from outside.
   */
  constructor(
    schedulerProvider: SchedulerProvider,
    trackPlayCountRepository: LocalPlaylistStore,
    fidataControllerRepository: PlayerController
  ) : this(schedulerProvider, trackPlayCountRepository, fidataControllerRepository, MutableLiveData(),
    SingleLiveEvent())

  private val compositeDisposable = CompositeDisposable()

  /**
   * The first read of playlistItemsLiveData starts the load; on error the list becomes empty
   * rather than staying unset. Each loaded item is wrapped as a CheckablePlaylistItem, which the
   * later casts rely on.
   */
  private val trackItems: MutableLiveData<List<PlaylistItem>> by lazy {
    compositeDisposable += trackPlayCountRepository.observePlaylists()
      .observeOn(schedulerProvider.mainThread())
      .subscribeBy(
        onError = { throwable ->
          Timber.e(throwable)
          mutableTrackItems.value = emptyList()
          mutableOnNewTrackItemsEvent.clear()
        },
        onSuccess = { ohItems ->
          val items = ohItems.map { CheckablePlaylistItem(it) }
          mutableTrackItems.value = items
          mutableOnNewTrackItemsEvent.clear()
        })
    mutableTrackItems
  }
  override val newTrackItemsEvent: LiveData<Void> = mutableOnNewTrackItemsEvent

  override val playlistItemsLiveData: LiveData<List<PlaylistItem>>
    get() = trackItems

  /**
   * Reads mutableTrackItems directly, so it does not start the load and returns an empty list
   * until items arrive; only checked items are returned.
   */
  override val playlistItems: List<PlaylistItem> get() {
    return mutableTrackItems.value
      ?.filter { it is CheckablePlaylistItem && it.isChecked }
      ?: emptyList()
  }

  /**
   * Fetched on the io scheduler on first read; errors are only logged, so observers receive
   * nothing.
   */
  override val renderersProtocolInfo: LiveData<String> by lazy {
    MutableLiveData<String>().also {
      compositeDisposable += fidataControllerRepository.getProtocolInfo()
        .subscribeOn(schedulerProvider.io())
        .observeOn(schedulerProvider.mainThread())
        .subscribe({ host ->
          it.value = host
        }, { throwable ->
          Timber.e(throwable)
        })
    }
  }

  override fun setEditing(editing: Boolean) {
    // Does nothing before the list has loaded; otherwise every item gets isChecked = editing.
    val items = mutableTrackItems.value ?: return
    mutableTrackItems.value = items.map { (it as CheckablePlaylistItem).copy(isChecked = editing) }
  }

  override fun setCheckedItems(checked: Boolean, targetTrackItems: List<PlaylistItem>) {
    val items = mutableTrackItems.value ?: return
    // Matching uses contains, hence PlaylistItem equality; items not in targetTrackItems are kept
    // as they are.
    mutableTrackItems.value =
      items.map { if (targetTrackItems.contains(it)) (it as CheckablePlaylistItem).copy(isChecked = checked) else it }
  }

  override fun onCleared() {
    // Stops both subscriptions so they no longer write to the LiveData after the ViewModel is
    // cleared.
    compositeDisposable.dispose()
  }
}
