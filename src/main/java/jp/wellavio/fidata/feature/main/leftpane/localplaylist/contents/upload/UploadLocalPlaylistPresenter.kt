/*
 * Defines the actions the upload dialog forwards to its presenter, which also observes lifecycle
 * events.
 */
package jp.wellavio.fidata.feature.main.leftpane.localplaylist.contents.upload

import androidx.lifecycle.LifecycleObserver

interface UploadLocalPlaylistPresenter : LifecycleObserver {
    fun cancel()
    fun uploadFile(fileName: String): Boolean
    fun onItemSelected(selectedItem: UploadLocalPlaylistView.ServerItem)
}
