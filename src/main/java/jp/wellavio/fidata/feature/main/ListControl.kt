/*
 * Exposes a string list and a loading flag as LiveData, plus a refresh trigger.
 */
package jp.wellavio.fidata.feature.main

import androidx.lifecycle.LiveData

interface ListControl {
  fun getItemsLive(): LiveData<List<String>>
  fun getLoadingLive(): LiveData<Boolean>
  fun refreshList()
}
