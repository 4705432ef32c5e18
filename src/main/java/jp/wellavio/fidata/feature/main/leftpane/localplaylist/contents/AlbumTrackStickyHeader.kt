/*
 * Draws a pinned header for album rows in the local playlist and passes taps on it to a
 * StickyActionListener. The base decoration calls createHeader to build an AlbumTrackViewHolder
 * and bindHeader for each pinned item. createHeader stores the holder in headerWrapLayout's tag,
 * and setFidataAppTheme and setMenuState reach the live views only through that tag. Both setters
 * also keep their values in fields, so the next bindHeader applies them again even if no holder
 * existed when they ran. Holder callbacks go to HeaderActionForwarder, which asks DataProvider for
 * the album's tracks and hands that list to the listener.
 */
package jp.wellavio.fidata.feature.main.leftpane.localplaylist.contents

import android.content.Context
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.widget.FrameLayout
import androidx.recyclerview.widget.RecyclerView
import jp.wellavio.fidata.R.id as ResourceIds
import app.ui.ext.loadImage
import app.ui.ext.setOnRestrictedLongClickListener
import com.facebook.drawee.drawable.ScalingUtils
import com.facebook.drawee.view.SimpleDraweeView
import jp.wellavio.fidata.R
import jp.wellavio.fidata.feature.main.leftpane.localplaylist.contents.PlaylistContentsContract as PlaylistContents
import jp.wellavio.fidata.feature.common.AbstractStickyHeaderDecoration
import jp.wellavio.fidata.feature.main.AppTheme
import jp.wellavio.fidata.feature.theme.ThemeColorSwitchableImageButton
import jp.wellavio.fidata.feature.theme.ThemeColorSwitchableImageView
import jp.wellavio.fidata.feature.theme.ThemeColorSwitchableTextView

/**
 * dataProvider serves two roles: it is the base class's header-position source and the track
 * lookup for the forwarder.
 */
