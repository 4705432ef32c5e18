/*
 * Declares the handlers a player screen's controls call into (volume, mute, dimmer, repeat,
 * shuffle, skipping, seeking, play and power) on a type that can be registered as a lifecycle
 * observer.
 */
package jp.wellavio.fidata.feature.main.player

import androidx.lifecycle.LifecycleObserver

/**
 * Implementers must also satisfy LifecycleObserver, besides overriding every abstract method listed below.
 */
interface PlayerCallbacks: LifecycleObserver {
    fun onVolumeChanged(volume: Int)
    fun onMuteToggled(muted: Boolean)
    fun onDimmerToggled(enabled: Boolean)
    fun setMuteEnabled(enabled: Boolean)
    fun onRepeatToggled(repeat: Boolean)
    fun onShuffleToggled(shuffle: Boolean)
    fun onNextClicked()
    fun onPreviousClicked()
    fun onProgressChanged(progress: Int)
    fun onSeekSelected(value: Int)
    fun onPlayClicked()
    fun onPowerToggled(on: Boolean)
    /**
     * These lifecycle-named methods carry no annotations here, so how they get invoked depends on
     * the implementer.
     */
    fun onStart()
    fun onResume()
    fun onStop()
}
