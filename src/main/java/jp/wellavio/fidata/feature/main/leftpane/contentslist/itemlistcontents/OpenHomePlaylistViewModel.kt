/*
 * Sends a list of OHItems to the player controller in one of five ways and reports the outcome
 * through addItemsResult. Each method builds a Bundle with the cancel-enable flag set to true and
 * passes it, with the items, to a PlayerController call. The call is subscribed on the io
 * scheduler and its result is delivered on the main thread. On success, a Result.Success carrying
 * the list's size is posted. All subscriptions go into one CompositeDisposable, which onCleared
 * clears.
 */
package jp.wellavio.fidata.feature.main.leftpane.contentslist.itemlistcontents

import android.os.Bundle
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import app.preferences.AddingModeRepository
import app.preferences.PlayerController
import app.result.Result
import app.core.SchedulerProvider
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.rxkotlin.addTo
import javax.inject.Inject
import jp.wellavio.fidata.feature.fidatacontrol.openhome.OHItem
import jp.wellavio.fidata.feature.main.leftpane.contentslist.itemlistcontents.AddItemsContract.AddItemsResultData

class OpenHomePlaylistViewModel @Inject constructor(
    fidataControllerRepository: PlayerController,
    playlistItemAddingModeRepository: AddingModeRepository,
    schedulerProvider: SchedulerProvider
) : ViewModel(), AddItemsContract {

  private val controllerRepository = fidataControllerRepository
  private val playlistRepository = playlistItemAddingModeRepository
  private val scheduler = schedulerProvider

  /**
   * Holds every in-flight controller call; clearing it in onCleared stops results from being
   * posted after the ViewModel is gone.
   */
  private val disposables = CompositeDisposable()

  private val mutableResult = MutableLiveData<Result<AddItemsResultData>>()
  /**
   * Read-only view of mutableResult. Only Result.Success values are ever posted to it.
   */
  override val addItemsResult: LiveData<Result<AddItemsResultData>> = mutableResult

  /**
   * Calls playItemAt with a null playing item, whereas addItemsAsNewPlaylistAndPlay passes the
   * caller's item.
   */
  override fun addItemsToNewPlaylist(items: List<OHItem>) {
    Bundle()
        .apply { putBoolean("KEY_PLAYLIST_INTENT_EXTRA_ENABLE_CANCEL", true) }
        .let { controllerRepository.playItemAt(items, null, it) }
        .subscribeOn(scheduler.io())
        .observeOn(scheduler.mainThread())
        .subscribe({
          // The count is the size of the list that was sent, not a value returned by the
          // controller: three items give AddItemsResultData(3), and an empty list gives 0.
          // Assigning value directly works because observeOn has moved delivery to the main
          // thread.
          mutableResult.value = Result.Success(AddItemsResultData(items.size))
        }, {
          // The controller call failed; no success is reported.
        })
        .addTo(disposables)
  }

  override fun addItemsAsNewPlaylistAndPlay(items: List<OHItem>, playingItem: OHItem?) {
    Bundle()
        .apply { putBoolean("KEY_PLAYLIST_INTENT_EXTRA_ENABLE_CANCEL", true) }
        .let { controllerRepository.playItemAt(items, playingItem, it) }
        .subscribeOn(scheduler.io())
        .observeOn(scheduler.mainThread())
        .subscribe({
          mutableResult.value = Result.Success(AddItemsResultData(items.size))
        }, { })
        .addTo(disposables)
  }

  /**
   * Maps to the controller's addItemsNext.
   */
  override fun addItemsToCurrentPlaylist(items: List<OHItem>) {
    Bundle()
        .apply { putBoolean("KEY_PLAYLIST_INTENT_EXTRA_ENABLE_CANCEL", true) }
        .let { controllerRepository.addItemsNext(items, it) }
        .subscribeOn(scheduler.io())
        .observeOn(scheduler.mainThread())
        .subscribe({
          mutableResult.value = Result.Success(AddItemsResultData(items.size))
        }, { })
        .addTo(disposables)
  }

  /**
   * Maps to the controller's addItemsNow.
   */
  override fun addItemsToQueue(items: List<OHItem>) {
    Bundle()
        .apply { putBoolean("KEY_PLAYLIST_INTENT_EXTRA_ENABLE_CANCEL", true) }
        .let { controllerRepository.addItemsNow(items, it) }
        .subscribeOn(scheduler.io())
        .observeOn(scheduler.mainThread())
        .subscribe({
          mutableResult.value = Result.Success(AddItemsResultData(items.size))
        }, { })
        .addTo(disposables)
  }

  /**
   * Maps to the controller's addItemsLater.
   */
  override fun addItemsLater(items: List<OHItem>) {
    Bundle()
        .apply { putBoolean("KEY_PLAYLIST_INTENT_EXTRA_ENABLE_CANCEL", true) }
        .let { controllerRepository.addItemsLater(items, it) }
        .subscribeOn(scheduler.io())
        .observeOn(scheduler.mainThread())
        .subscribe({
          mutableResult.value = Result.Success(AddItemsResultData(items.size))
        }, { })
        .addTo(disposables)
  }

  override fun onCleared() {
    disposables.clear()
    super.onCleared()
  }
}
