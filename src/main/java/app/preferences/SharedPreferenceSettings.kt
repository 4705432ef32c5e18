/*
 * Keeps the app's user settings in one SharedPreferences file and mirrors each setting into its
 * own serialized BehaviorSubject, so screens can read a value once or watch it change. Each
 * setting has three parts: a setter that returns a lazy Completable, a getter, and an observe
 * method. The setter writes the key, pushes the new value to the subject, then completes. The
 * getter reads the key with a default and also pushes the result to the subject. Until one of
 * these runs, observers see only the default the subject was built with. resetToDefaults writes a
 * fixed set of default values in one editor batch and then pushes the matching defaults to the
 * subjects.
 */
package app.preferences

import android.content.SharedPreferences
import android.os.Build
import io.reactivex.Completable
import io.reactivex.Observable
import io.reactivex.subjects.BehaviorSubject
import io.reactivex.subjects.Subject
import java.util.regex.Matcher
import java.util.regex.Pattern
import jp.wellavio.fidata.feature.main.AppTheme
import jp.wellavio.fidata.feature.main.LayoutPattern
import jp.wellavio.fidata.feature.main.setting.StorageFolderDialogFragment

/**
 * Every read and write goes through the single SharedPreferences passed in. The subjects belong to
 * this instance, so a value written by other code reaches them only when this instance's getter
 * next reads that key.
 */
class SharedPreferenceSettings(private val preferences: SharedPreferences) : SettingRepository {

    /**
     * Computed again on every access from Build.MODEL, so the result is never cached and follows
     * the current device.
     */
    private val deviceName: String
        get() {
            var modelName = Build.MODEL + " [fidata Music App]"
            // Caps the name at 63 characters. The suffix is 19 characters long, so a 40-character
            // model name gives 59 and is kept whole. A 50-character model name gives 69, which is
            // cut to 63 and loses the last 6 characters of the suffix.
            modelName = modelName.substring(0, Math.min(modelName.length, 63))
            return modelName
        }

    /**
     * Returns the same device-derived name that setDisplayName, getMediaServerFriendlyName and
     * resetToDefaults use when no friendly name has been set.
     */
    override fun getDefaultFriendlyName(): String {
        return deviceName
    }

    /**
     * A BehaviorSubject replays its latest value to each new subscriber, so a late observer still
     * gets the current layout. toSerialized makes onNext calls coming from several threads reach
     * observers one at a time.
     */
    private val layoutPatternSubject: Subject<LayoutPattern> = BehaviorSubject.createDefault(LayoutPattern.default).toSerialized()

    override fun observeLayoutPattern(): Observable<LayoutPattern> {
        return layoutPatternSubject.toSerialized()
    }

    /**
     * Nothing happens until the Completable is subscribed, and each new subscription writes and
     * emits again.
     */
    override fun setLayoutPattern(layout: LayoutPattern): Completable {
        return Completable.create { emitter ->
            preferences.edit().putInt(KEY_LAYOUT_PATTERN, layout.rawValue).apply()
            // apply() updates the in-memory preferences at once and writes to disk later. A getter
            // called by an observer during this onNext therefore already reads the new value.
            layoutPatternSubject.onNext(layout)
            emitter.onComplete()
        }
    }

    override fun getLayoutPattern(): LayoutPattern {
        // When the key is missing, the default's rawValue is passed to fromRawValue, so a fresh
        // install returns LayoutPattern.default.
        val rawValue = preferences.getInt(KEY_LAYOUT_PATTERN, LayoutPattern.default.rawValue)
        val pattern = LayoutPattern.fromRawValue(rawValue)
        // Reading also updates the subject, so observers catch up with values stored in an earlier
        // session.
        layoutPatternSubject.onNext(pattern)
        return pattern
    }

    private val showRemainSubject: Subject<Boolean> = BehaviorSubject.createDefault(false).toSerialized()

