/*
 * Declares the settings store, with synchronous getters and setters for the view mode, sort order,
 * start date, paging, filter text and name, change streams for the view mode and start date, and a
 * deferred reset.
 */
package app.preferences

import app.core.Option
import io.reactivex.Completable
import io.reactivex.Observable
import jp.wellavio.fidata.feature.main.setting.SettingsViewModel.SyncState
import java.util.Date

interface SettingsStore {
    fun getViewMode(): SyncState
    fun setViewMode(syncState: SyncState)

    fun getSortOrder(): Int
    fun setSortOrder(order: Int)

    fun getStartDate(): Date?
    fun setStartDate(date: Date?)

    fun getPageSize(): Int
    fun setPageSize(pageSize: Int)

    fun getFilterText(): String?
    fun setFilterText(filterText: String)

    fun getPageIndex(): Int
    fun setPageIndex(index: Int)

    fun getName(): String?
    fun setName(name: String)

    fun viewModeChanges(): Observable<SyncState>
    /**
     * Option lets this stream carry a cleared start date, since setStartDate accepts null.
     */
    fun startDateChanges(): Observable<Option<Date>>

    fun reset(): Completable
}
