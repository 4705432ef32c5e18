/*
 * Saves the host name, the storage name with its writable flag, and the path of the current file
 * into SharedPreferences. Each setter returns a Completable that writes the value when subscribed
 * and then pushes it into a matching BehaviorSubject. The property getters read SharedPreferences
 * directly, not the subjects. Only the writable flag has a public stream.
 */
package app.preferences

import android.content.SharedPreferences
import app.core.Option
import io.reactivex.Completable
import io.reactivex.Observable
import io.reactivex.subjects.BehaviorSubject

/**
 * 現在のファイルのサーバ、ストレージ、パスを保持する。
 */
class CurrentFilePreferences(private val prefs: SharedPreferences) : CurrentFileRepository {

    /**
     * These subjects start with no value, unlike the writable subject, which starts with false.
     */
    private val currentFileServerSubject = BehaviorSubject.create<Option<String>>().toSerialized()
    private val currentStorageSubject = BehaviorSubject.create<Option<String>>().toSerialized()
    /**
     * Starts at false, the same default that isStorageWritable uses when nothing is stored.
     */
    private val currentStorageIsWritableSubject = BehaviorSubject.createDefault(false).toSerialized()
    private val currentStorageIsWritableObservable: Observable<Boolean> =
        currentStorageIsWritableSubject.distinctUntilChanged()
    private val currentPathSubject = BehaviorSubject.create<Option<String>>().toSerialized()

    /**
     * Every get reads SharedPreferences, so it reflects the last apply() at once.
     */
    override val storageName: String?
        get() = prefs.getString(RIGHT_CURRENT_FILE_STORAGE_NAME, null)

    override val isStorageWritable: Boolean
        get() = prefs.getBoolean(RIGHT_CURRENT_FILE_STORAGE_IS_WRITABLE, false)

    override fun observeStorageWritable(): Observable<Boolean> = currentStorageIsWritableObservable

    override fun setHostName(hostName: String?): Completable {
        return Completable.fromAction { persistHostName(hostName) }
    }

    // 現在のファイルに紐づくサーバのホスト名のセット。
    private fun persistHostName(hostName: String?) {
        // A null host name removes the key, so the hostName getter returns null afterwards.
        prefs.edit().putString(RIGHT_CURRENT_FILE_SERVER_HOST_NAME, hostName).apply()
        currentFileServerSubject.onNext(Option.of(hostName))
    }

    override fun setFilePath(filePath: String?): Completable {
        return Completable.fromAction { persistFilePath(filePath) }
    }

    private fun persistFilePath(filePath: String?) {
        prefs.edit().putString(RIGHT_CURRENT_FILE_PATH, filePath).apply()
        currentPathSubject.onNext(Option.of(filePath))
    }

    override fun setStorage(storageName: String?, isWritable: Boolean): Completable {
        return Completable.fromAction { persistStorage(storageName, isWritable) }
    }

    private fun persistStorage(storageName: String?, isWritable: Boolean) {
        // Both values go through one editor and one apply(), so they are stored together.
        prefs.edit()
            .putString(RIGHT_CURRENT_FILE_STORAGE_NAME, storageName)
            .putBoolean(RIGHT_CURRENT_FILE_STORAGE_IS_WRITABLE, isWritable).apply()
        // The storage name is emitted before the writable flag, so a writable observer runs after
        // the name is already published.
        currentStorageSubject.onNext(Option.of(storageName))
        currentStorageIsWritableSubject.onNext(isWritable)
    }

    override val hostName: String?
        get() = prefs.getString(RIGHT_CURRENT_FILE_SERVER_HOST_NAME, null)

    override val filePath: String?
        get() = prefs.getString(RIGHT_CURRENT_FILE_PATH, null)

    companion object {
        // 現在のファイルに紐づくサーバのホスト名のキー。
        private const val RIGHT_CURRENT_FILE_SERVER_HOST_NAME =
            "RIGHT_CURRENT_FILE_SERVER_HOST_NAME"

        /**
         * 現在のファイルに紐づくストレージ名のキー。
         */
        private const val RIGHT_CURRENT_FILE_STORAGE_NAME = "RIGHT_CURRENT_FILE_STORAGE_NAME"

        /**
         * 現在のファイルに紐づくストレージに書き込み可能かを表すキー。
         */
        private const val RIGHT_CURRENT_FILE_STORAGE_IS_WRITABLE =
            "RIGHT_CURRENT_FILE_STORAGE_IS_WRITABLE"

        // 現在のファイルのパスのキー。
        private const val RIGHT_CURRENT_FILE_PATH = "RIGHT_CURRENT_FILE_PATH"
    }
}
