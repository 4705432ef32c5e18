/*
 * Models each row of the playlist list as a sealed hierarchy whose ItemType carries a stable
 * integer, so a row kind can go out as an Int and come back through ItemTypeFactory.fromValue.
 * Every row has a UUID and a headerItemData. Header rows return themselves, track rows point at
 * the header they were built under, the sticky drag row wraps an album header, and the invisible
 * drag slot points at itself. The two drag rows implement TrackHolder with an all-empty
 * placeholder track, so code that reads a TrackItem can handle them like real tracks.
 */
package jp.wellavio.fidata.feature.main.rightpane.playlist

import java.util.UUID

sealed class PlaylistItemData(val type: PlaylistItemData.ItemType) {
    enum class ItemType(val intValue: Int) {
        HEADER(0),
        NORMAL(1),
        DRAG_INVISIBLE(2),
        DRAG_HEADER(3),
        ;

        companion object ItemTypeFactory {
            /**
             * Scans the entries in order, so fromValue(3) yields DRAG_HEADER, while a value with
             * no entry, such as 4, throws IllegalStateException instead of returning null.
             */
            fun fromValue(intValue: Int): ItemType = ItemType.values().firstOrNull { it.intValue == intValue }
                    ?: error("invalid intValue. intValue=$intValue")
        }
    }

    interface NumberedItem {
        val number: Int
    }

    interface TrackHolder {
        val trackItem: PlaylistPresenter.TrackItem
    }

    /**
     * headerItemData is the header row this track sits under; the number is supplied by the caller
     * and is not checked here.
     */
    data class TrackPlaylistItemData(
        override val uuid: UUID,
        override val headerItemData: PlaylistItemData,
        val trackItem: PlaylistPresenter.TrackItem,
        override val number: Int,
    ) : PlaylistItemData(ItemType.NORMAL), NumberedItem

    data class HeaderTrackPlaylistItemData(
        override val uuid: UUID,
        val trackItem: PlaylistPresenter.TrackItem,
        override val number: Int,
    ) : PlaylistItemData(ItemType.HEADER), NumberedItem {
        override val headerItemData: PlaylistItemData get() = this
    }

    data class HeaderAlbumPlaylistItemData(
        override val uuid: UUID,
        val albumItem: PlaylistPresenter.AlbumItem,
    ) : PlaylistItemData(ItemType.HEADER) {
        override val headerItemData: PlaylistItemData get() = this
    }

    /**
     * equals and hashCode come only from the wrapped header, so two instances over the same header
     * compare equal even though each gets its own random uuid.
     */
    data class StickyHeaderDragPlaylistItemData(
        private val headerAlbumPlaylistItemData: HeaderAlbumPlaylistItemData,
    ) : PlaylistItemData(ItemType.DRAG_HEADER), TrackHolder {
        val albumItem: PlaylistPresenter.AlbumItem = headerAlbumPlaylistItemData.albumItem
        override val uuid: UUID = UUID.randomUUID()
        override val headerItemData: PlaylistItemData = headerAlbumPlaylistItemData
        override val trackItem: PlaylistPresenter.TrackItem = object : PlaylistPresenter.TrackItem {
            override val title: String? = ""
            override val albumItem: PlaylistPresenter.AlbumItem = object : PlaylistPresenter.AlbumItem {
                override val artUrl: String
                    get() = ""
                override val artist: String
                    get() = ""
                override val title: String
                    get() = ""
            }
            override val details2: String
                get() = ""
            override val duration: String
                get() = ""
            override val protocolInfos: List<String>
                get() = emptyList()

        }
    }

    /**
     * A single shared instance, so its uuid is drawn once and stays the same for every use within
     * the process.
     */
    object DragInvisibleItemData : PlaylistItemData(ItemType.DRAG_INVISIBLE), TrackHolder {
        override val uuid: UUID = UUID.randomUUID()
        override val trackItem: PlaylistPresenter.TrackItem
            get() = placeholderTrack
        private val placeholderTrack: PlaylistPresenter.TrackItem = object : PlaylistPresenter.TrackItem {
            override val title: String? = ""
            override val albumItem: PlaylistPresenter.AlbumItem = object : PlaylistPresenter.AlbumItem {
                override val artUrl: String
                    get() = ""
                override val artist: String
                    get() = ""
                override val title: String
                    get() = ""
            }
            override val details2: String
                get() = ""
            override val duration: String
                get() = ""
            override val protocolInfos: List<String>
                get() = emptyList()

        }
        override val headerItemData: PlaylistItemData get() = this
    }

    abstract val headerItemData: PlaylistItemData;
    abstract val uuid: UUID;

}
