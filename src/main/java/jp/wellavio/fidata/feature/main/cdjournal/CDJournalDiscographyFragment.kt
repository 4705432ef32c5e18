/*
 * Shows an artist's albums in a grid and reacts to presenter and theme callbacks. After the view
 * is created it binds DiscographyAdapter to the grid, asks the presenter to refresh and registers
 * the presenter as a lifecycle observer. Album data then arrives through showAlbumInfo and theme
 * changes through applyThemeColor; each replaces a field on the adapter and redraws the grid. Grid
 * taps send the tapped position to presenter.setBackgroundColor, and showArtistDetails forwards to
 * the hosting activity, which onAttach requires to implement MainScreenView.
 */
package jp.wellavio.fidata.feature.main.cdjournal

import android.content.Context
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.GridView
import androidx.fragment.app.Fragment
import app.ui.ext.loadImage
import com.facebook.drawee.view.SimpleDraweeView
import com.facebook.drawee.drawable.ScalingUtils
import java.text.SimpleDateFormat
import java.util.Locale
import javax.inject.Inject
import jp.wellavio.fidata.R
import jp.wellavio.fidata.data.api.response.CDRecoApiArtistResponseType2 as ArtistAlbumsResponse
import jp.wellavio.fidata.feature.main.AppTheme
import jp.wellavio.fidata.feature.main.MainScreenView
import jp.wellavio.fidata.feature.theme.ThemeColorSwitchableTextView
import kotlin.Pair

