/*
 * Declares the contract between the playlist screen and its presenter: display commands,
 * user-event callbacks, the playback source kinds, and the read-only track and album shapes that
 * list rows expose.
 */
package jp.wellavio.fidata.feature.main.rightpane.playlist

import jp.wellavio.fidata.feature.main.AppTheme

interface PlaylistPresenter {

    fun resetScrollPosition()
    fun showLeftPane()
    fun showAlbumMenu(tracks: List<PlaylistPresenter.TrackItem>)
    fun switchSource(source: PlaylistPresenter.PlaylistSource?)
    fun setTitle(title: String?)
    fun showEmptyState()

    fun onPlayRequested(position: Int) : Boolean
    fun onSearch(renderersProtocolInfo: String)
    fun onClearSelection()
    fun onReload()

    fun onTrackNumberSelected(number: Int?)
    fun onTrackSelectedItem(item: PlaylistPresenter.TrackItem)
    fun onTracksSelected(items: List<PlaylistPresenter.TrackItem>)

    fun setThemeColor(theme: AppTheme)

    enum class PlaylistSource {
        OPEN_HOME,
        DMR,
        LOCAL_PLAYER
    }

    interface TrackItem {
        val details2: String
        val albumItem: AlbumItem
        val title: String?
        val protocolInfos: List<String>
        val duration: String

        // An empty renderer protocol info accepts every track.
        fun supportsProtocol(renderersProtocolInfo: String): Boolean {
            if (renderersProtocolInfo.isEmpty()) return true
            // Matching is plain substring search: with renderer info
            // "http-get:*:audio/flac:*,http-get:*:audio/mpeg:*" a track listing
            // "http-get:*:audio/flac:*" passes, a track with no protocols fails, and an empty
            // entry in protocolInfos matches anything.
            val matchedProtocol = protocolInfos.filter { renderersProtocolInfo.contains(it) }
            return matchedProtocol.isNotEmpty()
        }
    }

    interface AlbumItem {
        val artUrl: String
        val artist: String
        val title: String

    }
}
