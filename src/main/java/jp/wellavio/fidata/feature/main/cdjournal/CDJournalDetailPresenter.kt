/*
 * Presenter that watches a lifecycle and offers refresh and retry actions.
 */
package jp.wellavio.fidata.feature.main.cdjournal

import androidx.lifecycle.LifecycleObserver

interface CDJournalDetailPresenter: LifecycleObserver {

    fun refresh()

    fun onRetry()

}