    override fun observeShowRemain(): Observable<Boolean> {
        // Getters push the stored value on every read. distinctUntilChanged keeps those repeated
        // pushes from reaching subscribers when the value has not changed.
        return showRemainSubject.distinctUntilChanged()
    }

    override fun setShowRemain(showRemain: Boolean): Completable {
        return Completable.create { emitter ->
            preferences.edit().putBoolean(KEY_SHOW_REMAIN, showRemain).apply()
            showRemainSubject.onNext(showRemain)
            emitter.onComplete()
        }
    }

    /**
     * Both this getter and the subject default to false, so the first read does not produce a
     * visible emission through observeShowRemain.
     */
    override fun isShowRemain(): Boolean {
        val showRemain = preferences.getBoolean(KEY_SHOW_REMAIN, false)
        showRemainSubject.onNext(showRemain)
        return showRemain
    }

    private val appThemeSubject: Subject<AppTheme> = BehaviorSubject.createDefault(AppTheme.default).toSerialized()

    override fun observeAppTheme(): Observable<AppTheme> {
        return appThemeSubject.distinctUntilChanged()
    }

    override fun setAppTheme(theme: AppTheme): Completable {
        return Completable.create { emitter ->
            preferences.edit().putInt(KEY_APP_THEME, theme.value).apply()
            appThemeSubject.onNext(theme)
            emitter.onComplete()
        }
    }

    override fun getAppTheme(): AppTheme {
        // -1 serves only as the missing-key marker handed to fromValue.
        val value = preferences.getInt(KEY_APP_THEME, -1)
        // Any stored value that fromValue cannot map, shown by a null result, falls back to
        // AppTheme.default rather than failing.
        val theme = AppTheme.fromValue(value) ?: AppTheme.default
        appThemeSubject.onNext(theme)
        return theme
    }


    private val useArtworkSubject: Subject<Boolean> = BehaviorSubject.createDefault(false).toSerialized()

    override fun observeUseArtworkColor(): Observable<Boolean> {
        return useArtworkSubject.distinctUntilChanged()
    }

    override fun setUseArtwork(useArtwork: Boolean): Completable {
        return Completable.create { emitter ->
            preferences.edit().putBoolean(KEY_USE_ARTWORK, useArtwork).apply()
            useArtworkSubject.onNext(useArtwork)
            emitter.onComplete()
        }
    }

    override fun isUseArtwork(): Boolean {
        val useArtwork = preferences.getBoolean(KEY_USE_ARTWORK, false)
        useArtworkSubject.onNext(useArtwork)
        return useArtwork
    }

    private val fixShortcutMenuSubject: Subject<Boolean> = BehaviorSubject.createDefault(false).toSerialized()

    override fun observeFixShortcutMenu(): Observable<Boolean> {
        return fixShortcutMenuSubject.distinctUntilChanged()
    }

    override fun setFixShortcutMenu(fixed: Boolean): Completable {
        return Completable.create { emitter ->
            preferences.edit().putBoolean(KEY_FIX_SHORTCUT_MENU, fixed).apply()
            fixShortcutMenuSubject.onNext(fixed)
            emitter.onComplete()
        }
    }

    override fun isFixShortcutMenu(): Boolean {
        val fixShortcutMenu = preferences.getBoolean(KEY_FIX_SHORTCUT_MENU, false)
        fixShortcutMenuSubject.onNext(fixShortcutMenu)
        return fixShortcutMenu
    }

    private val keepDeviceAwakeSubject: Subject<Boolean> = BehaviorSubject.createDefault(false).toSerialized()

    override fun observeKeepDeviceAwake(): Observable<Boolean> {
        return keepDeviceAwakeSubject.distinctUntilChanged()
    }

    override fun setKeepDeviceAwake(keep: Boolean): Completable {
        return Completable.create { emitter ->
            preferences.edit().putBoolean(KEY_KEEP_THIS_DEVICE_AWAKE, keep).apply()
            keepDeviceAwakeSubject.onNext(keep)
            emitter.onComplete()
        }
    }

