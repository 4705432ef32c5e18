/*
 * Adapts a player controller, a settings store and a per-device dimmer store for the large player
 * screen. Each source stream is subscribed on the io scheduler, mapped into the screen's data
 * types and pushed into a LiveData on the main thread. Each LiveData is built lazily, so its
 * subscription starts only when its property is first read, and every subscription goes into one
 * CompositeDisposable that onCleared disposes. Commands either call the controller directly or
 * start fire-and-forget Rx calls tied to that same disposable. The dimmer logic in
 * onRendererSelected works from the latest volumeSettings value, so it does nothing until that
 * stream has emitted.
 */
package jp.wellavio.fidata.feature.main.largeplayer

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import io.reactivex.Observable
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.functions.BiFunction
import io.reactivex.functions.Function6
import io.reactivex.rxkotlin.addTo
import jp.wellavio.fidata.feature.fidatacontrol.TimeInfo
import jp.wellavio.fidata.feature.fidatacontrol.openhome.OHDevice
import jp.wellavio.fidata.feature.fidatacontrol.openhome.OHSource
import jp.wellavio.fidata.feature.main.largeplayer.LargePlayerController.CurrentTrackData
import jp.wellavio.fidata.feature.main.largeplayer.LargePlayerController.TransportStateData
import jp.wellavio.fidata.feature.main.largeplayer.LargePlayerController.VolumeSettings
import jp.wellavio.fidata.feature.main.largeplayer.LargePlayerController.VolumeState
import app.preferences.DimmerRepository
import app.preferences.PlayerController
import app.preferences.SettingRepository
import app.core.Option
import app.core.SchedulerProvider
import app.core.valueOrNull
import jp.wellavio.fidata.feature.fidatacontrol.RepeatMode

