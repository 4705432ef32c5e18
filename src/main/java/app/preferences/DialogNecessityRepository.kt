package app.preferences

import io.reactivex.Completable
import io.reactivex.Single

/**
 * ダイアログを表示するか情報を保持するリポジトリ。
 */
interface DialogNecessityRepository {

    /**
     * ダイアログを表示するか情報を設定する。
     *
     * @param necessity 表示する:true
     */
    fun setNecessityOfShowingDialog(necessity: Boolean): Completable

    /**
     * ダイアログを表示するか情報を取得する。
     *
     * @return 表示する:true
     */
    fun getNecessityOfShowingDialog(defValue: Boolean): Single<Boolean>

    /**
     * ダイアログを表示するか情報を初期化する。
     */
    fun reset()
}
