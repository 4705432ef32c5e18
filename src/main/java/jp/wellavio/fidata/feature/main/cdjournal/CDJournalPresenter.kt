/*
 * Lifecycle-aware presenter whose single action starts loading the panel's data.
 */
package jp.wellavio.fidata.feature.main.cdjournal

import androidx.lifecycle.LifecycleObserver

interface CDJournalPresenter: LifecycleObserver {

    fun loadData()

}
