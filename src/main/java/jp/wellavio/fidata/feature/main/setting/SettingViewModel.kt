/*
 * Backs a settings screen. Value properties read current settings synchronously from
 * settingRepository or mediaServerSettingRepository. Setters write through Rx sources started on
 * the io scheduler, and observe methods return LiveData that mirror repository streams. Every
 * subscription, whether a write or a mirror, is held in one CompositeDisposable that onCleared
 * disposes. Each LiveData is built lazily, so its upstream subscription begins only when something
 * first asks for it, and values are moved to the main thread before being set. syncNow starts
 * resets of every injected store, the media server and the image and WebView caches, without
 * waiting on any of them.
 */
package jp.wellavio.fidata.feature.main.setting

import android.app.Application
import android.webkit.CookieManager
import android.webkit.WebView

import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

import io.reactivex.Completable
import io.reactivex.CompletableEmitter
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.rxkotlin.addTo

import app.core.Option
import app.core.SchedulerProvider
import app.preferences.AddingModeRepository
import app.preferences.BrowseServerStore
import app.preferences.ContainerStore
import app.preferences.DeviceSelectionRepository
import app.preferences.DialogNecessityRepository
import app.preferences.DimmerRepository
import app.preferences.DimmerSettingsStore
import app.preferences.FlipViewStore
import app.preferences.IntPreferenceStore
import app.preferences.ItemStore
import app.preferences.LocalPlaylistRepository
import app.preferences.LocalPlaylistStore
import app.preferences.PlayerController
import app.preferences.Resettable
import app.preferences.ScaleRepository
import app.preferences.SettingRepository
import app.preferences.SettingsStore
import app.preferences.SmartPlaylistRepository
import app.preferences.SplitBarStore
import app.preferences.WaitingStore

import jp.wellavio.fidata.feature.main.AppTheme
import jp.wellavio.fidata.feature.mediaserver.MediaServer

import java.util.Date
import javax.inject.Inject

/**
 * Implements SettingsViewModel with every collaborator injected. The Application is passed to
 * AndroidViewModel and also kept so clearWebViewCache can build a WebView from its context.
 */
