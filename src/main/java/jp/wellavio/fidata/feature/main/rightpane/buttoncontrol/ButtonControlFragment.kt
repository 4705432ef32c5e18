/*
 * Hosts the right-pane button row: it wires clicks and the adding-mode controls to a lazily
 * created presenter and applies the presenter's callbacks back onto the views. A mode can be
 * picked in two ways, a four-way radio group or a single cycling toggle button. A layout listener
 * shows one or the other depending on the row's measured width. Both controls report through
 * presenter.onModeSelected, and setMode keeps them in step without echoing back. Confirmation
 * dialogs are shown as child fragments; each dialog gets its listener by calling createDialog with
 * its own class.
 */
package jp.wellavio.fidata.feature.main.rightpane.buttoncontrol

import android.content.res.Configuration
import android.content.res.Resources
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RadioGroup
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.Fragment
import app.ui.ext.disposeWith
import app.view.DisposableBag
import app.view.LayoutChangeDisposable
import dagger.android.support.DaggerFragment
import javax.inject.Inject
import jp.wellavio.fidata.R
import jp.wellavio.fidata.feature.common.BaseDialogFragment
import jp.wellavio.fidata.feature.main.AppTheme
import jp.wellavio.fidata.feature.main.MainScreenView
import jp.wellavio.fidata.feature.main.rightpane.buttoncontrol.ButtonControlView.Mode
import jp.wellavio.fidata.feature.theme.ThemeColorSwitchableImageButton
import jp.wellavio.fidata.feature.theme.ThemeColorSwitchableRadioButton
import jp.wellavio.fidata.feature.theme.ThemeColorSwitchableTogglePlaylistAddingModeButton
import jp.wellavio.fidata.feature.theme.ThemeColorSwitcher

