/*
 * Runs the screen for editing a local playlist: a header of buttons sits above a child list
 * fragment that shows the playlist's items. Header clicks go to a presenter that is fetched
 * lazily. The presenter answers through the EditLocalPlaylistView methods here, which update the
 * title and the check-all button, apply the theme, or navigate through the shared
 * LocalPlaylistViewModel. The presenter is first built in onCreate, when it is added as a
 * lifecycle observer. The check-all state is kept across recreation in the saved-instance bundle,
 * and the closed flag turns off the exit animation once close() has run.
 */
package jp.wellavio.fidata.feature.main.leftpane.localplaylist.contents.edit

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import androidx.lifecycle.ViewModel
import androidx.core.os.bundleOf
import dagger.android.support.DaggerFragment
import javax.inject.Inject
import jp.wellavio.fidata.R
import jp.wellavio.fidata.feature.main.AppTheme
import jp.wellavio.fidata.feature.main.leftpane.localplaylist.LocalPlaylistAnimation
import jp.wellavio.fidata.feature.main.leftpane.localplaylist.LocalPlaylistView
import jp.wellavio.fidata.feature.main.leftpane.localplaylist.LocalPlaylistViewModel
import jp.wellavio.fidata.feature.main.leftpane.localplaylist.contents.PlaylistContentsContract
import jp.wellavio.fidata.feature.main.leftpane.localplaylist.contents.LocalPlaylistItemListFragment
import jp.wellavio.fidata.feature.main.leftpane.localplaylist.contents.PlaylistContentsState
import jp.wellavio.fidata.feature.main.leftpane.localplaylist.contents.upload.LocalPlaylistUploadFragment
import jp.wellavio.fidata.feature.theme.ThemeColorSwitchableImageButton
import jp.wellavio.fidata.feature.theme.ThemeColorSwitchableTextView