class LargePlayerViewModel(
        private val fidataControllerRepository: PlayerController,
        private val schedulerProvider: SchedulerProvider,
        private val settingRepository: SettingRepository,
        private val dimmerSettingsRepository: DimmerRepository): ViewModel(), LargePlayerController {
    /**
     * Shared by every lazy stream and every fire-and-forget command, so one dispose in onCleared
     * cancels all of them; anything added after that point is disposed at once by
     * CompositeDisposable.
     */
    private val disposables = CompositeDisposable()
    private val currentTrackLiveData: MutableLiveData<Option<CurrentTrackData>> by lazy {
        MutableLiveData<Option<CurrentTrackData>>().also {
            // Shuffle and preview track are read synchronously from the controller at the moment
            // each track arrives, not streamed, so a shuffle change alone does not produce a new
            // emission here.
            fidataControllerRepository.getCurrentTrack()
                    .subscribeOn(schedulerProvider.io())
                    .map { track ->
                        Option.of(
                                if (track is Option.Some) {
                                    CurrentTrackData(track.value, fidataControllerRepository.isShuffle(), fidataControllerRepository.getPreviewTrackOrNull())
                                } else {
                                    // An empty track option becomes an empty result rather than a
                                    // CurrentTrackData, so observers can tell that no track is
                                    // loaded.
                                    null
                                })
                    }
                    .observeOn(schedulerProvider.mainThread())
                    .subscribe { currentTrack -> it.value = currentTrack }
                    .addTo(disposables)
        }
    }
    private val transportStateLiveData: MutableLiveData<TransportStateData> by lazy {
        MutableLiveData<TransportStateData>().also {
            // Like the current-track stream, this pairs each transport state with shuffle and
            // preview values read at emission time.
            fidataControllerRepository.getTransportState()
                    .subscribeOn(schedulerProvider.io())
                    .map { transportState ->
                        TransportStateData(transportState, fidataControllerRepository.isShuffle(), fidataControllerRepository.getPreviewTrackOrNull())
                    }.observeOn(schedulerProvider.mainThread())
                    .subscribe { transportState -> it.value = transportState }
                    .addTo(disposables)
        }
    }

    private val timeInfoLiveData: MutableLiveData<TimeInfo> by lazy {
        MutableLiveData<TimeInfo>().also {
            fidataControllerRepository.getTimeInfo()
                    .subscribeOn(schedulerProvider.io())
                    .map { timeInfo -> timeInfo }
                    .observeOn(schedulerProvider.mainThread())
                    .subscribe { currentTime -> it.value = currentTime }
                    .addTo(disposables)
        }
    }

    private val volumeStateLiveData: MutableLiveData<VolumeState> by lazy {
        MutableLiveData<VolumeState>().also {
            // Each raw volume map from the controller is wrapped in VolumeState before it reaches
            // the main thread.
            fidataControllerRepository.getVolumeState()
                    .subscribeOn(schedulerProvider.io())
                    .map { VolumeState(it) }
                    .observeOn(schedulerProvider.mainThread())
                    .subscribe { volumeState -> it.value = volumeState }
                    .addTo(disposables)
        }
    }

    /**
     * combineLatest emits only after both the track details and the selected renderer have
     * produced a value, then again whenever either one changes.
     */
    private val trackFormatLiveData: MutableLiveData<Option<String>> by lazy {
        MutableLiveData<Option<String>>().also { liveData ->
            Observable.combineLatest(fidataControllerRepository.getTrackDetails(),
                    fidataControllerRepository.getSelectedRenderer(),
                    BiFunction { trackFormat: Option<String>, device: Option<OHDevice> ->
                        // The track format is shown only for source devices
                        val selected = if (device is Option.Some) device.value else null
                        // A None renderer gives a null selection, which also fails the OHSource
                        // check, so the result is None as well.
                        if(selected !is OHSource) {
                            Option.None
                        } else {
                            trackFormat
                        }
                    })
                    .observeOn(schedulerProvider.mainThread())
                    .subscribeOn(schedulerProvider.io())
                    .subscribe({ trackFormat ->
                        liveData.value = trackFormat
                    })
                    .addTo(disposables)
        }
    }
    private val showRecommendLiveData: MutableLiveData<Boolean> by lazy {
        MutableLiveData<Boolean>().also {
            settingRepository.observeShowRemain()
                    .subscribeOn(schedulerProvider.io())
                    .map { open -> open }
                    .observeOn(schedulerProvider.mainThread())
                    .subscribe { open -> it.value = open }
                    .addTo(disposables)
        }
    }

    /**
     * These getters hand out the lazy fields, so the first observer triggers the underlying
     * subscription and later reads reuse it.
     */
    override val currentTrack: LiveData<Option<CurrentTrackData>>
        get() = currentTrackLiveData

    override val timeInfo: LiveData<TimeInfo>
        get() = timeInfoLiveData

    override val transportState: LiveData<TransportStateData>
        get() = transportStateLiveData

    override val volumeState: LiveData<VolumeState>
        get() = volumeStateLiveData

    /**
     * combineLatest waits until all six sources have emitted once. The dimmer-changed value is
     * ignored and only forces a rebuild, so a dimmer store change refreshes the settings even when
     * no other input changed.
     */
    override val volumeSettings: LiveData<VolumeSettings> by lazy {
        MutableLiveData<VolumeSettings>().also { liveData ->
            Observable.combineLatest(settingRepository.observeDisableVolume(),
                    settingRepository.observeMaxVolume(),
                    settingRepository.observeShowDimmerButton(),
                    settingRepository.observeDimmerPercentage(),
                    fidataControllerRepository.getVolumeState(),
                    dimmerSettingsRepository.observeDimmerChanged(),
                    Function6 { disableVolume: Boolean, maxVolumeValue: Int, showDimmerButton: Boolean,
                                dimmerPercentage: Int, volumeState: Map<String, Any>, _: Boolean ->
                                buildVolumeSettings(
                                        disableVolume, maxVolumeValue,
                                        showDimmerButton, dimmerPercentage, volumeState
                                )
                    }
            )
                    // Attach the dimmer setting of the current device
                    .flatMap { volumeSettings ->
                        fidataControllerRepository.getCurrentRenderer()
                                .take(1)
                                .map { device ->
                                    device.valueOrNull()?.let {
                                        // The dimmer setting is written into the same
                                        // VolumeSettings object before it is emitted; a None
                                        // renderer leaves it null, as buildVolumeSettings created
                                        // it.
                                        volumeSettings.dimmerSetting = dimmerSettingsRepository.getDimmerSetting(it.udn)
                                    }
                                    volumeSettings
                                }
                    }
                    .subscribeOn(schedulerProvider.io())
                    .observeOn(schedulerProvider.mainThread())
                    .subscribe { volumeSettings -> liveData.value = volumeSettings }
                    .addTo(disposables)
        }
    }

    /**
     * Exposes the same LiveData as the track format, so observers get the format string, or None
     * when the renderer is not a source.
     */
    override val errorMessage: LiveData<Option<String>>
        get() = trackFormatLiveData

    /**
     * Rebuilt on every read from synchronous controller calls, with no stream involved; the map
     * keys repeat, shuffle and transportState carry the values TransportStateData reads.
     */
    override val currentTransportState: TransportStateData
        get() = TransportStateData(mapOf(
                "repeat" to fidataControllerRepository.getRepeatMode(),
                "shuffle" to isShuffleEnabled,
                "transportState" to fidataControllerRepository.getPlaybackState()),
                isShuffleEnabled,
                fidataControllerRepository.getPreviewTrackOrNull())

    /**
     * Backed by the show-remain setting stream, so its value follows that setting.
     */
    override val muted: LiveData<Boolean>
        get() = showRecommendLiveData

    /**
     * Not part of the controller interface; currentTransportState reads it twice per build.
     */
    val isShuffleEnabled: Boolean
        get() = fidataControllerRepository.isShuffle()

    override val isFocus: Boolean
        get() = fidataControllerRepository.isFocus()

    override fun reload() {
        settingRepository.isDisableVolumeOperation()
        settingRepository.getMaxVolume()
        settingRepository.isShowDimmerButton()
        settingRepository.getDimmerPercentage()
    }

    override fun setShuffle(value: Boolean) {
        fidataControllerRepository.setShuffle(value)
    }

    override fun previous() {
        fidataControllerRepository.previous()
    }

    override fun seek(toSeconds: Long) {
        fidataControllerRepository.seek(toSeconds)
    }

    override fun stop() {
        settingRepository.isShowRemain()
    }

    override fun setFocus(focus: Boolean) {
        // Fire-and-forget: the completion result is ignored, and the call is kept only so
        // onCleared can cancel it.
        fidataControllerRepository.setMute(focus)
                .subscribeOn(schedulerProvider.io())
                .subscribe().addTo(disposables)
    }

    override fun setVolume(value: Int) {
        fidataControllerRepository.setVolume(value)
                .subscribeOn(schedulerProvider.io())
                .subscribe()
                .addTo(disposables)
    }

    override fun setVolumeEnabled(enabled: Boolean) {
        // Only the first renderer value is taken, so each call toggles the dimmer once. There is
        // no observeOn, so onRendererSelected runs on the thread where the renderer stream emits.
        fidataControllerRepository.getCurrentRenderer().subscribeOn(schedulerProvider.io()).take(1).subscribe { device: Option<OHDevice> ->
            onRendererSelected(
                device
            )
        }
        .addTo(disposables)
    }

    /**
     * Toggles the dimmer for the current device: enabling stores the current volume and scales it
     * down, and disabling restores the stored volume.
     */
    private fun onRendererSelected(device: Option<OHDevice>) {
        val udn = device.valueOrNull()?.udn
        // With no renderer or no udn, nothing is changed or sent.
        if (udn != null) {
            val dimmerSettings = dimmerSettingsRepository.getDimmerSetting(udn)
            // Reading volumeSettings here may be its first access, which starts its stream; in
            // that case the value is still null and the toggle is skipped.
            if (volumeSettings.value == null) return
            var volume = 0
            if (dimmerSettings.enabled) {
                val volumeSettings = volumeSettings.value
                if (volumeSettings != null) {
                    volume = when {
                        // The restored volume is clamped to the current maximum. For example, a
                        // stored 60 with a maximum of 50 gives 50, and a stored 30 gives 30.
                        dimmerSettings.backupedVolume > volumeSettings.maxVolumeValue -> volumeSettings.maxVolumeValue
                        else -> dimmerSettings.backupedVolume
                    }
                    dimmerSettings.enabled = false
                }
            } else {
                val volumeSettings = volumeSettings.value
                if (volumeSettings != null) {
                    // Example: volume 40 at dimmerPercentage 25 gives 40 × 25 / 100 = 10, and 40
                    // is kept as backupedVolume for the later restore.
                    volume = (volumeSettings.volume.toFloat() * volumeSettings.dimmerPercentage / 100f).toInt()
                    dimmerSettings.enabled = true
                    dimmerSettings.backupedVolume = volumeSettings.volume
                }
            }
            // The dimmer state is saved before the volume command is sent, so a volume stream
            // emission caused by setVolume already sees the new dimmer state.
            dimmerSettingsRepository.setDimmerSetting(udn, dimmerSettings)
            setVolume(volume)
        }
    }

    override fun next() {
        fidataControllerRepository.next()
    }

    override fun toggleDimmer() {
        // Sends a single volume-down step to the controller as a fire-and-forget call.
        fidataControllerRepository.decreaseVolume()
                .subscribeOn(schedulerProvider.io())
                .subscribe()
                .addTo(disposables)
    }

    /**
     * With ordinal 2 the index is (2 + 1) % 3 = 0, so the last mode wraps to the first; the
     * current mode is read synchronously just before the new one is set.
     */
    override fun toggleDimmerButton() {
        // The repeat button steps through off, all and one.
        fidataControllerRepository.setRepeatMode(RepeatMode.values()[(fidataControllerRepository.getRepeatMode().ordinal + 1) % 3])
    }

    override fun toggleMute() {
        // Raises the volume by one controller step only while it is below the maximum; volume 50
        // with a maximum of 50 sends nothing, and a null settings value also sends nothing.
        if (volumeSettings.value != null && volumeSettings.value!!.volume < volumeSettings.value!!.maxVolumeValue) {
            fidataControllerRepository.increaseVolume()
                    .subscribeOn(schedulerProvider.io())
                    .subscribe()
                    .addTo(disposables)
        }
    }

    override fun setMuted(value: Boolean) {
        // Writes the show-remain setting; the muted LiveData then picks up the change through
        // observeShowRemain.
        settingRepository.setShowRemain(value)
                .subscribeOn(schedulerProvider.io())
                .subscribe()
                .addTo(disposables)
    }

    override fun playstop() {
        fidataControllerRepository.playstop()
    }

    override fun play() {
        fidataControllerRepository.play()
    }

    override fun pause() {
        fidataControllerRepository.pause()
    }

    override fun onCleared() {
        // Subscriptions are disposed before the base class cleanup so no stream can push into
        // LiveData after the view model is cleared.
        disposables.dispose()
        super.onCleared()
    }

    /** The show-remaining flag as the view model's stream passes it on (BooleanCheck). */
    object ShowRecommendSource {
        /**
         * Returns its argument unchanged, null included.
         */
        @JvmStatic fun keepBoolean(value: Boolean?) = value
    }

    /** The time info as the view model's stream passes it on (ValueCheck). */
    object TimeInfoSource {
        /**
         * Returns the time info unchanged, null included.
         */
        @JvmStatic fun keepTimeInfo(timeInfo: TimeInfo?) = timeInfo
    }

    /** Puts the device's dimmer setting into the volume settings (PlayerBindFunction). */
    object VolumeSettingsSource {
        /**
         * Does the same per-device lookup as the flatMap step in volumeSettings, for a caller that
         * holds the view model; a None device leaves dimmerSetting as it was.
         */
        @JvmStatic fun applyDimmerOfDeviceStatic(
            settings: VolumeSettings, viewModel: LargePlayerViewModel, device: Option<OHDevice>
        ) {
            device.valueOrNull()?.let { settings.dimmerSetting = viewModel.dimmerSettingsRepository.getDimmerSetting(it.udn) }
        }
    }

    private fun buildVolumeSettings(disableVolume: Boolean, maxVolumeValue: Int,
            showDimmerButton: Boolean, dimmerPercentage: Int,
            volumeState: Map<String, Any>): VolumeSettings {
        // A muted flag or volume missing from the map falls back to false and 0. The dimmer
        // setting starts as null and is filled in downstream by the flatMap.
        val state = VolumeState(volumeState)
        return VolumeSettings(disableVolume, maxVolumeValue, showDimmerButton, dimmerPercentage,
                state.isMuted ?: false, state.volume?.toInt() ?: 0, null)
    }
}
