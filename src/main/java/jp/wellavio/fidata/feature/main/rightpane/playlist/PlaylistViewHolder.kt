/*
 * Binds one grouped track row of the playlist, and its cast means it may only be given
 * TrackPlaylistItemData rows. It sets text, theme colours, the indicator icon and the visibility
 * of the edit controls. Its listeners forward taps, long clicks and remove taps to the adapter,
 * and drag starts to the ItemTouchHelper. The views are looked up once at construction and reused
 * across binds, so each visibility and listener is set again on every bind.
 */
package jp.wellavio.fidata.feature.main.rightpane.playlist

import android.content.Context
import android.view.MotionEvent
import android.view.View

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView

import app.ui.ext.setEnabledRecursive
import app.ui.ext.setOnRestrictedLongClickListener

import jp.wellavio.fidata.R
import jp.wellavio.fidata.feature.main.AppTheme
import jp.wellavio.fidata.feature.main.rightpane.playlist.PlaylistItemData.TrackPlaylistItemData
import jp.wellavio.fidata.feature.theme.ThemeColorSwitchableImageView
import jp.wellavio.fidata.feature.theme.ThemeColorSwitchableTextView

class PlaylistViewHolder(
    itemView: View,
    private val itemTouchHelper: ItemTouchHelper,
    private val adapter: PlaylistAdapter,
) : RecyclerView.ViewHolder(itemView), PlaylistAdapter.ViewHolderBinder {

    private val trackNumberText = itemView.findViewById<ThemeColorSwitchableTextView>(R.id.num)
    private val titleText = itemView.findViewById<ThemeColorSwitchableTextView>(R.id.title)
    private val artistText = itemView.findViewById<ThemeColorSwitchableTextView>(R.id.text1)
    private val durationText = itemView.findViewById<ThemeColorSwitchableTextView>(R.id.duration)

    private val dragHandle = itemView.findViewById<ThemeColorSwitchableImageView>(R.id.dragHandle)

    private val statusIcon = itemView.findViewById<ThemeColorSwitchableImageView>(R.id.status)
    private val removeButton = itemView.findViewById<View>(R.id.remove)

    private val playingIcon = itemView.findViewById<ThemeColorSwitchableImageView>(R.id.playingicon)
    private val selectedIcon = itemView.findViewById<ThemeColorSwitchableImageView>(R.id.selectionicon)

    override fun bind(
        context: Context,
        position: Int,
        item: PlaylistItemData,
        active: Boolean,
        albumLocked: Boolean,
        dragEnabled: Boolean,
        player: PlaylistItemData?,
        fidataAppTheme: AppTheme,
        renderersProtocolInfo: String,
        controlling: Boolean,
    ) {
        itemView.setEnabledRecursive(active)

        // Any other PlaylistItemData subtype throws ClassCastException here.
        item as TrackPlaylistItemData

        val entry = item.trackItem

        // Playing or selection indicator depending on control mode
        val indicatorIcon: ThemeColorSwitchableImageView
        // In control mode the playing icon marks the row equal to player, otherwise the selection
        // icon does, and the unused icon stays invisible either way.
        if (controlling) {
            selectedIcon.visibility = View.INVISIBLE
            if (item != player) {
                playingIcon.visibility = View.INVISIBLE
            } else {
                playingIcon.visibility = View.VISIBLE
            }
            indicatorIcon = playingIcon
        } else {
            playingIcon.visibility = View.INVISIBLE
            if (item != player) {
                selectedIcon.visibility = View.INVISIBLE
            } else {
                selectedIcon.visibility = View.VISIBLE
            }
            indicatorIcon = selectedIcon
        }
        indicatorIcon.setThemeColor(fidataAppTheme)

        // Main content
        trackNumberText.text = item.number.toString()
        trackNumberText.setThemeColor(fidataAppTheme)

        titleText.text = entry.title
        titleText.setThemeColor(fidataAppTheme)

        // The view found as text1 shows the duration, while the view found as duration shows
        // details2, and only while albumLocked is true.
        artistText.text = entry.duration
        artistText.setThemeColor(fidataAppTheme)

        durationText.text = entry.details2
        durationText.setThemeColor(fidataAppTheme)
        when (albumLocked) {
            true -> durationText.visibility = View.VISIBLE
            else -> durationText.visibility = View.GONE
        }

        // The disabled colour is applied after setThemeColor, so it takes over for the number,
        // title and text1 views of a track the renderer's protocol info does not support.
        if (entry.supportsProtocol(renderersProtocolInfo).not()) {
            val disabledColor = ContextCompat.getColor(context, R.color.colorDisabledItemText)
            trackNumberText.setTextColor(disabledColor)
            titleText.setTextColor(disabledColor)
            artistText.setTextColor(disabledColor)
        }

        statusIcon.setThemeColor(fidataAppTheme)

        // Edit mode controls
        when (dragEnabled) {
            // The status icon and remove button appear only while dragging is enabled; the drag
            // handle's own visibility is not changed here.
            true -> {
                statusIcon.visibility = View.VISIBLE
                removeButton.visibility = View.VISIBLE
            }
            else -> {
                statusIcon.visibility = View.GONE
                removeButton.visibility = View.GONE
            }
        }

        // Listeners
        removeButton.setOnClickListener { onRemoveClick(item, it) }
        dragHandle.setOnTouchListener { v, e -> onDragTouch(v, e) }
        dragHandle.setThemeColor(fidataAppTheme)

        // On-card click
        itemView.setOnClickListener { onPlayClick(item, it) }
        // A restricted long click on the card selects the item through the adapter instead of
        // playing it.
        itemView.setOnRestrictedLongClickListener { adapter.dispatchItemSelect(item) }
    }

    private fun onRemoveClick(item: PlaylistItemData, v: View) {

        // A remove tap is reported to the adapter as a long click on the item.
        adapter.dispatchItemLongClick(item)
    }

    private fun onDragTouch(view: View, event: MotionEvent): Boolean {

        // Every touch event on the handle, not only the first of a gesture, asks the helper to
        // drag this holder; returning false leaves the event unconsumed.
        itemTouchHelper.startDrag(this)
        return false
    }

    private fun onPlayClick(item: PlaylistItemData, v: View) {

        adapter.dispatchItemClick(item)
    }
}
