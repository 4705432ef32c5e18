/*
 * Gets, sets and observes the selected LayoutPattern.
 */
package jp.wellavio.fidata.feature.main

import androidx.lifecycle.LiveData

interface SelectedItemControl {
  fun getSelectedItem(): LayoutPattern
  fun setSelectedItem(layoutPattern: LayoutPattern)
  val selectedItemLive: LiveData<LayoutPattern>
}
