/*
 * Hosts a two-pane file-operation screen: a left and a right child fragment, shown side by side in
 * a draggable split view in landscape or one at a time in a flip view in portrait, plus a toolbar
 * of action buttons, snackbars and dialogs. Button taps, dialog callbacks and snackbar actions are
 * forwarded to an injected presenter. The presenter calls back through the overridden view methods
 * to toggle buttons, show progress or guidance snackbars, open dialogs, or relay actions to the
 * panes. The target pane comes from currentPane, which reports UNKNOWN in landscape, so several
 * relayed actions go to both panes. The presenter is resolved lazily and registered as a lifecycle
 * observer in onViewCreated. The four snackbar references are shared state, dismissed together by
 * clearSnackbars when an operation finishes or the view is destroyed.
 */
package jp.wellavio.fidata.feature.main.fileoperation

import android.content.Context
import android.content.res.Configuration
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import android.view.animation.TranslateAnimation
import android.widget.FrameLayout
import android.widget.LinearLayout
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.os.bundleOf
import app.preferences.FileOperationRepository.FileOperationSide
import jp.wellavio.fidata.R.id as ResourceIds
import app.ui.ext.moveViewTo
import com.google.android.material.snackbar.Snackbar
import dagger.Lazy
import dagger.android.support.DaggerFragment
import javax.inject.Inject
import jp.wellavio.fidata.R
import jp.wellavio.fidata.data.api.response.FidataFileApiMetadata
import jp.wellavio.fidata.data.api.response.FidataFileProcessStatusDetail
import jp.wellavio.fidata.feature.common.BaseDialogFragment
import jp.wellavio.fidata.feature.common.Enableable
import jp.wellavio.fidata.feature.main.AppTheme
import jp.wellavio.fidata.feature.main.MainScreenView
import jp.wellavio.fidata.feature.main.fileoperation.leftpane.LeftPaneOfFileOperationFragment
import jp.wellavio.fidata.feature.main.fileoperation.rightpane.RightPaneFragment
import jp.wellavio.fidata.feature.theme.ThemeColorSwitchableImageButton
import jp.wellavio.fidata.feature.theme.ThemeColorSwitcher
import jp.wellavio.fidata.flipview.FlipView
import jp.wellavio.fidata.twopanesplitview.TwoPaneSplitView

/**
 * Acts as the dialog factory for the dialogs it shows with itself as host: createDialog hands each
 * dialog its listener. Through isEnabled it reports whether an open guidance snackbar was
 * consumed.
 */
