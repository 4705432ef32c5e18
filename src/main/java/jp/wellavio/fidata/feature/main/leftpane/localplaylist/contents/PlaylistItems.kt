/*
 * Converts between the playlist's flat track list and the rows that the list displays.
 * tracksToEntries wraps each PlaylistContentsItem with new random group and item UUIDs.
 * entriesToItems folds runs of adjacent entries with an equal track modal into either a header
 * followed by numbered tracks, or a single standalone track row. itemsToEntries turns displayed
 * rows back into entries, reusing each row's uuid and its header's uuid as the group id, so a
 * later entriesToItems keeps those identifiers. itemsToTracks drops headers to recover the plain
 * track list in display order.
 */
package jp.wellavio.fidata.feature.main.leftpane.localplaylist.contents

import jp.wellavio.fidata.feature.main.leftpane.localplaylist.contents.PlaylistContentsState.PlaylistItem
import jp.wellavio.fidata.feature.main.leftpane.localplaylist.contents.LocalPlaylistAdapter.TempTrackData
import jp.wellavio.fidata.feature.main.leftpane.localplaylist.contents.PlaylistContentsContract.PlaylistContentsItem
import java.util.UUID

/**
 * Example: modals A, A, B give the groups [A, A] and [B]. The result is an A header, tracks
 * numbered 1 and 2, and a standalone HeaderTrackItemData numbered 3.
 */
fun List<TempTrackData>.entriesToItems(): List<PlaylistItemData> {
    val tempAlbums = mutableListOf<TempTrackList>()
    withIndex().forEach { (index, track) ->
        val prevTrack = getOrNull(index - 1)
        // Only neighbours are compared, so equal modals that are separated by another track form
        // separate groups. At index 0 prevTrack is null, which always starts the first group.
        if (prevTrack?.track?.modal != track.track.modal) {
            tempAlbums.add(TempTrackList().apply {
                tempTracks.add(track)
            })
        } else {
            tempAlbums.last().apply {
                tempTracks.add(track)
            }
        }
    }

    // Counts tracks only and carries across groups, so numbering continues through every header.
    var number = 1
    return mutableListOf<PlaylistItemData>().apply {
        tempAlbums.forEach {
            val firstTrack = it.tempTracks.first()
            // A run of one becomes a standalone row. Its checked value is null when the track is
            // not a CheckablePlaylistItem.
            if (it.tempTracks.size == 1) {
                val checkable = firstTrack.track as? PlaylistItem.CheckablePlaylistItem
                add(
                    PlaylistItemData.HeaderTrackItemData(firstTrack.uuid, firstTrack.track, number, checkable?.isChecked)
                )
                number += 1
            } else {
                val allChecked = if (firstTrack.track is PlaylistItem.CheckablePlaylistItem) {
                    // If the first track is checkable, every track in the group is cast as
                    // checkable. The header counts as checked only when all of them are checked.
                    it.tempTracks.all { temp -> (temp.track as PlaylistItem.CheckablePlaylistItem).isChecked }
                } else null
                // The header's id is the first track's groupUuid, which is the value
                // itemsToEntries copies back from the header.
                val header = PlaylistItemData.HeaderAlbumItemData(firstTrack.groupUuid, firstTrack.track.modal, allChecked)
                add(header)
                it.tempTracks.forEach { track ->
                    add(PlaylistItemData.TrackItemData(track.uuid, header, track.track, number))
                    number += 1
                }
            }
        }
    }
}

fun List<PlaylistContentsItem>.tracksToEntries(): List<TempTrackData> =
    mutableListOf<TempTrackData>().apply {
        this@tracksToEntries.forEach {
            // New UUIDs are drawn on every call, so ids from this function do not match those of
            // an earlier call for the same tracks.
            val groupUuid = UUID.randomUUID()
            val uuid = UUID.randomUUID()
            add(TempTrackData(groupUuid, uuid, it))
        }
    }

fun List<PlaylistItemData>.itemsToEntries(): List<TempTrackData> =
    mutableListOf<TempTrackData>().apply {
        // Header album rows add no entry. Each track row records the uuid of the row that
        // findHeaderItem returns as its group id.
        this@itemsToEntries.withIndex().forEach { (index, item) ->
            when (item) {
                is PlaylistItemData.HeaderTrackItemData -> {
                    add(TempTrackData(findHeaderItem(this@itemsToEntries, index).uuid, item.uuid, item.trackItem))
                }
                is PlaylistItemData.TrackItemData -> {
                    add(TempTrackData(findHeaderItem(this@itemsToEntries, index).uuid, item.uuid, item.trackItem))
                }
                else -> {}
            }
        }
    }

/**
 * Scans backwards from i to the nearest row equal to the row's headerItem. Example: i = 5 with the
 * header at 3 reverses rows 0..5 to [5,4,3,2,1,0], finds the header at offset 2, and returns
 * list[3].
 */
private fun findHeaderItem(list: List<PlaylistItemData>, i: Int): PlaylistItemData {
    val header = list[i].headerItem
    val range = list.subList(0, i + 1).reversed()
    val index = range.indexOfFirst { it == header }

    return list[i - index]
}

fun List<PlaylistItemData>.itemsToTracks(): List<PlaylistContentsItem> {
    return mutableListOf<PlaylistContentsItem>().apply {
        // Header album rows match no branch, so the return@forEach skips them and only track items
        // are collected.
        this@itemsToTracks.forEach { item ->
            add(
                when (item) {
                    is PlaylistItemData.HeaderTrackItemData -> item.trackItem
                    is PlaylistItemData.TrackItemData -> item.trackItem
                    is PlaylistItemData.TrackHolder -> item.trackItem
                    else -> return@forEach
                }
            )
        }
    }
}
