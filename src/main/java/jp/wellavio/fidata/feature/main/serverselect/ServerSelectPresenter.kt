/*
 * Handles server-select taps, theme refreshes and lifecycle events for the view.
 */
package jp.wellavio.fidata.feature.main.serverselect

import androidx.lifecycle.LifecycleObserver

interface ServerSelectPresenter : LifecycleObserver {
    fun refreshThemeColor()
    fun onServerClick()
    fun onArrowClick()
}
