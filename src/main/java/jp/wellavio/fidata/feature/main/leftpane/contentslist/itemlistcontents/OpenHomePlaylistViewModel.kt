package jp.wellavio.fidata.feature.main.leftpane.contentslist.itemlistcontents

import android.os.Bundle
import androidx.lifecycle.LiveData
import androidx.lifecycle.q
import androidx.lifecycle.x
import app.preferences.AddingModeRepository
import app.preferences.PlayerController
import app.result.Result
import app.shared.core.util.rx.SchedulerProvider
import jp.wellavio.fidata.feature.fidatacontrol.openhome.OHItem
import jp.wellavio.fidata.feature.main.leftpane.contentslist.itemlistcontents.AddItemsContract.AddItemsResultData

/**
 * Forwards each AddItemsContract call to PlayerController and reports success on addItemsResult.
 */
class OpenHomePlaylistViewModel(
    fidataControllerRepository: PlayerController,
    playlistItemAddingModeRepository: AddingModeRepository,
    schedulerProvider: SchedulerProvider
) : x(), AddItemsContract {

  private val controllerRepository = fidataControllerRepository
  private val playlistRepository = playlistItemAddingModeRepository
  private val scheduler = schedulerProvider

  private val disposables = h.a.b0.a()

  private val mutableResult = q<Result<AddItemsResultData>>()
  override val addItemsResult: LiveData<Result<AddItemsResultData>> = mutableResult

  override fun addItemsToNewPlaylist(items: List<OHItem>) {
    // All four operations pass the same bundle, with the cancel flag set to true.
    Bundle()
        .apply { putBoolean("KEY_PLAYLIST_INTENT_EXTRA_ENABLE_CANCEL", true) }
        .let { controllerRepository.addItemsToNewPlaylist(items, it) }
        .w(scheduler.io)
        .q(scheduler.mainThread)
        .t {
          // The count is the size of the list passed in, so 12 items report 12 and an empty list
          // reports 0.
          mutableResult.o(Result.success(AddItemsResultData(items.size)))
        }
        .let { h.a.j0.a.a(it, disposables) }
  }

  /**
   * All calls post to the same addItemsResult, so an observer cannot tell which call a result came
   * from.
   */
  override fun addItemsAsNewPlaylistAndPlay(items: List<OHItem>, playingItem: OHItem) {
    Bundle()
        .apply { putBoolean("KEY_PLAYLIST_INTENT_EXTRA_ENABLE_CANCEL", true) }
        .let { controllerRepository.addItemsAsNewPlaylistAndPlay(items, playingItem, it) }
        .w(scheduler.io)
        .q(scheduler.mainThread)
        .t {
          // Only items is counted here; playingItem adds nothing to the count.
          mutableResult.o(Result.success(AddItemsResultData(items.size)))
        }
        .let { h.a.j0.a.a(it, disposables) }
  }

  override fun addItemsToCurrentPlaylist(items: List<OHItem>) {
    Bundle()
        .apply { putBoolean("KEY_PLAYLIST_INTENT_EXTRA_ENABLE_CANCEL", true) }
        .let { controllerRepository.addItemsToCurrentPlaylist(items, it) }
        .w(scheduler.io)
        .q(scheduler.mainThread)
        .t {
          mutableResult.o(Result.success(AddItemsResultData(items.size)))
        }
        .let { h.a.j0.a.a(it, disposables) }
  }

  override fun addItemsToQueue(items: List<OHItem>) {
    Bundle()
        .apply { putBoolean("KEY_PLAYLIST_INTENT_EXTRA_ENABLE_CANCEL", true) }
        .let { controllerRepository.addItemsToQueue(items, it) }
        .w(scheduler.io)
        .q(scheduler.mainThread)
        .t {
          mutableResult.o(Result.success(AddItemsResultData(items.size)))
        }
        .let { h.a.j0.a.a(it, disposables) }
  }

  override fun I6() {
    disposables.d()
    super.I6()
  }
}
