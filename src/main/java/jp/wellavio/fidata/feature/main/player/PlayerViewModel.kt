/*
 * Exposes the state of the current player (track, transport state, time, volume and dimmer
 * settings) as LiveData, and forwards the user's player commands to PlayerController. Each
 * LiveData is built lazily: the first read subscribes to a repository stream on the io scheduler,
 * moves results to the main thread and writes them as the value. Every subscription goes into one
 * CompositeDisposable, which onCleared disposes. Volume settings merge six setting and device
 * streams and attach the current renderer's per-device dimmer setting. Handlers that read
 * volumeSettings.value do nothing until that stream has emitted at least once.
 */
package jp.wellavio.fidata.feature.main.player

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import app.core.Option
import app.core.SchedulerProvider
import app.core.valueOrNull
import app.preferences.DimmerRepository
import app.preferences.PlayerController
import app.preferences.ServerDiscovery
import app.preferences.SettingRepository
import io.reactivex.Observable
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.functions.Consumer
import io.reactivex.functions.Function6
import io.reactivex.rxkotlin.addTo
import jp.wellavio.fidata.feature.fidatacontrol.RepeatMode
import jp.wellavio.fidata.feature.fidatacontrol.TimeInfo
import jp.wellavio.fidata.feature.fidatacontrol.openhome.OHDevice

