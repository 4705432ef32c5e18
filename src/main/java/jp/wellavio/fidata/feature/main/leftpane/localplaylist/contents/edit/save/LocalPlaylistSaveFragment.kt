/*
 * Shows a screen for saving an edited local playlist under a name typed by the user. It hosts an
 * EDIT-mode playlist list as a child fragment and passes Save, Cancel and overwrite-dialog
 * confirmations to a lazily obtained presenter. The presenter answers through the view methods
 * here: filling the name, showing toasts, asking about a duplicate name, or finishing. Finishing,
 * after either a save or a cancel, hides the keyboard and pops the contents stack of the shared
 * playlist view model. The presenter is registered as a lifecycle observer only in
 * onActivityCreated, after the view exists.
 */
package jp.wellavio.fidata.feature.main.leftpane.localplaylist.contents.edit.save

import android.content.Context
import android.os.Bundle
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import android.widget.TextView
import android.widget.Toast
import androidx.lifecycle.ViewModel
import androidx.core.os.bundleOf
import dagger.android.support.DaggerFragment
import javax.inject.Inject
import jp.wellavio.fidata.R
import jp.wellavio.fidata.feature.common.BaseDialogFragment
import jp.wellavio.fidata.feature.main.AppTheme
import jp.wellavio.fidata.feature.main.leftpane.localplaylist.LocalPlaylistAnimation
import jp.wellavio.fidata.feature.main.leftpane.localplaylist.LocalPlaylistView
import jp.wellavio.fidata.feature.main.leftpane.localplaylist.LocalPlaylistViewModel
import jp.wellavio.fidata.feature.main.leftpane.localplaylist.contents.LocalPlaylistItemListFragment
import jp.wellavio.fidata.feature.main.leftpane.localplaylist.contents.PlaylistContentsContract
import jp.wellavio.fidata.feature.main.leftpane.localplaylist.contents.PlaylistContentsState
import jp.wellavio.fidata.feature.theme.ThemeColorSwitchableTextView

