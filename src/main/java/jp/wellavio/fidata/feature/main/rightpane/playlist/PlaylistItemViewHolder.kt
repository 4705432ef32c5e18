/*
 * Binds the regular playlist rows and wires their gestures back to the PlaylistAdapter. A row is
 * either an album entry (HeaderAlbumPlaylistItemData) or a track entry
 * (HeaderTrackPlaylistItemData). bind sets the row's enabled state, then picks bindTrack or
 * bindPlaylistItem by the item's type. Both fill every view and replace every listener, so a
 * reused holder carries nothing over from its last item. Touching the drag handle hands this
 * holder to the ItemTouchHelper to start a drag, and taps and long presses go to the adapter's
 * dispatch methods along with the bound item.
 */
package jp.wellavio.fidata.feature.main.rightpane.playlist

import android.content.Context
import android.view.MotionEvent
import android.view.View
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView
import app.ui.ext.loadImage
import app.ui.ext.setEnabledRecursive
import app.ui.ext.setOnRestrictedLongClickListener
import com.facebook.drawee.drawable.ScalingUtils
import com.facebook.drawee.view.SimpleDraweeView
import jp.wellavio.fidata.R
import jp.wellavio.fidata.feature.main.AppTheme
import jp.wellavio.fidata.feature.theme.ThemeColorSwitchableImageView
import jp.wellavio.fidata.feature.theme.ThemeColorSwitchableTextView

/**
 * itemTouchHelper and adapter are held for the listener callbacks below, which start drags and
 * dispatch item events.
 */
