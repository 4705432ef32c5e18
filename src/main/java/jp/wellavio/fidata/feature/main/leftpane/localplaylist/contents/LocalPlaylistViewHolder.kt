/*
 * Binds one row of the local playlist list, which is either an album header or a standalone track.
 * The adapter calls bind, and bind picks bindHeader or bindTrack by the item's runtime type. Both
 * branches fill the same views, which are looked up once in the constructor. Because a recycled
 * holder keeps whatever the previous row left, each branch sets the text and visibility of the
 * views it shows or hides. Both branches also apply the given AppTheme to every themed view and
 * send taps, long clicks, row taps and menu touches back to the adapter's dispatch methods with
 * the bound item.
 */
package jp.wellavio.fidata.feature.main.leftpane.localplaylist.contents

import android.content.Context
import android.view.View
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import jp.wellavio.fidata.R.id as ResourceIds
import app.ui.ext.loadImage
import app.ui.ext.setOnRestrictedLongClickListener
import com.facebook.drawee.drawable.ScalingUtils
import com.facebook.drawee.view.SimpleDraweeView
import jp.wellavio.fidata.R
import jp.wellavio.fidata.feature.main.AppTheme
import jp.wellavio.fidata.feature.theme.ThemeColorSwitchableImageButton
import jp.wellavio.fidata.feature.theme.ThemeColorSwitchableImageView
import jp.wellavio.fidata.feature.theme.ThemeColorSwitchableTextView

/**
 * Serves as the adapter's ItemBinder for header-style rows. The adapter reference is kept only so
 * that the listeners set during binding can call its dispatch methods.
 */
