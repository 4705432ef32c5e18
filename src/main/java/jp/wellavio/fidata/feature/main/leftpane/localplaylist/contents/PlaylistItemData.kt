/*
 * Sealed model for the rows of the local-playlist list. Each row has a uuid, a nullable checked
 * state and a headerItem: header rows point to themselves, and track rows point to their album
 * header. ItemType.value also serves as the RecyclerView view type. A StickyHeaderDragItemData
 * wraps an album header while it is dragged.
 */
package jp.wellavio.fidata.feature.main.leftpane.localplaylist.contents

import java.util.UUID

sealed class PlaylistItemData(val type: ItemType) {

    enum class ItemType(val value: Int) {
        HEADER(0x00),
        NORMAL(0x01),
        DRAG_HEADER(0x02);

        companion object {
            /**
             * Unknown values throw IllegalStateException. For example, 3 matches no constant.
             */
            fun fromValue(value: Int): ItemType {
                return values().find { it.value == value }
                    ?: throw IllegalStateException("invalid intValue. intValue=$value")
            }
        }
    }

    abstract val uuid: UUID
    /**
     * Rows are grouped by this value. Header kinds return themselves.
     */
    abstract val headerItem: PlaylistItemData
    abstract val checked: Boolean?

    interface TrackHolder {
        val trackItem: PlaylistContentsContract.PlaylistContentsItem
    }

    interface Positioned {
        val number: Int
    }

    /**
     * Header row for a single track. number is mutable and, as a constructor property, takes part
     * in equality.
     */
    data class HeaderTrackItemData(
        override val uuid: UUID,
        val trackItem: PlaylistContentsContract.PlaylistContentsItem,
        override var number: Int,
        override val checked: Boolean?
    ) : PlaylistItemData(ItemType.HEADER), Positioned {
        /**
         * Defined in the body, not the constructor, so data-class equality and hashing leave out
         * this self-reference.
         */
        override val headerItem: PlaylistItemData
            get() = this

        override fun toString(): String {
            return "HeaderTrackPlaylistItemData(uuid=$uuid, trackItem=$trackItem, number=$number, checked=$checked)"
        }
    }

    data class HeaderAlbumItemData(
        override val uuid: UUID,
        val albumItem: PlaylistContentsContract.AlbumItemInfo,
        override val checked: Boolean?
    ) : PlaylistItemData(
        ItemType.HEADER) {
        override val headerItem: PlaylistItemData
            get() = this

        override fun toString(): String {
            return "HeaderAlbumPlaylistItemData(uuid=$uuid, albumItem=$albumItem, checked=$checked)"
        }
    }

    /**
     * headerItem is a constructor property, so the same track under two different headers gives
     * unequal rows.
     */
    data class TrackItemData(
        override val uuid: UUID,
        override val headerItem: PlaylistItemData,
        val trackItem: PlaylistContentsContract.PlaylistContentsItem,
        override var number: Int
    ) : PlaylistItemData(
        ItemType.NORMAL) , Positioned {
        /**
         * Read once when the row is built. It is null unless the track is a CheckablePlaylistItem.
         */
        override val checked: Boolean? =
            (trackItem as? PlaylistContentsState.PlaylistItem.CheckablePlaylistItem)?.isChecked

        override fun toString(): String {
            return "TrackPlaylistItemData(uuid=$uuid, headerItemData=$headerItem, trackItem=$trackItem, number=$number)"
        }
    }

    class StickyHeaderDragItemData(
        private val headerAlbumPlaylistItemData: HeaderAlbumItemData
    ) : PlaylistItemData(
        ItemType.DRAG_HEADER), TrackHolder {
        val albumItem: PlaylistContentsContract.AlbumItemInfo
        override val uuid: UUID
        override val headerItem: PlaylistItemData
        override val checked: Boolean?
        override val trackItem: PlaylistContentsContract.PlaylistContentsItem

        init {
            this.albumItem = headerAlbumPlaylistItemData.albumItem
            // A new random uuid is made for each instance, but equals and hashCode ignore it.
            this.uuid = UUID.randomUUID()
            this.headerItem = headerAlbumPlaylistItemData
            this.checked = headerAlbumPlaylistItemData.checked
            this.trackItem = EmptyTrackItem()
        }

        /**
         * Two drag rows are equal when they wrap equal album headers, whatever their uuids.
         */
        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is StickyHeaderDragItemData) return false

            if (headerAlbumPlaylistItemData != other.headerAlbumPlaylistItemData) {
                return false
            }

            return true
        }

        override fun hashCode(): Int {
            return headerAlbumPlaylistItemData.hashCode()
        }

        override fun toString(): String {
            return "StickyHeaderDragPlaylistItemData(headerAlbumPlaylistItemData=$headerAlbumPlaylistItemData)"
        }

        /**
         * Placeholder payload whose text fields are all empty. It uses default identity equality,
         * so no two instances are equal.
         */
        class EmptyTrackItem : PlaylistContentsContract.PlaylistContentsItem {
            override val title: String = ""
            override val modal: PlaylistContentsContract.AlbumItemInfo =
                EmptyAlbumItem()

            class EmptyAlbumItem : PlaylistContentsContract.AlbumItemInfo {
                override val name: String = ""
                override val modal: String = ""
                override val title: String = ""
            }

            override val detailsText: String = ""
            override val duration: String = ""
            override val protocolInfos: List<String> = listOf()
        }
    }
}