class PlaylistItemViewHolder(headerView: View,
                             private val itemTouchHelper: ItemTouchHelper,
                             private val adapter: PlaylistAdapter) : RecyclerView.ViewHolder(headerView), PlaylistAdapter.ViewHolderBinder {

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
    private val indexIcon: ThemeColorSwitchableImageView = headerView.findViewById(R.id.indexIcon)
    private val menuIcon: ThemeColorSwitchableImageView = headerView.findViewById(R.id.menuIcon)
    private val reorderIcon: ThemeColorSwitchableImageView = headerView.findViewById(R.id.reorderIcon)
    /**
     * Same thumbnail size as in the header holder, used for both dimensions.
     */
    private val thumbnailSize: Int = itemView.resources.getDimensionPixelOffset(R.dimen.list_artwork_thumbnail_size)

    /**
     * Binds an album row (HeaderAlbumPlaylistItemData). Track-only fields are cleared or hidden, and both
     * marker icons stay INVISIBLE.
     */
    private fun bindTrack(itemData: PlaylistItemData.HeaderAlbumPlaylistItemData, showControls: Boolean, fidataAppTheme: AppTheme) {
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
            val path = itemData.albumItem.artUrl.takeIf { it != "" } ?: ""
            loadImage(path, thumbnailSize, thumbnailSize)
            hierarchy.actualImageScaleType = ScalingUtils.ScaleType.FIT_CENTER
        }
        titleText.run {
            text = itemData.albumItem.title
            setThemeColor(fidataAppTheme)
        }
        menuIcon.setThemeColor(fidataAppTheme)
        artistText.run {
            text = itemData.albumItem.artist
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
        playingIcon.run {
            visibility = View.INVISIBLE
        }
        // Album rows never show either marker; INVISIBLE keeps their space.
        indexIcon.run {
            visibility = View.INVISIBLE
        }
        dragHandle.run {
            // The callback returns false, so the touch is not consumed; see onTouchDrag.
            setOnTouchListener { view, event -> onTouchDrag(this@PlaylistItemViewHolder, view, event) }
            setThemeColor(fidataAppTheme)
        }
        selectedIcon.run {
            setThemeColor(fidataAppTheme)
            if (showControls) {
                visibility = View.VISIBLE
                selectedBackground.visibility = View.VISIBLE
            } else {
                visibility = View.GONE
                selectedBackground.visibility = View.GONE
            }
        }
        // Tapping the selection area sends the album to dispatchItemLongClick, while tapping
        // anywhere else on the row sends it to dispatchItemClick.
        selectedBackground.setOnClickListener { onTrackClick(this@PlaylistItemViewHolder, itemData, it) }
        itemView.setOnClickListener { onTrackMenuClick(this@PlaylistItemViewHolder, itemData, it) }
        // A long press sends the album to dispatchItemSelect.
        itemView.setOnRestrictedLongClickListener {
            adapter.dispatchItemSelect(itemData)
        }
    }

    /**
     * Binds a track row: line1 shows the track number, line2 the track title, and the title,
     * artist and album texts come from the track's album. isPlaying marks this row as the selected
     * item, and isAlbumTrack decides which of two icons carries that marker.
     */
    private fun bindPlaylistItem(context: Context,
                                 itemData: PlaylistItemData.HeaderTrackPlaylistItemData,
                                 showDuration: Boolean,
                                 showControls: Boolean,
                                 isPlaying: Boolean,
                                 fidataAppTheme: AppTheme,
                                 renderersProtocolInfo: String,
                                 isAlbumTrack: Boolean) {
        // At most one of the two marker icons is visible. With isAlbumTrack true, playingIcon
        // shows when isPlaying and indexIcon is hidden; with it false the roles swap. The chosen
        // view is returned so that only it gets themed below.
        val playingIconView = if (isAlbumTrack) {
            indexIcon.visibility = View.INVISIBLE
            playingIcon.run {
                if(isPlaying)
                    visibility = View.VISIBLE
                else
                    visibility = View.INVISIBLE
            }
            playingIcon
        } else {
            playingIcon.visibility = View.INVISIBLE
            indexIcon.run {
                if (isPlaying) {
                    visibility = View.VISIBLE
                } else {
                    visibility = View.INVISIBLE
                }
            }
            indexIcon
        }
        playingIconView.setThemeColor(fidataAppTheme)
        // line1 and line2 are GONE on album rows, so they are made VISIBLE again here for a holder
        // that last showed an album.
        line1Text.run {
            text = itemData.number.toString()
            visibility = View.VISIBLE
            setThemeColor(fidataAppTheme)
        }
        line2Text.run {
            text = itemData.trackItem.title
            visibility = View.VISIBLE
            setThemeColor(fidataAppTheme)
        }
        artworkView.run {
            val path = itemData.trackItem.albumItem.artUrl.takeIf { it != "" } ?: ""
            loadImage(path, thumbnailSize, thumbnailSize)
            hierarchy.actualImageScaleType = ScalingUtils.ScaleType.FIT_CENTER
        }
        titleText.run {
            text = itemData.trackItem.albumItem.title
            setThemeColor(fidataAppTheme)
        }
        menuIcon.setThemeColor(fidataAppTheme)
        artistText.run {
            text = itemData.trackItem.albumItem.artist
            setThemeColor(fidataAppTheme)
        }
        reorderIcon.setThemeColor(fidataAppTheme)
        albumText.run {
            text = itemData.trackItem.albumItem.title
            visibility = View.VISIBLE
            setThemeColor(fidataAppTheme)
        }
        // The duration text is written whether or not showDuration makes the view visible.
        durationText.run {
            text = itemData.trackItem.duration
            setThemeColor(fidataAppTheme)
            if (showDuration)
                visibility = View.VISIBLE
            else
                visibility = View.GONE
        }
        // When the track does not support the renderer's protocol info, line1, line2 and the album
        // text are drawn in the disabled color, while title, artist and duration keep their theme
        // colors. This runs after the setThemeColor calls above, so the disabled color is the last
        // color these three views get in this bind.
        if (!itemData.trackItem.supportsProtocol(renderersProtocolInfo)) {
            val colorDisabled = ContextCompat.getColor(context, R.color.colorDisabledItemText)
            line1Text.setTextColor(colorDisabled)
            line2Text.setTextColor(colorDisabled)
            albumText.setTextColor(colorDisabled)
        }
        selectedIcon.run {
            setThemeColor(fidataAppTheme)
            if (showControls) {
                visibility = View.VISIBLE
                selectedBackground.visibility = View.VISIBLE
            } else {
                visibility = View.GONE
                selectedBackground.visibility = View.GONE
            }
        }
        // As for album rows: the selection area dispatches a long-click, the rest of the row a
        // click, and a long press a select, each with this track.
        selectedBackground.setOnClickListener { onItemClick(this@PlaylistItemViewHolder, itemData, it) }
        dragHandle.run {
            setOnTouchListener { view, event -> onItemTouchDrag(this@PlaylistItemViewHolder, view, event) }
            setThemeColor(fidataAppTheme)
        }
        itemView.setOnClickListener { onItemMenuClick(this@PlaylistItemViewHolder, itemData, it) }
        itemView.setOnRestrictedLongClickListener {
            adapter.dispatchItemSelect(itemData)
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
        // Applied before either branch, so the enabled state holds for both row types.
        itemView.setEnabledRecursive(enabled)
        // Only the two row types are accepted; any other subtype fails with IllegalStateException
        // from error(). For tracks, isPlaying is item == selectedItem, so equals decides and a
        // null selectedItem never matches.
        when (item) {
            is PlaylistItemData.HeaderAlbumPlaylistItemData -> bindTrack(
                    item, showControls, fidataAppTheme)
            is PlaylistItemData.HeaderTrackPlaylistItemData -> bindPlaylistItem(
                    context, item, showDuration, showControls, (item == selectedItem), fidataAppTheme, renderersProtocolInfo, isAlbumTrack)
            else -> error("invalid item. item=$item")
        }
    }

    /**
     * Starts a drag on every MotionEvent the handle reports, not only on a press; returning false
     * leaves the event unconsumed for the view's other handling.
     */
    private fun onTouchDrag(holder: PlaylistItemViewHolder, view: View, event: MotionEvent): Boolean {
        holder.itemTouchHelper.startDrag(holder)
        return false
    }

    /**
     * Selection-area tap on an album row; forwards to dispatchItemLongClick.
     */
    private fun onTrackClick(holder: PlaylistItemViewHolder, itemData: PlaylistItemData.HeaderAlbumPlaylistItemData, view: View) {
        holder.adapter.dispatchItemLongClick(itemData)
    }

    /**
     * Row tap on an album row; forwards to dispatchItemClick.
     */
    private fun onTrackMenuClick(holder: PlaylistItemViewHolder, itemData: PlaylistItemData.HeaderAlbumPlaylistItemData, view: View) {
        holder.adapter.dispatchItemClick(itemData)
    }

    // ドラッグハンドルをタッチするとドラッグ開始する。
    private fun onItemTouchDrag(holder: PlaylistItemViewHolder, view: View, event: MotionEvent): Boolean {
        // Same behavior as onTouchDrag, used by track rows: startDrag runs on each event and the
        // event is left unconsumed.
        holder.itemTouchHelper.startDrag(holder)
        return false
    }

    /**
     * Row tap on a track row; forwards to dispatchItemClick.
     */
    private fun onItemMenuClick(holder: PlaylistItemViewHolder, itemData: PlaylistItemData.HeaderTrackPlaylistItemData, view: View) {
        holder.adapter.dispatchItemClick(itemData)
    }

    /**
     * Selection-area tap on a track row; forwards to dispatchItemLongClick.
     */
    private fun onItemClick(holder: PlaylistItemViewHolder, itemData: PlaylistItemData.HeaderTrackPlaylistItemData, view: View) {
        holder.adapter.dispatchItemLongClick(itemData)
    }
}
