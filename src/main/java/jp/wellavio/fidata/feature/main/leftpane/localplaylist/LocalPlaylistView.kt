/*
 * Declares the contents a local playlist stack can hold and what the host view must do with them.
 */
package jp.wellavio.fidata.feature.main.leftpane.localplaylist

import jp.wellavio.fidata.feature.main.MainScreenView

interface LocalPlaylistView : MainScreenView.CreationStateProvider {

    fun showContents(contents: List<Contents>)
    fun close()

    /**
     * name doubles as the fragment tag and back stack name in the hosting fragment; modal, false
     * for every subtype here, would keep the contents below visible.
     */
    sealed class Contents(val name: String, val modal: Boolean = false) {
        override fun toString(): String {
            return "Contents(name='$name', modal=$modal)"
        }

        object ContentsLocalPlaylist : Contents("CONTENTS_LOCAL_PLAYLIST", modal = false)
        class EditContents(
            val initialPlaylistName: String
        ) : Contents("EDIT_LOCAL_PLAYLIST", modal = false)

        class SaveContents(
            val initialPlaylistName: String?,
            val overrideByPlaylist: Boolean,
            val needEnterAnimation: Boolean = true
        ) : Contents("SAVE_LOCAL_PLAYLIST", modal = false)

        object RecentlyPlayedContents : Contents("RECENTLY_PLAYED_TUNES", modal = false)

        object SmartPlaylistContents : Contents("SMART_PLAYLIST", modal = false)
    }

    /**
     * Implemented by child fragments that can start a new playlist; the mode they report decides
     * the main screen's creation state, and a top fragment without this interface counts as
     * unavailable.
     */
    interface NewLocalPlaylistSupportable {
        fun showNewPlaylistInput()
        fun getNewPlaylistMode(): NewPlaylistMode

        enum class NewPlaylistMode {
            NEW,
            NEW_BY_OVERRIDE
        }
    }

}
