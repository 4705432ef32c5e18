/*
 * Lists what the presenter may ask of the upload dialog; ServerItem is the read-only row shape
 * that the adapter draws.
 */
package jp.wellavio.fidata.feature.main.leftpane.localplaylist.contents.upload

import androidx.annotation.StringRes

interface UploadLocalPlaylistView {
    val isRestored: Boolean
    fun setProgressVisible(visible: Boolean)
    fun close()
    fun setFileName(fileName: String)
    fun showServerDevices(serverDevices: List<ServerItem>)
    fun showToast(@StringRes text: Int)

    interface ServerItem {
        val title: String
        val isChecked: Boolean
    }
}
