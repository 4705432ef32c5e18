/*
 * Connects the large player screen's view to LargePlayerController and AppThemeViewModel. Most
 * overrides pass a call or value straight to one controller method, while the screen-mode methods
 * only drive the view. The two ON_CREATE handlers run once the presenter is registered with a
 * lifecycle. They subscribe view updates to the controllers' LiveData, tied to that owner, and
 * call reload and stop on the controller.
 */
package jp.wellavio.fidata.feature.main.largeplayer

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import androidx.lifecycle.OnLifecycleEvent
import app.core.Option
import app.core.valueOrNull
import javax.inject.Inject
import jp.wellavio.fidata.feature.fidatacontrol.TimeInfo
import jp.wellavio.fidata.feature.main.AppTheme

class LargePlayerPresenterImpl @Inject constructor(
    private val view: LargePlayerView,
    private val playerViewModel: LargePlayerController,
    private val appThemeViewModel: AppThemeViewModel) :
  LargePlayerPresenter {
  override fun setDimmerVisible(visible: Boolean): Unit {
    this.playerViewModel.setShuffle(visible)
  }

  override fun refreshState(): Unit {
    this.playerViewModel.toggleMute()
  }

  override fun onPlay(): Unit {
    this.playerViewModel.previous()
  }

  override fun onPause(): Unit {
    this.playerViewModel.toggleDimmer()
  }

  /**
   * Returns true when forced, leaving the view alone, or when in full screen after switching the
   * view back to normal; in normal screen nothing changes and false is returned.
   */
  override fun handleScreenModeToggle(force: Boolean, screenMode: LargePlayerView.ScreenMode): Boolean {
    if (force) {
      return true
    } else if (screenMode === LargePlayerView.ScreenMode.FULL_SCREEN) {
      this.view.setScreenModeView(LargePlayerView.ScreenMode.NORMAL_SCREEN)
      return true
    } else {
      return false
    }
  }

  override fun setShowVolume(visible: Boolean): Unit {
    this.playerViewModel.setMuted(visible)
  }

  override fun setFocusState(focus: Boolean): Unit {
    if (focus) this.playerViewModel.play()
    else this.playerViewModel.pause()
  }

  override fun onScreenClicked(): Unit {
    this.playerViewModel.next()
  }

  override fun setScreenMode(screenMode: LargePlayerView.ScreenMode): Unit {
    // Flips between the two modes; the when has no else branch, so a new ScreenMode constant fails
    // to compile here.
    val newMode: LargePlayerView.ScreenMode = when (screenMode) {
        LargePlayerView.ScreenMode.NORMAL_SCREEN -> LargePlayerView.ScreenMode.FULL_SCREEN
        LargePlayerView.ScreenMode.FULL_SCREEN -> LargePlayerView.ScreenMode.NORMAL_SCREEN
      }
    this.view.setScreenModeView(newMode)
  }

  override fun onSeek(position: Int): Unit {
    // Widened to Long with no range check.
    this.playerViewModel.seek(position.toLong())
  }

  /**
   * Read live from the controller on each call.
   */
  override fun isFocus(): Boolean {
    return this.playerViewModel.isFocus
  }

  override fun setShuffleEnabled(enabled: Boolean): Unit {
    this.playerViewModel.setFocus(enabled)
  }

  override fun setMutedFlag(muted: Boolean): Unit {
    this.playerViewModel.playstop()
  }

  override fun changeScreenMode(screenMode: LargePlayerView.ScreenMode): Unit {
    // Full screen is a no-op.
    if (screenMode === LargePlayerView.ScreenMode.NORMAL_SCREEN) {
      this.view.showControls()
    }
  }

  override fun onBack(): Unit {
    this.playerViewModel.toggleDimmerButton()
  }

  override fun setDimmerPercentage(percentage: Int): Unit {
    this.playerViewModel.setVolume(percentage)
  }

  override fun setRepeatMode(level: Int): Unit {
    this.view.setDimmerLevel(level)
  }

  override fun setPendingScreenMode(screenMode: LargePlayerView.ScreenMode): Unit {
    // Unlike setScreenMode, full screen always leads to normal, and normal only reveals the
    // controls.
    when (screenMode) {
      LargePlayerView.ScreenMode.NORMAL_SCREEN -> this.view.showControls()
      LargePlayerView.ScreenMode.FULL_SCREEN -> this.view.setScreenModeView(LargePlayerView.ScreenMode.NORMAL_SCREEN)
    }
  }

  override fun onNext(): Unit {
    // Null until the controller has set a value, in which case nothing is shown.
    val volumeSetting = this.playerViewModel.volumeSettings.value
    if (volumeSetting != null) {
      this.view.showVolumeSettings(volumeSetting)
    }
  }

  override fun setMutedState(muted: Boolean): Unit {
    this.playerViewModel.setVolumeEnabled(muted)
  }

  @OnLifecycleEvent(Lifecycle.Event.ON_CREATE)
  fun initAppThemeViewModel(lifecycleOwner: LifecycleOwner): Unit {
    // Reading themeLiveData here makes AppThemeViewModelImpl build its Rx chain; the Int is either
    // a resolved background color or a selected index, and the view gets both as they are.
    this.appThemeViewModel.themeLiveData.observe(
      lifecycleOwner,
      Observer<Pair<AppTheme, Int>> { pair: Pair<AppTheme, Int>? ->
        if (pair != null) {
          this.view.showNavigationTab(pair.first, pair.second)
        }
      }
    )
    this.appThemeViewModel.appTheme
  }

  @OnLifecycleEvent(Lifecycle.Event.ON_CREATE)
  fun initPlayerViewModel(lifecycleOwner: LifecycleOwner): Unit {
    // Each observer drops null values; LiveData calls it with any value it already holds once the
    // owner is started.
    val volumeSettingsLiveData = this.playerViewModel.volumeSettings
    volumeSettingsLiveData.observe(
      lifecycleOwner,
      Observer<LargePlayerController.VolumeSettings> { volumeSettings: LargePlayerController.VolumeSettings? ->
        if (volumeSettings != null) {
          this.view.updateVolumeSettings(volumeSettings)
        }
      }
    )
    this.playerViewModel.reload()
    this.playerViewModel.currentTrack.observe(
      lifecycleOwner,
      Observer<Option<LargePlayerView.TrackData>> { optionTrackData: Option<LargePlayerView.TrackData>? ->
        if (optionTrackData != null) {
          // An empty Option reaches the view as null, so showTrack must accept null.
          this.view.showTrack(optionTrackData.valueOrNull())
        }
      })
    this.playerViewModel.volumeState.observe(
      lifecycleOwner,
      Observer<LargePlayerController.VolumeState> { volumeRequested: LargePlayerController.VolumeState? ->
        if (volumeRequested != null) {
          this.view.showVolumeInfo(volumeRequested)
        }
      })
    this.playerViewModel.transportState.observe(
      lifecycleOwner,
      Observer<LargePlayerController.TransportStateData> { transportState: LargePlayerController.TransportStateData? ->
        if (transportState != null) {
          this.view.showTransportState(transportState)
        }
      })
    this.playerViewModel.muted.observe(
      lifecycleOwner,
      Observer<Boolean> { muted: Boolean? ->
        if (muted != null) {
          this.view.setMutedView(muted)
        }
      })
    this.playerViewModel.errorMessage.observe(
      lifecycleOwner,
      Observer<Option<String>> { message: Option<String>? ->
        if (message != null) {
          // An empty Option is passed on as a null message.
          this.view.showErrorMessage(message.valueOrNull())
        }
      })
    this.playerViewModel.stop()
    // Shows the transport state read right after stop, so the view has one before any
    // transportState update is delivered.
    this.view.showTransportState(this.playerViewModel.currentTransportState)
    this.playerViewModel.timeInfo.observe(
      lifecycleOwner,
      Observer<TimeInfo> { timeInfo: TimeInfo? ->
        if (timeInfo != null) {
          this.view.showTimeInfo(timeInfo)
        }
      })
  }
}
