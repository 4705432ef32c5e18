/*
 * Binds one track row of the local playlist and sends its taps back to LocalPlaylistAdapter. bind
 * sets text, colours and visibility from the item and the flags passed in, then replaces every
 * listener so each refers to the current item. The four interactions map to adapter dispatch
 * methods: an actionMenu click goes to dispatchItemChange, an overflow-button touch to
 * dispatchItemClick, a row click to dispatchItemAction and a row long click to dispatchItemCheck.
 */
package jp.wellavio.fidata.feature.main.leftpane.localplaylist.contents

import android.content.Context
import android.view.MotionEvent
import android.view.View
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import jp.wellavio.fidata.R.id as ResourceIds
import app.ui.ext.setOnRestrictedLongClickListener
import jp.wellavio.fidata.R
import jp.wellavio.fidata.feature.main.AppTheme
import jp.wellavio.fidata.feature.theme.ThemeColorSwitchableImageButton
import jp.wellavio.fidata.feature.theme.ThemeColorSwitchableImageView
import jp.wellavio.fidata.feature.theme.ThemeColorSwitchableTextView

class PlaylistTrackViewHolder(itemView: View, private val adapter: LocalPlaylistAdapter) :
    RecyclerView.ViewHolder(itemView), LocalPlaylistAdapter.ItemBinder {
    private val playButton =
        itemView.findViewById<ThemeColorSwitchableImageButton>(ResourceIds.checkButton)
    private val trackNumberView =
        itemView.findViewById<ThemeColorSwitchableTextView>(ResourceIds.trackNumber)
    private val titleView = itemView.findViewById<ThemeColorSwitchableTextView>(ResourceIds.trackTitle)
    private val subtitleView = itemView.findViewById<ThemeColorSwitchableTextView>(ResourceIds.trackDuration)
    private val durationView = itemView.findViewById<ThemeColorSwitchableTextView>(ResourceIds.trackDetails)
    private val overflowButton = itemView.findViewById<ThemeColorSwitchableImageView>(ResourceIds.dragHandle)
    private val playingIcon = itemView.findViewById<ThemeColorSwitchableImageView>(ResourceIds.actionMenuIcon)
    private val actionMenu = itemView.findViewById<View>(ResourceIds.actionMenu)
    private val artworkView = itemView.findViewById<ThemeColorSwitchableImageView>(ResourceIds.favoriteIcon)

    private fun onItemClick(item: PlaylistItemData) {
        adapter.dispatchItemChange(item)
    }

    /**
     * Runs for every touch event the button receives, not only the first press, and passes the
     * whole row view to dispatchItemClick each time. Returning false leaves the event unconsumed.
     */
    private fun onItemLongPress(
        item: PlaylistItemData,
        view: View,
        event: MotionEvent
    ): Boolean {
        adapter.dispatchItemClick(item, itemView)
        return false
    }

    private fun onMenuClick(item: PlaylistItemData) {
        adapter.dispatchItemAction(item)
    }

    override fun bind(
        context: Context,
        position: Int,
        item: PlaylistItemData,
        isOrderVisible: Boolean,
        isActionVisible: Boolean,
        hasOverflowToggle: Boolean,
        fidataAppTheme: AppTheme,
        renderersProtocolInfo: String
    ) {
        // The cast throws ClassCastException for any item that is not TrackItemData, so only track
        // rows may be bound here.
        val trackItemData = item as PlaylistItemData.TrackItemData
        val track = trackItemData.trackItem

        val checked = item.checked
        // A null checked value hides the button. true or false shows it, with isActivated set to
        // match.
        if (checked == null) {
            playButton.visibility = View.GONE
        } else {
            playButton.visibility = View.VISIBLE
            playButton.isActivated = checked
        }
        playButton.setThemeColor(fidataAppTheme)

        // INVISIBLE keeps the view's layout space while hiding it.
        artworkView.visibility = View.INVISIBLE
        artworkView.setThemeColor(fidataAppTheme)

        trackNumberView.text = trackItemData.number.toString()
        trackNumberView.setThemeColor(fidataAppTheme)

        titleView.text = track.title
        titleView.setThemeColor(fidataAppTheme)
        subtitleView.text = track.duration
        subtitleView.setThemeColor(fidataAppTheme)

        durationView.text = track.detailsText
        durationView.setThemeColor(fidataAppTheme)
        // isOrderVisible toggles only the details text. The number, title and duration stay
        // visible.
        durationView.visibility = if (isOrderVisible) View.VISIBLE else View.GONE

        // Tracks whose supportsProtocolInfo check fails for renderersProtocolInfo get the disabled
        // colour. It is set after each view's setThemeColor call, so it is the last colour applied
        // to these three views. durationView is not greyed.
        if (!trackItemData.trackItem.supportsProtocolInfo(renderersProtocolInfo)) {
            val disabledColor = ContextCompat.getColor(
                context, R.color.colorDisabledItemText
            )
            trackNumberView.setTextColor(disabledColor)
            titleView.setTextColor(disabledColor)
            subtitleView.setTextColor(disabledColor)
        }

        playingIcon.setThemeColor(fidataAppTheme)
        // isActionVisible shows or hides the icon and its tappable container together.
        playingIcon.visibility = if (isActionVisible) View.VISIBLE else View.GONE
        actionMenu.visibility = if (isActionVisible) View.VISIBLE else View.GONE
        actionMenu.setOnClickListener { onItemClick(item) }

        overflowButton.visibility = if (hasOverflowToggle) View.VISIBLE else View.GONE
        overflowButton.setOnTouchListener { view: View, event: MotionEvent ->
            onItemLongPress(item, view, event)
        }
        overflowButton.setThemeColor(fidataAppTheme)

        itemView.setOnClickListener { onMenuClick(item) }
        itemView.setOnRestrictedLongClickListener {
            adapter.dispatchItemCheck(item)
        }
    }
}
