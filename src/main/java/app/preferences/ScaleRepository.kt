package app.preferences

import io.reactivex.Completable
import io.reactivex.Observable

/**
 * スケールをもつリポジトリ。
 */
interface ScaleRepository {
    /**
     * スケールを設定する。
     */
    fun setScale(scale: Int): Completable

    /**
     * スケールを監視する。
     */
    fun observeScale(): Observable<Int>

    /**
     * スケールを初期化する。
     */
    fun reset(): Completable
}
