/*
 * Shows an album's artwork, artist and title as a sticky list header and passes taps, long presses
 * and drags on it to an AlbumItemListener. createHeader builds an AlbumItemViewHolder, and
 * bindHeader passes each AlbumItem to its bind, which fills the views and installs new handlers.
 * The decoration and every holder it creates share one AtomicReference, so setListener can swap or
 * clear the listener at any time, and each handler reads the current one when it fires. applyTheme
 * and setActionMenuVisible act on whatever matching views they find under headerWrapLayout.
 */
package jp.wellavio.fidata.feature.main.leftpane.contentslist.itemlistcontents

import android.annotation.SuppressLint
import android.content.ClipData
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import androidx.core.view.ViewCompat
import androidx.recyclerview.widget.RecyclerView
import app.ui.ext.loadImage
import app.ui.ext.setOnRestrictedLongClickListener
import com.facebook.drawee.view.SimpleDraweeView
import com.facebook.drawee.drawable.ScalingUtils
import java.util.concurrent.atomic.AtomicReference
import jp.wellavio.fidata.R
import jp.wellavio.fidata.feature.common.AbstractStickyHeaderDecoration
import jp.wellavio.fidata.feature.common.AbstractStickyHeaderDecoration.HeaderHolder
import jp.wellavio.fidata.feature.common.AbstractStickyHeaderDecoration.HeaderPositionProvider
import jp.wellavio.fidata.feature.main.AppTheme
import jp.wellavio.fidata.feature.main.leftpane.contentslist.itemlistcontents.ItemListView.AlbumItem
import jp.wellavio.fidata.feature.theme.ThemeColorSwitchableImageView
import jp.wellavio.fidata.feature.theme.ThemeColorSwitchableTextView

/**
 * ヘッダーデコレータ
 */
