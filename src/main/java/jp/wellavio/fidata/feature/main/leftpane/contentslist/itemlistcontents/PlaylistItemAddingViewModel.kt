/*
 * Reads the playlist adding mode once from AddingModeRepository and publishes it through
 * currentAddingModeEvents, together with the caller's extra and shuffle values. toAddingTarget
 * translates the repository's DeviceController.AddingMode into this package's AddingMode.
 */
package jp.wellavio.fidata.feature.main.leftpane.contentslist.itemlistcontents

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import app.preferences.AddingModeRepository
import app.result.Result
import app.core.SchedulerProvider
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.rxkotlin.addTo
import javax.inject.Inject
import jp.wellavio.fidata.feature.fidatacontrol.DeviceController
import jp.wellavio.fidata.feature.main.leftpane.contentslist.itemlistcontents.CurrentAddingModeSource.AddingMode
import jp.wellavio.fidata.feature.main.leftpane.contentslist.itemlistcontents.CurrentAddingModeSource.CurrentAddingMode

class PlaylistItemAddingViewModel @Inject constructor(
    playlistItemAddingModeRepository: AddingModeRepository,
    schedulerProvider: SchedulerProvider
) : ViewModel(), CurrentAddingModeSource {

  private val repository = playlistItemAddingModeRepository
  private val scheduler = schedulerProvider
  private val disposables = CompositeDisposable()

  private val mutableResult = MutableLiveData<Result<CurrentAddingMode>>()
  override val currentAddingModeEvents: LiveData<Result<CurrentAddingMode>> = mutableResult

  override fun loadCurrentAddingMode(extra: Any?, shuffle: Boolean) {
    // take(1) followed by singleOrError reduces the stream to one value: the first mode emitted,
    // or an error if the stream completes without one. extra and shuffle pass through unchanged.
    // Each call starts its own subscription, so repeated calls each post their own result.
    repository.observeAddingMode()
        .subscribeOn(scheduler.io())
        .take(1L)
        .singleOrError()
        .observeOn(scheduler.mainThread())
        .subscribe { it ->
          mutableResult.setValue(Result.success(CurrentAddingMode(it.toAddingTarget(), extra, shuffle)))
        }
        .addTo(disposables)
  }

  /**
   * Clearing the disposables stops a pending read from posting after the ViewModel is gone.
   */
  override fun onCleared() {
    disposables.clear()
    super.onCleared()
  }

  private fun DeviceController.AddingMode.toAddingTarget(): AddingMode {
    // The mapping is one-to-one and has no else branch, so adding a constant to
    // DeviceController.AddingMode makes this when fail to compile until it is mapped.
    return when (this) {
      DeviceController.AddingMode.new -> AddingMode.NEW
      DeviceController.AddingMode.now -> AddingMode.NOW
      DeviceController.AddingMode.next -> AddingMode.NEXT
      DeviceController.AddingMode.later -> AddingMode.LATER
    }
  }
}
