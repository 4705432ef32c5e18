package jp.wellavio.fidata.feature.main.cdjournal

import androidx.lifecycle.j_2

/**
 * The fragment calls loadData before adding the presenter as a lifecycle observer.
 */
interface CDJournalPresenter: j_2 {

    fun loadData()

}