internal class SettingViewModel @Inject constructor(
    private val settingRepository: SettingRepository,
    private val musicStoreRepository: ItemStore,
    private val app: Application,
    private val schedulerProvider: SchedulerProvider,
    private val mediaServerSettingRepository: SettingsStore,
    private val mediaServer: MediaServer,
    private val wizardRepository: WaitingStore,
    private val fidataControllerRepository: PlayerController,
    private val defaultDeviceRepository: DeviceSelectionRepository,
    private val browseDeviceRepository: BrowseServerStore,
    private val containerHierarchyRepository: ContainerStore,
    private val dimmerSettingsRepository: DimmerRepository,
    private val discoveredFidataRepository: DimmerSettingsStore,
    private val localPlaylistRepository: LocalPlaylistRepository,
    private val mainFlipViewPositionRepository: FlipViewStore,
    private val newPlaylistAttentionDialogRepository: DialogNecessityRepository,
    private val playlistItemAddingModeRepository: AddingModeRepository,
    private val shouldShowPlaylistClearingConfirmDialogRepository: Resettable,
    private val smartPlaylistRepository: SmartPlaylistRepository,
    private val trackPlayCountRepository: LocalPlaylistStore,
    private val twoPaneSplitViewPositionRepository: SplitBarStore,
    private val autoColumnGridViewScaleRepository: ScaleRepository,
    private val renderersRepeatTrackRepository: IntPreferenceStore
) : AndroidViewModel(app), SettingsViewModel {
    /**
     * Holds every subscription made here: each setter write, each reset subscribed in syncNow and
     * each lazy LiveData mirror. onCleared disposes them all together.
     */
    private val disposables = CompositeDisposable()

    /**
     * Asks settingRepository on the calling thread each time it is read; the ViewModel caches
     * nothing. Every other value property works the same way.
     */
    override val isOfflineModeEnabled: Boolean
        get() {
        return settingRepository.isServerEnabled()
    }

    /**
     * Writes path via setMochidashiPath, which version reads back. The write is subscribed on the
     * io scheduler and the call returns at once with no completion handler; most setters below
     * follow this pattern.
     */
    override fun setPassword(path: String) {
        settingRepository.setMochidashiPath(path)
            .subscribeOn(schedulerProvider.io())
            .subscribe()
            .addTo(disposables)
    }

    /**
     * Persists the theme. observeSelectedLibrary and selectedLibrary read the same key through
     * observeAppTheme and getAppTheme.
     */
    override fun setSelectedLibrary(theme: AppTheme) {
        settingRepository.setAppTheme(theme)
            .subscribeOn(schedulerProvider.io())
            .subscribe()
            .addTo(disposables)
    }

    /**
     * Returns the same lazy LiveData instance on every call, so all observers share one upstream
     * subscription to observeShowDimmerButton.
     */
    override fun observeAutoSync(): LiveData<Boolean> {
        return showDisplayLiveData
    }

    override fun observeCount(): LiveData<Int> {
        return dimmerLevelLiveData
    }

    /**
     * Writes folderName via setMochidashiDrive; observeVersion mirrors that key through
     * observeMochidashiDrive.
     */
    override fun setServerUrl(folderName: String) {
        settingRepository.setMochidashiDrive(folderName)
            .subscribeOn(schedulerProvider.io())
            .subscribe()
            .addTo(disposables)
    }

    /**
     * Mirrors observeDestinationFolder, the key that setLanguage writes and language reads.
     */
    override fun observeServerUrl(): LiveData<String> {
        return mediaServerNameLiveData
    }

    /**
     * A smaller reset than syncNow: WebView cache and cookies, then musicStoreRepository only. It
     * runs on the caller thread, which has to be the main thread because clearWebViewCache
     * constructs a WebView.
     */
    override fun resetSettings() {
        clearWebViewCache()
        musicStoreRepository.reset()
    }

    /**
     * Stores the flag via setShowDimmerButton; isSyncOnStart reads it back and observeAutoSync
     * mirrors it.
     */
    override fun setNotificationEnabled(sync: Boolean) {
        settingRepository.setShowDimmerButton(sync)
            .subscribeOn(schedulerProvider.io())
            .subscribe()
            .addTo(disposables)
    }

    /**
     * fontSize goes to setDimmerPercentage; the fontSize property and observeCount read the same
     * key.
     */
    override fun setFontSize(fontSize: Int) {
        settingRepository.setDimmerPercentage(fontSize)
            .subscribeOn(schedulerProvider.io())
            .subscribe()
            .addTo(disposables)
    }

    /**
     * This setter also moves completion to the main thread, though its empty subscribe does
     * nothing there.
     */
    override fun setWifiOnly(wifiOnly: Boolean) {
        settingRepository.setLocalPlayerEnabled(wifiOnly)
            .subscribeOn(schedulerProvider.io())
            .observeOn(schedulerProvider.mainThread())
            .subscribe()
            .addTo(disposables)
        // For example, wifiOnly true gives "1" and false gives "0". logMediaPlayer is called right
        // away, without waiting for the write above.
        val wifi: String = if (wifiOnly) "1" else "0"
        fidataControllerRepository.logMediaPlayer(wifi)
    }

    /**
     * Disposing stops pending writes and every LiveData mirror. Any later addTo on this disposed
     * composite disposes the new subscription immediately. super.onCleared runs after that.
     */
    override fun onCleared() {
        disposables.dispose()
        super.onCleared()
    }

    /**
     * Stops the media server directly on the caller thread; cancelSync starts it again.
     */
    override fun clearOfflineData() {
        mediaServer.stop()
    }

    /**
     * Writes setFixShortcutMenu; isTutorialShown reads it and observeNotification mirrors it
     * through observeFixShortcutMenu.
     */
    override fun setAutoUpdate(syncOnStart: Boolean) {
        settingRepository.setFixShortcutMenu(syncOnStart)
            .subscribeOn(schedulerProvider.io())
            .subscribe()
            .addTo(disposables)
    }

    /**
     * Mirrors observeUseArtworkColor.
     */
    override fun observeWifiOnly(): LiveData<Boolean> {
        return useAlbumLiveData
    }

    /**
     * Reads the key setFontSize writes.
     */
    override val fontSize: Int
        get() {
        return settingRepository.getDimmerPercentage()
    }

    /**
     * Reads getMaxMusic, the key setPageCount writes.
     */
    override val syncInterval: Int
        get() {
        return settingRepository.getMaxMusic()
    }

    override val isNotificationEnabled: Boolean
        get() {
        return settingRepository.isNotifyWhenPlaylistUpdated()
    }

    /**
     * Comes from mediaServerSettingRepository, not settingRepository. observeSyncState follows the
     * same store through viewModeChanges.
     */
    override val syncState: SettingsViewModel.SyncState
        get() {
        return mediaServerSettingRepository.getViewMode()
    }

    /**
     * Writes setDisableVolumeOperation. isPasscodeEnabled reads it back, and observeDarkMode
     * mirrors observeDisableVolume.
     */
    override fun setDarkMode(darkMode: Boolean) {
        settingRepository.setDisableVolumeOperation(darkMode)
            .subscribeOn(schedulerProvider.io())
            .subscribe()
            .addTo(disposables)
    }

    /**
     * Stores through setTimeOut; pageSize reads back through timeoutSeconds.
     */
    override fun setSyncInterval(syncInterval: Int) {
        settingRepository.setTimeOut(syncInterval)
            .subscribeOn(schedulerProvider.io())
            .subscribe()
            .addTo(disposables)
    }

    /**
     * Writes setNotifySettings; observeTutorialShown mirrors observeNotifySettings.
     */
    override fun setAutoSync(autoSync: Boolean) {
        settingRepository.setNotifySettings(autoSync)
            .subscribeOn(schedulerProvider.io())
            .subscribe()
            .addTo(disposables)
    }

    /**
     * Reads isPauseMusic, the key setTutorialShown writes.
     */
    override val isDarkMode: Boolean
        get() {
        return settingRepository.isPauseMusic()
    }

    override fun observeDarkMode(): LiveData<Boolean> {
        return disabledLiveData
    }

    override fun observeNotification(): LiveData<Boolean> {
        return pauseMediaLiveData
    }

    override fun observeAutoUpdate(): LiveData<Boolean> {
        return enabledLiveData
    }

    /**
     * Writes setDestinationFolder. language reads it back and observeServerUrl mirrors
     * observeDestinationFolder.
     */
    override fun setLanguage(folderName: String) {
        settingRepository.setDestinationFolder(folderName)
            .subscribeOn(schedulerProvider.io())
            .subscribe()
            .addTo(disposables)
    }

    /**
     * Writes setDisplayIconsLarger; isAutoSync reads it and observeSyncEnabled mirrors it.
     */
    override fun setLocked(locked: Boolean) {
        settingRepository.setDisplayIconsLarger(locked)
            .subscribeOn(schedulerProvider.io())
            .subscribe()
            .addTo(disposables)
    }

    /**
     * Writes setKeepDeviceAwake; isFontBold reads it and observePasscodeEnabled mirrors it.
     */
    override fun setPasscodeEnabled(useAlbum: Boolean) {
        settingRepository.setKeepDeviceAwake(useAlbum)
            .subscribeOn(schedulerProvider.io())
            .subscribe()
            .addTo(disposables)
    }

    /**
     * Mirrors observeKeepDeviceAwake.
     */
    override fun observePasscodeEnabled(): LiveData<Boolean> {
        return keepThumbnailLiveData
    }

    override val language: String
        get() {
        return settingRepository.getDestinationFolder()
    }

    /**
     * Mirrors observeMochidashiFolder.
     */
    override fun observeLanguage(): LiveData<String> {
        return mochiIdLiveData
    }

    /**
     * Calls sync(true) on the caller thread; stopSync passes false.
     */
    override fun startSync() {
        mediaServer.sync(true)
    }

    /**
     * The running mediaServer's friendlyName changes only in the completion callback, after the
     * stored name is written. That callback runs on the io side, not the main thread. If the write
     * does not complete, friendlyName keeps its old value.
     */
    override fun setDisplayName(name: String) {
        settingRepository.setDisplayName(name)
            .subscribeOn(schedulerProvider.io())
            .subscribe { setServerFriendlyName(name) }
            .addTo(disposables)
    }

    override fun stopSync() {
        mediaServer.sync(false)
    }

    /**
     * Reads what setDisplayName and resetMediaServer write.
     */
    override val displayName: String
        get() {
        return settingRepository.getDisplayName()
    }

    /**
     * Uses getMediaServerFriendlyName, a separate getter from the one displayName uses.
     */
    override val serverUrl: String
        get() {
        return settingRepository.getMediaServerFriendlyName()
    }

    override val isLocked: Boolean
        get() {
        return settingRepository.isUseArtwork()
    }

    /**
     * Writes setPauseMusic, which isDarkMode reads back.
     */
    override fun setTutorialShown(shown: Boolean) {
        settingRepository.setPauseMusic(shown)
            .subscribeOn(schedulerProvider.io())
            .subscribe()
            .addTo(disposables)
    }

    override fun observeSelectedLibrary(): LiveData<AppTheme> {
        return themeLiveData
    }

    override val isTutorialShown: Boolean
        get() {
        return settingRepository.isFixShortcutMenu()
    }

    override val selectedLibrary: AppTheme
        get() {
        return settingRepository.getAppTheme()
    }

    /**
     * Reads isDisableVolumeOperation, which setDarkMode writes.
     */
    override val isPasscodeEnabled: Boolean
        get() {
        return settingRepository.isDisableVolumeOperation()
    }

    /**
     * Mirrors observeLocalPlayerEnabled, the key setWifiOnly writes.
     */
    override fun observeLocked(): LiveData<Boolean> {
        return fixShowLiveData
    }

    override val isWifiOnly: Boolean
        get() {
        return settingRepository.isLocalPlayerEnabled()
    }

    /**
     * Writes setMaxMusic, which syncInterval reads back.
     */
    override fun setPageCount(pageCount: Int) {
        settingRepository.setMaxMusic(pageCount)
            .subscribeOn(schedulerProvider.io())
            .subscribe()
            .addTo(disposables)
    }

    /**
     * Starts each reset in the order written, but none is chained to another. syncNow returns
     * before any io work finishes, and the resets may complete in any order.
     */
    override fun syncNow() {
        // Runs first. Its mediaServer.reset happens only after the default name has been written.
        resetMediaServer()

        settingRepository.resetToDefaults()
            .subscribeOn(schedulerProvider.io())
            .subscribe()
            .addTo(disposables)
        // Completion.create defers the Fresco clear until this subscription, so the clear runs on
        // the io scheduler.
        clearFrescoCache()
            .subscribeOn(schedulerProvider.io())
            .subscribe()
            .addTo(disposables)
        // Constructs a WebView, so syncNow must be called on the main thread.
        clearWebViewCache()
        musicStoreRepository.reset()
        fidataControllerRepository.reset()
            .subscribeOn(schedulerProvider.io())
            .subscribe()
            .addTo(disposables)
        // These resets are called directly; nothing is subscribed here.
        defaultDeviceRepository.reset()
        browseDeviceRepository.reset()
        containerHierarchyRepository.reset()
            .subscribeOn(schedulerProvider.io())
            .subscribe()
            .addTo(disposables)
        dimmerSettingsRepository.reset()
            .subscribeOn(schedulerProvider.io())
            .subscribe()
            .addTo(disposables)
        discoveredFidataRepository.reset()
        // There is no subscribeOn here, so this reset is subscribed on the calling thread.
        localPlaylistRepository.reset()
            .subscribe()
            .addTo(disposables)
        mainFlipViewPositionRepository.reset()
            .subscribeOn(schedulerProvider.io())
            .subscribe()
            .addTo(disposables)
        mediaServerSettingRepository.reset()
            .subscribeOn(schedulerProvider.io())
            .subscribe()
            .addTo(disposables)
        // Called directly like the resets above; nothing is subscribed.
        newPlaylistAttentionDialogRepository.reset()
        playlistItemAddingModeRepository.reset()
            .subscribeOn(schedulerProvider.io())
            .subscribe()
            .addTo(disposables)
        shouldShowPlaylistClearingConfirmDialogRepository.reset()
            .subscribeOn(schedulerProvider.io())
            .subscribe()
            .addTo(disposables)
        smartPlaylistRepository.reset()
            .subscribeOn(schedulerProvider.io())
            .subscribe()
            .addTo(disposables)
        trackPlayCountRepository.reset()
            .subscribeOn(schedulerProvider.io())
            .subscribe()
            .addTo(disposables)
        twoPaneSplitViewPositionRepository.reset()
            .subscribeOn(schedulerProvider.io())
            .subscribe()
            .addTo(disposables)
        // The wizard store is set to not waiting rather than reset. alreadySetupLiveData, which
        // mirrors waitingChanges, sees false once that stream emits it.
        wizardRepository.setWaiting(false)
            .subscribeOn(schedulerProvider.io())
            .subscribe()
            .addTo(disposables)
        autoColumnGridViewScaleRepository.reset()
            .subscribeOn(schedulerProvider.io())
            .subscribe()
            .addTo(disposables)
        renderersRepeatTrackRepository.reset()
            .subscribeOn(schedulerProvider.io())
            .subscribe()
            .addTo(disposables)
    }

    /**
     * Reads isDisplayIconsLarger, the key setLocked writes.
     */
    override val isAutoSync: Boolean
        get() {
        return settingRepository.isDisplayIconsLarger()
    }

    override fun observeDisplayName(): LiveData<String> {
        return transferFolderLiveData
    }

    override fun observeTutorialShown(): LiveData<Boolean> {
        return notifyLiveData
    }

    /**
     * Reads timeoutSeconds, which shares the key setSyncInterval writes through setTimeOut.
     */
    override val pageSize: Int
        get() {
        return settingRepository.timeoutSeconds()
    }

    /**
     * Starts the media server directly on the caller thread.
     */
    override fun cancelSync() {
        mediaServer.start()
    }

    /**
     * Nullable. observeLastSyncDate carries startDateChanges wrapped in Option instead.
     */
    override val lastSyncDate: Date?
        get() {
        return mediaServerSettingRepository.getStartDate()
    }

    override fun observeVersion(): LiveData<String> {
        return mochiNameLiveData
    }

    /**
     * Reads getMochidashiPath, the key setPassword writes.
     */
    override val version: String
        get() {
        return settingRepository.getMochidashiPath()
    }

    override fun observeSyncEnabled(): LiveData<Boolean> {
        return displayLiveData
    }

    override fun observeSyncing(): LiveData<Boolean> {
        return flagEnabledLiveData
    }

    /**
     * Writes setUseArtwork, which isLocked reads back.
     */
    override fun setFontBold(bold: Boolean) {
        settingRepository.setUseArtwork(bold)
            .subscribeOn(schedulerProvider.io())
            .subscribe()
            .addTo(disposables)
    }

    /**
     * Option lets the stream carry "no date" as a value.
     */
    override fun observeLastSyncDate(): LiveData<Option<Date>> {
        return dateLiveData
    }

    /**
     * Reads isAnalyticsEnabled.
     */
    override val isSyncing: Boolean
        get() {
        return settingRepository.isAnalyticsEnabled()
    }

    /**
     * Reads getMaxVolume. setTextScale writes it and observeTextScale mirrors it.
     */
    override val textScale: Int
        get() {
        return settingRepository.getMaxVolume()
    }

    override fun observeTextScale(): LiveData<Int> {
        return maxVolumeLiveData
    }

    override fun observeSyncState(): LiveData<SettingsViewModel.SyncState> {
        return mediaServerStateLiveData
    }

    /**
     * Mirrors wizardRepository.waitingChanges, the flag syncNow sets to false.
     */
    override fun observeFontBold(): LiveData<Boolean> {
        return alreadySetupLiveData
    }

    override val isFontBold: Boolean
        get() {
        return settingRepository.isKeepDeviceAwake()
    }

    /**
     * Writes setMediaServerEnabled, which observeAutoUpdate mirrors. Completion is moved to the
     * main thread and handled by doNothing.
     */
    override fun setSyncOnStart(syncOnStart: Boolean) {
        settingRepository.setMediaServerEnabled(syncOnStart)
            .subscribeOn(schedulerProvider.io())
            .observeOn(schedulerProvider.mainThread())
            .subscribe { doNothing() }
            .addTo(disposables)
        // For example, true gives "1" and false gives "0". selectDevice is called at once, without
        // waiting for the write.
        val device: String = if (syncOnStart) "1" else "0"
        fidataControllerRepository.selectDevice(device)
    }

    override fun setTextScale(textScale: Int) {
        settingRepository.setMaxVolume(textScale)
            .subscribeOn(schedulerProvider.io())
            .subscribe()
            .addTo(disposables)
    }

    /**
     * Reads isShowDimmerButton, the key setNotificationEnabled writes.
     */
    override val isSyncOnStart: Boolean
        get() {
        return settingRepository.isShowDimmerButton()
    }

    /**
     * Writes setLogEnabled, which observeSyncing mirrors through observeLogEnabled.
     */
    override fun setCellularSync(cellularSync: Boolean) {
        settingRepository.setLogEnabled(cellularSync)
            .subscribeOn(schedulerProvider.io())
            .observeOn(schedulerProvider.mainThread())
            .subscribe()
            .addTo(disposables)
    }

    /**
     * Reads the default friendly name synchronously on the caller thread, then writes it as the
     * display name on io. Unlike setDisplayName, it resets the media server afterwards instead of
     * only setting friendlyName.
     */
    private fun resetMediaServer() {
        settingRepository.setDisplayName(settingRepository.getDefaultFriendlyName())
            .subscribeOn(schedulerProvider.io())
            .subscribe { resetMediaServerInstance() }
            .addTo(disposables)
    }

    /**
     * Runs from resetMediaServer's completion callback, on whatever thread the write completed on.
     */
    private fun resetMediaServerInstance() {
        mediaServer.reset()
    }

    /**
     * Runs from setDisplayName's completion callback, after the name is stored.
     */
    private fun setServerFriendlyName(name: String) {
        mediaServer.friendlyName = name
    }

    /**
     * Gives setSyncOnStart's subscribe an explicit completion handler that does nothing.
     */
    private fun doNothing() {
        // nop
    }

    /**
     * Signals completion only after clearCaches returns. If clearCaches throws, Completable.create
     * delivers that as onError.
     */
    private fun runFrescoClear(emitter: CompletableEmitter) {
        com.facebook.drawee.backends.pipeline.Fresco.getImagePipeline().clearCaches()
        emitter.onComplete()
    }

    /**
     * Nothing runs until subscribed, and each subscription clears the caches again.
     */
    private fun clearFrescoCache(): Completable = Completable.create { runFrescoClear(it) }

    /**
     * Pattern for every mirror below: the LiveData is created on first access, lazy being
     * synchronized by default, and its source is subscribed on io. Values are switched to the main
     * thread because LiveData.setValue must be called there. The subscription stays in disposables
     * until onCleared. map { it } passes each value through unchanged.
     */
    private val themeLiveData by lazy {
        MutableLiveData<AppTheme>().apply {
            settingRepository.observeAppTheme()
                .subscribeOn(schedulerProvider.io())
                .map { it }
                .observeOn(schedulerProvider.mainThread())
                .subscribe { this.value = it }
                .addTo(disposables)
        }
    }

    /**
     * Feeds observeWifiOnly from observeUseArtworkColor.
     */
    private val useAlbumLiveData by lazy {
        MutableLiveData<Boolean>().apply {
            settingRepository.observeUseArtworkColor()
                .subscribeOn(schedulerProvider.io())
                .map { it }
                .observeOn(schedulerProvider.mainThread())
                .subscribe { this.value = it }
                .addTo(disposables)
        }
    }

    /**
     * Feeds observeLocked.
     */
    private val fixShowLiveData by lazy {
        MutableLiveData<Boolean>().apply {
            settingRepository.observeLocalPlayerEnabled()
                .subscribeOn(schedulerProvider.io())
                .map { it }
                .observeOn(schedulerProvider.mainThread())
                .subscribe { this.value = it }
                .addTo(disposables)
        }
    }

    /**
     * Feeds observePasscodeEnabled.
     */
    private val keepThumbnailLiveData by lazy {
        MutableLiveData<Boolean>().apply {
            settingRepository.observeKeepDeviceAwake()
                .subscribeOn(schedulerProvider.io())
                .map { it }
                .observeOn(schedulerProvider.mainThread())
                .subscribe { this.value = it }
                .addTo(disposables)
        }
    }

    /**
     * Feeds observeTutorialShown.
     */
    private val notifyLiveData by lazy {
        MutableLiveData<Boolean>().apply {
            settingRepository.observeNotifySettings()
                .subscribeOn(schedulerProvider.io())
                .map { it }
                .observeOn(schedulerProvider.mainThread())
                .subscribe { this.value = it }
                .addTo(disposables)
        }
    }

    /**
     * Feeds observeNotification from the fix-shortcut-menu key.
     */
    private val pauseMediaLiveData by lazy {
        MutableLiveData<Boolean>().apply {
            settingRepository.observeFixShortcutMenu()
                .subscribeOn(schedulerProvider.io())
                .map { it }
                .observeOn(schedulerProvider.mainThread())
                .subscribe { this.value = it }
                .addTo(disposables)
        }
    }

    /**
     * Feeds observeSyncEnabled.
     */
    private val displayLiveData by lazy {
        MutableLiveData<Boolean>().apply {
            settingRepository.observeDisplayIconsLarger()
                .subscribeOn(schedulerProvider.io())
                .map { it }
                .observeOn(schedulerProvider.mainThread())
                .subscribe { this.value = it }
                .addTo(disposables)
        }
    }

    /**
     * Feeds observeDarkMode.
     */
    private val disabledLiveData by lazy {
        MutableLiveData<Boolean>().apply {
            settingRepository.observeDisableVolume()
                .subscribeOn(schedulerProvider.io())
                .map { it }
                .observeOn(schedulerProvider.mainThread())
                .subscribe { this.value = it }
                .addTo(disposables)
        }
    }

    /**
     * Feeds observeTextScale.
     */
    private val maxVolumeLiveData by lazy {
        MutableLiveData<Int>().apply {
            settingRepository.observeMaxVolume()
                .subscribeOn(schedulerProvider.io())
                .map { it }
                .observeOn(schedulerProvider.mainThread())
                .subscribe { this.value = it }
                .addTo(disposables)
        }
    }

    /**
     * Feeds observeAutoSync.
     */
    private val showDisplayLiveData by lazy {
        MutableLiveData<Boolean>().apply {
            settingRepository.observeShowDimmerButton()
                .subscribeOn(schedulerProvider.io())
                .map { it }
                .observeOn(schedulerProvider.mainThread())
                .subscribe { this.value = it }
                .addTo(disposables)
        }
    }

    /**
     * Feeds observeCount.
     */
    private val dimmerLevelLiveData by lazy {
        MutableLiveData<Int>().apply {
            settingRepository.observeDimmerPercentage()
                .subscribeOn(schedulerProvider.io())
                .map { it }
                .observeOn(schedulerProvider.mainThread())
                .subscribe { this.value = it }
                .addTo(disposables)
        }
    }

    /**
     * Feeds observeDisplayName from observeDestinationFolderName.
     */
    private val transferFolderLiveData by lazy {
        MutableLiveData<String>().apply {
            settingRepository.observeDestinationFolderName()
                .subscribeOn(schedulerProvider.io())
                .map { it }
                .observeOn(schedulerProvider.mainThread())
                .subscribe { this.value = it }
                .addTo(disposables)
        }
    }

    /**
     * Feeds observeLanguage.
     */
    private val mochiIdLiveData by lazy {
        MutableLiveData<String>().apply {
            settingRepository.observeMochidashiFolder()
                .subscribeOn(schedulerProvider.io())
                .map { it }
                .observeOn(schedulerProvider.mainThread())
                .subscribe { this.value = it }
                .addTo(disposables)
        }
    }

    /**
     * Feeds observeVersion from observeMochidashiDrive.
     */
    private val mochiNameLiveData by lazy {
        MutableLiveData<String>().apply {
            settingRepository.observeMochidashiDrive()
                .subscribeOn(schedulerProvider.io())
                .map { it }
                .observeOn(schedulerProvider.mainThread())
                .subscribe { this.value = it }
                .addTo(disposables)
        }
    }

    /**
     * Mirrors observeMochidashiPath; like every lazy mirror, it subscribes only if accessed.
     */
    private val mochiPathLiveData by lazy {
        MutableLiveData<String>().apply {
            settingRepository.observeMochidashiPath()
                .subscribeOn(schedulerProvider.io())
                .map { it }
                .observeOn(schedulerProvider.mainThread())
                .subscribe { this.value = it }
                .addTo(disposables)
        }
    }

    /**
     * Mirrors observeTimeOut and subscribes only when first accessed.
     */
    private val musicRepeatModeLiveData by lazy {
        MutableLiveData<Int>().apply {
            settingRepository.observeTimeOut()
                .subscribeOn(schedulerProvider.io())
                .map { it }
                .observeOn(schedulerProvider.mainThread())
                .subscribe { this.value = it }
                .addTo(disposables)
        }
    }

    /**
     * Mirrors observeMaxMusic and subscribes only when first accessed.
     */
    private val musicRepeatCountLiveData by lazy {
        MutableLiveData<Int>().apply {
            settingRepository.observeMaxMusic()
                .subscribeOn(schedulerProvider.io())
                .map { it }
                .observeOn(schedulerProvider.mainThread())
                .subscribe { this.value = it }
                .addTo(disposables)
        }
    }

    /**
     * Same pattern without the pass-through map; feeds observeAutoUpdate.
     */
    private val enabledLiveData by lazy {
        MutableLiveData<Boolean>().apply {
            settingRepository.observeMediaServerEnabled()
                .subscribeOn(schedulerProvider.io())
                .observeOn(schedulerProvider.mainThread())
                .subscribe { this.value = it }
                .addTo(disposables)
        }
    }

    /**
     * Feeds observeSyncState from mediaServerSettingRepository.viewModeChanges.
     */
    private val mediaServerStateLiveData by lazy {
        MutableLiveData<SettingsViewModel.SyncState>().apply {
            mediaServerSettingRepository.viewModeChanges()
                .subscribeOn(schedulerProvider.io())
                .observeOn(schedulerProvider.mainThread())
                .subscribe { this.value = it }
                .addTo(disposables)
        }
    }

    /**
     * Feeds observeLastSyncDate. The Option wrapper passes through to the LiveData unchanged.
     */
    private val dateLiveData by lazy {
        MutableLiveData<Option<Date>>().apply {
            mediaServerSettingRepository.startDateChanges()
                .subscribeOn(schedulerProvider.io())
                .observeOn(schedulerProvider.mainThread())
                .subscribe { this.value = it }
                .addTo(disposables)
        }
    }

    /**
     * Feeds observeServerUrl.
     */
    private val mediaServerNameLiveData by lazy {
        MutableLiveData<String>().apply {
            settingRepository.observeDestinationFolder()
                .subscribeOn(schedulerProvider.io())
                .observeOn(schedulerProvider.mainThread())
                .subscribe { this.value = it }
                .addTo(disposables)
        }
    }

    /**
     * Mirrors observeShowRemain and subscribes only when first accessed.
     */
    private val settingEnabledLiveData by lazy {
        MutableLiveData<Boolean>().apply {
            settingRepository.observeShowRemain()
                .subscribeOn(schedulerProvider.io())
                .observeOn(schedulerProvider.mainThread())
                .subscribe { this.value = it }
                .addTo(disposables)
        }
    }

    /**
     * Feeds observeSyncing.
     */
    private val flagEnabledLiveData by lazy {
        MutableLiveData<Boolean>().apply {
            settingRepository.observeLogEnabled()
                .subscribeOn(schedulerProvider.io())
                .observeOn(schedulerProvider.mainThread())
                .subscribe { this.value = it }
                .addTo(disposables)
        }
    }

    /**
     * distinctUntilChanged drops repeated values, so true, true, false reaches the LiveData as
     * true, false. subscribeOn after it still only chooses the thread where the subscription
     * starts.
     */
    private val alreadySetupLiveData by lazy {
        MutableLiveData<Boolean>().apply {
            wizardRepository.waitingChanges()
                .distinctUntilChanged()
                .subscribeOn(schedulerProvider.io())
                .observeOn(schedulerProvider.mainThread())
                .subscribe { this.value = it }
                .addTo(disposables)
        }
    }

    /**
     * Builds a WebView only to call clearCache(true), which also removes on-disk cache files; this
     * requires the main thread. removeAllCookies(null) passes no callback, and flush then asks
     * CookieManager to persist its current cookie state.
     */
    private fun clearWebViewCache() {
        WebView(app.applicationContext).clearCache(true)
        CookieManager.getInstance().removeAllCookies(null)
        CookieManager.getInstance().flush()
    }
}
