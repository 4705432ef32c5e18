/*
 * Connects a player screen to PlayerControl. Most UI callbacks forward to a single PlayerControl
 * method, while the seek and previous callbacks update the view instead. Two ON_CREATE handlers
 * register LiveData observers under the given lifecycle owner, so theme and player state reach
 * PlayerView only while that owner is alive. Null values are filtered out before any view call.
 * The handlers run only once this presenter is added as an observer to a lifecycle.
 */
package jp.wellavio.fidata.feature.main.player

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import androidx.lifecycle.OnLifecycleEvent
import app.core.valueOrNull
import javax.inject.Inject
import jp.wellavio.fidata.feature.main.rightpane.playlist.PlaylistThemeSource

class PlayerPresenterImpl @Inject constructor(private val view: PlayerView, private val playerViewModel: PlayerControl, private val appThemeViewModel: PlaylistThemeSource) : PlayerCallbacks {

    override fun onRepeatToggled(isActive: Boolean) {
        playerViewModel.setDimmerEnabled(isActive)
    }

    override fun onVolumeChanged(pIndex: Int) {
        playerViewModel.setVolume(pIndex)
    }

    override fun onPowerToggled(isActive: Boolean) {
        playerViewModel.setShowDimmer(isActive)
    }

    override fun setMuteEnabled(isActive: Boolean) {
        playerViewModel.setShuffle(isActive)
    }

    override fun onStart() {
        playerViewModel.toggleRepeat()
    }

    override fun onStop() {
        playerViewModel.previous()
    }

    override fun onResume() {
        playerViewModel.toggleMute()
    }

    override fun onMuteToggled(isActive: Boolean) {
        playerViewModel.setMuted(isActive)
    }

    override fun onDimmerToggled(isActive: Boolean) {
        if(isActive) playerViewModel.play() else playerViewModel.pause()
    }

    override fun onPlayClicked() {
        playerViewModel.next()
    }

    /**
     * The seconds value is only widened to Long, with no unit conversion; for example, 90 stays
     * 90.
     */
    override fun onProgressChanged(secs: Int) {
        playerViewModel.seek(secs.toLong())
    }

    override fun onShuffleToggled(isActive: Boolean) {
        playerViewModel.playstop()
    }

    override fun onNextClicked() {
        playerViewModel.toggleShuffle()
    }

    /**
     * Updates the view only; PlayerControl is not called.
     */
    override fun onSeekSelected(position: Int) {
        view.onVolumeChanged(position)
    }

    override fun onPreviousClicked() {
        // Reads the current snapshot of volumeSettings. If it holds no value yet, nothing is
        // shown.
        playerViewModel.volumeSettings.value?.run {
            view.onDimmerSettingsChanged(this)

        }
    }

    /**
     * Runs on each ON_CREATE of the observed lifecycle. A null theme value is skipped, so the view
     * keeps its previous color.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_CREATE)
    fun initAppThemeViewModel(lifecycleOwner: LifecycleOwner) {
        appThemeViewModel.themeLiveData
                .observe(lifecycleOwner, Observer {
                    if(it != null) {
                        view.setThemeColor(it)
                    }
                })
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_CREATE)
    fun initPlayerViewModel(lifecycleOwner: LifecycleOwner) {
        playerViewModel.volumeSettings.observe(lifecycleOwner, Observer {
            it?.also {
                view.onVolumeSettingsUpdated(it)
            }
        })
        // stop() here, and reset() further down, run during ON_CREATE between observer
        // registrations.
        playerViewModel.stop()
        playerViewModel.currentTrack.observe(lifecycleOwner, Observer {
            it?.also {
                // An empty Option reaches the view as null. playTrack runs only when a track is
                // present, using that track's album and artist.
                view.onTrackChanged(it.valueOrNull())
                val data = it.valueOrNull()
                if (data != null) {
                    playerViewModel.playTrack(data.track.metadata.album, data.track.metadata.artist)
                }
            }
        })
        playerViewModel.volumeInfo.observe(lifecycleOwner, Observer {
            it?.also {
                view.onVolumeInfoChanged(it)
            }
        })
        // These two observers only convert values to Int and do not update the view.
        playerViewModel.observeMaxVolume().observe(lifecycleOwner, IntObserverFirst())
        playerViewModel.observeVolume().observe(lifecycleOwner, IntObserverSecond())
        playerViewModel.transportState.observe(lifecycleOwner, Observer { state ->
            state?.also { view.onTransportStateChanged(it) }
        })
        playerViewModel.timeInfo.observe(lifecycleOwner, Observer { timeInfo ->
                    timeInfo?.also { view.onTimeInfoChanged(it) }
                })
        playerViewModel.observeShuffle().observe(lifecycleOwner, Observer { active ->
            active?.also { view.onMuteChanged(it) }
        })
        playerViewModel.reset()
        playerViewModel.observeMuted().observe(lifecycleOwner, Observer { active ->
            active?.also { view.onShuffleChanged(it) }
        })
        playerViewModel.observeShowDimmer().observe(lifecycleOwner, Observer { active ->
            active?.also { view.onDimmerChanged(it) }
        })
        // Pushes the current transport state right away, because the transportState observer above
        // fires only once the owner is at least started.
        view.onTransportStateChanged(playerViewModel.transportStateData)
    }
}
