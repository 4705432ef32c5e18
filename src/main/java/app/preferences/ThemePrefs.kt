package app.preferences

import android.content.SharedPreferences
import io.reactivex.Completable
import io.reactivex.Observable
import io.reactivex.subjects.BehaviorSubject
import jp.wellavio.fidata.feature.main.AppTheme

/**
 * テーマの選択を扱う [SharedPreferences] による実装
 *
 * @property prefs テーマの選択を記録する SharedPreferences
 */
class ThemePrefs(private val prefs: SharedPreferences) : MainSelectionStore {
    /** [themeObservable] に通知するための元情報となるのに使う Subject */
    private val themeSubject = BehaviorSubject.createDefault<AppTheme>(AppTheme.default).toSerialized()

    /** [themeSubject] を Observable として公開するもの */
    private val themeObservable: Observable<AppTheme> = themeSubject

    /** 現在選択しているテーマ */
    private var currentTheme: AppTheme =
        AppTheme.fromValue(prefs.getInt(KEY_APP_THEME, -1)) ?: AppTheme.default

    /** 選択時に記録した位置 */
    private var pendingThemeIndex: Int = 0

    /** 現在の位置 */
    private var themeIndex: Int = 0

    override val selectedIndex: Int
        get() = themeIndex

    override val selected: Pair<AppTheme, Int>?
        get() = if (!prefs.getBoolean(KEY_USE_ARTWORK, false)) null else Pair(currentTheme, selectedIndex)

    /**
     * The position goes into both fields so that clear() can restore themeIndex after moveItem has
     * reset it to 0.
     */
    override fun selectItem(item: AppTheme, position: Int): Completable = Completable.create {
        currentTheme = item
        pendingThemeIndex = position
        themeIndex = position
        themeSubject.onNext(currentTheme)
        it.onComplete()
    }

    override fun moveItem(fromPosition: Int, toPosition: Int): Completable {
        return Completable.create {
            // Reads the stored theme rather than currentTheme. A missing key gives -1, and any
            // value fromValue does not match falls back to the default.
            val theme = AppTheme.fromValue(prefs.getInt(KEY_APP_THEME, -1)) ?: AppTheme.default
            themeIndex = 0
            themeSubject.onNext(theme)
            it.onComplete()
        }
    }

    /**
     * With artwork off or unset, this completes without emitting or touching the index, in line
     * with selected returning null.
     */
    override fun clear(): Completable = when {
        !prefs.getBoolean(KEY_USE_ARTWORK, false) -> Completable.complete()
        else -> Completable.create {
            themeIndex = pendingThemeIndex
            themeSubject.onNext(currentTheme)
            it.onComplete()
        }
    }

    /**
     * There is no de-duplication, so every select, move or clear emits. New subscribers first get
     * the default, not the stored theme, until something is emitted.
     */
    override fun selectionChanges(): Observable<AppTheme> = themeObservable

    companion object {
        /** テーマキー */
        private const val KEY_APP_THEME = "KEY_APP_THEME"

        /** アートワーク表示ON/OFF制御キー */
        private const val KEY_USE_ARTWORK = "KEY_USE_ARTWORK"
    }
}