class LocalPlaylistSaveFragment:
    DaggerFragment(),
    SaveLocalPlaylistView,
    PlaylistContentsState.ViewModelClassSource,
    BaseDialogFragment.DialogFactory
{
    @Inject
    internal lateinit var lazyPresenter: dagger.Lazy<SaveLocalPlaylistPresenter>
    @Inject
    internal lateinit var navLocalPlaylistViewModel: LocalPlaylistViewModel
    @Inject
    internal lateinit var animation: LocalPlaylistAnimation
    @Inject
    internal lateinit var localPlaylistObserver: SaveLocalPlaylistView.TracksCallback

    // The presenter is created on first access through dagger.Lazy.get, and the lazy delegate
    // takes no lock.
    private val presenter by lazy(LazyThreadSafetyMode.NONE) { lazyPresenter.get() }
    private lateinit var localPlaylistItemListView: PlaylistContentsContract
    // Set in onCreate to true when the fragment is rebuilt from saved state, and reported through
    // isEditing.
    private var savedStateRestored = false

    override fun getNewPlaylistMode(): LocalPlaylistView.NewLocalPlaylistSupportable.NewPlaylistMode
        = creationMode

    override fun isEditing(): Boolean
        = savedStateRestored

    // Each access looks the view up again through requireView, so these work only while a view
    // exists and throw IllegalStateException before onCreateView or after the view is destroyed.
    private val editName get() = requireView().findViewById<jp.wellavio.fidata.feature.theme.ThemeColorSwitchableEditText>(R.id.editName)
    private val saveButton get() = requireView().findViewById<ThemeColorSwitchableTextView>(R.id.saveButton)
    private val cancelButton get() = requireView().findViewById<ThemeColorSwitchableTextView>(R.id.cancelButton)

    override fun getViewModelClass(): Class<out ViewModel> {
        return LocalPlaylistSaveViewModel::class.java
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_local_playlist_save_local_playlist, container, false).also {
            // On a fresh start a new EDIT-mode list is committed into the container. After
            // recreation the fragment manager has already restored that child, so it is looked up
            // and reused rather than added a second time.
            val listView = if (savedInstanceState == null) {
                LocalPlaylistItemListFragment.newInstance(PlaylistContentsContract.PlaylistContentsMode.EDIT).also {
                    childFragmentManager.beginTransaction().replace(R.id.localPlayListContents, it).commit()
                }
            } else {
                childFragmentManager.findFragmentById(R.id.localPlayListContents) as PlaylistContentsContract
            }
            localPlaylistItemListView = listView
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        fun onSaveClicked(v: View) {
            presenter.onSaveClicked(editName.text.toString())
        }

        fun onCancelClicked(v: View) {
            presenter.onCancelClicked()
        }

        // Returns true only for IME_ACTION_DONE, which consumes the action after hiding the
        // keyboard and dropping focus; any other action returns false and gets default handling.
        fun onEditorActionDone(view: TextView, actionId: Int, event: KeyEvent?): Boolean {
            if (actionId == EditorInfo.IME_ACTION_DONE) {
                hideKeyboard()
                editName.clearFocus()

                return true
            }

            return false
        }

        super.onViewCreated(view, savedInstanceState)

        saveButton.setOnClickListener(::onSaveClicked)
        cancelButton.setOnClickListener(::onCancelClicked)
        editName.setOnEditorActionListener(::onEditorActionDone)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        // From here on the presenter receives this fragment's lifecycle events.
        lifecycle.addObserver(presenter)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        savedStateRestored = savedInstanceState != null
    }

    override fun onCreateAnimation(transit: Int, enter: Boolean, nextAnim: Int): Animation? {
        // Returning null gives the enter transition no animation; exit transitions always slide.
        if (enter && shouldSkipEnterAnimation) return null

        return animation.createHorizontalSlide(transit, enter)
    }

    override fun showProtocolInfo(renderersProtocolInfo: String) {
        localPlaylistItemListView.showPlaylistName(renderersProtocolInfo)
    }


    override fun showOverwriteConfirm(localPlaylistName: String, trackItems: List<PlaylistContentsContract.PlaylistContentsItem>) {
        hideKeyboard()

        // The result goes to the injected callback before the screen is popped, so the receiver
        // has the name and tracks when the contents stack changes.
        localPlaylistObserver.onResult(localPlaylistName, trackItems as List<PlaylistContentsState.PlaylistItem>)
        navLocalPlaylistViewModel.popContents()
    }

    public override fun showNewPlaylistInput() {
        presenter.onLoad()
    }

    override fun showDuplicateName(localPlaylistName: String) {
        // The tag check stops a second overwrite-confirmation dialog from stacking when this is
        // called again while one is still showing.
        if (childFragmentManager.findFragmentByTag("FRAGMENT_TAG_DIALOG_CONFIRM_OVERRIDE_LOCAL_PLAYLIST") != null) {
            return
        }

        SaveLocalPlaylistDialogFragment.newInstance(localPlaylistName).show(this, "FRAGMENT_TAG_DIALOG_CONFIRM_OVERRIDE_LOCAL_PLAYLIST")
    }

    override fun setName(localPlaylistName: String) {
        editName.setText(localPlaylistName)
    }

    private val shouldSkipEnterAnimation by lazy(LazyThreadSafetyMode.NONE) {
        // With no arguments set, arguments!! throws. A missing key defaults to true, which keeps
        // the animation; newInstance(false, ...) stores false, so this yields true and the enter
        // animation is skipped.
        !arguments!!.getBoolean("KEY_WITH_ENTER_ANIMATION", true)
    }

    private fun hideKeyboard() {
        val manager = editName.context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        // Flag 0 hides the soft keyboard with no extra conditions, using the name field's window
        // token.
        manager.hideSoftInputFromWindow(editName.windowToken, 0)
    }

    override fun showToast(messageResId: Int) {
        Toast.makeText(requireContext(), messageResId, Toast.LENGTH_SHORT).show()
    }

    override fun cancel() {
        hideKeyboard()
        // Cancel takes the same route out as a confirmed save, but no result reaches the callback.
        navLocalPlaylistViewModel.popContents()
    }

    // Returns the same confirm listener whatever dialog class is asked for.
    override fun createDialog(clazz: Class<out BaseDialogFragment>) = nameListener

    private val creationMode = LocalPlaylistView.NewLocalPlaylistSupportable.NewPlaylistMode.NEW_BY_OVERRIDE

    private val nameListener = object : SaveLocalPlaylistDialogFragment.OnConfirmListener {
        // Confirming the overwrite dialog sends the chosen name back to the presenter as a name
        // change.
        override fun onConfirm(localPlaylistName: String) {
            presenter.onNameChanged(localPlaylistName)
        }
    }

    // Applies the theme to all three controls, so it needs a live view.
    override fun setAppTheme(appTheme: AppTheme) {
        saveButton.setThemeColor(appTheme)
        cancelButton.setThemeColor(appTheme)
        editName.setThemeColor(appTheme)
    }

    companion object SaveFragmentFactory {
        /**
         * Packs the three options into the arguments bundle; of these, this class itself reads
         * only KEY_WITH_ENTER_ANIMATION.
         */
        fun newInstance(withEnterAnimation: Boolean, localPlaylistName: String?, overrideByPlaylist: Boolean) =
            LocalPlaylistSaveFragment().apply {
                setArguments(
                    bundleOf(
                        "KEY_WITH_ENTER_ANIMATION" to withEnterAnimation,
                        "KEY_SRC_LOCAL_PLAYLIST_NAME" to localPlaylistName,
                        "KEY_OVERRIDE_BY_PLAYLIST" to overrideByPlaylist
                    )
                )
            }
    }
}
