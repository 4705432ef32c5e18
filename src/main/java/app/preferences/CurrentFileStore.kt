package app.preferences

import io.reactivex.Completable
import io.reactivex.Observable

/**
 *
 * 表示中のファイルの情報を扱うインターフェース
 *
 */
interface CurrentFileStore {

    /**
     * 選択された保存領域名
     */
    val storageName: String?

    /**
     * 選択された保存領域ディレクトリパス
     */
    val path: String?

    /**
     * ホスト名
     */
    val hostName: String?

    /**
     * 保存領域に書き込み可能か否か
     */
    val isStorageWritable: Boolean

    /**
     * 保存領域名と書き込み可否を記録し、
     * 書き込み可否が変更されたことを通知する
     */
    fun setStorage(name: String?, isWritable: Boolean): Completable

    /**
     * ホスト名を記録する
     *
     * @param hostName ホスト名
     */
    fun setHostName(hostName: String?): Completable

    /**
     * ディレクトリパスを記録する
     *
     * @param path ディレクトリパス
     */
    fun setPath(path: String?): Completable

    /**
     * 書き込み可否の監視対象のインスタンスを取得する
     */
    fun getStorageWritableObservable(): Observable<Boolean>
}
