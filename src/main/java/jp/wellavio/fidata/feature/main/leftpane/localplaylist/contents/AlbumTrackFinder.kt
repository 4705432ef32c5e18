/*
 * Returns, in list order, the track payloads of every track row whose header equals the given
 * album header. Matching uses data-class equality, so an equal copy of the header matches too.
 */
package jp.wellavio.fidata.feature.main.leftpane.localplaylist.contents

object AlbumTrackFinder {
    fun findAlbumTracks(
        headerAlbumItem: PlaylistItemData.HeaderAlbumItemData,
        allTracks: List<PlaylistItemData>
    ): List<PlaylistContentsContract.PlaylistContentsItem> {
        return collectAlbumTracks(headerAlbumItem, allTracks)
    }

    private fun collectAlbumTracks(
        headerItem: PlaylistItemData.HeaderAlbumItemData,
        allTracks: List<PlaylistItemData>
    ): List<PlaylistContentsContract.PlaylistContentsItem> {
        return allTracks
            .asSequence()
            .filter { it is PlaylistItemData.TrackItemData && it.headerItem == headerItem }
            .map(TrackItemExtractor)
            .toList()
    }
}