class LocalPlaylistViewHolder(headerView: View, private val adapter: LocalPlaylistAdapter) :
    RecyclerView.ViewHolder(headerView), LocalPlaylistAdapter.ItemBinder {

    private val selectButton: ThemeColorSwitchableImageButton = headerView.findViewById(ResourceIds.selectButton)
    private val countText: ThemeColorSwitchableTextView = headerView.findViewById(ResourceIds.countText)
    private val detailText: ThemeColorSwitchableTextView = headerView.findViewById(ResourceIds.detailText)
    private val artworkView: SimpleDraweeView = headerView.findViewById(ResourceIds.artwork)
    private val titleText: ThemeColorSwitchableTextView = headerView.findViewById(ResourceIds.titleText)
    private val artistText: ThemeColorSwitchableTextView = headerView.findViewById(ResourceIds.artistText)
    private val durationText: ThemeColorSwitchableTextView = headerView.findViewById(ResourceIds.durationText)
    private val albumText: ThemeColorSwitchableTextView = headerView.findViewById(ResourceIds.albumText)
    private val menuButton: ThemeColorSwitchableImageView = headerView.findViewById(ResourceIds.menuButton)
    private val checkIcon: ThemeColorSwitchableImageView = headerView.findViewById(ResourceIds.checkIcon)
    private val rowView: View = headerView.findViewById(ResourceIds.rowView)
    private val iconView: ThemeColorSwitchableImageView = headerView.findViewById(ResourceIds.iconView)
    private val dragHandle: ThemeColorSwitchableImageView = headerView.findViewById(ResourceIds.dragHandle)
    private val overflowIcon: ThemeColorSwitchableImageView = headerView.findViewById(ResourceIds.overflowIcon)

    /**
     * Read once per holder from a pixel dimension and used as both the width and the height of the
     * artwork request, so thumbnails are requested as squares.
     */
    private val thumbnailSize = itemView.resources.getDimensionPixelOffset(R.dimen.list_artwork_thumbnail_size)

    override fun bind(
        context: Context,
        position: Int,
        item: PlaylistItemData,
        showDuration: Boolean,
        showCheck: Boolean,
        showMenu: Boolean,
        appTheme: AppTheme,
        rendererProtocolInfo: String
    ) {
        // Only the two header-style item kinds are drawn by this holder. Any other
        // PlaylistItemData, such as a grouped TrackItemData, ends in the exception below.
        when (item) {
            is PlaylistItemData.HeaderAlbumItemData -> {
                bindHeader(item, showCheck, showMenu, appTheme)
            }
            is PlaylistItemData.HeaderTrackItemData -> {
                bindTrack(context, item, showDuration, showCheck, showMenu, appTheme, rendererProtocolInfo)
            }
            else -> {
                // Fails fast instead of leaving the row showing stale data from its previous
                // binding.
                throw IllegalStateException("invalid item. item=$item")
            }
        }
    }

    private fun bindHeader(
        itemData: PlaylistItemData.HeaderAlbumItemData,
        showCheck: Boolean,
        showMenu: Boolean,
        appTheme: AppTheme
    ) {
        // A null checked value means the item is not checkable, so the select button is removed.
        // Otherwise the button's activated state mirrors the boolean.
        if (itemData.checked == null) {
            selectButton.visibility = View.GONE
        } else {
            selectButton.visibility = View.VISIBLE
            selectButton.isActivated = itemData.checked
        }
        selectButton.setThemeColor(appTheme)

        // A header shows no track number or detail line, so their old text is cleared as well as
        // hidden.
        countText.text = null
        countText.visibility = View.GONE
        countText.setThemeColor(appTheme)
        detailText.text = null
        detailText.visibility = View.GONE
        detailText.setThemeColor(appTheme)

        // The artwork source is the album item's name, loaded at the square thumbnail size and
        // fitted inside the view without cropping.
        val imageUrl = itemData.albumItem.name.takeIf { it.isNotEmpty() } ?: ""
        artworkView.loadImage(imageUrl, thumbnailSize, thumbnailSize)
        artworkView.hierarchy
            .setActualImageScaleType(ScalingUtils.ScaleType.FIT_CENTER)

        titleText.text = itemData.albumItem.title
        titleText.setThemeColor(appTheme)

        dragHandle.setThemeColor(appTheme)

        // The artist line shows the album item's modal value as it stands.
        artistText.text = itemData.albumItem.modal
        artistText.setThemeColor(appTheme)

        overflowIcon.setThemeColor(appTheme)

        albumText.text = null
        albumText.visibility = View.GONE
        albumText.setThemeColor(appTheme)
        durationText.visibility = View.GONE
        // INVISIBLE rather than GONE keeps the icon's space, so header and track rows stay
        // aligned.
        iconView.visibility = View.INVISIBLE
        menuButton.visibility = if (showMenu) View.VISIBLE else View.GONE
        // Returning false leaves the touch unconsumed, so the button's own default touch handling
        // still runs after the adapter is notified.
        menuButton.setOnTouchListener { _, _ ->
            adapter.dispatchItemClick(itemData, itemView)
            false
        }
        menuButton.setThemeColor(appTheme)

        checkIcon.setThemeColor(appTheme)
        // One flag controls both the check icon and the tappable row area, so the two always
        // appear together.
        if (showCheck) {
            checkIcon.visibility = View.VISIBLE
            rowView.visibility = View.VISIBLE
        } else {
            checkIcon.visibility = View.GONE
            rowView.visibility = View.GONE
        }
        // Tapping the check row notifies the adapter through dispatchItemChange, a normal tap on
        // the whole row goes to dispatchItemAction, and a long click goes to dispatchItemCheck.
        rowView.setOnClickListener {
            adapter.dispatchItemChange(itemData)
        }
        itemView.setOnClickListener {
            adapter.dispatchItemAction(itemData)
        }
        itemView.setOnRestrictedLongClickListener {
            adapter.dispatchItemCheck(itemData)
        }
    }

    private fun bindTrack(
        context: Context,
        itemData: PlaylistItemData.HeaderTrackItemData,
        showDuration: Boolean,
        showCheck: Boolean,
        showMenu: Boolean,
        appTheme: AppTheme,
        rendererProtocolInfo: String
    ) {
        if (itemData.checked == null) {
            selectButton.visibility = View.GONE
        } else {
            selectButton.visibility = View.VISIBLE
            selectButton.isActivated = itemData.checked
        }
        selectButton.setThemeColor(appTheme)

        iconView.visibility = View.INVISIBLE
        iconView.setThemeColor(appTheme)
        // The number is the running track position assigned in entriesToItems. Header rows take no
        // number there, so track numbers run on without gaps.
        countText.text = itemData.number.toString()
        countText.visibility = View.VISIBLE
        countText.setThemeColor(appTheme)
        detailText.text = itemData.trackItem.title
        detailText.visibility = View.VISIBLE
        detailText.setThemeColor(appTheme)

        // Track rows take the artwork, title and artist from the track's modal object, the same
        // fields a header reads from its album item.
        val imageUrl = itemData.trackItem.modal.name.takeIf { it.isNotEmpty() } ?: ""
        artworkView.loadImage(imageUrl, thumbnailSize, thumbnailSize)
        artworkView.hierarchy
            .setActualImageScaleType(ScalingUtils.ScaleType.FIT_CENTER)

        titleText.text = itemData.trackItem.modal.title
        titleText.setThemeColor(appTheme)

        dragHandle.setThemeColor(appTheme)

        artistText.text = itemData.trackItem.modal.modal
        artistText.setThemeColor(appTheme)

        overflowIcon.setThemeColor(appTheme)

        // In track rows albumText holds the duration, and durationText holds detailsText. Only
        // durationText's visibility follows showDuration.
        albumText.text = itemData.trackItem.duration
        albumText.visibility = View.VISIBLE
        albumText.setThemeColor(appTheme)
        durationText.text = itemData.trackItem.detailsText
        durationText.setThemeColor(appTheme)

        if (showDuration) {
            durationText.visibility = View.VISIBLE
        } else {
            durationText.visibility = View.GONE
        }

        // 再生コンテンツに対応していないフォーマットはグレーアウト
        //  disabledItemTextに変更
        if (!itemData.trackItem.supportsProtocolInfo(rendererProtocolInfo)) {
            // Only the number, detail and duration texts take the disabled color. The title and
            // artist keep their themed colors.
            val c = ContextCompat.getColor(context, R.color.colorDisabledItemText)
            countText.setTextColor(c)
            detailText.setTextColor(c)
            albumText.setTextColor(c)
        }

        checkIcon.setThemeColor(appTheme)
        if (showCheck) {
            checkIcon.visibility = View.VISIBLE
            rowView.visibility = View.VISIBLE
        } else {
            checkIcon.visibility = View.GONE
            rowView.visibility = View.GONE
        }
        rowView.setOnClickListener {
            adapter.dispatchItemChange(itemData)
        }
        menuButton.visibility = if (showMenu) View.VISIBLE else View.GONE
        // Here the listener returns dispatchItemClick's result, so that value decides whether the
        // touch is consumed.
        menuButton.setOnTouchListener { _, _ -> adapter.dispatchItemClick(itemData, itemView) }
        menuButton.setThemeColor(appTheme)

        itemView.setOnClickListener {
            adapter.dispatchItemAction(itemData)
        }
        itemView.setOnRestrictedLongClickListener {
            adapter.dispatchItemCheck(itemData)
        }
    }

}
