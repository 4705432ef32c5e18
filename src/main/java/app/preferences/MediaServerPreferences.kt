/*
 * Keeps media-server settings in SharedPreferences and two states in BehaviorSubjects: a
 * last-synced date and a SyncState. Most getters and setters read or write one key each through
 * apply. getStartDate and setStartDate also push the date into a subject, and reset clears every
 * key and pushes None. The SyncState is never written to preferences, so it lives only as long as
 * this instance and starts at STOPPED.
 */
package app.preferences

import android.content.SharedPreferences
import app.core.Option
import io.reactivex.Completable
import io.reactivex.Observable
import io.reactivex.subjects.BehaviorSubject
import java.util.Date
import jp.wellavio.fidata.feature.main.setting.SettingsViewModel

/**
 *
 * [SharedPreferences]を使用して、共有設定のインターフェースを実装するクラス
 *
 * @property prefs メディアサーバの設定を記録する SharedPreferences
 */
class MediaServerPreferences(private val prefs: SharedPreferences) : SettingsStore {
    /** [lastSyncedDateObservable] に通知するための元情報となるのに使う Subject */
    private val lastSyncedDateSubject = BehaviorSubject.create<Option<Date>>().toSerialized()

    /** [lastSyncedDateSubject] の重複を除いたもの */
    private val lastSyncedDateObservable = lastSyncedDateSubject.distinctUntilChanged()

    /** [statusObservable] に通知するための元情報となるのに使う Subject */
    private val statusSubject = BehaviorSubject.createDefault<SettingsViewModel.SyncState>(SettingsViewModel.SyncState.STOPPED).toSerialized()

    /** [statusSubject] の重複を除いたもの */
    private val statusObservable = statusSubject.distinctUntilChanged()

    override fun getViewMode(): SettingsViewModel.SyncState {
            var severStatus: SettingsViewModel.SyncState = SettingsViewModel.SyncState.STOPPED
            // A BehaviorSubject hands its current value to a new subscriber during subscribe, so
            // the lambda runs before dispose and the method returns the latest state.
            statusSubject.subscribe { a ->
                severStatus = a
            }.dispose()
            return severStatus
        }

    override fun setViewMode(value: SettingsViewModel.SyncState) {
            // Only the subject changes; no key is written, and an equal repeat is dropped by
            // viewModeChanges.
            statusSubject.onNext(value)
        }

    override fun reset(): Completable = Completable.fromAction {
        // Clears every key but leaves the SyncState subject as it is; the date subject then emits
        // None.
        prefs.edit().clear().apply()
        lastSyncedDateSubject.onNext(Option.None)
    }

    override fun getSortOrder(): Int = prefs.getInt(KEY_MEDIA_SERVER_PORT, 0)

    override fun setSortOrder(value: Int) {
            prefs.edit().putInt(KEY_MEDIA_SERVER_PORT, value).apply()
        }

    override fun getStartDate(): Date? {
            val date = prefs.getLong(KEY_MEDIA_SERVER_LAST_SYNCED_DATE, 0L)
            // A stored 0 or a missing key means no date: 0 gives null, while 1000 gives
            // Date(1000).
            val dateValue = if (date == 0L) null else Date(date)
            // Reading also emits, so startDateChanges gets the stored date on the first read, and
            // repeats are dropped by distinctUntilChanged.
            lastSyncedDateSubject.onNext(Option.of(dateValue))
            return dateValue
        }

    override fun setStartDate(value: Date?) {
            if (value == null) {
                // A null date removes the key, so a later getStartDate returns null again.
                prefs.edit().remove(KEY_MEDIA_SERVER_LAST_SYNCED_DATE).apply()
                lastSyncedDateSubject.onNext(Option.of(value))
            } else {
                prefs.edit().putLong(KEY_MEDIA_SERVER_LAST_SYNCED_DATE, value.time).apply()
                lastSyncedDateSubject.onNext(Option.of(value))
            }
        }

    /**
     * Without a stored value the page size is Int.MAX_VALUE, while the page index and sort order
     * fall back to 0.
     */
    override fun getPageSize(): Int = prefs.getInt(KEY_MEDIA_SERVER_CONTENT_PROVIDER_PLAYLIST_COUNT, Int.MAX_VALUE)

    override fun getFilterText(): String? = prefs.getString(KEY_MEDIA_SERVER_IP, null)

    override fun getPageIndex(): Int = prefs.getInt(KEY_MEDIA_SERVER_CONTENT_PROVIDER_MUSIC_COUNT, 0)

    override fun setPageIndex(value: Int) {
            prefs.edit().putInt(KEY_MEDIA_SERVER_CONTENT_PROVIDER_MUSIC_COUNT, value).apply()
        }

    override fun getName(): String? = prefs.getString(KEY_MEDIA_SERVER_UDN, null)

    override fun setName(udn: String) {
        prefs.edit().putString(KEY_MEDIA_SERVER_UDN, udn).apply()
    }

    override fun setPageSize(pageSize: Int) {
        prefs.edit().putInt(KEY_MEDIA_SERVER_CONTENT_PROVIDER_PLAYLIST_COUNT, pageSize).apply()
    }

    /**
     * The date subject starts empty, so subscribers get nothing until a date is read, set or
     * reset.
     */
    override fun startDateChanges(): Observable<Option<Date>> = lastSyncedDateObservable

    override fun viewModeChanges(): Observable<SettingsViewModel.SyncState> = statusObservable

    override fun setFilterText(filterText: String) {
        prefs.edit().putString(KEY_MEDIA_SERVER_IP, filterText).apply()
    }

    companion object {

        /** 共有設定の再生リスト数キー */
        private const val KEY_MEDIA_SERVER_CONTENT_PROVIDER_PLAYLIST_COUNT = "KEY_MEDIA_SERVER_CONTENT_PROVIDER_PLAYLIST_COUNT"

        /** 共有設定の同期済み日付キー */
        private const val KEY_MEDIA_SERVER_LAST_SYNCED_DATE = "KEY_MEDIA_SERVER_LAST_SYNCED_DATE"

        /** 共有設定のIPキー */
        private const val KEY_MEDIA_SERVER_IP = "KEY_MEDIA_SERVER_IP"

        /** 共有設定のUDNキー */
        private const val KEY_MEDIA_SERVER_UDN = "KEY_MEDIA_SERVER_UDN"

        /** 共有設定のポートキー */
        private const val KEY_MEDIA_SERVER_PORT = "KEY_MEDIA_SERVER_PORT"

        /** 共有設定の音楽数キー */
        private const val KEY_MEDIA_SERVER_CONTENT_PROVIDER_MUSIC_COUNT = "KEY_MEDIA_SERVER_CONTENT_PROVIDER_MUSIC_COUNT"
    }
}
