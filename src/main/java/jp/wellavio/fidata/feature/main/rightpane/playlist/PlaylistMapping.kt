/*
 * Converts between the flat track list and the grouped playlist rows. Each track is wrapped with
 * fresh header and track UUIDs, and consecutive tracks of one album become a header plus grouped
 * tracks. Turning rows back into entries keeps each group's header UUID, and the last conversion
 * strips the rows down to bare tracks.
 */
package jp.wellavio.fidata.feature.main.rightpane.playlist

import java.util.UUID

import jp.wellavio.fidata.feature.main.rightpane.playlist.PlaylistItemData.HeaderAlbumPlaylistItemData
import jp.wellavio.fidata.feature.main.rightpane.playlist.PlaylistItemData.HeaderTrackPlaylistItemData
import jp.wellavio.fidata.feature.main.rightpane.playlist.PlaylistItemData.TrackHolder
import jp.wellavio.fidata.feature.main.rightpane.playlist.PlaylistItemData.TrackPlaylistItemData

/**
 * Numbers the tracks and groups consecutive tracks of the same album under an album header.
 */
fun List<PlaylistAdapter.TempTrackData>.toPlaylistItems(): List<PlaylistItemData> = let { vuTrackItems ->
    var i = 1
    val result = mutableListOf<PlaylistItemData>()
    // Only adjacent tracks group, and i counts tracks only, so headers take no number: albums A,
    // A, B, A give Header(A), Track 1, Track 2, standalone 3 (B) and standalone 4 (A).
    vuTrackItems.forEachIndexed { pos, item ->
        val next = vuTrackItems.getOrNull(pos + 1)
        val current = item
        val prev = vuTrackItems.getOrNull(pos - 1)
        val prevAlbum = prev?.trackItem
        val albumItem = current.trackItem
        val nextAlbum = next?.trackItem

        when (prevAlbum?.albumItem) {
            albumItem.albumItem -> {
                // append to last group
                val parent = result[result.lastIndex].let { it as TrackPlaylistItemData }.headerItemData
                // The previous track shares this album, so it saw this one as its next and was
                // already emitted as a grouped track, which keeps the cast of the last row valid.
                result.add(TrackPlaylistItemData(item.trackUuid, parent, albumItem, i++))
            }
            else -> {
                when (albumItem.albumItem) {
                    // A group opens only when the following track has the same album; the header
                    // takes this first track's album UUID, and the album UUIDs of the later tracks
                    // in the group go unused.
                    nextAlbum?.albumItem -> {
                        // create a new group
                        val parent = HeaderAlbumPlaylistItemData(item.albumUuid, albumItem.albumItem)
                        result.add(parent)
                        result.add(TrackPlaylistItemData(item.trackUuid, parent, albumItem, i++))
                    }
                    else -> {
                        result.add(HeaderTrackPlaylistItemData(item.trackUuid, albumItem, i++))
                    }
                }
            }
        }
    }
    result
}

// Wraps each track with newly generated uuids
fun List<PlaylistPresenter.TrackItem>.createEntries(): List<PlaylistAdapter.TempTrackData> {

    return mapTo(mutableListOf()) { item ->
        val header = UUID.randomUUID()
        val track = UUID.randomUUID()
        PlaylistAdapter.TempTrackData(header, track, item)
    }
}

fun List<PlaylistItemData>.toEntries(): List<PlaylistAdapter.TempTrackData> {

    return mapIndexedNotNullTo(mutableListOf<PlaylistAdapter.TempTrackData>()) { pos, item ->
        when (item) {
            is HeaderTrackPlaylistItemData -> PlaylistAdapter.TempTrackData(
                findGroupStart(pos).uuid,
                item.uuid,
                item.trackItem,
            )
            is TrackPlaylistItemData -> PlaylistAdapter.TempTrackData(
                findGroupStart(pos).uuid,
                item.uuid,
                item.trackItem,
            )
            else -> null
        }
    }
}


private fun List<PlaylistItemData>.findGroupStart(pos: Int): PlaylistItemData {

    // Walks back from pos to the nearest row equal to the item's header; for [Header, T1, T2] and
    // pos 2 the reversed sublist finds it at offset 2, giving row 0.
    val groupStart = get(pos).headerItemData
    // distance from pos back to the group's header
    val offset = subList(0, pos + 1).asReversed().indexOfFirst { it == groupStart }
    return get(pos - offset)
}

/**
 * Removes all details, returning pure tracklist
 */
fun List<PlaylistItemData>.toTracks(): List<PlaylistPresenter.TrackItem> = mapNotNullTo(mutableListOf()) {
    when (it) {
        is HeaderTrackPlaylistItemData -> it.trackItem
        is TrackPlaylistItemData -> it.trackItem
        is TrackHolder -> it.trackItem
        else -> return@mapNotNullTo null
    }
}
