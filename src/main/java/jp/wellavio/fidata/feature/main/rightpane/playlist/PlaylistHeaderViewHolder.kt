/*
 * Binds the sticky album header row of the playlist from a StickyHeaderDragPlaylistItemData. Views
 * are looked up once when the holder is built. Each bind call first sets the enabled state on the
 * row, then writes the album artwork, title and artist, hides the track-only texts and re-applies
 * the AppTheme colors. Unlike the track rows, the header attaches no click, long-click or touch
 * listeners, so its drag handle and icons only receive theme colors.
 */
package jp.wellavio.fidata.feature.main.rightpane.playlist

import android.content.Context
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import app.ui.ext.loadImage
import app.ui.ext.setEnabledRecursive
import com.facebook.drawee.drawable.ScalingUtils
import com.facebook.drawee.view.SimpleDraweeView
import jp.wellavio.fidata.R
import jp.wellavio.fidata.feature.main.AppTheme
import jp.wellavio.fidata.feature.theme.ThemeColorSwitchableImageView
import jp.wellavio.fidata.feature.theme.ThemeColorSwitchableTextView

class PlaylistHeaderViewHolder(headerView: View) : RecyclerView.ViewHolder(headerView), PlaylistAdapter.ViewHolderBinder {

    private val line1Text: ThemeColorSwitchableTextView = headerView.findViewById(R.id.line1Text)
    private val line2Text: ThemeColorSwitchableTextView = headerView.findViewById(R.id.line2Text)
    private val artworkView: SimpleDraweeView = headerView.findViewById(R.id.artwork)
    private val titleText: ThemeColorSwitchableTextView = headerView.findViewById(R.id.titleText)
    private val artistText: ThemeColorSwitchableTextView = headerView.findViewById(R.id.artistText)
    private val durationText: ThemeColorSwitchableTextView = headerView.findViewById(R.id.durationText)
    private val albumText: ThemeColorSwitchableTextView = headerView.findViewById(R.id.albumText)
    private val dragHandle: ThemeColorSwitchableImageView = headerView.findViewById(R.id.dragHandle)
    private val selectedIcon: ThemeColorSwitchableImageView = headerView.findViewById(R.id.selectedIcon)
    private val selectedBackground: View = headerView.findViewById(R.id.selectedBackground)
    private val playingIcon: ThemeColorSwitchableImageView = headerView.findViewById(R.id.playingIcon)
    private val menuIcon: ThemeColorSwitchableImageView = headerView.findViewById(R.id.menuIcon)
    private val reorderIcon: ThemeColorSwitchableImageView = headerView.findViewById(R.id.reorderIcon)
    /**
     * Pixel size used as both width and height for the artwork load, read once per holder from the
     * dimension resource.
     */
    private val thumbnailSize: Int = itemView.resources.getDimensionPixelOffset(R.dimen.list_artwork_thumbnail_size)

    /**
     * Every view is reset on each call because the holder can be rebound, and any field left
     * untouched would keep what the previous row wrote into it.
     */
    private fun bindHeader(item: PlaylistItemData.StickyHeaderDragPlaylistItemData, showControls: Boolean, fidataAppTheme: AppTheme) {
        line1Text.run {
            text = null
            visibility = View.GONE
            setThemeColor(fidataAppTheme)
        }
        line2Text.run {
            text = null
            visibility = View.GONE
            setThemeColor(fidataAppTheme)
        }
        artworkView.run {
            val path = item.albumItem.artUrl.takeIf { it != "" } ?: ""
            loadImage(path, thumbnailSize, thumbnailSize)
            hierarchy.actualImageScaleType = ScalingUtils.ScaleType.FIT_CENTER
        }
        titleText.run {
            text = item.albumItem.title
            setThemeColor(fidataAppTheme)
        }
        menuIcon.setThemeColor(fidataAppTheme)
        artistText.run {
            text = item.albumItem.artist
            setThemeColor(fidataAppTheme)
        }
        reorderIcon.setThemeColor(fidataAppTheme)
        albumText.run {
            text = null
            visibility = View.GONE
            setThemeColor(fidataAppTheme)
        }
        durationText.run {
            visibility = View.GONE
        }
        // INVISIBLE keeps the icon's space in the layout, unlike the GONE views above.
        playingIcon.run {
            visibility = View.INVISIBLE
        }
        dragHandle.setThemeColor(fidataAppTheme)
        selectedIcon.run {
            setThemeColor(fidataAppTheme)
            // showControls switches the selection icon and its background together: both VISIBLE,
            // or both GONE.
            if (showControls) {
                visibility = View.VISIBLE
                selectedBackground.visibility = View.VISIBLE
            } else {
                visibility = View.GONE
                selectedBackground.visibility = View.GONE
            }
        }
    }

    override fun bind(context: Context,
                      position: Int,
                      item: PlaylistItemData,
                      enabled: Boolean,
                      showDuration: Boolean,
                      showControls: Boolean,
                      selectedItem: PlaylistItemData?,
                      fidataAppTheme: AppTheme,
                      renderersProtocolInfo: String,
                      isAlbumTrack: Boolean) {

        // Set before binding, so a disabled header stays disabled whatever content is then
        // written.
        itemView.setEnabledRecursive(enabled)
        // Unchecked cast: any other PlaylistItemData subtype throws ClassCastException here, so
        // only sticky header items may be bound to this holder.
        bindHeader(item as PlaylistItemData.StickyHeaderDragPlaylistItemData, showControls, fidataAppTheme)
    }
}
