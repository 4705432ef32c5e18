/*
 * Loads news on request and can observe a lifecycle.
 */
package jp.wellavio.fidata.feature.main.cdjournal

import androidx.lifecycle.LifecycleObserver

interface NewsPresenter : LifecycleObserver {

    fun loadNews()
}
