package jp.wellavio.fidata.feature.main

import androidx.lifecycle.LiveData

interface CountControl {
  /**
   * Total and count may be null; hasItems, reset and clearCount act on them.
   */
  fun getTotalLive(): LiveData<Int?>
  fun getCountLive(): LiveData<Int?>
  fun hasItems(): Boolean
  fun reset()
  fun clearCount()
}