    override fun isKeepDeviceAwake(): Boolean {
        val keepDeviceAwake = preferences.getBoolean(KEY_KEEP_THIS_DEVICE_AWAKE, false)
        keepDeviceAwakeSubject.onNext(keepDeviceAwake)
        return keepDeviceAwake
    }

    /**
     * This setting defaults to true in the subject, in the getter and in resetToDefaults. Those
     * three values must be kept in step.
     */
    private val notifySettingsSubject: Subject<Boolean> = BehaviorSubject.createDefault(true).toSerialized()

    override fun observeNotifySettings(): Observable<Boolean> {
        return notifySettingsSubject.distinctUntilChanged()
    }

    override fun setNotifySettings(notify: Boolean): Completable {
        return Completable.create { emitter ->
            preferences.edit().putBoolean(KEY_NOTIFY_WHEN_PLAYLIST_IS_UPDATED, notify).apply()
            notifySettingsSubject.onNext(notify)
            emitter.onComplete()
        }
    }

    override fun isNotifyWhenPlaylistUpdated(): Boolean {
        val notifySettings = preferences.getBoolean(KEY_NOTIFY_WHEN_PLAYLIST_IS_UPDATED, true)
        notifySettingsSubject.onNext(notifySettings)
        return notifySettings
    }

    private val pauseMusicSubject: Subject<Boolean> = BehaviorSubject.createDefault(false).toSerialized()

    override fun observePauseMusic(): Observable<Boolean> {
        return pauseMusicSubject.distinctUntilChanged()
    }

    override fun setPauseMusic(pause: Boolean): Completable {
        return Completable.create { emitter ->
            preferences.edit().putBoolean(KEY_PAUSE_MUSIC, pause).apply()
            pauseMusicSubject.onNext(pause)
            emitter.onComplete()
        }
    }

    override fun isPauseMusic(): Boolean {
        val pauseMusic = preferences.getBoolean(KEY_PAUSE_MUSIC, false)
        pauseMusicSubject.onNext(pauseMusic)
        return pauseMusic
    }

    private val displayLargerSubject: Subject<Boolean> = BehaviorSubject.createDefault(false).toSerialized()

    override fun observeDisplayIconsLarger(): Observable<Boolean> {
        return displayLargerSubject.distinctUntilChanged()
    }

    override fun setDisplayIconsLarger(display: Boolean): Completable { // KEY_DISPLAY_ICONS_LARGER
        return Completable.create { emitter ->
            preferences.edit().putBoolean(KEY_DISPLAY_ICONS_LARGER, display).apply()
            displayLargerSubject.onNext(display)
            emitter.onComplete()
        }
    }

    override fun isDisplayIconsLarger(): Boolean {
        val displayLarger = preferences.getBoolean(KEY_DISPLAY_ICONS_LARGER, false)
        displayLargerSubject.onNext(displayLarger)
        return displayLarger
    }

    private val disableVolumeOperationSubject: Subject<Boolean> = BehaviorSubject.createDefault(false).toSerialized()

    override fun observeDisableVolume(): Observable<Boolean> {
        return disableVolumeOperationSubject.distinctUntilChanged()
    }

    override fun setDisableVolumeOperation(disallow: Boolean): Completable {
        return Completable.create { emitter ->
            preferences.edit().putBoolean(KEY_DISABLE_VOLUME_OPERATION, disallow).apply()
            disableVolumeOperationSubject.onNext(disallow)
            emitter.onComplete()
        }
    }

    override fun isDisableVolumeOperation(): Boolean {
        val disableVolumeOperation = preferences.getBoolean(KEY_DISABLE_VOLUME_OPERATION, false)
        disableVolumeOperationSubject.onNext(disableVolumeOperation)
        return disableVolumeOperation
    }

    /**
     * The 100 default is repeated in getMaxVolume, resetToDefaults and here. Changing one without
     * the others makes observers briefly show a different value than the getter returns.
     */
    private val maxVolumeSubject: Subject<Int> = BehaviorSubject.createDefault(100).toSerialized()

