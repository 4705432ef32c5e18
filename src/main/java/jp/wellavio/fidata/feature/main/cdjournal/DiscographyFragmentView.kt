package jp.wellavio.fidata.feature.main.cdjournal

import androidx.lifecycle.LifecycleObserver

/**
 * Extends LifecycleObserver, so implementations can be registered with a Lifecycle.
 */
interface DiscographyFragmentView : LifecycleObserver {

    fun setLoading(loading: Boolean)

    fun setRefreshing(refreshing: Boolean)

    fun showError()

    fun showContent()

    fun showEmpty()
}