class CDJournalDiscographyFragment : dagger.android.support.DaggerFragment(),
    CDJournalDetailView,
    CDJournalThemeColorListener {

    companion object {
        fun create(): Fragment = CDJournalDiscographyFragment()
    }

    /**
     * dagger.Lazy defers building the presenter until it is first used, which happens in
     * onViewCreated.
     */
    @Inject
    lateinit var lazyPresenter: dagger.Lazy<CDJournalRootView>

    private val presenter by lazy { lazyPresenter.get() }

    /**
     * The context!! here means the adapter must first be touched while the fragment is attached;
     * its first use is in onViewCreated.
     */
    private val adapter by lazy { DiscographyAdapter(context!!) }

    private lateinit var mainView: MainScreenView

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        (this.view?.findViewById<GridView>(R.id.grid_albums) as GridView).apply {
            adapter = this@CDJournalDiscographyFragment.adapter

            setOnItemClickListener { _, _, position, _ ->
                presenter.setBackgroundColor(position)
            }
        }
        // The presenter is refreshed first and then added as an observer, so from this point on it
        // receives this fragment's lifecycle events.
        presenter.refresh()
        lifecycle.addObserver(presenter)
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The cast throws if the hosting activity does not implement MainScreenView.
        mainView = activity as MainScreenView
    }

    /**
     * アルバム情報更新を通知します。
     *
     * @param album アルバム情報
     */
    override fun showAlbumInfo(album: ArtistAlbumsResponse?) {
        // Passing null clears the grid, because getCount then returns 0.
        adapter.data = album
        adapter.notifyDataSetChanged()
    }

    override fun showArtistDetails(
        albumTitle: String,
        artist: String,
        kcd: String,
        imgurlapath: String?
    ) {
        mainView.showAccountDialog(albumTitle, artist, kcd, imgurlapath)
    }

    override fun applyThemeColor(colorInfo: Pair<AppTheme, Int>) {
        // Skips the update while detached, since creating the adapter lazily requires a non-null
        // context.
        if (context != null) {
            adapter.appTheme = colorInfo.first
            adapter.notifyDataSetChanged()
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ) = inflater.inflate(R.layout.fragment_cd_journal_discography, container, false)

    /**
     * CDジャーナル　ディスコグラフィー用アダプター。
     *
     * @param context コンテキスト
     */
    class DiscographyAdapter(val context: Context) : BaseAdapter() {
        private val layoutInflater: LayoutInflater by lazy {
            LayoutInflater.from(context)
        }

        // Converts 120 density-independent units to pixels; for example, at density 3.0 this gives
        // 360. Used as both width and height when loading the placeholder image.
        private val imageSize: Int by lazy {
            (120f * context.resources.displayMetrics.density).toInt()
        }

        var data: ArtistAlbumsResponse? = null

        /**
         * アプリテーマ
         */
        var appTheme: AppTheme = AppTheme.default

        // A null response or a null album list yields no cells.
        override fun getCount() = data?.albums?.size ?: 0

        // Returns the position itself rather than the album object.
        override fun getItem(position: Int): Any = position

        override fun getItemId(position: Int): Long = position.toLong()

        override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
            val view: View
            val holder: ViewHolder
            // New rows are inflated and their views cached in a holder stored in the tag. Recycled
            // rows reuse that holder, so every field below is set again to avoid showing a
            // previous album's content.
            if (convertView == null) {
                view = layoutInflater.inflate(
                    R.layout.parts_fragment_cd_journal_discography_item,
                    parent,
                    false
                )
                holder = ViewHolder().apply {
                    artworkView = view.findViewById(R.id.image_view)
                    editionView = view.findViewById(R.id.text_album_edition)
                    yearView = view.findViewById(R.id.text_album_year)
                    titleView = view.findViewById(R.id.text_album_title)
                }
                view.run { tag = holder }

            } else {
                view = convertView
                holder = convertView.tag as ViewHolder
            }

            // getOrNull makes an out-of-range position take the placeholder branch instead of
            // throwing.
            val album = data?.albums?.getOrNull(position)
            if (album == null) {
                val imageUri = Uri.Builder().scheme("res")
                    .path("${R.drawable.cdjr_no_image}").build()
                holder.artworkView?.setImageURI(imageUri.toString())
                holder.artworkView?.hierarchy?.setActualImageScaleType(ScalingUtils.ScaleType.FIT_CENTER)
                holder.editionView!!.text = null
                holder.yearView!!.text = null
                holder.titleView!!.text = null
            } else {
                // A ltdflg of 0 shows the normal-edition label; any other value shows the
                // limited-edition label.
                holder.editionView!!.text = if (album.ltdflg == 0)
                    context.getText(R.string.cdjournal_album_edition_normal)
                else
                    context.getText(R.string.cdjournal_album_edition_limited)
                // releasedt is read as yyyyMMdd, so "20190315" shows "2019". A missing or
                // unparsable date leaves the year text empty.
                holder.yearView?.text = null
                album.releasedt?.let {
                    try {
                        val date = SimpleDateFormat("yyyyMMdd").parse(it)
                        if (date != null) {
                            val format = SimpleDateFormat("yyyy", Locale.getDefault())
                            holder.yearView?.text = format.format(date)
                        }
                    } catch (e: Exception) {
                    }
                }
                holder.titleView!!.text = album.titlenm
                // The image path is looked up on the response by position. A null or empty path
                // loads the bundled placeholder through a res: URI at imageSize, and any other
                // path is set directly.
                val path = data?.getImagePath(position)
                if (path.isNullOrEmpty()) {
                    val imageUri = Uri.Builder().scheme("res")
                        .path("${R.drawable.cdjr_no_image}").build()
                    holder.artworkView?.loadImage(imageUri.toString(), imageSize, imageSize)
                } else {
                    holder.artworkView?.setImageURI(path)
                }
                holder.artworkView?.hierarchy?.setActualImageScaleType(ScalingUtils.ScaleType.FIT_CENTER)
            }

            // Applied on every bind, so changing appTheme and calling notifyDataSetChanged
            // recolors all visible cells.
            holder.editionView?.setThemeColor(appTheme)
            holder.yearView?.setThemeColor(appTheme)
            holder.titleView?.setThemeColor(appTheme)

            return view
        }

        // Caches a row's views so a recycled row skips its findViewById lookups.
        private class ViewHolder {
            var artworkView: SimpleDraweeView? = null
            var yearView: ThemeColorSwitchableTextView? = null
            var editionView: ThemeColorSwitchableTextView? = null
            var titleView: ThemeColorSwitchableTextView? = null
        }
    }

}
