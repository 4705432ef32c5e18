package jp.wellavio.fidata.feature.main

import android.content.BroadcastReceiver
import android.content.Context
import android.app.SearchManager
import android.content.Intent
import android.content.IntentFilter
import android.graphics.Bitmap
import android.graphics.Color
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import app.preferences.FlipViewStore
import app.preferences.SettingRepository
import com.facebook.common.executors.UiThreadImmediateExecutorService
import com.facebook.drawee.backends.pipeline.Fresco
import com.facebook.imagepipeline.request.ImageRequestBuilder
import com.google.android.material.snackbar.Snackbar
import java.lang.ref.WeakReference
import java.net.URL
import javax.inject.Inject
import jp.wellavio.fidata.R
import jp.wellavio.fidata.data.api.response.CDRecoApiAlbumResponseResult
import jp.wellavio.fidata.feature.OrientationActivity
import jp.wellavio.fidata.feature.common.BaseDialogFragment
import jp.wellavio.fidata.feature.common.Enableable
import jp.wellavio.fidata.feature.fidatacontrol.TransportState
import jp.wellavio.fidata.feature.fileoperation.StorageLocation
import jp.wellavio.fidata.feature.main.fidatacontrolpanel.FidataControlPanelFragment
import jp.wellavio.fidata.feature.main.footer.FooterFragment
import jp.wellavio.fidata.feature.main.help.HelpFragment
import jp.wellavio.fidata.feature.main.musicstore.MusicStoreFragment
import jp.wellavio.fidata.feature.main.musicstore.MusicStoreType
import jp.wellavio.fidata.feature.main.player.PlayerFragment
import jp.wellavio.fidata.feature.main.largeplayer.LargePlayerFragment
import jp.wellavio.fidata.feature.main.leftpanelayout.LeftPaneFragment
import jp.wellavio.fidata.feature.main.leftpane.localplaylist.LocalPlaylistFragment
import jp.wellavio.fidata.feature.main.rendererselect.RendererSelectFragment
import jp.wellavio.fidata.feature.main.rendererselectdetail.RendererSelectDetailFragment
import jp.wellavio.fidata.feature.main.rightpanelayout.RightPaneFragment
import jp.wellavio.fidata.feature.main.serverselect.ServerSelectFragment
import jp.wellavio.fidata.feature.main.serverselectdetail.ServerSelectDetailFragment
import jp.wellavio.fidata.feature.main.setting.SettingsFragment
import jp.wellavio.fidata.feature.main.cdripping.CDRippingFragment
import jp.wellavio.fidata.feature.main.fileoperation.FileOperationFragment
import jp.wellavio.fidata.feature.main.cdjournal.CDJournalFragment
import jp.wellavio.fidata.feature.main.cdjournal.CDJournalSecondaryFragment
import jp.wellavio.fidata.feature.main.wizard.WizardFragment
import jp.wellavio.fidata.flipview.FlipView
import jp.wellavio.fidata.twopanesplitview.TwoPaneSplitView

/**
 * The launcher activity: the main screen with its two panes (a flip view on phones, a split view
 * on tablets), the footer place and a place for screens shown over them. Its presenter decides what
 * the start shows; the EULA, the notices and the theme colours are shown here.
 */
class MainActivity : OrientationActivity(), MainScreenView, BaseDialogFragment.DialogFactory {