    override fun observeMaxVolume(): Observable<Int> {
        return maxVolumeSubject.distinctUntilChanged()
    }

    override fun setMaxVolume(maxVolume: Int): Completable {
        return Completable.create { emitter ->
            preferences.edit().putInt(KEY_MAX_VOLUME_VALUE, maxVolume).apply()
            maxVolumeSubject.onNext(maxVolume)
            emitter.onComplete()
        }
    }

    override fun getMaxVolume(): Int {
        val maxVolume = preferences.getInt(KEY_MAX_VOLUME_VALUE, 100)
        maxVolumeSubject.onNext(maxVolume)
        return maxVolume
    }

    private val showDimmerButtonSubject: Subject<Boolean> = BehaviorSubject.createDefault(false).toSerialized()

    override fun observeShowDimmerButton(): Observable<Boolean> {
        return showDimmerButtonSubject.distinctUntilChanged()
    }

    override fun setShowDimmerButton(showDimmerButton: Boolean): Completable {
        return Completable.create { emitter ->
            preferences.edit().putBoolean(KEY_SHOW_DIMMER_BUTTON, showDimmerButton).apply()
            showDimmerButtonSubject.onNext(showDimmerButton)
            emitter.onComplete()
        }
    }

    override fun isShowDimmerButton(): Boolean {
        val showDimmerButton = preferences.getBoolean(KEY_SHOW_DIMMER_BUTTON, false)
        showDimmerButtonSubject.onNext(showDimmerButton)
        return showDimmerButton
    }

    /**
     * As with the maximum volume, the 100 default appears here, in getDimmerPercentage and in
     * resetToDefaults.
     */
    private val dimmerPercentageSubject: Subject<Int> = BehaviorSubject.createDefault(100).toSerialized()

    override fun observeDimmerPercentage(): Observable<Int> {
        return dimmerPercentageSubject.distinctUntilChanged()
    }

    override fun setDimmerPercentage(percentage: Int): Completable {
        return Completable.create { emitter ->
            preferences.edit().putInt(KEY_DIMMER_PERCENTAGE, percentage).apply()
            dimmerPercentageSubject.onNext(percentage)
            emitter.onComplete()
        }
    }

    override fun getDimmerPercentage(): Int {
        val percentage = preferences.getInt(KEY_DIMMER_PERCENTAGE, 100)
        dimmerPercentageSubject.onNext(percentage)
        return percentage
    }

    /**
     * "Music" is the default folder name, used here, in getDestinationFolder and in
     * resetToDefaults.
     */
    private val destinationFolderSubject: Subject<String> = BehaviorSubject.createDefault("Music").toSerialized()

    override fun observeDestinationFolderName(): Observable<String> {
        return destinationFolderSubject.distinctUntilChanged()
    }

    override fun setDestinationFolder(folderName: String): Completable {
        // An empty name completes at once without writing or emitting, so the stored folder stays
        // as it was.
        if (folderName.isEmpty()) return Completable.complete()

        return Completable.create { emitter ->
            val pattern = Pattern.compile("[(\\|/|:|;|,|\\*|?|%|\"|<|>|\\\\|)]") // insert spaces instead of prohibited chars
            val matcher: Matcher = pattern.matcher(folderName)
            // Each matched character becomes one space, so the length is kept. For example,
            // "a/b:c" is stored and emitted as "a b c".
            val safePath = matcher.replaceAll(" ")
            preferences.edit().putString(KEY_TRANSFER_DESTINATION_FOLDER, safePath).apply()
            destinationFolderSubject.onNext(safePath)
            emitter.onComplete()
        }
    }

    override fun getDestinationFolder(): String {
        // The default is non-null, so a missing key returns "Music".
        val destinationFolder = preferences.getString(KEY_TRANSFER_DESTINATION_FOLDER, "Music")!!
        destinationFolderSubject.onNext(destinationFolder)
        return destinationFolder
    }

