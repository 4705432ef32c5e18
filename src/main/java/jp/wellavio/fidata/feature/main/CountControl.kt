package jp.wellavio.fidata.feature.main

import androidx.lifecycle.LiveData

interface CountControl {
  /**
   * Total and count may be null; hasItems and reset act on them; startMonitoring starts filling them.
   */
  fun getTotalLive(): LiveData<Int?>
  fun getCountLive(): LiveData<Int?>
  fun hasItems(): Boolean
  fun reset()
  fun startMonitoring()
}
