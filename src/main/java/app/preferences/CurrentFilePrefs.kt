/*
 * Keeps the selected storage name, its writable flag, a directory path and a host name in
 * SharedPreferences, and mirrors each write into a BehaviorSubject. The read properties go
 * straight to the preferences, so they reflect the last write even before any subject holds a
 * value. The three setters return deferred Completables: nothing is stored or emitted until one is
 * subscribed. Each setter then writes with apply before calling onNext. Only the writable flag is
 * offered as a stream, through getStorageWritableObservable.
 */
package app.preferences

import android.content.SharedPreferences
import app.core.Option
import io.reactivex.Completable
import io.reactivex.Observable
import io.reactivex.subjects.BehaviorSubject

/**
 * 保存領域を扱う [SharedPreferences] による実装
 *
 * @property prefs 保存領域を記録する SharedPreferences
 */
class CurrentFilePrefs(private val prefs: SharedPreferences) : CurrentFileStore {
    /**
     * ホスト名
     */
    private val hostNameSubject = BehaviorSubject.create<Option<String>>().toSerialized()
    private val hostNameObservable = hostNameSubject.distinctUntilChanged()

    /** [storageNameObservable] に通知するための元情報となるのに使う Subject */
    private val storageNameSubject = BehaviorSubject.create<Option<String>>().toSerialized()

    /** [storageNameSubject] の重複を除いたもの */
    private val storageNameObservable = storageNameSubject.distinctUntilChanged()

    /**
     * Subscribers first get false from the subject's default, not the stored flag, until
     * setStorage runs, and an unchanged flag is not emitted again.
     */
    override fun getStorageWritableObservable(): Observable<Boolean> = storageWritableObservable

    /**
     * 保存領域に書き込み可能か否か
     */
    private val storageWritableSubject = BehaviorSubject.createDefault(false).toSerialized()

    /** [storageWritableSubject] の重複を除いたもの */
    private val storageWritableObservable = storageWritableSubject.distinctUntilChanged()

    /** [pathObservable] に通知するための元情報となるのに使う Subject */
    private val pathSubject = BehaviorSubject.create<Option<String>>().toSerialized()

    /** [pathSubject] の重複を除いたもの */
    private val pathObservable = pathSubject.distinctUntilChanged()

    /**
     * 選択された保存領域名
     */
    override val storageName: String?
        get() =  prefs.getString(KEY_STORAGE_NAME, null)

    /**
     * 選択された保存領域ディレクトリパス
     */
    override val path: String?
     get() =  prefs.getString(KEY_PATH, null)

    /**
     * 選択されたホスト名
     */
    override val hostName: String?
        get() =  prefs.getString(KEY_HOST_NAME, null)

    /**
     * 保存領域に書き込み可能か否か
     */
    override val isStorageWritable: Boolean
        get() =  prefs.getBoolean(KEY_IS_STORAGE_WRITABLE, false)

    /**
     * 保存領域名と書き込み可否を記録し、
     * 書き込み可否が変更されたことを通知する
     */
    override  fun setStorage(name: String?, isWritable: Boolean):Completable =
        Completable.fromAction {
            // Both keys go in one edit, so readers never see a new name with an old flag; apply
            // updates memory at once and writes to disk later.
            prefs.edit()
                .putString(KEY_STORAGE_NAME, name)
                .putBoolean(KEY_IS_STORAGE_WRITABLE, isWritable)
                .apply()
            storageNameSubject.onNext(Option.of(name))
            // Emitted after the edit, so a subscriber that reads isStorageWritable sees the new
            // value.
            storageWritableSubject.onNext(isWritable)
        }

    /**
     * ホスト名を記録する
     *
     * @param hostName ホスト名
     */
    override fun setHostName(hostName: String?): Completable =
        Completable.fromAction {
            prefs.edit().putString(KEY_HOST_NAME, hostName).apply()
            hostNameSubject.onNext(Option.of(hostName))
        }

    /**
     * ディレクトリパスを記録する
     *
     * @param path ディレクトリパス
     */
    override fun setPath(path: String?): Completable =
        Completable.fromAction {
            // Passing a null path to putString removes the key, so the path getter then returns
            // null.
            prefs.edit().putString(KEY_PATH, path).apply()
            pathSubject.onNext(Option.of(path))
        }

    companion object {
        // 左側のファイル UI で表示しているファイルの情報
        /** 選択された保存領域名 */
        private const val KEY_STORAGE_NAME = "LEFT_CURRENT_FILE_STORAGE_NAME"

        /** 選択された保存領域が書き込み可能か */
        private const val KEY_IS_STORAGE_WRITABLE = "LEFT_CURRENT_FILE_STORAGE_IS_WRITABLE"

        /** 選択された保存領域内のパス */
        private const val KEY_PATH = "LEFT_CURRENT_FILE_PATH"

        /** 選択されたホスト名 */
        private const val KEY_HOST_NAME = "LEFT_CURRENT_FILE_SERVER_HOST_NAME"
    }
}
