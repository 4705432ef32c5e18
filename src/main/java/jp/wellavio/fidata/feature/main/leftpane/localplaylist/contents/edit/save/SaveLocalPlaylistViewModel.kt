/*
 * Holds the state behind the save screen: the save outcome, the initial playlist name and the
 * renderer protocol info. All three are exposed as LiveData for the presenter to observe. reset
 * and saveLocalPlaylist are the only operations that change it.
 */
package jp.wellavio.fidata.feature.main.leftpane.localplaylist.contents.edit.save

import androidx.lifecycle.LiveData
import app.result.Result
import jp.wellavio.fidata.feature.main.leftpane.localplaylist.contents.PlaylistContentsContract
import jp.wellavio.fidata.feature.main.leftpane.localplaylist.contents.PlaylistContentsState
import jp.wellavio.fidata.feature.main.leftpane.localplaylist.contents.PlaylistContentsView

interface SaveLocalPlaylistViewModel : PlaylistContentsView {
    val saveResult: LiveData<Result<SaveResult>>

    //region initialLocalPlaylistName
    val initialLocalPlaylistName: LiveData<String>
    //endregion

    /** The renderer's protocol info, which the save screen's list marks playable tracks by. */
    val protocolInfoLiveData: LiveData<String>

    //region save
    fun reset()
    /**
     * The presenter passes false while the name is being edited and true only on an explicit save
     * with a non-empty name.
     */
    fun saveLocalPlaylist(localPlaylistName: String, overwrite: Boolean)
    //endregion

    //region action
    sealed class PlaylistAction {
        class LocalPlaylistNameAction(val localPlaylistName: String?) : PlaylistAction()
        class TrackListAction(val localPlaylistName: String, val trackItems: List<PlaylistContentsState.PlaylistItem>) : PlaylistAction()
    }
    //endregion

    //region result
    sealed class SaveResult {
        /**
         * The presenter shows this outcome as a duplicate name. It shows WithTracksResult as an
         * overwrite prompt that carries the track items.
         */
        class NameOnlyResult(val localPlaylistName: String) : SaveResult()
        class WithTracksResult(
                val localPlaylistName: String,
                val trackItems: List<PlaylistContentsContract.PlaylistContentsItem>
        ) : SaveResult()
    }
    //endregion
}
