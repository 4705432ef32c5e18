/*
 * Observes and sets a FlipViewStore pane status and triggers a refresh.
 */
package jp.wellavio.fidata.feature.main

import androidx.lifecycle.LiveData
import app.preferences.FlipViewStore

interface StatusControl {
  val statusLive: LiveData<FlipViewStore.Pane>
  fun setStatusValue(status: FlipViewStore.Pane)
  fun refresh()
}