    private val timeOutSubject: Subject<Int> = BehaviorSubject.createDefault(30).toSerialized()

    override fun observeTimeOut(): Observable<Int> {
        return timeOutSubject.distinctUntilChanged()
    }

    override fun setTimeOut(time: Int): Completable {
        return Completable.create { emitter ->
            val intValue = if (time < 10) 10 else if (999 < time) 999 else time
            preferences.edit().putInt(KEY_TIMEOUT_REGISTRATION_MUSIC, intValue).apply()
            timeOutSubject.onNext(intValue)
            emitter.onComplete()
        }
    }

    override fun timeoutSeconds(): Int {
        // The stored value is returned as it is. Only values written through setTimeOut have
        // passed the 10..999 clamp.
        val timeOut = preferences.getInt(KEY_TIMEOUT_REGISTRATION_MUSIC, 30)
        timeOutSubject.onNext(timeOut)
        return timeOut
    }

    private val maxMusicSubject: Subject<Int> = BehaviorSubject.createDefault(1000).toSerialized()

    override fun observeMaxMusic(): Observable<Int> {
        return maxMusicSubject.distinctUntilChanged()
    }

    override fun setMaxMusic(max: Int): Completable {
        return Completable.create { emitter ->
            val intValue = if (max < 1) 1 else if (9999 < max) 9999 else max
            preferences.edit().putInt(KEY_MAX_COUNT_REGISTRATION_MUSIC, intValue).apply()
            maxMusicSubject.onNext(intValue)
            emitter.onComplete()
        }
    }

    override fun getMaxMusic(): Int {
        // Like timeoutSeconds, this returns whatever is stored, with 1000 when the key is missing.
        val maxMusic = preferences.getInt(KEY_MAX_COUNT_REGISTRATION_MUSIC, 1000)
        maxMusicSubject.onNext(maxMusic)
        return maxMusic
    }

    private val mediaServerEnabledSubject: Subject<Boolean> = BehaviorSubject.createDefault(false).toSerialized()

    override fun observeMediaServerEnabled(): Observable<Boolean> {
        return mediaServerEnabledSubject.distinctUntilChanged()
    }

    override fun setMediaServerEnabled(enabled: Boolean): Completable {
        return Completable.create { emitter ->
            preferences.edit().putBoolean(KEY_MEDIA_SERVER_ENABLED, enabled).apply()
            mediaServerEnabledSubject.onNext(enabled)
            emitter.onComplete()
        }
    }

    override fun isServerEnabled(): Boolean {
        val mediaServerEnabled = preferences.getBoolean(KEY_MEDIA_SERVER_ENABLED, false)
        mediaServerEnabledSubject.onNext(mediaServerEnabled)
        return mediaServerEnabled
    }

    /**
     * Starts as "". Every path that writes to this subject (setDisplayName,
     * getMediaServerFriendlyName, resetToDefaults) replaces an empty name with the device name, so
     * "" is seen only before the first of them runs.
     */
    private val mediaServerFriendlyNameSubject: Subject<String> = BehaviorSubject.createDefault("").toSerialized()

    /**
     * Emits the media server friendly-name values held in mediaServerFriendlyNameSubject.
     */
    override fun observeDestinationFolder(): Observable<String> {
        return mediaServerFriendlyNameSubject.distinctUntilChanged()
    }

    override fun setDisplayName(name: String): Completable {
        return Completable.create { emitter ->
            val friendlyName = if (name.isEmpty()) deviceName
                else name.substring(0, Math.min(name.length, 63))
            preferences.edit().putString(KEY_MEDIA_SERVER_FRIENDLY_NAME, friendlyName).apply()
            mediaServerFriendlyNameSubject.onNext(friendlyName)
            emitter.onComplete()
        }
    }

