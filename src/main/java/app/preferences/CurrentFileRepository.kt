/*
 * Contract for the current file's host, path and storage. Properties read the current values,
 * setters return a Completable, and the storage's writable flag can be observed.
 */
package app.preferences

import io.reactivex.Completable
import io.reactivex.Observable

interface CurrentFileRepository {

    val hostName: String?

    fun setHostName(hostName: String?): Completable

    val filePath: String?

    fun setFilePath(filePath: String?): Completable

    val storageName: String?

    val isStorageWritable: Boolean

    fun setStorage(storageName: String?, isWritable: Boolean): Completable

    fun observeStorageWritable(): Observable<Boolean>
}