class FileOperationFragment : DaggerFragment(),
        FileItemContracts,
        BaseDialogFragment.DialogFactory,
        Enableable {

    /**
     * Resolved through the Dagger Lazy on first access, so it must not be read before injection,
     * which DaggerFragment performs in onAttach.
     */
    private val presenter: FileOperationView by lazy { lazyPresenter.get() }
    @Inject
    lateinit var lazyPresenter: Lazy<FileOperationView>

    companion object {

        private const val ARGS_DEVICE_UDN = "ARGS_DEVICE_UDN"
        private const val ARGS_START_STORAGE = "ARGS_START_STORAGE"
        private const val ARGS_START_PATH = "ARGS_START_PATH"
        private const val KEY_LAST_DISLPLAY_FLIP_VIEW = "KEY_LAST_DISLPLAY_FLIP_VIEW"
        private const val FRAGMENT_TAG_LEFT_PANE = "FRAGMENT_TAG_LEFT_PANE"
        private const val FRAGMENT_TAG_RIGHT_PANE = "FRAGMENT_TAG_RIGHT_PANE"
        private const val FRAGMENT_TAG_CONFIRM_CANCEL_DIALOG = "FRAGMENT_TAG_CONFIRM_CANCEL_DIALOG"
        private const val FRAGMENT_TAG_TAG_EDIT_DIALOG = "FRAGMENT_TAG_TAG_EDIT_DIALOG"
        private const val FRAGMENT_TAG_ERROR_DIALOG = "FRAGMENT_TAG_ERROR_DIALOG"
        private const val FRAGMENT_TAG_MENU_DIALOG = "FRAGMENT_TAG_MENU_DIALOG"

        // onViewCreated reads these arguments with !! on first creation, so the fragment must be
        // built here or otherwise given an arguments bundle. Null values are stored as null and
        // passed on to the left pane as they are.
        fun newInstance(udn: String?, rootStorageId: String?, rootPath: String?): FileOperationFragment {
            return FileOperationFragment().apply {
                arguments = bundleOf(
                        ARGS_DEVICE_UDN to udn,
                        ARGS_START_STORAGE to rootStorageId,
                        ARGS_START_PATH to rootPath
                )
            }
        }
    }

    /**
     * Set in onCreateView from whether saved state existed; onCreateAnimation reads it to skip the
     * enter slide after a restore.
     */
    private var isRestored = false
    /**
     * Taken from the host activity in onAttach; the cast throws if the activity does not implement
     * MainScreenView.
     */
    private lateinit var mainView: MainScreenView
    /**
     * The four snackbar fields below are created on demand and reset to null when dismissed
     * through clearSnackbars. A non-null value can therefore be an already-dismissed snackbar if
     * it was closed some other way.
     */
    private var pasteGuidanceSnackbar: Snackbar? = null
    private var progressSnackbar: Snackbar? = null
    private var makeDirectoryGuidanceSnackbar: Snackbar? = null
    private var copyProgressSnackbar: Snackbar? = null
    /**
     * Index of the flip view child last shown in portrait (0 means the left pane). It is saved in
     * onSaveInstanceState and re-applied by setupViews after a restore.
     */
    private var lastFlipPosition = 0

    /**
     * Listener handed to MetadataEditDialogFragment through createDialog; cancel goes to
     * presenter.showMessage, and an edit passes the original and edited bundles to
     * presenter.restoreState.
     */
    private val tagEditListener: MetadataEditDialogFragment.Listener = object : MetadataEditDialogFragment.Listener {

        override fun onCancelled() {
            presenter.showMessage()
        }

        override fun onMetadataEdited(orgBundle: Bundle, newBundle: Bundle) {
            presenter.restoreState(orgBundle, newBundle)
        }
    }

    /**
     * Listener handed to MenuDialogFragment through createDialog. Each menu entry calls the same
     * presenter method as the matching toolbar button in setupViews, so menu and toolbar stay in
     * step.
     */
    private val menuDialogListener: MenuDialogFragment.Listener = object : MenuDialogFragment.Listener {
        override fun onOpen() {
            presenter.hideProgress()
        }

        override fun onEditMetadata() {
            presenter.onResume()
        }

        override fun onMove() {
            presenter.showEmpty()
        }

        override fun onCopy() {
            presenter.clearSelection()
        }

        override fun onShare() {
            presenter.dismiss()
        }

        override fun onDismissed() {
            presenter.showMessage()
        }

    }

    /**
     * Listener for the confirm-cancel dialog opened by refreshList. Aborting dismisses the
     * progress snackbar and notifies the presenter; a plain dismissal does nothing.
     */
    private val confirmDialogListener: CancelConfirmDialogFragment.Listener = object  : CancelConfirmDialogFragment.Listener {
        override fun onDismissed() {
        }

        override fun onAbort() {
            progressSnackbar?.dismiss()
            presenter.showMessage()
        }
    }

    private val orientation: Int
        get() {
            return resources.configuration.orientation
        }

    /**
     * Pane that pane-specific actions target. Landscape gives UNKNOWN because both panes are on
     * screen; in portrait, flip view child 0 is LEFT and any other child is RIGHT. requireView()
     * makes this throw if read while the view does not exist.
     */
    private val currentPane: FileOperationSide
        get() {
            return when {
                orientation == Configuration.ORIENTATION_LANDSCAPE -> FileOperationSide.UNKNOWN
                requireView().findViewById<FlipView>(ResourceIds.flipView).displayedChild == 0 -> FileOperationSide.LEFT
                else -> FileOperationSide.RIGHT
            }
        }

    private val leftPane: LeftPaneOfFileOperationFragment?
        get() {
            return childFragmentManager.findFragmentByTag(FRAGMENT_TAG_LEFT_PANE) as? LeftPaneOfFileOperationFragment
        }

    private val rightPane: RightPaneFragment?
        get() {
            return childFragmentManager.findFragmentByTag(FRAGMENT_TAG_RIGHT_PANE) as? RightPaneFragment
        }

    /**
     * mainView is assigned after super.onAttach so it is available before any view callback uses
     * it.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)
        mainView = activity as MainScreenView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val orientation = orientation
        when {
            // Panes are added only on first creation; after a restore the child fragment manager
            // re-creates them under the same tags, and adding them again would create duplicates.
            // Both go into the R.id.fragments container, and showEmptyFolder later passes them to
            // moveViewTo with their final containers.
            savedInstanceState == null -> {
                val transaction = childFragmentManager.beginTransaction()
                transaction.add(
                        R.id.fragments,
                        LeftPaneOfFileOperationFragment.newInstance(
                                arguments!!.getString(ARGS_DEVICE_UDN),
                                arguments!!.getString(ARGS_START_STORAGE),
                                arguments!!.getString(ARGS_START_PATH)
                        ),
                        FRAGMENT_TAG_LEFT_PANE
                )
                transaction.add(R.id.fragments, RightPaneFragment.newInstance(), FRAGMENT_TAG_RIGHT_PANE)
                transaction.commit()
            }
        }
        // Missing saved state gives 0, so a fresh screen starts on the left pane.
        lastFlipPosition = savedInstanceState?.getInt(KEY_LAST_DISLPLAY_FLIP_VIEW, 0) ?: 0
        setupViews()
        // An empty click listener makes the root layout clickable, so taps on its empty areas are
        // consumed here.
        view.findViewById<ConstraintLayout>(ResourceIds.rootLayout).setOnClickListener { }
        // Registering after setupViews means the presenter's lifecycle callbacks arrive once every
        // button already forwards to it.
        lifecycle.addObserver(presenter)
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putInt(KEY_LAST_DISLPLAY_FLIP_VIEW, lastFlipPosition)
    }

    private fun setupViews() {
        requireView().findViewById<ThemeColorSwitchableImageButton>(ResourceIds.refreshButton).setOnClickListener {
            mainView.showRefresh()
        }
        view?.findViewById<TwoPaneSplitView>(ResourceIds.splitView)?.also {
            // The split view's tag remembers the last percent the user dragged to. Programmatic
            // moves and fully collapsed positions (0 or 100) are not stored: after dragging to 30
            // and then to 0, the tag still holds 30.
            it.setOnSplitBarPositionChangeListener { percent, _, fromUser, _ ->
                if (fromUser && (0 != percent) && (100 != percent)) {
                    it.tag = percent
                }
            }
            // The edge button restores the remembered percent; with nothing stored the tag is null
            // and the bar returns to 50.
            it.setOnEdgeButtonClickListener { edgeView ->
                // 保存した位置に戻す。未保存なら50。
                val splitPercent = it.tag as Int? ?: 50
                it.setSplitBarPercent(splitPercent, true)
            }
        }
        // Each toolbar button below forwards to one presenter method; only the file-event button
        // passes the current pane.
        requireView().findViewById<ThemeColorSwitchableImageButton>(ResourceIds.fileEventButton).setOnClickListener {
            presenter.onFileEvent(currentPane)
        }
        requireView().findViewById<ThemeColorSwitchableImageButton>(ResourceIds.openButton).setOnClickListener {
            presenter.hideProgress()
        }

        requireView().findViewById<ThemeColorSwitchableImageButton>(ResourceIds.copyButton).setOnClickListener {
            presenter.clearSelection()
        }

        requireView().findViewById<ThemeColorSwitchableImageButton>(ResourceIds.moveButton).setOnClickListener {
            presenter.showEmpty()
        }
        requireView().findViewById<ThemeColorSwitchableImageButton>(ResourceIds.dismissButton).setOnClickListener {
            presenter.dismiss()
        }
        requireView().findViewById<ThemeColorSwitchableImageButton>(ResourceIds.editMetadataButton).setOnClickListener {
            presenter.onResume()
        }
        requireView().findViewById<ThemeColorSwitchableImageButton>(ResourceIds.cancelButton).setOnClickListener {
            presenter.onCancel()
        }
        // In portrait, tapping the picker flips to the other pane; in landscape currentPane is
        // UNKNOWN and the tap does nothing.
        view?.findViewById<LinearLayout>(ResourceIds.panePicker)?.also { panePickerLayout ->
            panePickerLayout.setOnClickListener {
                when (currentPane) {
                    FileOperationSide.LEFT -> {
                        view?.findViewById<FlipView>(ResourceIds.flipView)?.flipToNext()
                    }
                    FileOperationSide.RIGHT -> {
                        view?.findViewById<FlipView>(ResourceIds.flipView)?.flipToPrevious()
                    }
                    else -> {
                    }
                }
            }
        }
        // The listener is set before setPosition, and the tab highlight is also refreshed
        // directly, so the restored position shows correctly whether or not setPosition fires the
        // listener.
        view?.findViewById<FlipView>(ResourceIds.flipView)?.also { flipView ->
            flipView.setOnFlipListener {
                lastFlipPosition = it
                updatePaneButtons(it)
            }
            flipView.setPosition(lastFlipPosition)
            updatePaneButtons(lastFlipPosition)
        }
    }

    /**
     * Position 0 selects the left tab; any other position selects the right tab, so exactly one
     * tab is always marked selected.
     */
    private fun updatePaneButtons(it: Int) {
        when (it) {
            0 -> {
                view?.findViewById<ThemeColorSwitchableImageButton>(ResourceIds.leftPaneTab)
                        ?.isSelected = true
                view?.findViewById<ThemeColorSwitchableImageButton>(ResourceIds.rightPaneTab)
                        ?.isSelected = false
            }
            else -> {
                view?.findViewById<ThemeColorSwitchableImageButton>(ResourceIds.leftPaneTab)
                        ?.isSelected = false
                view?.findViewById<ThemeColorSwitchableImageButton>(ResourceIds.rightPaneTab)
                        ?.isSelected = true
            }
        }
    }

    /**
     * Dismisses all four snackbars before telling the presenter, so no stale progress or guidance
     * stays on screen after an operation ends.
     */
    fun finishOperation() {
        clearSnackbars()
        presenter.hideError()
    }

    /**
     * Relays onSingleItemAction to the shown pane in portrait, or to both panes in landscape; a
     * pane missing from the child fragment manager is skipped.
     */
    override fun finishActivity() {
        when (currentPane) {
            FileOperationSide.LEFT -> {
                leftPane?.onSingleItemAction()
            }
            FileOperationSide.RIGHT -> {
                rightPane?.onSingleItemAction()
            }
            else -> {
                leftPane?.onSingleItemAction()
                rightPane?.onSingleItemAction()
            }
        }
    }

    /**
     * Maps the requesting dialog class to its listener. Any other dialog class hosted by this
     * fragment throws IllegalStateException.
     */
    override fun createDialog(clazz: Class<out BaseDialogFragment>): BaseDialogFragment.DialogProvider {
        return when (clazz) {
            MenuDialogFragment::class.java -> menuDialogListener
            MetadataEditDialogFragment::class.java -> tagEditListener
            CancelConfirmDialogFragment::class.java -> confirmDialogListener
            else -> throw IllegalStateException("unsupported Clazz. clazz=$clazz")
        }
    }

    /**
     * Always relayed to both panes, whatever the orientation.
     */
    override fun showRefreshing() {
        leftPane?.onCopyClick()
        rightPane?.onCopyClick()
    }

    /**
     * Same pane choice as finishActivity: the shown pane in portrait, both panes in landscape.
     */
    override fun showNoFiles() {
        when (currentPane) {
            FileOperationSide.LEFT -> {
                leftPane?.onPasteClick()
            }
            FileOperationSide.RIGHT -> {
                rightPane?.onPasteClick()
            }
            else -> {
                leftPane?.onPasteClick()
                rightPane?.onPasteClick()
            }
        }
    }

    override fun hideMenu() {
        mainView.showBusy()
    }

    override fun showMenu() {
        mainView.showDefault()
    }

    /**
     * Restores the normal toolbar: all action buttons visible and cancel hidden. hideLoading sets
     * the opposite state.
     */
    override fun showNewFolderDialog() {
        requireView().findViewById<ThemeColorSwitchableImageButton>(ResourceIds.cancelButton).visibility = View.GONE
        requireView().findViewById<ThemeColorSwitchableImageButton>(ResourceIds.fileEventButton).visibility = View.VISIBLE
        requireView().findViewById<ThemeColorSwitchableImageButton>(ResourceIds.copyButton).visibility = View.VISIBLE
        requireView().findViewById<ThemeColorSwitchableImageButton>(ResourceIds.openButton).visibility = View.VISIBLE
        requireView().findViewById<ThemeColorSwitchableImageButton>(ResourceIds.dismissButton).visibility = View.VISIBLE
        requireView().findViewById<ThemeColorSwitchableImageButton>(ResourceIds.editMetadataButton).visibility = View.VISIBLE
        requireView().findViewById<ThemeColorSwitchableImageButton>(ResourceIds.moveButton).visibility = View.VISIBLE
    }

    /**
     * Returns without output when the action has no operation type or that type has no status
     * message. Items marked processing or done both count as reached: with 5 items, 2 processing
     * and 1 done, the text ends in (3/5). Other status strings count only toward the total.
     */
    override fun showProcessStatus(statusDetail: FidataFileProcessStatusDetail) {
        val type = FileOperationState2.OperationType.findByAction(statusDetail.action) ?: return
        val statusId = type.statusMessageId ?: return
        val count = statusDetail.status.size
        var in_count = 0
        var out_count = 0
        for (item in statusDetail.status) {
            when (item.status) {
                "processing" -> in_count++
                "done" -> out_count++
            }
        }
        val message = String.format("%s (%d/%d)", getText(statusId), in_count + out_count, count)

        // A single progress snackbar is created lazily and then only has its text updated, so
        // repeated status updates do not stack snackbars. Its cancel action calls
        // presenter.onPause.
        if (progressSnackbar == null) {
            val snackbar = mainView.makeSnackbar(0).apply {
                setText("")
                setAction(R.string.cancel) { presenter.onPause() }
                show()
            }
            progressSnackbar = snackbar
        }
        progressSnackbar?.setText(message)
    }

    /**
     * An empty list returns early. Otherwise the whole list goes to one edit dialog, and no second
     * dialog opens while one with the same tag exists.
     */
    override fun showUploadItems(metadatas: List<Pair<FidataFileApiMetadata, Uri?>>) {
        val metadata = metadatas.firstOrNull() ?: return
        if (null == childFragmentManager.findFragmentByTag(FRAGMENT_TAG_TAG_EDIT_DIALOG)) {
            MetadataEditDialogFragment.newInstance(metadatas).show(this, FRAGMENT_TAG_TAG_EDIT_DIALOG)
        }
    }

    /**
     * Shares the progress snackbar with showProcessStatus. The position is zero-based and shown
     * one-based: (0, 4) reads (1/4).
     */
    override fun restoreScrollPosition(progress: Pair<Int, Int>) {
        val count = progress.second
        val position = progress.first
        val message = String.format("%s (%d/%d)", getText(R.string.file_operation_processing_status_editing_metadata), position + 1, count)

        if (progressSnackbar == null) {
            val snackbar = mainView.makeSnackbar(0).apply {
                setText("")
                setAction(R.string.cancel) { presenter.onPause() }
                show()
            }
            progressSnackbar = snackbar
        }
        progressSnackbar?.setText(message)
    }

    /**
     * Uses the separate copy snackbar, whose cancel calls presenter.refresh. The position is shown
     * as given: (2, 4) reads (2/4).
     */
    override fun showScrollPosition(progress: Pair<Int, Int>) {
        val count = progress.second
        val position = progress.first
        val message = String.format("%s (%d/%d)", getText(R.string.file_operation_processing_status_copying), position, count)
        if (copyProgressSnackbar == null) {
            val snackbar = mainView.makeSnackbar(0).apply {
                setText("")
                setAction(R.string.cancel) { presenter.refresh() }
                show()
            }
            copyProgressSnackbar = snackbar
        }
        copyProgressSnackbar?.setText(message)
    }

    /**
     * Dismisses and forgets the copy snackbar, so the next showScrollPosition builds a new one.
     */
    override fun showErrorMessage() {
        copyProgressSnackbar?.dismiss()
        copyProgressSnackbar = null
    }

    /**
     * Only the reference is dropped; the progress snackbar is not dismissed here. when(null)
     * matches only when no confirm-cancel dialog is attached, which prevents a second copy.
     */
    override fun refreshList() {
        progressSnackbar = null
        when (null) {
            childFragmentManager.findFragmentByTag(FRAGMENT_TAG_CONFIRM_CANCEL_DIALOG) -> {
                CancelConfirmDialogFragment.newInstance().show(this, FRAGMENT_TAG_CONFIRM_CANCEL_DIALOG)
            }
        }
    }

    /**
     * Switches the toolbar to cancel-only mode by hiding every action button.
     */
    override fun hideLoading() {
        requireView().findViewById<ThemeColorSwitchableImageButton>(ResourceIds.cancelButton).visibility = View.VISIBLE
        requireView().findViewById<ThemeColorSwitchableImageButton>(ResourceIds.fileEventButton).visibility = View.GONE
        requireView().findViewById<ThemeColorSwitchableImageButton>(ResourceIds.copyButton).visibility = View.GONE
        requireView().findViewById<ThemeColorSwitchableImageButton>(ResourceIds.openButton).visibility = View.GONE
        requireView().findViewById<ThemeColorSwitchableImageButton>(ResourceIds.dismissButton).visibility = View.GONE
        requireView().findViewById<ThemeColorSwitchableImageButton>(ResourceIds.editMetadataButton).visibility = View.GONE
        requireView().findViewById<ThemeColorSwitchableImageButton>(ResourceIds.moveButton).visibility = View.GONE
    }

    /**
     * Opens the error dialog only if none is showing. An error code of -1 is reported as 500, and
     * code 701 selects the alternate message text, which is formatted with the code. The method
     * returns silently if the operation has no title or message resource.
     */
    override fun showOperationProgress(operation: FileOperationState2.OperationType, errorCode: Int) {
        when (null) {
            childFragmentManager.findFragmentByTag(FRAGMENT_TAG_ERROR_DIALOG) -> {
                val code = if (-1 == errorCode) 500 else errorCode
                val errorTitleId = operation.titleId ?: return
                val errorTitle = getString(errorTitleId)
                val errorId = operation.getErrorMessageId(701 == code) ?: return
                val errorMessage = String.format(getString(errorId), code)
                MessageDialogFragment.newInstance(errorTitle, errorMessage).show(this, FRAGMENT_TAG_ERROR_DIALOG)
            }
        }
    }

    /**
     * This setter and the five that follow, plus setSelectionMode, each only enable or disable a
     * single toolbar button with the given flag.
     */
    override fun setLoadingVisible(loadingVisible: Boolean) {
        requireView().findViewById<ThemeColorSwitchableImageButton>(ResourceIds.openButton).isEnabled = loadingVisible
    }

    override fun setHeaderVisible(headerVisible: Boolean) {
        requireView().findViewById<ThemeColorSwitchableImageButton>(ResourceIds.fileEventButton).isEnabled = headerVisible
    }

    override fun setDragEnabled(dragEnabled: Boolean) {
        requireView().findViewById<ThemeColorSwitchableImageButton>(ResourceIds.copyButton).isEnabled = dragEnabled
    }

    override fun setSwipeRefreshing(swipeRefreshing: Boolean) {
        requireView().findViewById<ThemeColorSwitchableImageButton>(ResourceIds.editMetadataButton).isEnabled = swipeRefreshing
    }

    override fun setUploadEnabled(uploadEnabled: Boolean) {
        requireView().findViewById<ThemeColorSwitchableImageButton>(ResourceIds.moveButton).isEnabled = uploadEnabled
    }

    override fun setSearchVisible(searchVisible: Boolean) {
        requireView().findViewById<ThemeColorSwitchableImageButton>(ResourceIds.cancelButton).isEnabled = searchVisible
    }

    /**
     * Refreshes only the named pane; UNKNOWN refreshes neither.
     */
    override fun setSortOrder(pane: FileOperationSide) {
        when (pane) {
            FileOperationSide.LEFT -> leftPane?.onRefresh()
            FileOperationSide.RIGHT -> rightPane?.onRefresh()
            else -> {
            }
        }
    }

    /**
     * Opens the item menu with the item's id and flags, unless a menu dialog is already attached.
     */
    override fun setItemSelected(item: FileItemContracts.FileItem, emptyFolder: Boolean, isRootPath: Boolean) {
        when (null) {
            childFragmentManager.findFragmentByTag(FRAGMENT_TAG_MENU_DIALOG) -> {
                MenuDialogFragment.newInstance(item.itemId, emptyFolder, isRootPath)
                        .show(this, FRAGMENT_TAG_MENU_DIALOG)
            }
        }
    }

    override fun setSelectionMode(selectionMode: Boolean) {
        requireView().findViewById<ThemeColorSwitchableImageButton>(ResourceIds.dismissButton).isEnabled = selectionMode
    }

    /**
     * Returns a width in pixels: the split view's maximum pane width in landscape, otherwise the
     * flip view's measured width, which is 0 before the first layout pass.
     */
    override fun getSelectedCount(): Int {
        return when (orientation) {
            Configuration.ORIENTATION_LANDSCAPE -> {
                requireView().findViewById<TwoPaneSplitView>(ResourceIds.splitView).getMaxPaneWidth()
            }
            else -> {
                requireView().findViewById<FlipView>(ResourceIds.flipView).measuredWidth
            }
        }
    }

    /**
     * Dismisses and forgets the shared progress snackbar used by showProcessStatus and
     * restoreScrollPosition.
     */
    override fun clearSelection() {
        progressSnackbar?.dismiss()
        progressSnackbar = null
    }

    /**
     * false dismisses and forgets the make-directory guidance; true shows a new guidance snackbar
     * whose cancel calls presenter.showMessage.
     */
    override fun setRetryEnabled(retryEnabled: Boolean) {
        when (retryEnabled) {
            false -> {
                makeDirectoryGuidanceSnackbar?.dismiss()
                makeDirectoryGuidanceSnackbar = null
            }
            else -> {
                val snackbar = mainView.makeSnackbar(0).apply {
                    setText(R.string.file_operation_guidance_make_directory)
                    setAction(android.R.string.cancel) { presenter.showMessage() }
                    show()
                }
                makeDirectoryGuidanceSnackbar = snackbar
            }
        }
    }

    /**
     * Places each pane into the container for the current layout: the portrait frames, or in
     * landscape the split view's left and right pane views, found by the resource ids the split
     * view reports and cast to ViewGroup. Any other orientation value leaves the panes where they
     * are.
     */
    override fun showEmptyFolder() {
        when (orientation) {
            Configuration.ORIENTATION_PORTRAIT -> {
                val frameLeft = view?.findViewById<FrameLayout>(ResourceIds.leftPaneFrame)
                if (frameLeft != null) {
                    val paneFragment = leftPane
                    if (paneFragment != null) {
                        paneFragment.moveViewTo(frameLeft)
                    }
                }
                val frameRight = view?.findViewById<FrameLayout>(ResourceIds.rightPaneFrame)
                if (frameRight != null) {
                    rightPane?.moveViewTo(frameRight)
                }
            }
            Configuration.ORIENTATION_LANDSCAPE -> {
                val splitView = view?.findViewById<TwoPaneSplitView>(ResourceIds.splitView)
                if (splitView != null) {
                    val root = view
                    if (root != null) {
                        val paneFragment = leftPane
                        if (paneFragment != null) {
                            val paneView = root.findViewById<View>(splitView.getLeftPaneResId()) as ViewGroup
                            paneFragment.moveViewTo(paneView)
                        }
                        rightPane?.moveViewTo(root.findViewById<View>(splitView.getRightPaneResId()) as ViewGroup)
                    }
                }
            }
        }
    }

    /**
     * Restores the given selection in the named pane only.
     */
    override fun showSearchResults(selectionInfo: Pair<List<FileItemContracts.ContentItem>, FileOperationSide>) {
        when (selectionInfo.second) {
            FileOperationSide.LEFT -> leftPane?.restoreSelection(selectionInfo.first)
            FileOperationSide.RIGHT -> rightPane?.restoreSelection(selectionInfo.first)
            else -> {
                // メモ：なにもしない。
            }
        }
    }

    /**
     * rightButtonEnabled false only clears the paste guidance. true replaces any existing guidance
     * with a new snackbar, whose text depends on leftButtonEnabled: true pastes to the right,
     * false to the left.
     */
    override fun setButtonsEnabled(leftButtonEnabled: Boolean, rightButtonEnabled: Boolean) {
        when (rightButtonEnabled) {
            false -> {
                pasteGuidanceSnackbar?.dismiss()
                pasteGuidanceSnackbar = null
            }
            else -> {
                pasteGuidanceSnackbar?.also {
                    it.dismiss()
                    pasteGuidanceSnackbar = null
                }
                val guidanceId = when (leftButtonEnabled) {
                    true -> R.string.file_operation_guidance_paste_to_right
                    false -> R.string.file_operation_guidance_paste_to_left
                }
                val snackbar = mainView.makeSnackbar(0).apply {
                    setText(guidanceId)
                    setAction(R.string.cancel) { presenter.showMessage() }
                    show()
                }
                pasteGuidanceSnackbar = snackbar
                // In portrait the flip view turns to the paste target when it is not already
                // shown: from the left pane when pasting right, from the right pane when pasting
                // left. Landscape shows both panes and does not flip.
                when (currentPane) {
                    FileOperationSide.LEFT -> {
                        if (leftButtonEnabled) {
                            requireView().findViewById<FlipView>(ResourceIds.flipView).flipToNext()
                        }
                    }
                    FileOperationSide.RIGHT -> {
                        if (!leftButtonEnabled) {
                            requireView().findViewById<FlipView>(ResourceIds.flipView).flipToPrevious()
                        }
                    }
                    else -> {
                    }
                }
            }
        }
    }

    override fun setThemeColor(colorInfo: Pair<AppTheme, Int>, duration: Long) {
        val themeColor = colorInfo.first
        // The screen's background follows the theme, as its rows' and path bar's text does.
        requireView().setBackgroundResource(themeColor.backgroundColor)
        // handle children
        val count = requireView().findViewById<ConstraintLayout>(ResourceIds.rootLayout).childCount
        // Only direct children of the root layout and pane picker that implement
        // ThemeColorSwitcher are re-themed; nested views are not visited. The count > 0 check
        // keeps getChildAt(0) from running on an empty layout.
        if (count > 0) {
            var index = 0
            while (true) {
                requireView().findViewById<ConstraintLayout>(ResourceIds.rootLayout).getChildAt(index).also {
                    if (it is ThemeColorSwitcher) {
                        it.setThemeColor(themeColor)
                    }
                }
                index++
                if (index >= count) {
                    break
                }
            }
        }
        view?.findViewById<LinearLayout>(ResourceIds.panePicker)?.also { panePickerLayout ->
            val count = panePickerLayout.childCount
            if (count > 0) {
                var index = 0
                while (true) {
                    panePickerLayout.getChildAt(index).also {
                        if (it is ThemeColorSwitcher) {
                            it.setThemeColor(themeColor)
                        }
                    }
                    index++
                    if (index >= count) {
                        break
                    }
                }
            }
        }
        view?.findViewById<TwoPaneSplitView>(ResourceIds.splitView)?.also {
            // Only the black app theme gives a black splitter; every other theme uses the white
            // one.
            it.setSplitterTheme(if (themeColor == AppTheme.THEME_BLACK) {
                TwoPaneSplitView.SplitterTheme.THEME_BLACK
            } else {
                TwoPaneSplitView.SplitterTheme.THEME_WHITE
            })
        }
    }

    /**
     * Each call dismisses and nulls one snackbar: paste guidance, make-directory guidance,
     * progress, and copy progress.
     */
    private fun clearSnackbars() {
        setButtonsEnabled(false, false)
        setRetryEnabled(false)
        clearSelection()
        showErrorMessage()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        isRestored = savedInstanceState != null
        return inflater.inflate(R.layout.fragment_file_operation, container, false)
    }

    /**
     * Snackbars are cleared before super.onDestroyView so none outlive the view they belong to.
     */
    override fun onDestroyView() {
        clearSnackbars()
        super.onDestroyView()
    }

    /**
     * Slides the fragment vertically by its own height: entering moves from fully below (1) to in
     * place (0), leaving moves the other way, both over 300 ms. After a restore, the return inside
     * apply exits the whole method with null, so there is no enter animation.
     */
    override fun onCreateAnimation(transit: Int, enter: Boolean, nextAnim: Int): Animation? {
        return TranslateAnimation(
                Animation.ABSOLUTE,
                0f,
                Animation.ABSOLUTE,
                0f,
                if (enter) Animation.RELATIVE_TO_SELF else Animation.RELATIVE_TO_SELF,
                if (enter) 1f else 0f,
                Animation.RELATIVE_TO_SELF,
                if (enter) 0f else 1f).apply {

            duration = (if (enter) 300 else 300).toLong()
            if (enter && isRestored) {
                return null
            }
        }
    }

    /**
     * Returns true when a visible paste or make-directory guidance snackbar was dismissed, after
     * notifying the presenter; the paste guidance is checked first and only one is handled per
     * call. Returns false when neither is shown.
     */
    override fun isEnabled(): Boolean {
        when {
            null != pasteGuidanceSnackbar && pasteGuidanceSnackbar!!.isShown -> {
                pasteGuidanceSnackbar!!.dismiss()
                presenter.showMessage()
                return true
            }
            null != makeDirectoryGuidanceSnackbar
                    && makeDirectoryGuidanceSnackbar!!.isShown -> {
                makeDirectoryGuidanceSnackbar!!.dismiss()
                presenter.showMessage()
                return true
            }
        }
        return false
    }
}
