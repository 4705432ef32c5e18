/*
 * Is a lifecycle observer that takes a background colour and refresh requests.
 */
package jp.wellavio.fidata.feature.main.cdjournal

import androidx.lifecycle.LifecycleObserver

interface CDJournalRootView : LifecycleObserver {
    fun setBackgroundColor(color: Int)
    fun refresh()
}
