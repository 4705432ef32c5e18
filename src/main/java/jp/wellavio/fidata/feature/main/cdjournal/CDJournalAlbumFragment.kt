/*
 * Shows one album's details, art and song list, for either the primary or the secondary album,
 * chosen by a boolean argument set in newInstance. The injected presenter is built lazily on first
 * use. onViewCreated sets up the list, asks the presenter to load the chosen album, wires the
 * search button and registers the presenter as a lifecycle observer. The presenter then calls back
 * the show and open methods. Each primary/secondary callback pair renders only when it matches the
 * fragment's own flag, so data for the other album is ignored. A search menu choice goes through
 * the presenter to openEonkyoStore or openMoraStore, which pass the title and first artist name to
 * the host activity.
 */
package jp.wellavio.fidata.feature.main.cdjournal

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.facebook.drawee.view.SimpleDraweeView
import dagger.Lazy
import dagger.android.support.DaggerFragment
import com.facebook.drawee.drawable.ScalingUtils
import java.text.DateFormat
import java.text.ParsePosition
import java.text.SimpleDateFormat
import java.util.Locale
import javax.inject.Inject
import jp.wellavio.fidata.R
import jp.wellavio.fidata.data.api.response.CDRecoApiAlbumResponseResult
import jp.wellavio.fidata.data.api.response.CDRecoApiAlbumResponseSong
import jp.wellavio.fidata.feature.common.BaseDialogFragment
import jp.wellavio.fidata.feature.main.AppTheme
import jp.wellavio.fidata.feature.main.MainScreenView
import jp.wellavio.fidata.feature.main.musicstore.MusicStoreType
import jp.wellavio.fidata.feature.theme.ThemeColorSwitchableDrawableButton
import jp.wellavio.fidata.feature.theme.ThemeColorSwitchableTextView