    override fun getMediaServerFriendlyName(): String {
        // An empty string stored by resetToDefaults, or a missing key, both fall through to the
        // device name below.
        var displayName = preferences.getString(KEY_MEDIA_SERVER_FRIENDLY_NAME, "")!!
        displayName = if (displayName.isEmpty()) deviceName else displayName
        mediaServerFriendlyNameSubject.onNext(displayName)
        return displayName
    }

    private val localPlayerEnabledSubject: Subject<Boolean> = BehaviorSubject.createDefault(false).toSerialized()

    override fun observeLocalPlayerEnabled(): Observable<Boolean> {
        return localPlayerEnabledSubject.distinctUntilChanged()
    }

    override fun setLocalPlayerEnabled(enabled: Boolean): Completable {
        return Completable.create { emitter ->
            preferences.edit().putBoolean(KEY_LOCAL_PLAYER_ENABLED, enabled).apply()
            localPlayerEnabledSubject.onNext(enabled)
            emitter.onComplete()
        }
    }

    override fun isLocalPlayerEnabled(): Boolean {
        val localPlayerEnabled = preferences.getBoolean(KEY_LOCAL_PLAYER_ENABLED, false)
        localPlayerEnabledSubject.onNext(localPlayerEnabled)
        return localPlayerEnabled
    }

    /**
     * Defaults to true, unlike most of the boolean settings here.
     */
    private val logEnabledSubject: Subject<Boolean> = BehaviorSubject.createDefault(true).toSerialized()

    override fun observeLogEnabled(): Observable<Boolean> {
        return logEnabledSubject.distinctUntilChanged()
    }

    override fun setLogEnabled(enabled: Boolean): Completable {
        return Completable.create { emitter ->
            preferences.edit().putBoolean(KEY_LOG_ENABLED, enabled).apply()
            logEnabledSubject.onNext(enabled)
            emitter.onComplete()
        }
    }

    override fun isAnalyticsEnabled(): Boolean {
        // Reads KEY_LOG_ENABLED, the key setLogEnabled writes, and feeds logEnabledSubject, which
        // observeLogEnabled emits.
        val isEnabled = preferences.getBoolean(KEY_LOG_ENABLED, true)
        logEnabledSubject.onNext(isEnabled)
        return isEnabled
    }

    /**
     * Within this class, only resetToDefaults writes KEY_MOCHIDASHI_DESTINATION_FOLDER. Otherwise
     * the value comes from the stored key or from the "fidataOfflineLib" default.
     */
    private val mochidashiFolderSubject: Subject<String> = BehaviorSubject.createDefault("fidataOfflineLib").toSerialized()

    override fun observeMochidashiFolder(): Observable<String> {
        return mochidashiFolderSubject.distinctUntilChanged()
    }

    override fun getSAFFolderName(): String {
        val folder = preferences.getString(KEY_MOCHIDASHI_DESTINATION_FOLDER, "fidataOfflineLib")!!
        mochidashiFolderSubject.onNext(folder)
        return folder
    }

    private val mochidashiDriveSubject: Subject<String> = BehaviorSubject.createDefault("").toSerialized()

    override fun observeMochidashiDrive(): Observable<String> {
        return mochidashiDriveSubject.distinctUntilChanged()
    }

    override fun setMochidashiDrive(folderName: String): Completable {
        // Same empty-input rule as setDestinationFolder: an empty value leaves the stored drive
        // unchanged and emits nothing.
        if (folderName.isEmpty()) return Completable.complete()

        return Completable.create { emitter ->
            preferences.edit().putString(KEY_MOCHIDASHI_DESTINATION_DRIVE, folderName).apply()
            mochidashiDriveSubject.onNext(folderName)
            emitter.onComplete()
        }
    }

    override fun getSAFTreeUri(): String {
        // Returns "" when no drive has been stored. getDisplayName relies on that empty result to
        // choose its fallback.
        val path = preferences.getString(KEY_MOCHIDASHI_DESTINATION_DRIVE, "")!!
        mochidashiDriveSubject.onNext(path)
        return path
    }