    companion object {
        private var current: WeakReference<MainActivity>? = null

        /** The activity now created, or null when there is none. */
        fun instance(): MainActivity? = current?.get()

        /** The average of the bitmap's pixels, as an opaque colour. */
        fun averageColorOf(activity: MainActivity, bitmap: Bitmap): Int {
            var red = 0L
            var green = 0L
            var blue = 0L
            val pixels = IntArray(bitmap.width * bitmap.height)
            bitmap.getPixels(pixels, 0, bitmap.width, 0, 0, bitmap.width, bitmap.height)
            for (pixel in pixels) {
                red += Color.red(pixel)
                green += Color.green(pixel)
                blue += Color.blue(pixel)
            }
            val count = pixels.size.coerceAtLeast(1)
            return Color.rgb((red / count).toInt(), (green / count).toInt(), (blue / count).toInt())
        }

        /** Opens the server selection: its list slides in over the panes. */
        fun showServerSelectStatic(activity: MainActivity) {
            (activity.supportFragmentManager.findFragmentByTag(SERVER_SELECT_DETAIL) as? ServerSelectDetailFragment)?.slideIn()
        }

        /** Opens the renderer selection: its list slides in over the panes. */
        fun showRendererSelectStatic(activity: MainActivity) {
            (activity.supportFragmentManager.findFragmentByTag(RENDERER_SELECT_DETAIL) as? RendererSelectDetailFragment)?.show()
        }

        private const val SERVER_SELECT_DETAIL = "FRAGMENT_SERVER_SELECT_DETAIL"
        private const val RENDERER_SELECT_DETAIL = "FRAGMENT_RENDERER_SELECT_DETAIL"
        private const val LOCAL_PLAYLIST = "FRAGMENT_LOCAL_PLAYLIST"
        private const val REQUEST_TAKE_OUT_FOLDER = 1

        /** Marks the pane button of the pane at index as the current one. */
        fun updatePaneButtonsStatic(activity: MainActivity, index: Int) {
            activity.leftPaneButton?.isSelected = index == FlipViewStore.Pane.LEFT.position
            activity.rightPaneButton?.isSelected = index == FlipViewStore.Pane.RIGHT.position
        }
    }

    @Inject
    lateinit var presenter: MainView

    @Inject
    lateinit var settingRepository: SettingRepository

    private var flipView: FlipView? = null
    private var twoPaneSplitView: TwoPaneSplitView? = null
    private var leftPaneButton: TextView? = null
    private var rightPaneButton: TextView? = null
    private lateinit var mainLayout: ViewGroup
    private lateinit var mainContents: LinearLayout
    private lateinit var headerPlace: View
    private lateinit var footerPlace: View
    private lateinit var overlayPlace: View
    private lateinit var touchGuard: View
    private lateinit var busyIndicator: View

    private val splitBarListeners = mutableListOf<(Int, Int, Boolean, Boolean) -> Boolean>()

    private val finishReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            // The foreground service's quit button ends the app's screen too.
            finish()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        current = WeakReference(this)
        setContentView(R.layout.activity_main)

        mainLayout = findViewById(R.id.mainLayout)
        mainContents = findViewById(R.id.mainContents)
        headerPlace = findViewById(R.id.headerPlace)
        footerPlace = findViewById(R.id.footerPlace)
        overlayPlace = findViewById(R.id.overlayPlace)
        touchGuard = findViewById(R.id.touchGuard)
        busyIndicator = findViewById(R.id.busyIndicator)
        flipView = findViewById(R.id.flipView)
        twoPaneSplitView = findViewById(R.id.twoPaneSplitView)
        leftPaneButton = findViewById(R.id.leftPaneButton)
        rightPaneButton = findViewById(R.id.rightPaneButton)

        flipView?.setOnFlipListener(PaneListener(false, this))
        leftPaneButton?.setOnClickListener { onPaneButtonClick(FlipViewStore.Pane.LEFT.position) }
        rightPaneButton?.setOnClickListener { onPaneButtonClick(FlipViewStore.Pane.RIGHT.position) }
        findViewById<View>(R.id.settingsButton).setOnClickListener { presenter.showSettings() }
        findViewById<View>(R.id.helpButton).setOnClickListener { presenter.showLoading() }
        twoPaneSplitView?.setOnSplitBarPositionChangeListener { percent, px, upDown, moving ->
            presenter.seekTo(percent, px, moving)
            splitBarListeners.forEach { it(percent, px, upDown, moving) }
        }

        LocalBroadcastManager.getInstance(this)
            .registerReceiver(finishReceiver, IntentFilter("ACTION_ACTIVITY_FINISH"))