class CDJournalAlbumFragment() :
    DaggerFragment(),
    DiscographyViewCallbacks,
    CDJournalThemeColorListener,
    BaseDialogFragment.DialogFactory {
    /**
     * Filled by Dagger injection and wrapped in Lazy, so the presenter is only created when the
     * presenter property is first read.
     */
    @Inject
    lateinit var lazyPresenter: Lazy<DiscographyFragmentView>

    private lateinit var mainView: MainScreenView

    /**
     * First read in onViewCreated, by which time injection has filled lazyPresenter.
     */
    private val presenter by lazy { lazyPresenter.get() }

    /**
     * Read once from the bundle built by newInstance; arguments!! throws if the fragment was
     * created without arguments.
     */
    private val useSecondaryInfo by lazy {
        arguments!!.getBoolean(ARGS_USE_SECONDARY_INFO)
    }

    private val songsAdapter = SongsAdapter()

    /**
     * Handed to the search menu dialog through createDialog; both options pass this fragment's
     * flag so the presenter picks the same album that is on screen, and cancelling does nothing.
     */
    private val dialogListener =
        object : AlbumSearchMenuDialog.AlbumSearchMenuListener {
            override fun onCancelled() {}

            override fun onFirstOption() {
                presenter.selectEonkyo(useSecondaryInfo)
            }

            override fun onSecondOption() {
                presenter.selectMora(useSecondaryInfo)
            }
        }

    /**
     * The cast throws ClassCastException if the host activity is not a MainScreenView; mainView is
     * needed later to open store pages.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)
        mainView = activity as MainScreenView
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_cd_journal_album, container, false)
    }

    override fun onViewCreated(
        view: View,
        savedInstanceState: Bundle?
    ) {
        super.onViewCreated(view, savedInstanceState)

        // The layout manager discards super's answer and always reports no vertical scrolling, and
        // nested scrolling is off, so the song list itself never scrolls.
        this.view!!.findViewById<RecyclerView>(R.id.songsList).apply {
            layoutManager =
                object : LinearLayoutManager(this@CDJournalAlbumFragment.context, LinearLayoutManager.VERTICAL, false) {
                    override fun canScrollVertically(): Boolean {
                        super.canScrollVertically()
                        return false
                    }
                }
            isNestedScrollingEnabled = false

            adapter = songsAdapter
        }

        // Only one load call is made; the presenter answers through the show callback pair that
        // matches this flag.
        if (useSecondaryInfo) {
            presenter.loadSecondaryAlbum()
        } else {
            presenter.loadPrimaryAlbum()
        }

        this.view!!.findViewById<ThemeColorSwitchableDrawableButton>(R.id.searchButton).setOnClickListener {
            presenter.onSearchMenuClicked()
        }

        // Adding the observer replays lifecycle events up to the current state, so the presenter's
        // ON_CREATE handlers run here with this fragment as owner.
        lifecycle.addObserver(presenter)
    }

    /**
     * Only the AppTheme half of the pair is used. Lookups are null-safe because this can be called
     * while no view exists, and the adapter is told to rebind every row so song rows pick up the
     * new theme too.
     */
    override fun applyThemeColor(colorInfo: Pair<AppTheme, Int>) {
        val appTheme = colorInfo.first

        songsAdapter.appTheme = appTheme
        songsAdapter.notifyDataSetChanged()

        view?.findViewById<ThemeColorSwitchableTextView>(R.id.albumTitleCaption)?.setThemeColor(appTheme)
        view?.findViewById<ThemeColorSwitchableTextView>(R.id.albumTitleText)?.setThemeColor(appTheme)
        view?.findViewById<ThemeColorSwitchableTextView>(R.id.editionText)?.setThemeColor(appTheme)
        view?.findViewById<ThemeColorSwitchableTextView>(R.id.releaseDateCaption)?.setThemeColor(appTheme)
        view?.findViewById<ThemeColorSwitchableTextView>(R.id.releaseDateText)?.setThemeColor(appTheme)
        view?.findViewById<ThemeColorSwitchableTextView>(R.id.commentCaption)?.setThemeColor(appTheme)
        view?.findViewById<ThemeColorSwitchableTextView>(R.id.commentText)?.setThemeColor(appTheme)
        view?.findViewById<ThemeColorSwitchableTextView>(R.id.songsListCaption)?.setThemeColor(appTheme)
        view?.findViewById<ThemeColorSwitchableDrawableButton>(R.id.searchButton)?.setThemeColor(appTheme)
    }

    /**
     * Each show callback checks the flag, so a primary update reaching a secondary-album fragment
     * (or the reverse) changes nothing.
     */
    override fun showPrimaryDetails(detail: CDRecoApiAlbumResponseResult?) {
        if (!useSecondaryInfo) {
            showAlbumDetails(detail)
        }
    }

    override fun showPrimaryArt(title: String?) {
        if (!useSecondaryInfo) {
            showAlbumArt(title)
        }
    }

    override fun showSecondaryDetails(detail: CDRecoApiAlbumResponseResult?) {
        if (useSecondaryInfo) {
            showAlbumDetails(detail)
        }
    }

    override fun showSecondaryArt(title: String?) {
        if (useSecondaryInfo) {
            showAlbumArt(title)
        }
    }

    /**
     * Edition and release date are cleared first, so a null detail or an unparsable date leaves
     * them blank instead of keeping old text. An ltdflg of 0 shows the normal-edition string, and
     * any other value shows the limited one.
     */
    private fun showAlbumDetails(detail: CDRecoApiAlbumResponseResult?) {
        view!!.findViewById<ThemeColorSwitchableTextView>(R.id.albumTitleText).text = detail?.titlenm
        view!!.findViewById<ThemeColorSwitchableTextView>(R.id.editionText).text = null
        view!!.findViewById<ThemeColorSwitchableTextView>(R.id.releaseDateText).text = null
        if (detail != null) {
            view!!.findViewById<ThemeColorSwitchableTextView>(R.id.editionText).text =
                if (detail.ltdflg == 0) {
                    getString(R.string.cdjournal_album_edition_normal)
                } else {
                    getString(R.string.cdjournal_album_edition_limited)
                }

            detail.releasedt?.let {
                // Expects an eight-digit year-month-day string. Parsing with a ParsePosition
                // returns null on failure instead of throwing, so a bad string leaves the date
                // blank. A good one is reformatted in the device locale's medium date style.
                val format = SimpleDateFormat("yyyyMMdd")
                val date = format.parse(it, ParsePosition(0))
                date?.let {
                    val dateFormat = DateFormat.getDateInstance(DateFormat.MEDIUM, Locale.getDefault())
                    val formatDate = dateFormat.format(date)
                    view!!.findViewById<ThemeColorSwitchableTextView>(R.id.releaseDateText).text = formatDate
                }
            }
        }
        // The adapter keeps the whole result and its item count follows detail.songs, so a null
        // detail empties the list.
        view!!.findViewById<ThemeColorSwitchableTextView>(R.id.commentText).text = detail?.shinpucomment
        songsAdapter.album = detail
        songsAdapter.notifyDataSetChanged()
    }

    /**
     * The string is given to the Fresco view as an image URI, and each call resets the scale type
     * to FIT_CENTER.
     */
    private fun showAlbumArt(title: String?) {
        view!!.findViewById<SimpleDraweeView>(R.id.albumArt).setImageURI(title)
        view!!.findViewById<SimpleDraweeView>(R.id.albumArt).hierarchy.setActualImageScaleType(
            ScalingUtils.ScaleType.FIT_CENTER
        )
    }

    /**
     * A null detail does nothing. The artist name is the first entry's namenm, or null when the
     * artists list is missing or empty.
     */
    override fun openEonkyoStore(detail: CDRecoApiAlbumResponseResult?) {
        detail?.let { result ->
            mainView.showStoreItem(MusicStoreType.EONKYO, result.titlenm, result.artists?.getOrNull(0)?.namenm)
        }
    }

    override fun openMoraStore(detail: CDRecoApiAlbumResponseResult?) {
        detail?.let { result ->
            mainView.showStoreItem(MusicStoreType.MORA, result.titlenm, result.artists?.getOrNull(0)?.namenm)
        }
    }

    /**
     * Returns the same listener whatever dialog class is asked for.
     */
    override fun createDialog(clazz: Class<out BaseDialogFragment>): BaseDialogFragment.DialogProvider {
        return dialogListener
    }

    /**
     * The tag lookup keeps a second dialog from opening while one is already shown, for example on
     * a quick double tap.
     */
    override fun showSearchMenu() {
        if (childFragmentManager.findFragmentByTag(FRAGMENT_TAG_SEARCH_MENU_DIALOG) == null) {
            val sortDialog = AlbumSearchMenuDialog.newInstance()
            sortDialog.show(this, FRAGMENT_TAG_SEARCH_MENU_DIALOG)
        }
    }

    /**
     * Holds the album and theme set by the fragment; changing either needs notifyDataSetChanged,
     * which the fragment calls after each change.
     */
    private class SongsAdapter : RecyclerView.Adapter<SongsAdapter.SongViewHolder>() {
        var album: CDRecoApiAlbumResponseResult? = null
        var appTheme = AppTheme.default

        override fun onBindViewHolder(
            holder: SongViewHolder,
            position: Int
        ) {
            // getItemCount returns 0 while album is null, so binding only happens for positions
            // inside album.songs.
            holder.bind(position, album!!.songs[position], appTheme)
        }

        override fun getItemCount(): Int {
            return album?.songs?.size ?: 0
        }

        override fun onCreateViewHolder(
            parent: ViewGroup,
            viewType: Int
        ): SongViewHolder {
            val view =
                LayoutInflater.from(parent.context)
                    .inflate(R.layout.parts_fragment_cd_journal_album_songs_list, parent, false)
            return SongViewHolder(
                view
            )
        }

        /**
         * Looks up the three text views once per inflated row and reuses them on every bind.
         */
        internal class SongViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
            private val trackNoView: ThemeColorSwitchableTextView = itemView.findViewById(R.id.trackNo)
            private val titleView: ThemeColorSwitchableTextView = itemView.findViewById(R.id.title)
            private val additionalInfoView: ThemeColorSwitchableTextView = itemView.findViewById(R.id.additionalInfo)

            fun bind(
                position: Int,
                trackInfo: CDRecoApiAlbumResponseSong,
                fidataAppTheme: AppTheme
            ) {
                trackNoView.text = trackInfo.trackno.toString()

                titleView.text = trackInfo.songnm
                // Joins artists as "actnm : namenm", separated by " / ". For artists (A, X) and
                // (B, empty) the result is "A : X / B". An artist with a null or empty actnm is
                // skipped, including its namenm.
                val buildArtistInfo =
                    buildString {
                        trackInfo.artist?.forEach { artistInfo ->
                            artistInfo.actnm?.let { artistName ->
                                if (artistName.isNotEmpty()) {
                                    if (isNotEmpty()) {
                                        append(" / ")
                                    }
                                    append(artistName)
                                    artistInfo.namenm?.let {
                                        if (it.isNotEmpty()) {
                                            append(" : $it")
                                        }
                                    }
                                }
                            }
                        }
                    }

                additionalInfoView.text = buildArtistInfo
                // Rows with no artist text hide the line with GONE, so it takes no space.
                additionalInfoView.visibility =
                    if (buildArtistInfo.isNotEmpty()) {
                        View.VISIBLE
                    } else {
                        View.GONE
                    }
                trackNoView.setThemeColor(fidataAppTheme)
                titleView.setThemeColor(fidataAppTheme)
                additionalInfoView.setThemeColor(fidataAppTheme)
            }
        }
    }

    companion object {
        private const val ARGS_USE_SECONDARY_INFO = "ARGS_USE_SECONDARY_INFO"
        private const val FRAGMENT_TAG_SEARCH_MENU_DIALOG = "FRAGMENT_TAG_SEARCH_MENU_DIALOG"

        /**
         * @param useSecondaryInfo true: 二次情報のアルバムを表示する false: 通常のアルバムを表示する
         */
        fun newInstance(useSecondaryInfo: Boolean = false): Fragment {
            // Use this factory rather than the constructor, because useSecondaryInfo reads the
            // arguments bundle set here.
            val fragment = CDJournalAlbumFragment()
            with(
                Bundle()
            ) {
                putBoolean(ARGS_USE_SECONDARY_INFO, useSecondaryInfo)
                fragment.arguments = this
            }
            return fragment
        }
    }
}