class EditLocalPlaylistFragment :
        DaggerFragment(), EditLocalPlaylistView, PlaylistContentsState.ViewModelClassSource {
    @Inject
    lateinit var lazyPresenter: dagger.Lazy<EditLocalPlaylistPresenter>

    /**
     * Takes no lock while resolving the injected dagger.Lazy. Every access shown comes from a
     * lifecycle or click callback.
     */
    private val presenter by lazy(LazyThreadSafetyMode.NONE) {
        lazyPresenter.get()
    }
    @Inject
    lateinit var navLocalPlaylistViewModel: LocalPlaylistViewModel
    /**
     * Fixed value returned by getNewPlaylistMode, so this screen always reports override mode.
     */
    private val navigationType = LocalPlaylistView.NewLocalPlaylistSupportable
            .NewPlaylistMode.NEW_BY_OVERRIDE
    /**
     * Set only by close() and read by onCreateAnimation to skip the exit slide.
     */
    private var closed = false

    /**
     * Assigned in onCreateView. The click handler for adding tracks and setRenderersProtocolInfo
     * throw if they run before that.
     */
    private lateinit var localPlaylistItemListView: PlaylistContentsContract

    @Inject
    lateinit var animation: LocalPlaylistAnimation

    override fun getViewModelClass(): Class<out ViewModel>
            = EditLocalPlaylistViewModel2::class.java

    /**
     * These getters call requireView on every access and cache nothing, so they never keep a stale
     * view after recreation. They throw IllegalStateException when no view exists.
     */
    private val editLocalPlaylistTitleV get() = requireView().findViewById<ThemeColorSwitchableTextView>(R.id.editLocalPlaylistTitleV)
    private val editLocalPlaylistAllCheckV get() = requireView().findViewById<ThemeColorSwitchableImageButton>(R.id.editLocalPlaylistAllCheckV)
    private val editLocalPlaylistRenameV get() = requireView().findViewById<ThemeColorSwitchableTextView>(R.id.editLocalPlaylistRenameV)
    private val editLocalPlaylistDeleteV get() = requireView().findViewById<ThemeColorSwitchableTextView>(R.id.editLocalPlaylistDeleteV)
    private val editLocalPlaylistAddTrackV get() = requireView().findViewById<ThemeColorSwitchableTextView>(R.id.editLocalPlaylistAddTrackV)
    private val editLocalPlaylistSaveV get() = requireView().findViewById<android.widget.FrameLayout>(R.id.editLocalPlaylistSaveV)
    private val editLocalPlaylistSaveBtn get() = requireView().findViewById<ThemeColorSwitchableTextView>(R.id.editLocalPlaylistSaveBtn)
    private val editLocalPlaylistCloseV get() = requireView().findViewById<ThemeColorSwitchableTextView>(R.id.editLocalPlaylistCloseV)

    /* Fragment */
    override fun onCreateView(
            inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View? {
        val view = inflater.inflate(R.layout.fragment_local_playlist_edit_local_playlist,
                container, false)
        // The child list is created only on first creation. After a restore the FragmentManager
        // has already re-added it, so it is looked up by container id, and the cast throws if it
        // is missing.
        localPlaylistItemListView =
                if (savedInstanceState == null) {
                    val fragment = LocalPlaylistItemListFragment.FACTORY
                                                       .newInstance(
                                                               PlaylistContentsContract.PlaylistContentsMode
                                                                       .VIEW
                                                       )
                    // replace rather than add, so at most one fragment sits in the contents
                    // container.
                    childFragmentManager.beginTransaction()
                            .let { transaction ->
                                transaction.replace(R.id.localPlayListContents, fragment)
                                transaction.commit()
                            }
                    fragment
                } else {
                    childFragmentManager.findFragmentById(R.id.localPlayListContents) as PlaylistContentsContract
                }
        return view
    }

    /* 画面表示準備	*/
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        editLocalPlaylistCloseV.run {
            setOnClickListener { onCancelClicked(it) }
        }

        editLocalPlaylistAllCheckV.run {
            // Defaults to selected when there is no saved state or the key is absent.
            isSelected = savedInstanceState?.getBoolean(EXTRA_KEY_ALL_CHECKED, true) ?: true
            setOnClickListener { onCheckAllClicked(it) }
        }

        editLocalPlaylistRenameV.run {
            setOnClickListener { onRenameClicked(it) }
        }

        editLocalPlaylistDeleteV.run {
            setOnClickListener { onDeleteClicked(it) }
        }

        editLocalPlaylistAddTrackV.run {
            setOnClickListener { onAddTracksClicked(it) }
        }

        editLocalPlaylistSaveV.run {
            setOnClickListener { onSaveClicked(it) }
        }
    }

    /* インスタンス状態の保存	*/
    override fun onSaveInstanceState(outState: Bundle) {
        // Uses the nullable view instead of requireView, because state can be saved when no view
        // exists; in that case nothing is written.
        view?.findViewById<ThemeColorSwitchableImageButton>(R.id.editLocalPlaylistAllCheckV)?.let {
            outState.putBoolean(EXTRA_KEY_ALL_CHECKED, it.isSelected)
        }
        super.onSaveInstanceState(outState)
    }

    private fun onCancelClicked(clicked: View) {
        presenter.onBackButtonClick()
    }

    private fun onCheckAllClicked(clicked: View) {
        // Sends the button's current selected flag. setAllChecked stores the inverse of its
        // argument, so a selected button means the presenter last reported "not all checked".
        presenter.onAllCheckButtonClick(clicked.isSelected)
    }

    private fun onRenameClicked(clicked: View) {
        // Submits whatever text the title view holds right now as the new name.
        presenter.onEditLocalPlaylistNameSubmitted(
                editLocalPlaylistTitleV.text.toString()
        )
    }

    private fun onDeleteClicked(clicked: View) {
        presenter.onEditLocalPlaylistButtonClick()
    }

    private fun onAddTracksClicked(clicked: View) {
        // Only shows the child list's loading state; the presenter is not called.
        localPlaylistItemListView.showLoading()
    }

    private fun onSaveClicked(clicked: View) {
        // The save button is routed to the presenter's close handler.
        presenter.onCloseButtonClick()
    }

    /* EditLocalPlaylistView */
    override fun getNewPlaylistMode(): LocalPlaylistView.NewLocalPlaylistSupportable.NewPlaylistMode
            = navigationType

    override fun showPlaylistNameEditor(localPlaylistName: String, overrideByPlaylist: Boolean) {
        // Pushes a SaveContents screen onto the shared navigation view model, carrying the name
        // and the override flag.
        navLocalPlaylistViewModel.addContents(
                LocalPlaylistView.Contents.SaveContents(
                        localPlaylistName,
                        overrideByPlaylist
                )
        )
    }

    override fun showLocalPlaylistName(localPlaylistName: String) {
        editLocalPlaylistTitleV.run {
            text = localPlaylistName
        }
    }

    override fun setRenderersProtocolInfo(renderersProtocolInfo: String) {
        localPlaylistItemListView.showPlaylistName(renderersProtocolInfo)
    }

    override fun setAllChecked(checked: Boolean) {
        editLocalPlaylistAllCheckV.run {
            // Inverted on purpose: setAllChecked(true) leaves the button unselected, and
            // setAllChecked(false) selects it.
            isSelected = !checked
        }
    }

    override fun showNewPlaylistInput() {
        // Reports the title view's current text to the presenter as the changed name.
        presenter.onLocalPlaylistNameChanged(editLocalPlaylistTitleV.text.toString())
    }

    override fun saveLocalPlaylist() {
        // Returns early if a fragment with the upload tag is already present, so repeated save
        // calls do not stack a second upload dialog.
        if (childFragmentManager.findFragmentByTag(TAG_UPLOAD_LOCAL_PLAYLIST) != null) {
            return
        }
        LocalPlaylistUploadFragment.newInstance(
                editLocalPlaylistTitleV.text.toString()).show(this, TAG_UPLOAD_LOCAL_PLAYLIST
        )
    }

    override fun applyAppTheme(fidataAppTheme: AppTheme) {
        // The save button is themed through its inner text view, not through the clickable
        // FrameLayout.
        editLocalPlaylistTitleV.setThemeColor(fidataAppTheme)
        editLocalPlaylistAllCheckV.setThemeColor(fidataAppTheme)
        editLocalPlaylistRenameV.setThemeColor(fidataAppTheme)
        editLocalPlaylistDeleteV.setThemeColor(fidataAppTheme)
        editLocalPlaylistAddTrackV.setThemeColor(fidataAppTheme)
        editLocalPlaylistSaveBtn.setThemeColor(fidataAppTheme)
        editLocalPlaylistCloseV.setThemeColor(fidataAppTheme)
    }

    override fun navigateBack() {
        navLocalPlaylistViewModel.popContents()
    }

    override fun close() {
        // The flag is set before the navigation view model closes, so the removal that follows
        // already sees it and plays no exit animation.
        closed = true
        navLocalPlaylistViewModel.close()
    }

    /* Fragment */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Touching presenter here forces the lazy creation, so the presenter receives lifecycle
        // events from ON_CREATE on.
        lifecycle.addObserver(presenter)

    }

    override fun onCreateAnimation(transit: Int, enter: Boolean, nextAnim: Int): Animation? {
        /* no exit animation once close() was called */
        if (!enter && closed) {
            return null
        }
        // nextAnim is ignored, so every enter and every exit before close uses the injected
        // horizontal slide.
        return animation.createHorizontalSlide(transit, enter)
    }

    companion object {
        private const val EXTRA_KEY_ALL_CHECKED = "EXTRA_KEY_ALL_CHECKED"
        private const val TAG_UPLOAD_LOCAL_PLAYLIST = "FRAGMENT_TAG_UPLOAD_LOCAL_PLAYLIST"
        private const val KEY_SRC_LOCAL_PLAYLIST_NAME = "KEY_SRC_LOCAL_PLAYLIST_NAME"

        /**
         * Stores the name under KEY_SRC_LOCAL_PLAYLIST_NAME. Nothing in this class reads the
         * arguments back.
         */
        fun newInstance(initialLocalPlaylistName: String): EditLocalPlaylistFragment {
            return EditLocalPlaylistFragment().apply {
                setArguments(
                        bundleOf
                        (KEY_SRC_LOCAL_PLAYLIST_NAME to initialLocalPlaylistName)
                )
            }
        }

    }
}
