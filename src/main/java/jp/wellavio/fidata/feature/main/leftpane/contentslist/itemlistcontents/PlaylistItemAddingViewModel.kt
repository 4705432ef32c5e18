package jp.wellavio.fidata.feature.main.leftpane.contentslist.itemlistcontents

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import app.preferences.AddingModeRepository
import app.result.Result
import app.core.SchedulerProvider
import jp.wellavio.fidata.feature.fidatacontrol.DeviceController
import jp.wellavio.fidata.feature.main.leftpane.contentslist.itemlistcontents.CurrentAddingModeSource.AddingMode
import jp.wellavio.fidata.feature.main.leftpane.contentslist.itemlistcontents.CurrentAddingModeSource.CurrentAddingMode

class PlaylistItemAddingViewModel(
    playlistItemAddingModeRepository: AddingModeRepository,
    schedulerProvider: SchedulerProvider
) : x(), CurrentAddingModeSource {

  private val repository = playlistItemAddingModeRepository
  private val scheduler = schedulerProvider
  private val disposables = h.a.b0.a()

  private val mutableResult = q<Result<CurrentAddingMode>>()
  override val currentAddingModeEvents: LiveData<Result<CurrentAddingMode>> = mutableResult

  /**
   * Each call subscribes again and adds to disposables. extra and shuffle are passed through
   * unchanged into the posted CurrentAddingMode.
   */
  override fun loadCurrentAddingMode(extra: Any?, shuffle: Boolean) {
    repository.observeAddingMode()
        .q0(scheduler.io)
        .r0(1L)
        .h0()
        .c(scheduler.mainThread)
        .d {
          mutableResult.o(Result.success(CurrentAddingMode(it.toAddingTarget(), extra, shuffle)))
        }
        .let { h.a.j0.a.a(it, disposables) }
  }

  override fun I6() {
    disposables.d()
    super.I6()
  }

  /**
   * The when has no else branch, so it must cover every AddingTarget. Adding a target breaks
   * compilation until it is mapped here.
   */
  private fun DeviceController.AddingTarget.toAddingTarget(): AddingMode {
    return when (this) {
      DeviceController.AddingTarget.new -> AddingMode.NEW
      DeviceController.AddingTarget.now -> AddingMode.NOW
      DeviceController.AddingTarget.next -> AddingMode.NEXT
      DeviceController.AddingTarget.later -> AddingMode.LATER
    }
  }
}
