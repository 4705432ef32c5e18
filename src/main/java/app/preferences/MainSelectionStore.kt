/*
 * Declares a store for the selected main-screen theme and item index, with a change stream and
 * with reordering, selection and clearing as Completables.
 */
package app.preferences

import io.reactivex.Completable
import io.reactivex.Observable
import jp.wellavio.fidata.feature.main.AppTheme

interface MainSelectionStore {
    fun selectionChanges(): Observable<AppTheme>
    val selected: Pair<AppTheme, Int>?
    val selectedIndex: Int
    fun moveItem(from: Int, to: Int): Completable
    fun selectItem(section: AppTheme, index: Int): Completable
    fun clear(): Completable
}
