/*
 * Declares the presenter operations for the large player screen: user actions such as back, next,
 * play, pause, seek and repeat, and setters for focus, screen mode, mute, volume, dimmer and
 * shuffle state. Extending LifecycleObserver allows an implementation to be registered with an
 * Android Lifecycle.
 */
package jp.wellavio.fidata.feature.main.largeplayer

import androidx.lifecycle.LifecycleObserver

interface LargePlayerPresenter : LifecycleObserver {
    fun onBack()

    fun onNext()

    fun setPendingScreenMode(screenMode: LargePlayerView.ScreenMode)

    fun setFocusState(isFocus: Boolean)

    fun setScreenMode(screenMode: LargePlayerView.ScreenMode)

    fun refreshState()

    fun onScreenClicked()

    fun onPause()

    fun onPlay()

    fun changeScreenMode(screenMode: LargePlayerView.ScreenMode)

    /**
     * The Boolean result reports the outcome of the toggle for the given focus and mode.
     */
    fun handleScreenModeToggle(isFocus: Boolean, screenMode: LargePlayerView.ScreenMode): Boolean

    fun isFocus(): Boolean

    fun setRepeatMode(repeatMode: Int)

    fun onSeek(position: Int)

    fun setMutedFlag(showMuted: Boolean)

    fun setShowVolume(showVolume: Boolean)

    fun setMutedState(isMuted: Boolean)

    fun setDimmerVisible(isDimmerVisible: Boolean)

    fun setDimmerPercentage(position: Int)

    fun setShuffleEnabled(shuffleEnabled: Boolean)
}
