/*
 * Handles this screen's clicks and theme refresh, observing the view lifecycle.
 */
package jp.wellavio.fidata.feature.main.rendererselect

import androidx.lifecycle.LifecycleObserver

interface RendererSelectPresenter : LifecycleObserver {

  fun onBackClick()

  fun onDrawerClick()

  fun updateThemeColor()
}
