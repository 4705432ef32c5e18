/*
 * Declares the selection screen's user actions, and also observes its lifecycle.
 */
package jp.wellavio.fidata.feature.main.rendererselectdetail

import androidx.lifecycle.LifecycleObserver

interface RendererSelectDetailPresenter : LifecycleObserver {
    fun onDismissRequested()
    fun onRendererSelected(renderer: RendererListView.RendererItem)
}