class AlbumTrackStickyHeader(
    context: Context,
    private val dataProvider: DataProvider,
    private val headerWrapLayout: FrameLayout,
    onStickyHeaderActionListener: StickyActionListener,
) :
    AbstractStickyHeaderDecoration<PlaylistItemData, AlbumTrackStickyHeader.AlbumTrackViewHolder>(dataProvider, headerWrapLayout) {

    /**
     * The forwarder passes getPlaylistTracks' list to the listener unchanged.
     */
    interface DataProvider : AbstractStickyHeaderDecoration.HeaderPositionProvider<PlaylistItemData> {
        /**
         * Called at the moment of each header action, so the list reflects the data at tap time,
         * not at bind time.
         */
        fun getPlaylistTracks(item: PlaylistItemData.HeaderAlbumItemData): List<PlaylistContents.PlaylistContentsItem>
    }

    /**
     * Each method receives the album's track list from the forwarder. The Boolean results are
     * returned to the view listener that triggered the call.
     */
    interface StickyActionListener {
        fun onTracksPlayed(tracks: List<PlaylistContents.PlaylistContentsItem>)
        fun onTracksQueued(tracks: List<PlaylistContents.PlaylistContentsItem>)
        fun onTracksLongPressed(tracks: List<PlaylistContents.PlaylistContentsItem>): Boolean
        fun onTracksMenuOpened(tracks: List<PlaylistContents.PlaylistContentsItem>, uuid: String, view: View): Boolean
    }

    /**
     * These are the last values given to setMenuState. bindHeader passes them to every bind, so a
     * rebound header keeps the current visibility.
     */
    private var isIconVisible = false
    private var isActionMenuVisible = false
    /**
     * This theme is passed to every bind. It stays AppTheme.default until setFidataAppTheme is
     * called.
     */
    private var fidataAppTheme: AppTheme = AppTheme.default
    /**
     * Created once per decoration and given to the holder built in createHeader.
     */
    private val actionRelay: AlbumTrackViewHolder.TrackItemActionListener = HeaderActionForwarder(onStickyHeaderActionListener, this)

    /**
     * Maps the holder's callbacks onto listener calls: onMoreClicked goes to onTracksPlayed,
     * onItemClicked to onTracksQueued, onItemLongClicked to onTracksMenuOpened and
     * onArtworkLongClicked to onTracksLongPressed.
     */
    private class HeaderActionForwarder(
        private val listener: StickyActionListener,
        private val owner: AlbumTrackStickyHeader
    ) :
            AlbumTrackViewHolder.TrackItemActionListener {

        override fun onMoreClicked(itemData: PlaylistItemData.HeaderAlbumItemData) {
            listener.onTracksPlayed(owner.dataProvider.getPlaylistTracks(itemData))
        }

        override fun onItemClicked(itemData: PlaylistItemData.HeaderAlbumItemData) {
            listener.onTracksQueued(owner.dataProvider.getPlaylistTracks(itemData))
        }

        override fun onItemLongClicked(itemData: PlaylistItemData.HeaderAlbumItemData, itemView: View): Boolean {
            val tracks = owner.dataProvider.getPlaylistTracks(itemData)
            // The menu callback gets the album's uuid as text, together with the header view it
            // was given.
            val uuid = itemData.uuid.toString()
            return listener.onTracksMenuOpened(tracks, uuid, itemView)
        }

        override fun onArtworkLongClicked(itemData: PlaylistItemData.HeaderAlbumItemData): Boolean {
            val tracks = owner.dataProvider.getPlaylistTracks(itemData)
            return listener.onTracksLongPressed(tracks)
        }
    }

    /**
     * Stores the theme for later binds. If a holder already sits in the tag, it is recoloured at
     * once. Before createHeader, or if the tag holds anything else, only the field changes.
     */
    fun setFidataAppTheme(fidataAppTheme: AppTheme) {
        this.fidataAppTheme = fidataAppTheme
        val holder = headerWrapLayout.tag as? AlbumTrackViewHolder
        holder?.applyTheme(fidataAppTheme)
    }

    /**
     * An album row shows the header and fills it. A track header row hides it with GONE. Any other
     * item type leaves the header view as it was.
     */
    override fun bindHeader(position: Int, item: PlaylistItemData, decorationViewHolder: AlbumTrackViewHolder) {
        if (item is PlaylistItemData.HeaderAlbumItemData) {
            decorationViewHolder.getHeaderView().visibility = View.VISIBLE
            decorationViewHolder.bind(item, isIconVisible, isActionMenuVisible, fidataAppTheme)
        } else if (item is PlaylistItemData.HeaderTrackItemData) {
            decorationViewHolder.getHeaderView().visibility = View.GONE
        }
    }

    override fun createHeader(parent: RecyclerView): AlbumTrackViewHolder {
        val layout = LayoutInflater.from(parent.context)
                .inflate(R.layout.parts_fragment_local_playlist_album_track_list_item, parent, false)
        val holder = AlbumTrackViewHolder(layout, actionRelay)
        // Clears the trackItem background only on this inflated copy. Rows inflated elsewhere keep
        // their own background.
        holder.getHeaderView().findViewById<View>(R.id.trackItem).background = null
        // setFidataAppTheme and setMenuState reach this holder through the tag. A second
        // createHeader call replaces it.
        headerWrapLayout.tag = holder
        return holder
    }

    /**
     * The defaults keep the current values, so setMenuState(iconShown = true) changes only the
     * action-menu pair and leaves the drag handle as it was. iconShown drives actionMenuIcon and
     * actionMenu; actionMenuShown drives the drag handle.
     */
    fun setMenuState(iconShown: Boolean = isIconVisible, actionMenuShown: Boolean = isActionMenuVisible) {
        isIconVisible = iconShown
        val holder = headerWrapLayout.tag as? AlbumTrackViewHolder
        holder?.setActionMenuVisible(iconShown)
        isActionMenuVisible = actionMenuShown
        holder?.setDragHandleVisible(actionMenuShown)
    }

    /**
     * Each bind rewires every listener to the given item, so the callbacks always refer to the
     * album bound last.
     */
    class AlbumTrackViewHolder(
        view: View,
        private val onActionListener: TrackItemActionListener
    ) : AbstractStickyHeaderDecoration.HeaderHolder(view) {
        interface TrackItemActionListener {
            fun onMoreClicked(item: PlaylistItemData.HeaderAlbumItemData)
            fun onItemClicked(item: PlaylistItemData.HeaderAlbumItemData)
            fun onItemLongClicked(item: PlaylistItemData.HeaderAlbumItemData, view: View): Boolean
            fun onArtworkLongClicked(item: PlaylistItemData.HeaderAlbumItemData): Boolean
        }

        private val checkButton = view.findViewById<ThemeColorSwitchableImageButton>(ResourceIds.checkButton)
        private val titleView = view.findViewById<ThemeColorSwitchableTextView>(ResourceIds.trackNumber)
        private val artistView = view.findViewById<ThemeColorSwitchableTextView>(ResourceIds.trackTitle)
        private val artwork = view.findViewById<SimpleDraweeView>(ResourceIds.artwork)
        private val durationView = view.findViewById<ThemeColorSwitchableTextView>(ResourceIds.albumTitle)
        private val albumView = view.findViewById<ThemeColorSwitchableTextView>(ResourceIds.albumSubtitle)
        private val trackNumberView = view.findViewById<ThemeColorSwitchableTextView>(ResourceIds.trackDetails)
        private val moreTextView = view.findViewById<ThemeColorSwitchableTextView>(ResourceIds.trackDuration)
        private val dragHandle = view.findViewById<ThemeColorSwitchableImageView>(ResourceIds.dragHandle)
        private val actionMenuIcon = view.findViewById<ThemeColorSwitchableImageView>(ResourceIds.actionMenuIcon)
        private val actionMenu = view.findViewById<View>(ResourceIds.actionMenu)
        private val favoriteIcon = view.findViewById<ThemeColorSwitchableImageView>(ResourceIds.favoriteIcon)
        private val overflowIcon = view.findViewById<ThemeColorSwitchableImageView>(ResourceIds.overflowIcon)
        private val playingIcon = view.findViewById<ThemeColorSwitchableImageView>(ResourceIds.playingIcon)
        /**
         * The same value is used for width and height, which gives a square thumbnail request.
         */
        private val thumbnailSize: Int = view.resources.getDimensionPixelOffset(R.dimen.list_artwork_thumbnail_size)

        fun bind(
            item: PlaylistItemData.HeaderAlbumItemData,
            iconVisible: Boolean,
            actionMenuVisible: Boolean,
            fidataAppTheme: AppTheme,
        ) {
            applyTheme(fidataAppTheme)
            val checked = item.checked
            // A null checked value hides the button. true or false shows it, with isActivated set
            // to match.
            if (checked == null) {
                checkButton.visibility = View.GONE
            } else {
                checkButton.visibility = View.VISIBLE
                checkButton.isActivated = checked
            }

            // These two fields are cleared and hidden because album headers fill only durationView
            // and albumView.
            titleView.text = null
            titleView.visibility = View.GONE
            artistView.text = null
            artistView.visibility = View.GONE

            // The album name is used as the image source at thumbnailSize in both dimensions.
            // FIT_CENTER then scales the whole image to fit inside the artwork view.
            val logo = item.albumItem.name.ifEmpty { null }
            artwork.loadImage(logo.orEmpty(), thumbnailSize, thumbnailSize)
            artwork.hierarchy.setActualImageScaleType(ScalingUtils.ScaleType.FIT_CENTER)

            durationView.text = item.albumItem.title
            albumView.text = item.albumItem.modal

            moreTextView.text = null
            moreTextView.visibility = View.GONE
            trackNumberView.visibility = View.GONE

            // INVISIBLE, unlike GONE, keeps the icon's space in the layout.
            favoriteIcon.visibility = View.INVISIBLE

            // A press on the handle opens the track menu. The listener's result decides
            // whether the touch is consumed.
            dragHandle?.setOnTouchListener { _, event ->
                if (event.actionMasked == MotionEvent.ACTION_DOWN) {
                    onActionListener.onItemLongClicked(item, getHeaderView())
                } else {
                    true
                }
            }

            setDragHandleVisible(actionMenuVisible)

            // actionMenu has its own click target, so a tap there reaches onItemClicked and not
            // the header's click listener below.
            actionMenu.setOnClickListener {
                onActionListener.onItemClicked(item)
            }
            setActionMenuVisible(iconVisible)

            // A tap on any other part of the header reaches onMoreClicked.
            getHeaderView().setOnClickListener {
                onActionListener.onMoreClicked(item)
            }

            getHeaderView().setOnRestrictedLongClickListener {
                onActionListener.onArtworkLongClicked(item)
            }
        }

        /**
         * Runs at the start of each bind and whenever the decoration's theme changes.
         * trackNumberView, favoriteIcon, artwork and actionMenu get no theme colour here.
         */
        fun applyTheme(fidataAppTheme: AppTheme) {
            checkButton.setThemeColor(fidataAppTheme)
            titleView.setThemeColor(fidataAppTheme)
            artistView.setThemeColor(fidataAppTheme)
            durationView.setThemeColor(fidataAppTheme)
            overflowIcon.setThemeColor(fidataAppTheme)
            moreTextView.setThemeColor(fidataAppTheme)
            albumView.setThemeColor(fidataAppTheme)
            playingIcon.setThemeColor(fidataAppTheme)
            dragHandle.setThemeColor(fidataAppTheme)
            actionMenuIcon.setThemeColor(fidataAppTheme)
        }

        fun setDragHandleVisible(visible: Boolean) {
            dragHandle?.visibility = if (visible) View.VISIBLE else View.GONE
        }

        /**
         * The icon and its container toggle together, so hiding the icon also removes its tap
         * target.
         */
        fun setActionMenuVisible(visible: Boolean) {
            actionMenuIcon.visibility = if (visible) View.VISIBLE else View.GONE
            actionMenu.visibility = if (visible) View.VISIBLE else View.GONE
        }
    }
}