        lifecycle.addObserver(presenter)
        // Follows the changes others make to the playlist, and takes the theme as it is now.
        presenter.openEula()
        presenter.showHelp()
        if (savedInstanceState == null) {
            // The start: the EULA first, then the wizard, then the notices still due.
            presenter.showQueue()
            // The screens of the main screen's places; the lists of servers and renderers hidden
            // until opened.
            supportFragmentManager.beginTransaction()
                .add(R.id.footerPlace, PlayerFragment.newInstance())
                .add(R.id.footerPlace, FooterFragment.createFragment())
                .add(R.id.leftPane, LeftPaneFragment.create())
                .add(R.id.rightPane, RightPaneFragment.create())
                .add(R.id.serverSelectPlace, ServerSelectFragment.newInstance())
                .add(R.id.selectDetailPlace, ServerSelectDetailFragment.newInstance(), SERVER_SELECT_DETAIL)
                .add(R.id.rendererSelectPlace, RendererSelectFragment.newInstance())
                .add(R.id.selectDetailPlace, RendererSelectDetailFragment.newInstance(), RENDERER_SELECT_DETAIL)
                .commit()
        }
    }

    override fun onResume() {
        super.onResume()
        setActive(presenter.isShuffleOn())
    }

    override fun onDestroy() {
        LocalBroadcastManager.getInstance(this).unregisterReceiver(finishReceiver)
        if (current?.get() === this) {
            current = null
        }
        super.onDestroy()
    }

    /**
     * Back goes first to the screen on top of the overlay and detail places (the wizard steps back a page), then
     * closes the screen over the panes; else, on the left pane, it goes up one level of its hierarchy.
     */
    override fun onBackPressed() {
        val top = supportFragmentManager.fragments.lastOrNull { it.id == R.id.overlayPlace || it.id == R.id.selectDetailPlace }
        if ((top as? Enableable)?.isEnabled() == true) return
        val leftPane = supportFragmentManager.findFragmentById(R.id.leftPane) as? Enableable
        if (supportFragmentManager.backStackEntryCount > 0 || flipView?.displayedChild == FlipViewStore.Pane.RIGHT.position ||
            leftPane?.isEnabled() != true) {
            super.onBackPressed()
        }
    }

    /** A tap on the current pane's button opens its selection; on the other, the pane flips. */
    private fun onPaneButtonClick(index: Int) {
        val flip = flipView ?: return
        if (flip.displayedChild == index) {
            PaneListener(true, this).invoke(index)
        } else {
            flip.setPosition(index)
        }
    }

    override fun createDialog(dialogClass: Class<out BaseDialogFragment>): BaseDialogFragment.DialogProvider {
        return when (dialogClass) {
            EulaDialog::class.java -> object : EulaDialog.EulaListener {
                override fun onEulaConfirmed() {
                    presenter.openNowPlaying()
                }
            }
            EulaDialogFragment::class.java -> object : EulaDialogFragment.EulaListener {
                override fun onAgree(logEnable: Boolean) {
                    settingRepository.setLogEnabled(logEnable).blockingAwait()
                    presenter.openNowPlaying()
                }
            }
            ConfirmMochidashiDialog::class.java -> object : ConfirmMochidashiDialog.Listener {
                override fun onConfirmed() {
                    // The take-out folder, asked for in the documents picker.
                    startActivityForResult(Intent(Intent.ACTION_OPEN_DOCUMENT_TREE), REQUEST_TAKE_OUT_FOLDER)
                }
            }
            CdJournalMenuDialog::class.java -> object : CdJournalMenuDialog.CdJournalMenuListener {
                override fun onAlbumSelected(album: CDRecoApiAlbumResponseResult?, position: Int) {
                    // The last row, without an album, searches the web instead.
                    if (album != null) presenter.selectTab(position) else presenter.showArtist()
                }

                override fun onMenuDismissed() {
                    presenter.selectTab(-1)
                }
            }
            else -> throw IllegalArgumentException("no listener for $dialogClass")
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        val folder = data?.data
        if (requestCode == REQUEST_TAKE_OUT_FOLDER && resultCode == RESULT_OK && folder != null) {
            contentResolver.takePersistableUriPermission(folder, Intent.FLAG_GRANT_READ_URI_PERMISSION or Intent.FLAG_GRANT_WRITE_URI_PERMISSION)
            settingRepository.setMochidashiDrive(folder.toString()).blockingAwait()
        }
    }

    private fun showDialog(dialog: BaseDialogFragment, tag: String) {
        if (supportFragmentManager.findFragmentByTag(tag) == null) {
            dialog.show(this, tag)
        }
    }

    /** Shows a screen over the panes, on the back stack under its tag. */
    private fun showScreen(fragment: Fragment, tag: String) {
        if (supportFragmentManager.findFragmentByTag(tag) == null) {
            supportFragmentManager.beginTransaction()
                .add(R.id.overlayPlace, fragment, tag)
                .addToBackStack(tag)
                .commit()
        }
    }

    /** Closes the screen shown over the panes under this tag, with those above it. */
    private fun closeScreen(tag: String) {
        if (supportFragmentManager.findFragmentByTag(tag) != null) {
            supportFragmentManager.popBackStack(tag, FragmentManager.POP_BACK_STACK_INCLUSIVE)
        }
    }

    /** Closes the screen shown over the panes, if there is one. */
    private fun closeOverlay() {
        if (supportFragmentManager.backStackEntryCount > 0) {
            supportFragmentManager.popBackStack()
        }
    }

    private fun applyTheme(theme: AppTheme, backgroundColor: Int) {
        theme.applyToWindow(window)
        mainLayout.setBackgroundColor(backgroundColor)
        val textColor = getColor(theme.textColor)
        leftPaneButton?.setTextColor(textColor)
        rightPaneButton?.setTextColor(textColor)
    }

    override fun setActive(active: Boolean) {
        // While active, the screen stays on.
        if (active) {
            window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        } else {
            window.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        }
    }

    override fun setEnabled(enabled: Boolean) {
        // While disabled, a guard over the panes takes their touches.
        touchGuard.visibility = if (enabled) View.GONE else View.VISIBLE
    }

    /**
     * Opens the local playlists over the left pane: false from the server grid's "local playlist"
     * entry, true from the right pane's new-playlist button, which asks for a new playlist's input
     * (in the panel open, or as the panel opens).
     */
    override fun setVisible(visible: Boolean) {
        val panel = supportFragmentManager.findFragmentByTag(LOCAL_PLAYLIST) as? LocalPlaylistFragment
        if (panel == null) {
            supportFragmentManager.beginTransaction()
                .add(R.id.leftPane, LocalPlaylistFragment.newInstance(false, visible), LOCAL_PLAYLIST)
                .commit()
        } else if (visible) {
            panel.requestNewPlaylist()
        }
    }

    override fun addSplitBarListener(f: (Int, Int, Boolean, Boolean) -> Boolean) {
        splitBarListeners.add(f)
    }

    override fun removeSplitBarListener(f: (Int, Int, Boolean, Boolean) -> Boolean) {
        splitBarListeners.remove(f)
    }

    override fun setCurrentPane(pane: FlipViewStore.Pane, smooth: Boolean) {
        val flip = flipView
        if (flip != null && flip.displayedChild != pane.position) {
            if (smooth) {
                if (pane.position > flip.displayedChild) flip.flipToNext() else flip.flipToPrevious()
            } else {
                flip.setPosition(pane.position)
            }
        }
        updatePaneButtonsStatic(this, pane.position)
    }

    override fun setPosition(position: Int, smooth: Boolean) {
        twoPaneSplitView?.setSplitBarPx(position, false)
    }

    /** The width the panes share, in pixels: the grids lay out their columns in it. */
    override val panesWidth: Int
        get() = mainContents.width

    override fun showFooter() {
        // The CD journal's second panel closes; its search goes back to idle.
        closeScreen("CDJournalSecondaryFragment")
        presenter.setMute(true)
    }

    override fun hideFooter() {
        // Repeat-one was cancelled because the track changed: tell the user.
        showDialog(RepeatConflictDialog.newInstance(), "RepeatConflictDialog")
    }

    override fun showHeader() {
        // The status panel's control pane was tapped: the control panel opens over the panes.
        supportFragmentManager.beginTransaction()
            .add(R.id.selectDetailPlace, FidataControlPanelFragment.create())
            .addToBackStack(null)
            .commit()
    }

    override fun showPage(theme: AppTheme, position: Int) {
        applyTheme(theme, position)
    }

    override fun showItemAt(theme: AppTheme, position: Int) {
        applyTheme(theme, position)
    }

    override fun setItemState(activatedItem: Boolean, position: Int) {
        val message = if (activatedItem) R.string.playlist_items_added else R.string.playlist_tracks_deleted
        makeSnackbar().setText(getString(message, position)).show()
    }

    override fun setSelection(position: Int, updateStaleData: Boolean) {
        twoPaneSplitView?.setSplitBarPercent(position, false)
    }

    override fun clearSelection() {
        setSelection(50, false)
    }

    override fun setCount(count: Int) {
        // The help screen, at the address of this string, over the panes.
        supportFragmentManager.beginTransaction()
            .add(R.id.selectDetailPlace, HelpFragment.newInstance(getString(count)))
            .addToBackStack(null)
            .commit()
    }

    override fun makeSnackbar(duration: Int): Snackbar {
        return Snackbar.make(mainLayout, "", duration).apply {
            behavior = SnackbarSwipeBehavior()
        }
    }

    override fun showSnackbar() {
        showDialog(ConfirmMochidashiDialog.create(), "ConfirmMochidashiDialog")
    }

    override fun showRefresh() {
        busyIndicator.visibility = View.VISIBLE
    }

    override fun hideRefresh() {
        busyIndicator.visibility = View.GONE
    }

    override fun showRetry() {
        closeOverlay()
    }

    override fun hideRetry() {
    }

    override fun showMessageText(message: String) {
        makeSnackbar().setText(message).show()
    }

    override fun showProgress() {
        // The first-run wizard, over the panes; from then on it counts as shown.
        if (supportFragmentManager.findFragmentByTag("WizardFragment") == null) {
            supportFragmentManager.beginTransaction()
                .add(R.id.overlayPlace, WizardFragment.create(), "WizardFragment")
                .addToBackStack(null)
                .commit()
            presenter.showTrackDetails()
        }
    }

    override fun hideProgress() {
    }

    override fun showEula() {
        // The server header was tapped.
        showServerSelectStatic(this)
    }

    override fun showAlbumScreen() {
        // The first run's EULA; the app stays behind it until it is accepted.
        showDialog(EulaDialogFragment.newInstance(settingRepository.isAnalyticsEnabled()), "EulaDialogFragment")
    }

    override fun showQueueScreen() {
        // A new EULA to confirm.
        showDialog(EulaDialog.newInstance(), "EulaDialog")
    }

    override fun showEmpty() {
        // The CD journal closes (its close button, or a new search while it is shown); its search
        // goes back to idle.
        closeScreen("CDJournalFragment")
        presenter.setShuffle(true)
    }

    override fun showEmptyState() {
        // The chosen album's CD journal, over the panes; its search is then displayed.
        showScreen(CDJournalFragment.newInstance(), "CDJournalFragment")
        presenter.setShuffle(false)
    }

    override fun showDefault() {
        busyIndicator.visibility = View.GONE
    }

    override fun hideDefault() {
        closeOverlay()
    }

    override fun showOfflineNotice() {
        closeOverlay()
    }

    /** Closes the local playlists' panel. */
    override fun showNowPlaying() {
        supportFragmentManager.findFragmentByTag(LOCAL_PLAYLIST)?.let {
            supportFragmentManager.beginTransaction().remove(it).commit()
        }
    }

    override fun hideMenu() {
        closeOverlay()
    }

    override fun showMenu() {
        // The control panel's menu button closes it.
        closeOverlay()
    }

    override fun showTitleText(title: String) {
        // A page of the device (its settings, its firmware update), in the browser.
        startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(title)))
    }

    override fun showChooser() {
        // The large player, over the panes; back or its swipe closes it.
        supportFragmentManager.beginTransaction()
            .add(R.id.overlayPlace, LargePlayerFragment.newInstance(false))
            .addToBackStack(null)
            .commit()
    }

    override fun showControls() {
        closeOverlay()
    }

    override fun showTransportState(state: TransportState?) {
        // The artwork colour is shown while playing; otherwise the stored theme comes back.
        if (state == TransportState.playing) {
            presenter.showDrawer()
        } else {
            presenter.goBack()
        }
    }

    override fun showBusy() {
        busyIndicator.visibility = View.VISIBLE
    }

    override fun showNoData() {
        // The renderer header was tapped.
        showRendererSelectStatic(this)
    }

    override fun hideNoData() {
    }

    override fun showToast(message: String) {
        // The control panel's downloads page, in the browser.
        showTitleText(message)
    }

    override fun hideNowPlaying() {
        // The settings, over the main screen.
        if (supportFragmentManager.findFragmentByTag("SettingsFragment") == null) {
            SettingsFragment.newInstance().show(supportFragmentManager, "SettingsFragment")
        }
    }

    override fun showTrackInfo(title: String?, subtitle: String?) {
        // "Search on the web" for the album and artist that the CD journal searched.
        startActivity(Intent(Intent.ACTION_WEB_SEARCH).putExtra(SearchManager.QUERY, "$title $subtitle"))
    }

    override fun showDetails(creationPattern: LayoutPattern) {
        // The third pattern puts the player's footer above the panes, the others below them.
        mainContents.removeView(footerPlace)
        if (creationPattern == LayoutPattern.TYPE_3) {
            mainContents.addView(footerPlace, 1)
        } else {
            mainContents.addView(footerPlace)
        }
    }

    override fun showAlbumList(name: String, term: String, list: List<CDRecoApiAlbumResponseResult>) {
        showDialog(CdJournalMenuDialog.newInstance(name, list, true), "CdJournalMenuDialog")
    }

    override fun showStoreItem(type: MusicStoreType, name: String, term: String?) {
        // The store's search for the album, over the panes.
        supportFragmentManager.beginTransaction()
            .add(R.id.selectDetailPlace, MusicStoreFragment.create(type, name, term ?: ""))
            .addToBackStack(null)
            .commit()
    }

    override fun showFileOperation(message: String?, title: String?, lastMessage: String?) {
        // The file manager on this device (udn), over the panes and the control panel that opens it.
        // A song's menu hands its storage's mount path and its file's path: the file manager opens
        // on that storage, by its name, in the file's folder.
        val storage = listOf(StorageLocation.Internal(), StorageLocation.Backup()).find { it.path == title }
        if (supportFragmentManager.findFragmentByTag("FileOperationFragment") == null) {
            supportFragmentManager.beginTransaction()
                .add(R.id.selectDetailPlace, FileOperationFragment.newInstance(message, storage?.displayName,
                    lastMessage?.substringBeforeLast("/")), "FileOperationFragment")
                .addToBackStack(null)
                .commit()
        }
    }

    override fun showAccountDialog(title: String, message: String, okLabel: String, cancelLabel: String?) {
        presenter.showMessage(title, message, okLabel, cancelLabel)
    }

    override fun showTitle(title: String, subtitle: String) {
        // The CD ripping screen of the device at this address, over the control panel that opens it.
        if (supportFragmentManager.findFragmentByTag("CDRippingFragment") == null) {
            supportFragmentManager.beginTransaction()
                .add(R.id.selectDetailPlace, CDRippingFragment.newInstance(title, subtitle), "CDRippingFragment")
                .addToBackStack(null)
                .commit()
        }
    }

    override fun showArtwork(artworkEnabledAndUrl: Pair<Boolean, URL?>) {
        val url = artworkEnabledAndUrl.second
        if (!artworkEnabledAndUrl.first || url == null) {
            presenter.goBack()
            return
        }
        val request = ImageRequestBuilder.newBuilderWithSource(Uri.parse(url.toString())).build()
        val dataSource = Fresco.getImagePipeline().fetchDecodedImage(request, null)
        dataSource.subscribe(ArtworkSubscriber(dataSource, true, this), UiThreadImmediateExecutorService.getInstance())
    }

    override fun hideArtwork() {
        // An album of the CD journal's discography, in the second panel over the journal.
        showScreen(CDJournalSecondaryFragment.newInstance(), "CDJournalSecondaryFragment")
    }

    override fun isLoading(): Boolean = busyIndicator.visibility == View.VISIBLE

    override fun showLoadingIndicator() {
        busyIndicator.visibility = View.VISIBLE
    }

    /** The local playlists' panel's, when it is open. */
    override val creationState: MainScreenView.CreationStateProvider.CreationState?
        get() = (supportFragmentManager.findFragmentByTag(LOCAL_PLAYLIST) as? LocalPlaylistFragment)?.creationState
}
