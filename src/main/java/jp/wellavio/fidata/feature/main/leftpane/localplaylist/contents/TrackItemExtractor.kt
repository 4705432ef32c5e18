/*
 * Function object that maps a track row to its track payload. Any other PlaylistItemData kind
 * throws ClassCastException at the cast.
 */
package jp.wellavio.fidata.feature.main.leftpane.localplaylist.contents

internal object TrackItemExtractor : (PlaylistItemData) -> PlaylistContentsContract.PlaylistContentsItem {
    override fun invoke(item: PlaylistItemData): PlaylistContentsContract.PlaylistContentsItem {
        return (item as PlaylistItemData.TrackItemData).trackItem
    }
}