class ButtonControlFragment :
    DaggerFragment(),
    ButtonControlView,
    BaseDialogFragment.DialogFactory {

    companion object {

        private const val FRAGMENT_TAG_CONFIRM_DELETE_PLAYLIST_DIALOG = "FRAGMENT_TAG_CONFIRM_DELETE_PLAYLIST_DIALOG"
        private const val FRAGMENT_TAG_CONFIRM_OVERRIDE_LOCAL_PLAYLIST_DIALOG = "FRAGMENT_TAG_CONFIRM_OVERRIDE_LOCAL_PLAYLIST_DIALOG"

        fun newInstance(): Fragment = ButtonControlFragment()

        /**
         * Pixel width for four buttons, five margins and a 10dp allowance. For example, a 48px
         * button, an 8px margin and density 2.0 give 192 + 40 + 20 = 252.
         */
        fun computeRowWidth(resources: Resources): Int =
            resources.getDimensionPixelSize(R.dimen.button_control_btn_width) * 4 +
                resources.getDimensionPixelSize(R.dimen.button_control_btn_horizontal_margin) * 5 +
                (10 * resources.displayMetrics.density).toInt()
    }

    @Inject
    lateinit var lazyPresenter: dagger.Lazy<ButtonControlPresenter>
    /**
     * Presenter creation is deferred twice, by dagger.Lazy and by Kotlin lazy, so it is built on
     * first use rather than at injection.
     */
    private val presenter by lazy { lazyPresenter.get() }

    @Inject
    lateinit var mainView: MainScreenView

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        inflater.inflate(R.layout.fragment_button_control, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.findViewById<ThemeColorSwitchableTogglePlaylistAddingModeButton>(R.id.toggle_playlist_adding_mode_button).setOnClickListener { onAddingModeToggleClick(it) }
        // Stored in a field so setMode can detach it and then reattach the same instance. Any id
        // not matching the four radios returns without notifying the presenter, for example -1
        // when the group is cleared.
        checkedChangeListener = RadioGroup.OnCheckedChangeListener { _, checkedId ->
            val mode = when (checkedId) {
                requireView().findViewById<ThemeColorSwitchableRadioButton>(R.id.button_control_new_radio_btn).id -> Mode.NEW
                requireView().findViewById<ThemeColorSwitchableRadioButton>(R.id.button_control_now_radio_btn).id -> Mode.NOW
                requireView().findViewById<ThemeColorSwitchableRadioButton>(R.id.button_control_next_radio_btn).id -> Mode.NEXT
                requireView().findViewById<ThemeColorSwitchableRadioButton>(R.id.button_control_later_radio_btn).id -> Mode.LATER
                else -> return@OnCheckedChangeListener
            }
            presenter.onModeSelected(mode)
        }
        requireView().findViewById<RadioGroup>(R.id.button_adding_mode_group).setOnCheckedChangeListener(checkedChangeListener)
        requireView().findViewById<ThemeColorSwitchableImageButton>(R.id.button_playlist).also {
            it.setOnClickListener { onPlaylistButtonClick(it) }
            // INVISIBLE rather than GONE keeps the button's slot in the layout outside landscape,
            // so its neighbours do not shift.
            it.visibility = if (resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) {
                View.VISIBLE
            } else {
                View.INVISIBLE
            }
        }
        requireView().findViewById<ThemeColorSwitchableImageButton>(R.id.button_control_clear_btn).setOnClickListener { onClearClick(it) }
        requireView().findViewById<ThemeColorSwitchableImageButton>(R.id.button_add_to_queue).setOnClickListener { onAddToQueueClick(it) }
        // Width is right minus left of the root view. With minRowWidth 420, a 400px row shows only
        // the toggle button, while a 420px or wider row shows only the radio group. minRowWidth is
        // first read here, after the fragment is attached, so its resource lookup is valid.
        LayoutChangeDisposable(requireView()) { _, left, _, right, _, _, _, _, _ ->
            if ((right - left) < minRowWidth) {
                requireView().findViewById<RadioGroup>(R.id.button_adding_mode_group).visibility = View.GONE
                requireView().findViewById<ThemeColorSwitchableTogglePlaylistAddingModeButton>(R.id.toggle_playlist_adding_mode_button).visibility = View.VISIBLE
            } else {
                requireView().findViewById<ThemeColorSwitchableTogglePlaylistAddingModeButton>(R.id.toggle_playlist_adding_mode_button).visibility = View.GONE
                requireView().findViewById<RadioGroup>(R.id.button_adding_mode_group).visibility = View.VISIBLE
            }
        }.also {
            // The listener is collected into disposables, so onDestroyView removes it together
            // with the view.
            it.attach()
            it.disposeWith(disposables)
        }
        // Registered last, so presenter lifecycle callbacks find every listener and
        // checkedChangeListener already in place.
        lifecycle.addObserver(presenter)
    }

    override fun onDestroyView() {
        // Disposed before super so the layout callback cannot run against a view being torn down.
        disposables.disposeAll()
        super.onDestroyView()
    }

    private val disposables = DisposableBag()

    private fun onAddingModeToggleClick(view: View) {
        // toggle() advances the button and returns its new mode, which is then mapped one-to-one
        // onto the presenter's Mode.
        val mode = requireView().findViewById<ThemeColorSwitchableTogglePlaylistAddingModeButton>(R.id.toggle_playlist_adding_mode_button).toggle()
        val addingMode = when (mode) {
            ThemeColorSwitchableTogglePlaylistAddingModeButton.PlaylistAddingMode.MODE_NEW -> Mode.NEW
            ThemeColorSwitchableTogglePlaylistAddingModeButton.PlaylistAddingMode.MODE_NOW -> Mode.NOW
            ThemeColorSwitchableTogglePlaylistAddingModeButton.PlaylistAddingMode.MODE_NEXT -> Mode.NEXT
            ThemeColorSwitchableTogglePlaylistAddingModeButton.PlaylistAddingMode.MODE_LATER -> Mode.LATER
        }
        presenter.onModeSelected(addingMode)
    }

    private var checkedChangeListener: RadioGroup.OnCheckedChangeListener? = null

    private fun onPlaylistButtonClick(view: View) {
        mainView.hideNoData()
    }

    private fun onClearClick(view: View) {
        presenter.onOpenPlaylistClick()
    }

    private fun onAddToQueueClick(view: View) {
        // The current creationState is read from the main screen at click time and handed
        // unchanged to the presenter.
        val state = mainView.creationState
        presenter.onStatusChanged(state)
    }

    override fun showNewCreation() {
        mainView.setVisible(true)
    }

    /**
     * Applies a mode chosen by the presenter to both the radio group and the toggle button, so
     * whichever one is visible shows the same mode.
     */
    override fun setMode(addingMode: Mode) {
        val radio = requireView().findViewById<ThemeColorSwitchableRadioButton>(
            when (addingMode) {
                Mode.NEW -> R.id.button_control_new_radio_btn
                Mode.NOW -> R.id.button_control_now_radio_btn
                Mode.NEXT -> R.id.button_control_next_radio_btn
                Mode.LATER -> R.id.button_control_later_radio_btn
            }
        )
        val radioGroup = requireView().findViewById<RadioGroup>(R.id.button_adding_mode_group)
        // Detached during check() so a programmatic selection does not fire onModeSelected and
        // loop back into the presenter. Reattaching requires checkedChangeListener to have been
        // set in onViewCreated.
        radioGroup.setOnCheckedChangeListener(null)
        radioGroup.check(radio.id)
        radioGroup.setOnCheckedChangeListener(checkedChangeListener)
        val mode = when (addingMode) {
            Mode.NEW -> ThemeColorSwitchableTogglePlaylistAddingModeButton.PlaylistAddingMode.MODE_NEW
            Mode.NOW -> ThemeColorSwitchableTogglePlaylistAddingModeButton.PlaylistAddingMode.MODE_NOW
            Mode.NEXT -> ThemeColorSwitchableTogglePlaylistAddingModeButton.PlaylistAddingMode.MODE_NEXT
            Mode.LATER -> ThemeColorSwitchableTogglePlaylistAddingModeButton.PlaylistAddingMode.MODE_LATER
        }
        requireView().findViewById<ThemeColorSwitchableTogglePlaylistAddingModeButton>(R.id.toggle_playlist_adding_mode_button).currentAddingMode = mode
    }

    override fun openPlaylist() {
        // The lookup by tag in childFragmentManager prevents a second copy stacking up when this
        // is called again while the dialog is still showing.
        val dialog = childFragmentManager.findFragmentByTag(FRAGMENT_TAG_CONFIRM_DELETE_PLAYLIST_DIALOG)
        if (dialog == null) {
            ConfirmDeletePlaylistDialog.newInstance().show(this, FRAGMENT_TAG_CONFIRM_DELETE_PLAYLIST_DIALOG)
        }
    }

    override fun showNewCreationByOverride() {
        // Same duplicate guard as openPlaylist, using its own tag so both dialogs are tracked
        // independently.
        val dialog = childFragmentManager.findFragmentByTag(FRAGMENT_TAG_CONFIRM_OVERRIDE_LOCAL_PLAYLIST_DIALOG)
        if (dialog == null) {
            OverwritePlaylistDialog.newInstance().show(this, FRAGMENT_TAG_CONFIRM_OVERRIDE_LOCAL_PLAYLIST_DIALOG)
        }
    }

    /**
     * Handed to ConfirmDeletePlaylistDialog through createDialog; its positive button ends in
     * presenter.onClearClick.
     */
    private val deleteListener: ConfirmDeletePlaylistDialog.DeleteConfirmListener = object : ConfirmDeletePlaylistDialog.DeleteConfirmListener {
        override fun onConfirm() {
            presenter.onClearClick()
        }
    }

    /**
     * Handed to OverwritePlaylistDialog through createDialog; confirming calls
     * presenter.onNewCreationClick.
     */
    private val clearListener: OverwritePlaylistDialog.ConfirmListener = object : OverwritePlaylistDialog.ConfirmListener {
        override fun onOverwriteConfirmed() {
            presenter.onNewCreationClick()
        }
    }

    /**
     * Called by a child dialog from its onAttach, passing its own class. Only the two dialog
     * classes shown are mapped; any other class throws IllegalStateException.
     */
    override fun createDialog(clazz: Class<out BaseDialogFragment>): BaseDialogFragment.DialogProvider =
        when (clazz) {
            ConfirmDeletePlaylistDialog::class.java -> deleteListener
            OverwritePlaylistDialog::class.java -> clearListener
            else -> throw IllegalStateException("unsupported clazz. clazz=$clazz")
        }

    // Below this width the radio group is replaced by the single toggle button
    private val minRowWidth: Int by lazy {
        // Same formula as computeRowWidth but for seven buttons and eight margins. With 48px
        // buttons, 8px margins and density 2.0, this gives 336 + 64 + 20 = 420.
        resources.getDimensionPixelSize(R.dimen.button_control_btn_width) * 7 +
            resources.getDimensionPixelSize(R.dimen.button_control_btn_horizontal_margin) * 8 +
            (10 * resources.displayMetrics.density).toInt()
    }

    /**
     * Themes only direct children of the row layout that implement ThemeColorSwitcher, plus the
     * children of any RadioGroup among them, one level deep. Views nested deeper, or non-switcher
     * views, are left unchanged.
     */
    override fun setThemeColor(fidataAppTheme: AppTheme) {
        val rowChildCount = requireView().findViewById<ConstraintLayout>(R.id.button_control_row_layout).childCount
        if (rowChildCount > 0) {
            for (index in 0 until rowChildCount) {
                val rowChild = requireView().findViewById<ConstraintLayout>(R.id.button_control_row_layout).getChildAt(index)
                when (rowChild) {
                    is ThemeColorSwitcher -> rowChild.setThemeColor(fidataAppTheme)
                    is RadioGroup -> {
                        val radioChildCount = rowChild.childCount
                        if (radioChildCount > 0) {
                            for (ii in 0 until radioChildCount) {
                                val radioChild = rowChild.getChildAt(ii)
                                if (radioChild is ThemeColorSwitcher) {
                                    radioChild.setThemeColor(fidataAppTheme)
                                }
                            }
                        }
                    }
                }
            }
        }
    }
}
