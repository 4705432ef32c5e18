/*
 * Binds a StickyHeaderDragItemData row in the local playlist list. It shows the album title, the
 * modal text and the artwork, clears and hides the first, second and extra text slots and the
 * badge, and applies the given AppTheme to every themable view. View lookups run once when the
 * holder is constructed; bind only updates their contents and visibility.
 */
package jp.wellavio.fidata.feature.main.leftpane.localplaylist.contents

import android.content.Context
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import app.ui.ext.loadImage
import com.facebook.drawee.drawable.ScalingUtils
import com.facebook.drawee.view.SimpleDraweeView
import jp.wellavio.fidata.R
import jp.wellavio.fidata.feature.main.AppTheme
import jp.wellavio.fidata.feature.theme.ThemeColorSwitchableImageButton
import jp.wellavio.fidata.feature.theme.ThemeColorSwitchableImageView
import jp.wellavio.fidata.feature.theme.ThemeColorSwitchableTextView

/**
 * ドラッグ中のスティッキーヘッダーアイテムを表示する ViewHolder。
 */
class StickyHeaderViewHolder(
    headerView: View
) : RecyclerView.ViewHolder(headerView), LocalPlaylistAdapter.ItemBinder {

    override fun bind(
        context: Context,
        position: Int,
        item: PlaylistItemData,
        isMultiSelectionActive: Boolean,
        shouldDisplayCheckedIcon: Boolean,
        shouldDisplayDragHandle: Boolean,
        fidataAppTheme: AppTheme,
        renderersProtocolInfo: String
    ) {
        // Any other PlaylistItemData subtype makes this cast throw ClassCastException.
        val headerItem = item as PlaylistItemData.StickyHeaderDragItemData

        headerItem.run {
            // 選択状態と表示の有無
            this.checked?.let {
                toggleButton.visibility = View.VISIBLE
                toggleButton.isActivated = it
            } ?: run {
                toggleButton.visibility = View.GONE
            }
            toggleButton.setThemeColor(fidataAppTheme)
        }
        firstText.run {
            // The text is cleared as well as hidden, so a reused holder keeps no text from an
            // earlier item.
            text = null
            visibility = View.GONE
            setThemeColor(fidataAppTheme)
        }
        secondText.run {
            text = null
            visibility = View.GONE
            setThemeColor(fidataAppTheme)
        }

        // アートワーク画像
        val artworkUri = headerItem.albumItem.name.takeIf { it != "" }
        // albumItem.name is passed as the artwork URI, and the image is requested as a square of
        // thumbnailSize pixels.
        artwork.loadImage(
            artworkUri.orEmpty(),
            thumbnailSize,
            thumbnailSize
        )
        // FIT_CENTER scales the image to fit inside the view without cropping.
        artwork.hierarchy.setActualImageScaleType(ScalingUtils.ScaleType.FIT_CENTER)

        titleText.run {
            // The title goes into the view found by R.id.artist, and the modal text below goes
            // into R.id.album, following the field lookups.
            text = headerItem.albumItem.title
            setThemeColor(fidataAppTheme)
        }
        overflowIcon.setThemeColor(fidataAppTheme)
        detailText.run {
            text = headerItem.albumItem.modal
            setThemeColor(fidataAppTheme)
        }
        indicatorIcon.setThemeColor(fidataAppTheme)

        extraText.run {
            text = null
            visibility = View.GONE
            setThemeColor(fidataAppTheme)
        }
        badgeText.visibility = View.GONE

        // INVISIBLE, unlike GONE, keeps the placeholder's space in the layout.
        placeholderIcon.visibility = View.INVISIBLE
        reorderHandle.run {
            // The drag handle follows shouldDisplayDragHandle, while the selection icon and its
            // divider below are shown or hidden together.
            visibility = if (shouldDisplayDragHandle) View.VISIBLE else View.GONE
            setThemeColor(fidataAppTheme)
        }
        iconView.setThemeColor(fidataAppTheme)
        iconView.run {
            if (shouldDisplayCheckedIcon) {
                visibility = View.VISIBLE
                dividerView.visibility = View.VISIBLE
            } else {
                visibility = View.GONE
                dividerView.visibility = View.GONE
            }
        }
    }

    /**
     * Property initializers run at construction in declaration order, so every view is found
     * before bind can be called, even though these fields are declared after bind.
     */
    private val toggleButton: ThemeColorSwitchableImageButton = headerView.findViewById(R.id.toggleButton)
    private val firstText: ThemeColorSwitchableTextView = headerView.findViewById(R.id.firstText)
    private val secondText: ThemeColorSwitchableTextView = headerView.findViewById(R.id.secondText)
    private val artwork: SimpleDraweeView = headerView.findViewById(R.id.artwork)
    private val titleText: ThemeColorSwitchableTextView = headerView.findViewById(R.id.artist)
    private val detailText: ThemeColorSwitchableTextView = headerView.findViewById(R.id.album)
    private val badgeText: ThemeColorSwitchableTextView = headerView.findViewById(R.id.badge)
    private val extraText: ThemeColorSwitchableTextView = headerView.findViewById(R.id.extraText)
    private val reorderHandle: ThemeColorSwitchableImageView = headerView.findViewById(R.id.reorderHandle)
    private val iconView: ThemeColorSwitchableImageView = headerView.findViewById(R.id.iconView)
    private val dividerView: View = headerView.findViewById(R.id.divider)
    private val placeholderIcon: ThemeColorSwitchableImageView = headerView.findViewById(R.id.placeholderIcon)
    private val overflowIcon: ThemeColorSwitchableImageView = headerView.findViewById(R.id.overflowView)
    private val indicatorIcon: ThemeColorSwitchableImageView = headerView.findViewById(R.id.indicatorIcon)

    /**
     * getDimensionPixelOffset truncates to whole pixels, and the result is used as both the width
     * and the height of the artwork request.
     */
    private val thumbnailSize = itemView.resources
        .getDimensionPixelOffset(R.dimen.list_artwork_thumbnail_size)
}
