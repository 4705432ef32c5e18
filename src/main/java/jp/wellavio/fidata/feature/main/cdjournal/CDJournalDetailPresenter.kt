package jp.wellavio.fidata.feature.main.cdjournal

import androidx.lifecycle.j_2

/**
 * This is a lifecycle observer that adds refresh and retry entry points.
 */
interface CDJournalDetailPresenter: j_2 {

    fun refresh()

    fun onRetry()

}
