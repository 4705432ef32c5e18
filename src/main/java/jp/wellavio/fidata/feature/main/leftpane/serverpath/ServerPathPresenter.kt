/*
 * Receives path-item and root taps from the view, and observes the lifecycle.
 */
package jp.wellavio.fidata.feature.main.leftpane.serverpath

import androidx.lifecycle.LifecycleObserver

interface ServerPathPresenter : LifecycleObserver {
    fun onPathItemSelected(selected: ServerPathView.PathItem)
    fun onRootClicked()
}
