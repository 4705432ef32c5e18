package app.preferences

import h.a.b
import h.a.o_2
import jp.wellavio.fidata.feature.main.AppTheme
import jp.wellavio.fidata.feature.main.LayoutPattern

/**
 * Most settings come as a trio: a synchronous getter, a setter returning b, and an o_2 stream to
 * observe changes.
 */
interface SettingRepository {

    //画面の状態
    //画面がオンのままかどうか
    //現在の状態を同期的に取得する
    fun isKeepScreenOn(): Boolean

    //現在の状態を同期的に設定する
    fun setKeepScreenOn(value: Boolean): b

    //現在の状態を監視する
    fun observeKeepScreenOn(): o_2<Boolean>


    //選曲モード
    //選曲モードか否か
    //現在の状態を同期的に取得する
    fun isSearchEnabled(): Boolean

    //現在の状態を同期的に設定する
    fun setSearchEnabled(value: Boolean): b

    //現在の状態を監視する
    fun observeSearchEnabled(): o_2<Boolean>


    //ペインの状態
    fun isLeftPaneVisible(): Boolean

    fun setLeftPaneVisible(visible: Boolean): b


    fun observeLeftPaneVisible(): o_2<Boolean>

    fun isRightPaneVisible(): Boolean

    fun setRightPaneVisible(visible: Boolean): b

    fun observeRightPaneVisible(): o_2<Boolean>

    //UI設定
    fun getLayoutPattern(): LayoutPattern

    fun setLayoutPattern(pattern: LayoutPattern): b

    fun observeLayoutPattern(): o_2<LayoutPattern>

    // テーマ モード
    fun getAppTheme(): AppTheme

    fun setAppTheme(theme: AppTheme): b

    fun observeAppTheme(): o_2<AppTheme>

    //音量制限設定
    fun isVolumeLimited(): Boolean

    fun setVolumeLimited(limited: Boolean): b

    fun observeVolumeLimited(): o_2<Boolean>

    fun getVolumeLevel(): Int

    fun setVolumeLevel(level: Int): b

    fun observeVolumeLevel(): o_2<Int>

    //自動更新
    fun getRefreshInterval(): Int

    /**
     * The parameter is named periodSeconds, so the interval is given in seconds.
     */
    fun setRefreshInterval(periodSeconds: Int): b

    fun observeRefreshInterval(): o_2<Int>

    //ディマ－
    fun isDimmerEnabled(): Boolean

    fun setDimmerEnabled(enabled: Boolean): b

    fun observeDimmerEnabled(): o_2<Boolean>

    fun getDimmerLevel(): Int

    fun setDimmerLevel(level: Int): b

    fun observeDimmerLevel(): o_2<Int>

    //通知設定
    fun isNotificationEnabled(): Boolean

    fun setNotificationEnabled(enabled: Boolean): b

    fun observeNotificationEnabled(): o_2<Boolean>

    // 起動時のサーバー・言語
    fun getSearchKeyword(): String

    /**
     * The search keyword has no setter here; it can only be read or observed.
     */
    fun observeSearchKeyword(): o_2<String>

    //ソート・表示設定

    fun getSortOrder(): Int

    fun setSortOrder(order: Int): b

    fun observeSortOrder(): o_2<Int>

    //確認・表示
    fun isConfirmDelete(): Boolean

    fun setConfirmDelete(enabled: Boolean): b

    fun observeConfirmDelete(): o_2<Boolean>

    fun isShowTitle(): Boolean

    fun setShowTitle(show: Boolean): b

    fun observeShowTitle(): o_2<Boolean>

    //プレイヤー・動作設定
    fun isRepeatEnabled(): Boolean

    fun isAnimationEnabled(): Boolean

    fun isGaplessEnabled(): Boolean

    /**
     * Repeat, animation and gapless are grouped by kind: getters, then setters, then observers.
     */
    fun setRepeatEnabled(enabled: Boolean): b

    fun setAnimationEnabled(enabled: Boolean): b

    fun setGaplessEnabled(enabled: Boolean): b

    fun observeRepeatEnabled(): o_2<Boolean>

    fun observeAnimationEnabled(): o_2<Boolean>

    fun observeGaplessEnabled(): o_2<Boolean>

    /**
     * These setters accept null, but their observers are typed as non-null String streams.
     */
    fun getServerUdn(): kotlin.String?

    fun setServerUdn(udn: kotlin.String?): b

    fun observeServerUdn(): o_2<kotlin.String>

    fun getLastDeviceUdn(): kotlin.String?

    fun setLastDeviceUdn(udn: kotlin.String?): b

    fun observeLastDeviceUdn(): o_2<kotlin.String>

    /**
     * The device name and language getters are nullable; device name has no setter or observer
     * here.
     */
    fun getDeviceName(): kotlin.String?

    fun getLanguage(): kotlin.String?

    fun setLanguage(lang: kotlin.String?): b

    fun observeLanguage(): o_2<kotlin.String>

    fun getLastFolderId(): kotlin.String?

    fun setLastFolderId(id: kotlin.String?): b

    fun observeLastFolderId(): o_2<kotlin.String>

    /**
     * Resets the stored settings as one b.
     */
    fun resetSettings(): b
}