    override fun getDisplayName(): String {
        // Uses the stored tree URI string if it is not empty. Otherwise it uses the string form of
        // the URI from StorageFolderDialogFragment.buildPrimaryTreeUri(). Calling getSAFTreeUri
        // also pushes the stored value, possibly "", to mochidashiDriveSubject.
        return getSAFTreeUri().ifEmpty { StorageFolderDialogFragment.buildPrimaryTreeUri().toString() }
    }

    private val mochidashiPathSubject: Subject<String> = BehaviorSubject.createDefault("").toSerialized()

    override fun observeMochidashiPath(): Observable<String> {
        return mochidashiPathSubject.distinctUntilChanged()
    }

    override fun setMochidashiPath(path: String): Completable {
        // An empty path is ignored without writing or emitting, so an existing path cannot be
        // cleared through this method; only resetToDefaults sets it back to "".
        if (path.isEmpty()) return Completable.complete()

        return Completable.create { emitter ->
            preferences.edit().putString(KEY_MOCHIDASHI_DESTINATION_PATH, path).apply()
            mochidashiPathSubject.onNext(path)
            emitter.onComplete()
        }
    }

    override fun getMochidashiPath(): String {
        // Returns "" until a non-empty path has been saved.
        val path = preferences.getString(KEY_MOCHIDASHI_DESTINATION_PATH, "")!!
        mochidashiPathSubject.onNext(path)
        return path
    }

    /**
     * Like the setters, this is lazy and does its work on each subscription.
     */
    override fun resetToDefaults(): Completable {
        return Completable.create { emitter ->
            preferences.edit().putInt(KEY_LAYOUT_PATTERN, LayoutPattern.default.rawValue)
                .putInt(KEY_APP_THEME, AppTheme.default.value)
                .putBoolean(KEY_USE_ARTWORK, false)
                .putBoolean(KEY_SHOW_REMAIN, false)
                .putBoolean(KEY_FIX_SHORTCUT_MENU, false)
                .putBoolean(KEY_KEEP_THIS_DEVICE_AWAKE, false)
                .putBoolean(KEY_NOTIFY_WHEN_PLAYLIST_IS_UPDATED, true)
                .putBoolean(KEY_PAUSE_MUSIC, false)
                .putBoolean(KEY_DISPLAY_ICONS_LARGER, false)
                .putBoolean(KEY_DISABLE_VOLUME_OPERATION, false)
                .putInt(KEY_MAX_VOLUME_VALUE, 100)
                .putBoolean(KEY_SHOW_DIMMER_BUTTON, false)
                .putInt(KEY_DIMMER_PERCENTAGE, 100)
                .putString(KEY_TRANSFER_DESTINATION_FOLDER, "Music")
                .putInt(KEY_TIMEOUT_REGISTRATION_MUSIC, 30)
                .putInt(KEY_MAX_COUNT_REGISTRATION_MUSIC, 1000)
                .putBoolean(KEY_MEDIA_SERVER_ENABLED, false)
                .putString(KEY_MEDIA_SERVER_FRIENDLY_NAME, "")
                .putBoolean(KEY_LOCAL_PLAYER_ENABLED, false)
                .putString(KEY_MOCHIDASHI_DESTINATION_FOLDER, "fidataOfflineLib")
                .putString(KEY_MOCHIDASHI_DESTINATION_DRIVE, "")
                .putString(KEY_MOCHIDASHI_DESTINATION_PATH, "")
                .apply()

            // The subjects are updated only after apply(), so observers that call getters during
            // these emissions read the reset values.
            layoutPatternSubject.onNext(LayoutPattern.default)
            appThemeSubject.onNext(AppTheme.default)
            useArtworkSubject.onNext(false)
            showRemainSubject.onNext(false)
            fixShortcutMenuSubject.onNext(false)
            keepDeviceAwakeSubject.onNext(false)
            notifySettingsSubject.onNext(true)
            pauseMusicSubject.onNext(false)
            displayLargerSubject.onNext(false)
            disableVolumeOperationSubject.onNext(false)
            maxVolumeSubject.onNext(100)
            showDimmerButtonSubject.onNext(false)
            dimmerPercentageSubject.onNext(100)
            destinationFolderSubject.onNext("Music")
            timeOutSubject.onNext(30)
            maxMusicSubject.onNext(1000)
            mediaServerEnabledSubject.onNext(false)
            localPlayerEnabledSubject.onNext(false)
            // The friendly name is stored as "" above, but the subject receives the device name.
            // This matches what getMediaServerFriendlyName returns for an empty stored value.
            mediaServerFriendlyNameSubject.onNext(deviceName)
            mochidashiFolderSubject.onNext("fidataOfflineLib")
            mochidashiDriveSubject.onNext("")
            mochidashiPathSubject.onNext("")
            emitter.onComplete()
        }
    }