class PlayerViewModel(
    private val fidataControllerRepository: PlayerController,
    private val schedulerProvider: SchedulerProvider,
    private val cdRecoApiServiceRepository: ServerDiscovery,
    private val settingRepository: SettingRepository,
    private val dimmerSettingsRepository: DimmerRepository
) : PlayerControl, ViewModel() {
    /**
     * Holds every subscription made here, the long-lived LiveData streams and the one-shot
     * commands alike, so that onCleared can end them all together.
     */
    private val disposables = CompositeDisposable()
    /**
     * Written only by playTrack on the main thread: true for an HTTP 200 response, false for any
     * other status or an error.
     */
    private val cdRecoSuccess: MutableLiveData<Boolean> = MutableLiveData()
    /**
     * Read-only view of cdRecoSuccess, handed out by observeMuted so that callers cannot write it.
     */
    private val cdRecoResult: LiveData<Boolean> = cdRecoSuccess

    /**
     * The subscription starts only when currentTrack is first read. A Some value is wrapped in
     * CurrentTrackData, and any other case is passed on as Option.of(null).
     */
    private val currentTrackLazy = lazy {
        MutableLiveData<Option<PlayerControl.CurrentTrackData>>()
            .apply {
                fidataControllerRepository.getCurrentTrack()
                    .subscribeOn(schedulerProvider.io())
                    .map {
                        when (it) {
                            is Option.Some -> Option.of(PlayerControl.CurrentTrackData(it.value))
                            else -> Option.of(null)
                        }
                    }
                    .observeOn(schedulerProvider.mainThread())
                    .subscribe(Consumer {
                        // Runs on the main thread because of observeOn, as LiveData's value setter
                        // requires.
                        value = it
                    })
                    .addTo(disposables)
            }
    }

    /**
     * Wraps each transport-state emission in TransportStateData. This backs transportState.
     */
    private val transportStateLazy = lazy {
        MutableLiveData<PlayerControl.TransportStateData>()
            .apply {
                fidataControllerRepository.getTransportState()
                    .subscribeOn(schedulerProvider.io())
                    .map {
                        PlayerControl.TransportStateData(it)
                    }
                    .observeOn(schedulerProvider.mainThread())
                    .subscribe(Consumer {
                        value = it
                    })
                    .addTo(disposables)
            }
    }

    /**
     * Passes each TimeInfo through unchanged. This backs timeInfo.
     */
    private val timeInfoLazy = lazy {
        MutableLiveData<TimeInfo>()
            .apply {
                fidataControllerRepository.getTimeInfo()
                    .subscribeOn(schedulerProvider.io())
                    .map { it }
                    .observeOn(schedulerProvider.mainThread())
                    .subscribe(Consumer {
                        value = it
                    })
                    .addTo(disposables)
            }
    }

    /**
     * Backs volumeInfo, wrapping each raw volume map in VolumeData.
     */
    private val metaState = lazy {
        MutableLiveData<PlayerControl.VolumeData>()
            .apply {
                fidataControllerRepository.getVolumeState()
                    .subscribeOn(schedulerProvider.io())
                    .map { PlayerControl.VolumeData(it) }
                    .observeOn(schedulerProvider.mainThread())
                    .subscribe(Consumer {
                        value = it
                    })
                    .addTo(disposables)
            }
    }

    /**
     * Carries the show-remaining setting stream. This backs observeShuffle.
     */
    private val showRepeat = lazy {
        MutableLiveData<Boolean>()
            .apply {
                settingRepository.observeShowRemain()
                    .subscribeOn(schedulerProvider.io())
                    .map { it }
                    .observeOn(schedulerProvider.mainThread())
                    .subscribe(Consumer {
                        value = it
                    })
                    .addTo(disposables)
            }
    }

    /**
     * combineLatest emits only after all six sources have emitted once, then again on any change.
     * The dimmer-changed value is ignored and only triggers a recomputation. A missing mute flag
     * becomes false, and a missing volume becomes 0.
     */
    private val volumeSettingsLazy = lazy {
        MutableLiveData<PlayerControl.VolumeSettings>()
            .apply {
                Observable.combineLatest(
                    settingRepository.observeDisableVolume(),
                    settingRepository.observeMaxVolume(),
                    settingRepository.observeShowDimmerButton(),
                    settingRepository.observeDimmerPercentage(),
                    fidataControllerRepository.getVolumeState(),
                    dimmerSettingsRepository.observeDimmerChanged(),
                    Function6<Boolean, Int, Boolean, Int, Map<String, Any>, Boolean, PlayerControl.VolumeSettings>
                    { disableVolume, maxVolumeValue, showDimmerButton, dimmerPercentage, volumeMap, _ ->
                        val data = PlayerControl.VolumeData(volumeMap)
                        // dimmerSetting starts as null here. The flatMap below fills it from the
                        // current renderer, which it reads once for each combined emission.
                        PlayerControl.VolumeSettings(
                            disableVolumeOperation = disableVolume,
                            maxVolumeValue = maxVolumeValue,
                            showDimmerButton = showDimmerButton,
                            dimmerPercentage = dimmerPercentage,
                            muted = data.isMuted ?: false,
                            volume = data.volume?.toInt() ?: 0,
                            dimmerSetting = null
                        )
                    }
                )
                    .flatMap { volumeSettings ->
                        fidataControllerRepository.getCurrentRenderer()
                            .take(1L)
                            .map { volumeSettings.applyDeviceVolume(it) }
                    }
                    .subscribeOn(schedulerProvider.io())
                    .observeOn(schedulerProvider.mainThread())
                    .subscribe(Consumer {
                        value = it
                    })
                    .addTo(disposables)
            }
    }

    /**
     * Backs observeMaxVolume. For each dimmer percentage, reads the current renderer once. If that
     * renderer has a udn and its dimmer is on, it rescales the volume from the backed-up level.
     * For example, a backup of 40 at 25 percent gives setVolume(40 * 25 / 100) = 10.
     */
    private val dimmerPercent = lazy {
        MutableLiveData<Int>().apply {
            settingRepository.observeDimmerPercentage()
                .flatMap { dimmerPercentage ->
                    fidataControllerRepository.getCurrentRenderer()
                        .take(1L)
                        .map { Pair(dimmerPercentage, it) }
                }
                .subscribeOn(schedulerProvider.io())
                .observeOn(schedulerProvider.mainThread())
                .subscribe {
                    val dimmerPercent = it.first
                    val udn = it.second.valueOrNull()?.udn
                    if (udn != null) {
                        // 音量調整が有効か
                        val dimmerSetting = dimmerSettingsRepository.getDimmerSetting(udn)
                        // Reading volumeSettings.value also starts the volume-settings stream if
                        // nobody has read it yet. While it is still null, no volume is set.
                        if (volumeSettings.value != null && dimmerSetting.enabled) {
                            setVolume(
                                (dimmerSetting.backupedVolume.toFloat() * dimmerPercent.toFloat() / 100F).toInt()
                            )
                        }
                        // The percentage is published only when a renderer udn exists. Without a
                        // renderer the LiveData keeps its old value.
                        value = dimmerPercent
                    }
                }
                .addTo(disposables)
        }
    }

    /**
     * Backs observeVolume. When a new maximum is below the current volume, the volume is lowered
     * to it: a maximum of 30 with volume 45 calls setVolume(30). The maximum is published in every
     * case.
     */
    private val maxVolume = lazy {
        MutableLiveData<Int>()
            .apply {
                settingRepository.observeMaxVolume()
                    .subscribeOn(schedulerProvider.io())
                    .observeOn(schedulerProvider.mainThread())
                    .subscribe(
                        Consumer { maxVolumeValue ->
                            volumeSettings.value?.also { current ->
                                if (maxVolumeValue < current.volume) {
                                    // 音量調整
                                    setVolume(maxVolumeValue)
                                }
                            }
                            value = maxVolumeValue
                        }
                    )
                    .addTo(disposables)
            }

    }

    /**
     * The renderer value itself is ignored. Each renderer emission re-asks the controller whether
     * volume is available. This backs observeShowDimmer.
     */
    private val volumeAvailable = lazy {
        MutableLiveData<Boolean>()
            .apply {
                fidataControllerRepository.getCurrentRenderer()
                    .subscribeOn(schedulerProvider.io())
                    .map {
                        fidataControllerRepository.isVolumeAvailable()
                    }
                    .observeOn(schedulerProvider.mainThread())
                    .subscribe(Consumer {
                        value = it
                    })
                    .addTo(disposables)
            }
    }

    /**
     * Each getter below reads its lazy field, so the first access starts the matching
     * subscription.
     */
    override val currentTrack: LiveData<Option<PlayerControl.CurrentTrackData>>
        get() = currentTrackLazy.value

    override val timeInfo: LiveData<TimeInfo>
        get() = timeInfoLazy.value

    override val transportState: LiveData<PlayerControl.TransportStateData>
        get() = transportStateLazy.value

    override val volumeSettings: LiveData<PlayerControl.VolumeSettings>
        get() = volumeSettingsLazy.value

    override val volumeInfo: LiveData<PlayerControl.VolumeData>
        get() = metaState.value

    /**
     * Built on each read from the controller's current repeat mode, shuffle flag and playback
     * state, not from any LiveData.
     */
    override val transportStateData: PlayerControl.TransportStateData
        get() = PlayerControl.TransportStateData(mapOf(
            "repeat" to fidataControllerRepository.getRepeatMode(),
            "shuffle" to isShuffle,
            "transportState" to fidataControllerRepository.getPlaybackState())
        )

    /**
     * Stores the show-remaining setting on the io scheduler as a one-shot call tracked in
     * disposables.
     */
    override fun setMuted(muted: Boolean) {
        settingRepository.setShowRemain(muted)
            .subscribeOn(schedulerProvider.io())
            .subscribe()
            .addTo(disposables)
    }

    override fun observeMaxVolume(): LiveData<Int> {
        return dimmerPercent.value
    }

    override fun onCleared() {
        // Disposing first stops all streams before the ViewModel finishes clearing.
        disposables.dispose()
        super.onCleared()
    }

    override fun stop() {
        settingRepository.isShowRemain()
        settingRepository.isShowDimmerButton()
        settingRepository.getMaxVolume()
        settingRepository.isDisableVolumeOperation()
    }

    /**
     * Passes the flag to the controller's setMute on the io scheduler.
     */
    override fun setDimmerEnabled(enabled: Boolean) {
        fidataControllerRepository.setMute(enabled)
            .subscribeOn(schedulerProvider.io())
            .subscribe()
            .addTo(disposables)
    }

    val isShuffle: Boolean
        get() = fidataControllerRepository.isShuffle()

    /**
     * Delivers the outcome of the most recent playTrack search.
     */
    override fun observeMuted(): LiveData<Boolean> {
        return cdRecoResult
    }

    /**
     * Takes the current renderer once and runs applyDimmerToggle on it. With no observeOn, that
     * toggle runs on the io scheduler.
     */
    override fun setShowDimmer(show: Boolean) {
        fidataControllerRepository.getCurrentRenderer()
            .subscribeOn(schedulerProvider.io())
            .take(1)
            .subscribe {
                applyDimmerToggle(it)
            }
            .addTo(disposables)
    }

    override fun reset() {
        settingRepository.getDimmerPercentage()
    }

    /**
     * Shared by the dimmer paths and the maximum-volume clamp, as well as by external callers.
     */
    override fun setVolume(volume: Int) {
        fidataControllerRepository
            .setVolume(volume)
            .subscribeOn(schedulerProvider.io())
            .subscribe()
            .addTo(disposables)
    }

    override fun observeVolume(): LiveData<Int> {
        return maxVolume.value
    }

    override fun observeShuffle(): LiveData<Boolean> {
        return showRepeat.value
    }

    /**
     * Asks the controller to decrease the volume on the io scheduler.
     */
    override fun toggleMute() {
        fidataControllerRepository.decreaseVolume()
            .subscribeOn(schedulerProvider.io())
            .subscribe()
            .addTo(disposables)
    }

    override fun observeShowDimmer(): LiveData<Boolean> {
        return volumeAvailable.value
    }

    /**
     * Raises the volume only while it is below the configured maximum. With volume 30 and maximum
     * 30, nothing is sent, and nothing happens before volumeSettings has a value.
     */
    override fun toggleRepeat() {
        volumeSettings.value?.also { volumeSetting ->
            if (volumeSetting.volume < volumeSetting.maxVolumeValue) {
                fidataControllerRepository.increaseVolume()
                    .subscribeOn(schedulerProvider.io())
                    .subscribe()
                    .addTo(disposables)
            }
        }
    }

    /**
     * Without a connection it returns before searching and leaves the last result unchanged.
     */
    override fun playTrack(album: String, artist: String) {
        if (fidataControllerRepository.isConnected().not()) {
            return
        }
        cdRecoApiServiceRepository
            .searchAlbum(album, artist)
            .subscribeOn(schedulerProvider.io())
            .observeOn(schedulerProvider.mainThread())
            .subscribe(
                { cdRecoSuccess.value = it.status == 200 }
                , { cdRecoSuccess.value = false }
            )
            .addTo(disposables)
    }

    /**
     * Steps the ordinal modulo 3, so ordinal 2 wraps to RepeatMode.values()[0]. This uses only the
     * first three RepeatMode values.
     */
    override fun toggleShuffle() {
        // The repeat button steps through off, all and one.
        fidataControllerRepository.setRepeatMode(RepeatMode.values()[(fidataControllerRepository.getRepeatMode().ordinal + 1) % 3])
    }

    /**
     * The transport commands below call the controller directly, with no scheduler or subscription
     * here.
     */
    override fun next() {
        fidataControllerRepository.next()
    }

    override fun pause() {
        fidataControllerRepository.pause()
    }

    override fun play() {
        fidataControllerRepository.play()
    }

    override fun playstop() {
        fidataControllerRepository.playstop()
    }

    override fun previous() {
        fidataControllerRepository.previous()
    }

    override fun seek(toSeconds: Long) {
        fidataControllerRepository.seek(toSeconds)
    }

    override fun setShuffle(value: Boolean) {
        fidataControllerRepository.setShuffle(value)
    }

    /** The show-remaining flag as the view model's stream passes it on (BooleanResultMapper). */
    object ShowRepeatFactory {
        @JvmStatic fun passValue(value: Boolean?) = value
    }

    /** The time info as the view model's stream passes it on (PlayerStateResultMapper). */
    object TimeInfoFactory {
        @JvmStatic fun passTimeInfo(timeInfo: TimeInfo?) = timeInfo
    }

    /** The volume settings with the device's dimmer setting added (PlayerEventHandler). */
    object VolumeSettingsFactory {
        /**
         * Runs inside the view model's scope because applyDeviceVolume is a private extension that
         * needs its dimmer repository. It returns the same settings object, now changed.
         */
        @JvmStatic fun applyDeviceVolumeAndPass(
            settings: PlayerControl.VolumeSettings, viewModel: PlayerViewModel, device: Option<OHDevice>
        ) = with(viewModel) { settings.applyDeviceVolume(device) }
    }

    /**
     * Mutates the receiver and returns that same instance. When no device is present,
     * dimmerSetting keeps whatever it held before.
     */
    private fun PlayerControl.VolumeSettings.applyDeviceVolume(device: Option<OHDevice>)
        : PlayerControl.VolumeSettings {
        // ディマーデバイスごとの設定を追加
        device.valueOrNull()?.also {
            dimmerSetting = dimmerSettingsRepository.getDimmerSetting(it.udn)
        }
        return this
    }

    /**
     * Switches the device's dimmer. When it is on, it restores the backed-up volume capped at the
     * maximum (backup 60, maximum 50 gives 50) and turns the dimmer off. When it is off, it saves
     * the current volume as the backup and scales it by the dimmer percentage (40 at 25 percent
     * gives 10). With no udn or no volume settings, nothing changes.
     */
    private fun applyDimmerToggle(device: Option<OHDevice>) {
        device.valueOrNull()?.udn?.also { udn ->
            if (volumeSettings.value == null) return@also
            var newVolume = 0
            val dimmerSetting = dimmerSettingsRepository.getDimmerSetting(udn)
            if (dimmerSetting.enabled) {
                // ディマー中
                volumeSettings.value?.also { setting ->
                    newVolume = dimmerSetting.backupedVolume
                    if (newVolume > setting.maxVolumeValue) {
                        newVolume = setting.maxVolumeValue
                    }
                    dimmerSetting.enabled = false
                }
            } else {
                volumeSettings.value?.also { setting ->
                    // ディマー前
                    val currentVolume = setting.volume
                    newVolume = (currentVolume.toFloat() * setting.dimmerPercentage.toFloat() / 100F).toInt()
                    dimmerSetting.enabled = true
                    dimmerSetting.backupedVolume = currentVolume
                }
            }
            // The stored backup is what a later toggle restores and what the percentage stream
            // rescales, so it is saved before the volume is sent.
            dimmerSettingsRepository.setDimmerSetting(udn, dimmerSetting)
            setVolume(newVolume)
        }
    }
}
