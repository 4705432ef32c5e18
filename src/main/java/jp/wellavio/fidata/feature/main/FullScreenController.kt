/*
 * Exposes full-screen state as LiveData, with calls to show and hide it.
 */
package jp.wellavio.fidata.feature.main

import androidx.lifecycle.LiveData

interface FullScreenController {
    val fullScreenLiveData: LiveData<Boolean>
    fun showFullScreen()
    fun hideFullScreen()
}
