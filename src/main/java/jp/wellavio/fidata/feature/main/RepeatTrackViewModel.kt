/*
 * Records, for each renderer, which track index was playing when repeat-one was on, and turns
 * repeat off when a later track change finds a different index. showFullScreen subscribes once to
 * renderer changes and sets rendererPresent whenever a renderer is reported. hideFullScreen
 * subscribes once to track changes. Each track change compares the stored index with the current
 * one, but only if a renderer was reported since the last change, and then stores or clears that
 * renderer's entry. Unless showFullScreen has been called, rendererPresent stays false and the
 * comparison never runs. Mismatches are sent as a one-shot true on fullScreenLiveData.
 */
package jp.wellavio.fidata.feature.main

import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel
import app.preferences.PlayerController
import app.preferences.IntPreferenceStore
import app.livedata.SingleLiveEvent
import app.core.Option
import app.core.SchedulerProvider
import app.core.valueOrNull
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.rxkotlin.addTo
import jp.wellavio.fidata.feature.fidatacontrol.RepeatMode

/**
 * 再生中のトラックを監視し、レンダラーごとのリピートトラックを管理する ViewModel。
 */
class RepeatTrackViewModel(private val fidataControllerRepository: PlayerController,
                           private val renderersRepeatTrackRepository: IntPreferenceStore,
                           private val schedulerProvider: SchedulerProvider)
  : ViewModel(), FullScreenController {
  /**
   * Guards hideFullScreen, and attached guards showFullScreen, so each subscription is made at
   * most once per ViewModel.
   */
  private var started = false
  private var attached = false
  private var rendererPresent = false

  private val disposables = CompositeDisposable()

  private val repeatEvents: SingleLiveEvent<Boolean> = SingleLiveEvent()
  override val fullScreenLiveData: LiveData<Boolean> = repeatEvents

  /**
   * レンダラーが選択されているかを監視する。
   */
  override fun showFullScreen() {
    if (!attached) {
      attached = true
      fidataControllerRepository.getCurrentRenderer()
          .subscribeOn(schedulerProvider.io())
          .observeOn(schedulerProvider.mainThread())
          .subscribe { rendererPresent = it.valueOrNull() != null }
          .addTo(disposables)
    }
  }

  /**
   * トラックが変わるたびにレンダラーのリピートトラックを記録し、
   * 記録と現在のトラックが食い違えばリピートを解除する。
   */
  override fun hideFullScreen() {
    if (!started) {
      started = true
      // Empty track values are filtered out. Each track is paired with the renderer current at
      // that moment, taking one value so the inner stream ends.
      fidataControllerRepository.getCurrentTrack()
          .filter { it is Option.Some<*> }
          .flatMap { currentTrack ->
            fidataControllerRepository.getCurrentRenderer().take(1)
                .map { Pair(currentTrack.valueOrNull()!!, it.valueOrNull()) }
          }
          .subscribeOn(schedulerProvider.io())
          .observeOn(schedulerProvider.mainThread())
          .subscribe {
            val track = it.first
            val renderer = it.second
            if (renderer == null) {
              return@subscribe
            }
            // For example, a stored index of 3 with a current index of 5 turns repeat off and
            // fires the event. If either value is null, nothing is compared.
            if (rendererPresent) {
              val deviceRepeat =
                  renderersRepeatTrackRepository.getIntValue(renderer.udn)
              val repeatStatus =
                  fidataControllerRepository.getCurrentTrackIndex()
              if (deviceRepeat != null && repeatStatus != null) {
                if (deviceRepeat != repeatStatus) {
                  // 記録したトラックと違うのでリピートを解除して通知する。
                  fidataControllerRepository.setRepeatMode(RepeatMode.off)
                  repeatEvents.value = true
                }
              }
            }
            // Cleared on every track change, so the comparison runs at most once for each renderer
            // report.
            rendererPresent = false
            // Under repeat-one with a known index, the current index is stored under the
            // renderer's udn. In every other case, that renderer's entry is removed.
            if (fidataControllerRepository.getRepeatMode() === RepeatMode.one) {
              val renderTrack =
                  (fidataControllerRepository.getCurrentTrackIndex())
              if (renderTrack != null) {
                renderersRepeatTrackRepository.putIntValue(
                    renderer.udn,
                    renderTrack)
                return@subscribe
              }
            }
            renderersRepeatTrackRepository.removeValue(renderer.udn)
          }
          .addTo(disposables)
    }
  }

  override fun onCleared() {
    disposables.dispose()
    super.onCleared()
  }
}
