/*
 * Declares the user actions of the save screen; as a LifecycleObserver, an implementation can also
 * receive lifecycle events.
 */
package jp.wellavio.fidata.feature.main.leftpane.localplaylist.contents.edit.save

import androidx.lifecycle.LifecycleObserver

interface SaveLocalPlaylistPresenter : LifecycleObserver {
    fun onLoad()
    fun onNameChanged(newLocalPlaylistName: String)
    fun onSaveClicked(newLocalPlaylistName: String)
    fun onCancelClicked()
}