    /**
     * Each key's stored string is the same as its constant name. Changing a string leaves values
     * already saved under the old key unread, and the getters fall back to their defaults.
     */
    companion object {
        private const val KEY_LAYOUT_PATTERN = "KEY_LAYOUT_PATTERN"
        private const val KEY_SHOW_REMAIN = "KEY_SHOW_REMAIN"
        private const val KEY_USE_ARTWORK = "KEY_USE_ARTWORK"
        private const val KEY_FIX_SHORTCUT_MENU = "KEY_FIX_SHORTCUT_MENU"
        private const val KEY_KEEP_THIS_DEVICE_AWAKE = "KEY_KEEP_THIS_DEVICE_AWAKE"
        private const val KEY_NOTIFY_WHEN_PLAYLIST_IS_UPDATED = "KEY_NOTIFY_WHEN_PLAYLIST_IS_UPDATED"
        private const val KEY_PAUSE_MUSIC = "KEY_PAUSE_MUSIC"
        private const val KEY_DISPLAY_ICONS_LARGER = "KEY_DISPLAY_ICONS_LARGER"
        private const val KEY_TRANSFER_DESTINATION_FOLDER = "KEY_TRANSFER_DESTINATION_FOLDER"
        private const val KEY_DISABLE_VOLUME_OPERATION = "KEY_DISABLE_VOLUME_OPERATION"
        private const val KEY_MAX_VOLUME_VALUE = "KEY_MAX_VOLUME_VALUE"
        private const val KEY_DIMMER_PERCENTAGE = "KEY_DIMMER_PERCENTAGE"
        private const val KEY_SHOW_DIMMER_BUTTON = "KEY_SHOW_DIMMER_BUTTON"
        private const val KEY_MAX_COUNT_REGISTRATION_MUSIC = "KEY_MAX_COUNT_REGISTRATION_MUSIC"
        private const val KEY_TIMEOUT_REGISTRATION_MUSIC = "KEY_TIMEOUT_REGISTRATION_MUSIC"
        private const val KEY_MEDIA_SERVER_ENABLED = "KEY_MEDIA_SERVER_ENABLED"
        private const val KEY_MEDIA_SERVER_FRIENDLY_NAME = "KEY_MEDIA_SERVER_FRIENDLY_NAME"
        private const val KEY_LOCAL_PLAYER_ENABLED = "KEY_LOCAL_PLAYER_ENABLED"
        private const val KEY_LOG_ENABLED = "KEY_LOG_ENABLED"
        private const val KEY_APP_THEME = "KEY_APP_THEME"
        private const val KEY_MOCHIDASHI_DESTINATION_FOLDER = "KEY_MOCHIDASHI_DESTINATION_FOLDER"
        private const val KEY_MOCHIDASHI_DESTINATION_DRIVE = "KEY_MOCHIDASHI_DESTINATION_DRIVE"
        private const val KEY_MOCHIDASHI_DESTINATION_PATH = "KEY_MOCHIDASHI_DESTINATION_PATH"
    }
}
