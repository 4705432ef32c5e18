/*
 * Saves the selected ranking category as an int and pushes it into a BehaviorSubject. The subject
 * starts empty, so observeRankingCategory emits nothing until loadRankingCategory or
 * setRankingCategory has been subscribed. Both of those do their work only on subscription, then
 * complete after emitting.
 */
package app.preferences

import android.content.SharedPreferences
import io.reactivex.Completable
import io.reactivex.CompletableEmitter
import io.reactivex.Observable
import io.reactivex.subjects.BehaviorSubject
import jp.wellavio.fidata.feature.main.leftpane.contentslist.rankingcontents.RankingView.RankingCategory as Category

class RankingCategoryPreferences(private val prefs: SharedPreferences) : RankingCategoryRepository {
    private val categorySubject = BehaviorSubject.create<Category>().toSerialized()
    /**
     * There is no distinctUntilChanged, so setting the same category again emits again.
     */
    private val categoryObservable: Observable<Category> = categorySubject

    private fun loadStoredCategory(emitter: CompletableEmitter) {
        // When nothing is stored, the raw value of `hougaku` is used.
        val rawValue =
            prefs.getInt(
                KEY_RANKING_CATEGORY_VALUE,
                Category.hougaku.rawValue
            )
        val category = Category.fromRawValue(rawValue)
        categorySubject.onNext(category)
        emitter.onComplete()
    }

    private fun persistRankingCategory(category: Category, emitter: CompletableEmitter) {
        // The value is saved and emitted before the Completable finishes, so on completion it is
        // both stored and published.
        prefs.edit().putInt(KEY_RANKING_CATEGORY_VALUE, category.rawValue).apply()
        categorySubject.onNext(category)
        emitter.onComplete()
    }

    override fun loadRankingCategory(): Completable {
        return Completable.create { loadStoredCategory(it) }
    }

    override fun observeRankingCategory(): Observable<Category> = categoryObservable

    override fun setRankingCategory(category: Category): Completable {
        return Completable.create { persistRankingCategory(category, it) }
    }

    companion object {
        private const val KEY_RANKING_CATEGORY_VALUE = "KEY_RANKING_CATEGORY_VALUE"
    }
}
