package app.preferences

import io.reactivex.Completable
import io.reactivex.Observable
import jp.wellavio.fidata.feature.main.leftpane.contentslist.rankingcontents.RankingView.RankingCategory as Category

/**
 * ランキング種別をもつリポジトリ。
 */
interface RankingCategoryRepository {
    /**
     * 保存されたランキング種別を読み込む。
     */
    fun loadRankingCategory(): Completable

    /**
     * 現在選択しているランキング種別を監視する。
     */
    fun observeRankingCategory(): Observable<Category>

    /**
     * ランキング種別を変更する。
     */
    fun setRankingCategory(category: Category): Completable
}
