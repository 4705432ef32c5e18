package app.preferences

import io.reactivex.Completable
import io.reactivex.Observable
import jp.wellavio.fidata.feature.main.AppTheme
import jp.wellavio.fidata.feature.main.LayoutPattern

/**
 * Most settings come as a trio: a synchronous getter, a setter returning Completable, and an
 * Observable stream to observe changes.
 */
interface SettingRepository {

    // 起動時のサーバー・言語
    fun getDefaultFriendlyName(): String

    //UI設定
    fun observeLayoutPattern(): Observable<LayoutPattern>

    fun setLayoutPattern(layout: LayoutPattern): Completable

    fun getLayoutPattern(): LayoutPattern

    fun observeShowRemain(): Observable<Boolean>

    fun setShowRemain(showRemain: Boolean): Completable

    fun isShowRemain(): Boolean

    // テーマ モード
    fun observeAppTheme(): Observable<AppTheme>

    fun setAppTheme(theme: AppTheme): Completable

    fun getAppTheme(): AppTheme

    fun observeUseArtworkColor(): Observable<Boolean>

    fun setUseArtwork(useArtwork: Boolean): Completable

    fun isUseArtwork(): Boolean

    //確認・表示
    fun observeFixShortcutMenu(): Observable<Boolean>

    fun setFixShortcutMenu(fixed: Boolean): Completable

    fun isFixShortcutMenu(): Boolean

    //画面の状態
    //画面がオンのままかどうか
    fun observeKeepDeviceAwake(): Observable<Boolean>

    fun setKeepDeviceAwake(keep: Boolean): Completable

    fun isKeepDeviceAwake(): Boolean

    //通知設定
    fun observeNotifySettings(): Observable<Boolean>

    fun setNotifySettings(notify: Boolean): Completable

    fun isNotifyWhenPlaylistUpdated(): Boolean

    //プレイヤー・動作設定
    fun observePauseMusic(): Observable<Boolean>

    fun setPauseMusic(pause: Boolean): Completable

    fun isPauseMusic(): Boolean

    fun observeDisplayIconsLarger(): Observable<Boolean>

    fun setDisplayIconsLarger(display: Boolean): Completable

    fun isDisplayIconsLarger(): Boolean

    //音量制限設定
    fun observeDisableVolume(): Observable<Boolean>

    fun setDisableVolumeOperation(disallow: Boolean): Completable

    fun isDisableVolumeOperation(): Boolean

    fun observeMaxVolume(): Observable<Int>

    fun setMaxVolume(maxVolume: Int): Completable

    fun getMaxVolume(): Int

    //ディマ－
    fun observeShowDimmerButton(): Observable<Boolean>

    fun setShowDimmerButton(showDimmerButton: Boolean): Completable

    fun isShowDimmerButton(): Boolean

    fun observeDimmerPercentage(): Observable<Int>

    fun setDimmerPercentage(percentage: Int): Completable

    fun getDimmerPercentage(): Int

    //転送・登録
    fun observeDestinationFolderName(): Observable<String>

    fun setDestinationFolder(folderName: String): Completable

    fun getDestinationFolder(): String

    fun observeTimeOut(): Observable<Int>

    /**
     * The value is clamped to 10..999 seconds before it is stored.
     */
    fun setTimeOut(time: Int): Completable

    fun timeoutSeconds(): Int

    fun observeMaxMusic(): Observable<Int>

    fun setMaxMusic(max: Int): Completable

    fun getMaxMusic(): Int

    //メディアサーバー
    fun observeMediaServerEnabled(): Observable<Boolean>

    fun setMediaServerEnabled(enabled: Boolean): Completable

    fun isServerEnabled(): Boolean

    /**
     * This observes the media server friendly name, not the transfer folder.
     */
    fun observeDestinationFolder(): Observable<String>

    fun setDisplayName(name: String): Completable

    fun getMediaServerFriendlyName(): String

    fun observeLocalPlayerEnabled(): Observable<Boolean>

    fun setLocalPlayerEnabled(enabled: Boolean): Completable

    fun isLocalPlayerEnabled(): Boolean

    //ログ
    fun observeLogEnabled(): Observable<Boolean>

    fun setLogEnabled(enabled: Boolean): Completable

    fun isAnalyticsEnabled(): Boolean

    /**
     * The offline library folder has no setter here; it can only be read or observed.
     */
    fun observeMochidashiFolder(): Observable<String>

    fun getSAFFolderName(): String

    fun observeMochidashiDrive(): Observable<String>

    fun setMochidashiDrive(folderName: String): Completable

    fun getSAFTreeUri(): String

    /**
     * The take-out folder's tree URI, as the settings' folder dialog takes it: the chosen one, or
     * the primary volume's Music folder until one is chosen.
     */
    fun getDisplayName(): String

    fun observeMochidashiPath(): Observable<String>

    fun setMochidashiPath(path: String): Completable

    fun getMochidashiPath(): String

    /**
     * Resets the stored settings as one Completable.
     */
    fun resetToDefaults(): Completable
}
