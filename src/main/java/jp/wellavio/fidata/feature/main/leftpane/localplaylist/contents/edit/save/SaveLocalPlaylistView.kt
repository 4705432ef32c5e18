/*
 * Lists what the save presenter can ask of its screen. The screen reports whether the user is
 * editing, and it takes the name, theme and protocol info to display. It also shows
 * duplicate-name, overwrite and toast feedback, and it can cancel.
 */
package jp.wellavio.fidata.feature.main.leftpane.localplaylist.contents.edit.save

import jp.wellavio.fidata.feature.main.AppTheme
import jp.wellavio.fidata.feature.main.leftpane.localplaylist.LocalPlaylistView
import jp.wellavio.fidata.feature.main.leftpane.localplaylist.contents.PlaylistContentsContract
import jp.wellavio.fidata.feature.main.leftpane.localplaylist.contents.PlaylistContentsState

interface SaveLocalPlaylistView : LocalPlaylistView.NewLocalPlaylistSupportable {
    interface TracksCallback {
        fun onResult(name: String, trackItems: List<PlaylistContentsState.PlaylistItem>)
    }

    /**
     * The presenter reads this to decide whether an initial name may overwrite the text field.
     */
    fun isEditing(): Boolean

    fun showDuplicateName(name: String)

    fun showOverwriteConfirm(name: String, trackItems: List<PlaylistContentsContract.PlaylistContentsItem>)

    fun setName(name: String)

    fun setAppTheme(appTheme: AppTheme)

    fun cancel()

    fun showProtocolInfo(protocolInfo: String)

    fun showToast(messageRes: Int)
}