class AlbumHeaderDecoration(
  context: Context, positionProvider: HeaderPositionProvider<AlbumItem>, headerWrapLayout: FrameLayout
) : AbstractStickyHeaderDecoration<AlbumItem, AlbumHeaderDecoration.AlbumItemViewHolder>(
  positionProvider,
  headerWrapLayout
) {

  private val headerWrapLayout: FrameLayout = headerWrapLayout
  private val inflater: LayoutInflater = LayoutInflater.from(context)
  /**
   * Every holder from createHeader gets this same reference, so setListener also reaches headers
   * that already exist. It stays empty until setListener is called, and each handler treats an
   * empty reference as a no-op.
   */
  private val listenerRef: AtomicReference<AlbumItemListener> = AtomicReference()

  override fun createHeader(parent: RecyclerView): AlbumItemViewHolder {
    // The view is inflated against parent to get its layout params but is not attached
    // (attachToRoot is false).
    return AlbumItemViewHolder(
      inflater.inflate(R.layout.parts_fragment_contents_list_album_item, parent, false),
      listenerRef
    )
  }

  override fun bindHeader(
    position: Int,
    data: AlbumItem,
    holder: AlbumItemViewHolder
  ) {
    holder.bind(data)
  }

  /**
   * Passing null clears the listener. Taps then do nothing, the drag handle no longer consumes
   * touches, and long presses return false.
   */
  fun setListener(listener: AlbumItemListener?) {
    listenerRef.set(listener)
  }

  /**
   * Each lookup is a safe call, so an id missing from the header layout is skipped instead of
   * failing.
   */
  fun applyTheme(fidataAppTheme: AppTheme) {
    this.headerWrapLayout.findViewById<ThemeColorSwitchableTextView>(R.id.artist)
      ?.setThemeColor(fidataAppTheme)
    this.headerWrapLayout.findViewById<ThemeColorSwitchableTextView>(R.id.albumTitle)
      ?.setThemeColor(fidataAppTheme)
    this.headerWrapLayout.findViewById<ThemeColorSwitchableImageView>(R.id.infoIcon)
      ?.setThemeColor(fidataAppTheme)
    this.headerWrapLayout.findViewById<ThemeColorSwitchableImageView>(R.id.dragHandle)
      ?.setThemeColor(fidataAppTheme)
    this.headerWrapLayout.findViewById<ThemeColorSwitchableImageView>(R.id.actionMenuIcon)
      ?.setThemeColor(fidataAppTheme)
    this.headerWrapLayout.findViewById<ThemeColorSwitchableImageView>(R.id.artistIcon)
      ?.setThemeColor(fidataAppTheme)
    this.headerWrapLayout.findViewById<ThemeColorSwitchableImageView>(R.id.albumIcon)
      ?.setThemeColor(fidataAppTheme)
  }

  /**
   * Shows either the action menu with its icon or the drag handle, never both. bind sets the
   * holder's menu and icon to GONE on every call, whatever this method last set.
   */
  fun setActionMenuVisible(visible: Boolean) {
    val actionMenu: View? = headerWrapLayout.findViewById(R.id.actionMenu)
    val dragHandle: View? = headerWrapLayout.findViewById(R.id.dragHandle)
    val actionMenuIcon: View? = headerWrapLayout.findViewById(R.id.actionMenuIcon)
    if (visible) {
      actionMenu?.visibility = View.VISIBLE
      actionMenuIcon?.visibility = View.VISIBLE
      dragHandle?.visibility = View.GONE
    } else {
      actionMenu?.visibility = View.GONE
      actionMenuIcon?.visibility = View.GONE
      dragHandle?.visibility = View.VISIBLE
    }
  }

  class AlbumItemViewHolder(
    view: View,
    private val listenerRef: AtomicReference<AlbumItemListener>
  ) : HeaderHolder(view) {

    private val artWork: SimpleDraweeView = view.findViewById(R.id.artWork)
    private val artist: ThemeColorSwitchableTextView = view.findViewById(R.id.artist)
    private val albumTitle: ThemeColorSwitchableTextView = view.findViewById(R.id.albumTitle)
    private val infoIcon: ThemeColorSwitchableImageView = view.findViewById(R.id.infoIcon)

    /**
     * These three views may be absent from the layout, so they are nullable and every use is a
     * safe call.
     */
    private val dragHandle: ThemeColorSwitchableImageView? = view.findViewById(R.id.dragHandle)
    private val actionMenuIcon: ThemeColorSwitchableImageView? = view.findViewById(R.id.actionMenuIcon)
    private val actionMenu: View? = view.findViewById(R.id.actionMenu)

    /**
     * A single pixel size, used as both the width and the height of the requested thumbnail.
     */
    private val thumbnailSize: Int =
      view.resources.getDimensionPixelOffset(R.dimen.list_artwork_thumbnail_size)

    @SuppressLint("ClickableViewAccessibility")
    fun bind(albumItem: AlbumItem) {
      // isPlayable の場合、現時刻の情報を末尾に加えて一意にする
      val albumUrl = albumItem.imageUrl + if (albumItem.isCDContainer) "#${System.currentTimeMillis()}" else ""
      artWork.tag = albumUrl
      artWork.loadImage(albumUrl, thumbnailSize, thumbnailSize, !albumItem.isCDContainer)
      artWork.hierarchy.setActualImageScaleType(ScalingUtils.ScaleType.FIT_CENTER)
      artist.text = albumItem.artistName
      albumTitle.text = albumItem.title
      infoIcon.setOnClickListener {
        val listener: AlbumItemListener? = listenerRef.get()
        listener?.onInfoClick(albumItem)
      }
      // A drag starts on any touch of the handle, because the event's action is not checked. With
      // no listener, the lambda returns false and the touch is not consumed. Otherwise the
      // listener's bundle travels as an Intent extra inside the ClipData, and the shadow is drawn
      // from the whole header view, not just the handle.
      dragHandle?.setOnTouchListener { v, _ ->
        val listener: AlbumItemListener? = listenerRef.get()
        val bundle = listener?.createDragBundle(albumItem) ?: return@setOnTouchListener false
        val intent = Intent()
          .putExtra("EXTRA_KEY_BUNDLE_CONTENTS_LIST", bundle)
        val data = ClipData("", arrayOf("MIME_TYPE_CONTENTS_LIST"),
          ClipData.Item(intent))
        ViewCompat.startDragAndDrop(v, data, View.DragShadowBuilder(getHeaderView()), null, 0)
        return@setOnTouchListener true
      }
      actionMenu?.setOnClickListener {
        val listener: AlbumItemListener? = listenerRef.get()
        listener?.onActionMenuClick(albumItem)
      }
      actionMenu?.visibility = View.GONE
      actionMenuIcon?.visibility = View.GONE
      getHeaderView().setOnClickListener {
        val listener: AlbumItemListener? = listenerRef.get()
        listener?.onItemClick(albumItem)
      }
      // The lambda's result is isSelectable for this album, or false when no listener is set.
      getHeaderView().setOnRestrictedLongClickListener {
        val listener: AlbumItemListener? = listenerRef.get()
        listener?.isSelectable(albumItem) ?: false
      }
      // Fires at the end of every bind, once all views and handlers are in place.
      listenerRef.get()?.onItemsBound()
    }
  }

  interface AlbumItemListener {
    fun onItemsBound()
    fun isSelectable(albumItem: AlbumItem): Boolean
    fun onItemClick(albumItem: AlbumItem)
    fun createDragBundle(albumItem: AlbumItem): Bundle
    fun onActionMenuClick(album: AlbumItem)
    fun onInfoClick(albumItem: AlbumItem)
  }
}
