/*
 * Hosts the left pane of a file-operation screen, with a horizontal path breadcrumb list above a
 * vertical file list. Clicks, checks, drags and drops from both lists go to a lazily resolved
 * presenter. The presenter drives the fragment back through the overridden view methods: item
 * lists, path items, loading overlay, theme, selection and dialogs. Selection lives in the file
 * list adapter and a SelectionTracker, and single item selections are forwarded to the injected
 * FileItemContracts instance. onViewCreated must run before any view method, because it assigns
 * the lateinit adapters, and onDestroyView releases the adapter's and the bag's subscriptions.
 */
package jp.wellavio.fidata.feature.main.fileoperation.leftpane

import android.content.res.Configuration
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar

import androidx.core.os.bundleOf
import androidx.recyclerview.selection.SelectionTracker
import androidx.recyclerview.selection.StorageStrategy
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import dagger.android.support.DaggerFragment

import jp.wellavio.fidata.R.id as ViewIds
import app.selection.SelectionFactory
import app.view.DisposableBag
import app.view.LayoutChangeDisposable
import app.ui.ext.disposeWith
import app.core.SchedulerProvider

import jp.wellavio.fidata.R
import jp.wellavio.fidata.feature.common.BaseDialogFragment
import jp.wellavio.fidata.feature.common.NoStableIdAdapter
import jp.wellavio.fidata.feature.main.AppTheme
import jp.wellavio.fidata.feature.main.fileoperation.MakeFolderDialogFragment
import jp.wellavio.fidata.feature.main.fileoperation.RenameDialogFragment
import jp.wellavio.fidata.feature.main.fileoperation.PathItemAdapter
import jp.wellavio.fidata.feature.main.fileoperation.ConfirmDialogFragment
import jp.wellavio.fidata.feature.main.fileoperation.PaneSide
import jp.wellavio.fidata.feature.main.fileoperation.FileOperationListAdapter as FileItemListAdapter
import jp.wellavio.fidata.feature.main.fileoperation.FileItemContracts as FileOperationView
import jp.wellavio.fidata.feature.main.fileoperation.FileItemContracts.ContentItem
import jp.wellavio.fidata.feature.main.fileoperation.FileItemContracts.FileItem as Item
import jp.wellavio.fidata.feature.main.fileoperation.FileItemContracts.PathItem
import jp.wellavio.fidata.feature.main.fileoperation.FileItemContracts.RootItem
import jp.wellavio.fidata.feature.main.fileoperation.selection.SelectionDetailsLookup
import jp.wellavio.fidata.feature.main.leftpane.contentslist.itemlistcontents.GestureDetectCoordinatorLayout
import jp.wellavio.fidata.feature.theme.ThemeColorSwitchableTextView
import jp.wellavio.fidata.feature.theme.ThemeColorSwitcher
import javax.inject.Inject

/**
 * Implements LeftPaneToolbar so the presenter can drive it, and BaseDialogFragment.DialogFactory
 * so dialogs shown from here can obtain their listener through createDialog.
 */
class LeftPaneOfFileOperationFragment : DaggerFragment(), LeftPaneToolbar,
    BaseDialogFragment.DialogFactory {

    /**
     * Injected as dagger.Lazy, so the presenter is only built when the presenter property below is
     * first read.
     */
    @Inject
    lateinit var lazyPresenter: dagger.Lazy<LeftPaneView>
    @Inject
    lateinit var fileOperationView: FileOperationView
    @Inject
    lateinit var schedulerProvider: SchedulerProvider

    /**
     * Resolved once on first access, and every callback and the lifecycle observer then share that
     * single instance.
     */
    private val presenter: LeftPaneView by lazy { lazyPresenter.get() }
    /**
     * Holds the layout-change subscription created for tablets in landscape; onDestroyView empties
     * it.
     */
    private val disposables = DisposableBag()
    private lateinit var serverPathAdapter: PathItemAdapter
    private lateinit var fileItemListAdapter: FileItemListAdapter
    /**
     * Stays null until onViewCreated, so the safe call in onSaveInstanceState skips saving when no
     * view was ever created.
     */
    private var selectionTracker: SelectionTracker<Item>? = null

    /**
     * onItemClick does nothing while the adapter reports selectable files, and directory selection
     * and drag bundles pass only when isSelectable is true; a null bundle means no drag data is
     * offered.
     */
    private val itemActionListener = object : FileItemListAdapter.ItemActionListener {
        override fun onItemClick(item: Item) {
            if (fileItemListAdapter.hasSelectableFiles()) return
            presenter.onItemClick(item)
        }

        override fun onDirectorySelected(directoryItem: ContentItem) {
            if (!fileItemListAdapter.isSelectable()) return
            presenter.onDirectoryClicked(directoryItem)
        }

        override fun buildBundle(directoryItem: ContentItem): Bundle? {
            if (!fileItemListAdapter.isSelectable()) return null
            return presenter.createDirectoryDragBundle(directoryItem)
        }
    }

    /**
     * Check toggles and file drag bundles reach the presenter only while the adapter is
     * selectable, otherwise the check is dropped and buildBundle returns null.
     */
    private val fileActionListener = object : FileItemListAdapter.FileActionListener {

        override fun onFileAction(
            fileItem: ContentItem,
            add: Boolean
        ) {
            if (!fileItemListAdapter.isSelectable()) return
            presenter.onItemChecked(fileItem, add)
        }

        override fun buildBundle(fileItem: ContentItem): Bundle? {
            if (!fileItemListAdapter.isSelectable()) return null
            return presenter.createFileDragBundle(fileItem)
        }
    }

    /**
     * Any other dialog class throws IllegalStateException, so each dialog shown with this fragment
     * as parent needs a branch here.
     */
    override fun createDialog(clazz: Class<out BaseDialogFragment>): BaseDialogFragment.DialogProvider {
        return when {
            clazz == MakeFolderDialogFragment::class.java -> makeFolderListener
            clazz == ConfirmDialogFragment::class.java -> confirmListener
            clazz == RenameDialogFragment::class.java -> renameListener
            else -> throw IllegalStateException("unsupported Clazz. clazz=$clazz")
        }
    }

    /**
     * Cancelling reports a dismissal to the presenter, while confirming calls presenter.onCancel.
     */
    private val confirmListener = object : ConfirmDialogFragment.ConfirmListener {
        override fun onCancelled() {
            presenter.onDialogDismissed()
        }

        override fun onConfirmed() {
            presenter.onCancel()
        }
    }

    private val makeFolderListener = object : MakeFolderDialogFragment.MakeFolderDialogListener {
        override fun onCancelled() {
            presenter.onDialogDismissed()
        }

        override fun onValueConfirmed(folderName: String) {
            presenter.onFolderNameEntered(folderName)
        }
    }

    private val renameListener = object : RenameDialogFragment.Listener {
        override fun onRename(value: String) {
            presenter.rename(value)
        }

        override fun onDismissed() {
            presenter.onDialogDismissed()
        }
    }

    override fun setExtensionList(extensionList: List<String>) {
        fileItemListAdapter.setExtensionList(extensionList)
    }


    override fun getTitle(): String? {
        // The !! on arguments throws if the fragment was not built through newInstance; getTitle
        // returns the start path, getPathText the device UDN and getSubtitle the start storage,
        // and each may be null.
        return arguments!!.getString(ARGS_START_PATH)
    }

    override fun getPathText(): String? {
        return arguments!!.getString(ARGS_DEVICE_UDN)
    }

    override fun getSubtitle(): String? {
        return arguments!!.getString(ARGS_START_STORAGE)
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)

        // Writes the tracker's selection into the same bundle after the superclass has saved its
        // own state.
        selectionTracker?.onSaveInstanceState(outState)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {

        view.findViewById<GestureDetectCoordinatorLayout>(ViewIds.gestureDetectLayout)
            .setOnBackGestureListener {
                presenter.onRefresh()
            }
        view.findViewById<View>(ViewIds.navigateUpButton).setOnClickListener { presenter.onNavigateUp() }
        // swallow clicks
        view.findViewById<View>(ViewIds.navigateUpButtonDisabled).setOnClickListener { }
        // A click listener makes the overlay consume taps, so the list beneath cannot be touched
        // while loading is shown.
        view.findViewById<View>(ViewIds.loadingOverlay).setOnClickListener { }
        view.findViewById<RecyclerView>(ViewIds.serverPathRecycler).apply {
            layoutManager = LinearLayoutManager(
                this@LeftPaneOfFileOperationFragment.context,
                LinearLayoutManager.HORIZONTAL,
                false
            )
            // context!! holds because onViewCreated runs while the fragment is attached.
            serverPathAdapter = PathItemAdapter(this@LeftPaneOfFileOperationFragment.context!!)
            serverPathAdapter.setOnItemClickListener { presenter.onItemSelected(it) }
            adapter = serverPathAdapter
        }
        view.findViewById<ThemeColorSwitchableTextView>(ViewIds.doneButton).setOnClickListener { presenter.onFabRefresh() }

        view.findViewById<RecyclerView>(ViewIds.fileListRecycler).apply {

            itemAnimator = NoStableIdAdapter()
            layoutManager = LinearLayoutManager(
                this@LeftPaneOfFileOperationFragment.context,
                LinearLayoutManager.VERTICAL,
                false
            )
            // The adapter's plain click listener calls presenter.onItemClick without a guard,
            // whereas itemActionListener.onItemClick skips the call while selectable files exist.
            fileItemListAdapter =
                FileItemListAdapter(this@LeftPaneOfFileOperationFragment.context!!, schedulerProvider).apply {
                    setPaneType(PaneSide.LEFT)
                    setOnItemClickListener { presenter.onItemClick(it) }
                    setOnItemActionListener(itemActionListener)
                    setOnFileActionListener(fileActionListener)
                    // Every change to the adapter's selected files is pushed to the presenter.
                    setOnFilesChangedListener { presenter.setSelectedItems(it) }
                }
            adapter = fileItemListAdapter
        }

        val selectionRecycler = view.findViewById<RecyclerView>(ViewIds.fileListRecycler)
        val selectionDetailsLookup = SelectionDetailsLookup(context!!, selectionRecycler)
        // Parcelable storage lets the tracker write the selected Item keys into the instance-state
        // bundle.
        val storageStrategy = StorageStrategy.createParcelableStorage(Item::class.java)

        // The id string names this tracker's entry in saved state, keeping it apart from any other
        // tracker saved in the same bundle.
        selectionTracker = SelectionFactory.create(
            "selection-id-file-operation-left", selectionRecycler, selectionDetailsLookup, storageStrategy
        )

        // Example: a phone in either orientation, or a tablet in portrait, takes the first branch
        // and enables multi-select once; only a tablet in landscape re-evaluates the allowance on
        // layout changes.
        val isTablet = resources.getBoolean(R.bool.isTablet)
        val orientationIsLandscape = orientation == Configuration.ORIENTATION_LANDSCAPE

        if (!(isTablet && orientationIsLandscape)) {
            // Posting defers the call until after the messages already queued on the view, so the
            // adapter has been attached by then.
            view.findViewById<RecyclerView>(ViewIds.fileListRecycler).post {
                (view.findViewById<RecyclerView>(ViewIds.fileListRecycler).adapter as FileItemListAdapter).setMultiSelect(
                    true)
            }
        } else {

            // Re-evaluate multi-select permission whenever the right edge of the list moves
            val fileListRecycler = view.findViewById<RecyclerView>(ViewIds.fileListRecycler)
            // The adapter is touched only when the right edge actually moved and the computed
            // allowance differs from the current one, and the change is posted out of the layout
            // pass; attach starts listening and disposeWith ties removal to onDestroyView.
            LayoutChangeDisposable(fileListRecycler) { _, _, _, right, _, _, _, oldRight, _ ->
                val allowed = fileOperationView.getSelectedCount() == right
                val fileAdapter = fileListRecycler.adapter as FileItemListAdapter
                if (oldRight != right && fileAdapter.isMultiSelectAllowed != allowed) {
                    fileListRecycler.post {
                        fileAdapter.setMultiSelectAllowed(allowed)
                    }
                }
            }
                .also { it.attach() }
                .disposeWith(disposables)
        }

        // A drop with no position goes to onExternalDrop; a drop at a position is forwarded only
        // when the item there is a ContentItem, otherwise it is ignored.
        view.findViewById<RecyclerView>(ViewIds.fileListRecycler).setOnDragListener(LeftPaneDragListener(context!!).apply {

            setOnDropListener {
                presenter.onExternalDrop(it)
            }

            setOnDropAtListener { dropItemList, position ->
                val targetFileItem = fileItemListAdapter.getItemAt(position) as? ContentItem ?: return@setOnDropAtListener
                presenter.onDropItem(dropItemList, targetFileItem)
            }

        })

        // Registered last, so the presenter's lifecycle callbacks find both adapters and the
        // tracker already built.
        lifecycle.addObserver(presenter)
    }

    /**
     * Read on each access, so it reflects the configuration current at that moment.
     */
    private val orientation: Int
        get() = resources.configuration.orientation

    override fun setItemList(itemListData: List<Item>) {
        fileItemListAdapter.submitItems(itemListData)
    }

    override fun clearItemList() {
        // Submitting an empty list is how the list is cleared.
        fileItemListAdapter.submitItems(emptyList())
    }

    override fun setStableIds(stableIds: Boolean) {
        fileItemListAdapter.setStableIds(stableIds)
    }

    /**
     * Example: visible=true and visibleBack=false shows only the disabled button, while
     * visible=false hides both; INVISIBLE keeps their layout space.
     */
    override fun setNavigationVisible(visible: Boolean, visibleBack: Boolean) {
        view!!.findViewById<View>(ViewIds.navigateUpButton).visibility =
            if (visible && visibleBack) View.VISIBLE else View.INVISIBLE
        view!!.findViewById<View>(ViewIds.navigateUpButtonDisabled).visibility =
            if (visible && !visibleBack) View.VISIBLE else View.INVISIBLE
    }

    override fun hideLoading() {
        // GONE removes the overlay from layout, so taps reach the list again.
        view!!.findViewById<View>(ViewIds.loadingOverlay).visibility = View.GONE
        view!!.findViewById<ProgressBar>(ViewIds.loadingProgress).visibility = View.GONE
    }

    override fun showLoading() {
        view!!.findViewById<View>(ViewIds.loadingOverlay).visibility = View.VISIBLE
        view!!.findViewById<ProgressBar>(ViewIds.loadingProgress).visibility = View.VISIBLE
    }

    override fun setItemSelected(file: Item, itemSelected: Boolean, notify: Boolean) {
        // Selection state is kept in the shared FileItemContracts instance, not in this fragment.
        fileOperationView.setItemSelected(file, itemSelected, notify)
    }

    /**
     * Only breadcrumb rows currently attached are walked, and only their direct children
     * implementing ThemeColorSwitcher are recolored; the breadcrumb adapter and file list adapter
     * also receive the theme.
     */
    override fun setThemeColor(fidataAppTheme: AppTheme) {
        val targetView = view!!
        targetView.findViewById<ThemeColorSwitchableTextView>(ViewIds.doneButton).setThemeColor(fidataAppTheme)
        val dropDown = targetView.findViewById<RecyclerView>(ViewIds.serverPathRecycler)
        for (i in 0 until dropDown.childCount) {
            val card = view!!.findViewById<RecyclerView>(ViewIds.serverPathRecycler).getChildAt(i) as ViewGroup
            for (j in 0 until card.childCount) {
                val childView = card.getChildAt(j)
                if (childView is ThemeColorSwitcher) {
                    childView.setThemeColor(fidataAppTheme)
                }
            }
        }
        view!!.findViewById<View>(ViewIds.navigateUpButton).background =
            when (fidataAppTheme) {
                // THEME_BLACK gets the black frame, and every other theme the white one.
                AppTheme.THEME_BLACK -> context?.getDrawable(R.drawable.bg_frame_for_black)
                else -> context?.getDrawable(R.drawable.bg_frame_for_white)
            }
        (view!!.findViewById<RecyclerView>(ViewIds.serverPathRecycler).adapter as? PathItemAdapter)?.let {
            it.setAppTheme(fidataAppTheme)
        }
        (view!!.findViewById<RecyclerView>(ViewIds.fileListRecycler).adapter as FileItemListAdapter).setTheme(
            fidataAppTheme)
    }

    override fun setPathItems(pathItems: List<PathItem>) {
        // The Done button is hidden when the last path item is a RootItem and shown otherwise,
        // including for an empty list, where lastOrNull gives null.
        serverPathAdapter.setPathItems(pathItems)
        val doneView = view!!.findViewById<ThemeColorSwitchableTextView>(ViewIds.doneButton)
        doneView.visibility =
            if (pathItems.lastOrNull() is RootItem) View.INVISIBLE else View.VISIBLE
    }

    override fun showMakeDirectoryDialog() {
        // The tag lookup stops a second dialog from stacking on repeated requests.
        if (childFragmentManager.findFragmentByTag(TAG_FRAGMENT_MAKE_DIRECTORY_DIALOG) != null) return
        MakeFolderDialogFragment
            .newInstance(
                fileItemListAdapter.uniqueName(context!!.getString(R.string.file_operation_make_folder_default_name))
            )
            .show(this, TAG_FRAGMENT_MAKE_DIRECTORY_DIALOG)
    }

    override fun showDeleteConfirm() {
        if (childFragmentManager.findFragmentByTag(TAG_FRAGMENT_CONFIRM_DELETE_DIALOG) != null) return
        // Example: one selected ContentItem puts its itemId into the name message, while three
        // give the count message with 3; zero also uses the count message.
        val selectedItems = fileItemListAdapter.getSelectedItems().filterIsInstance<ContentItem>()
        val message = if (selectedItems.size == 1) {
            String.format(
                getString(R.string.file_operation_delete_confirm_message_name),
                selectedItems.first().itemId
            )
        } else {
            String.format(
                getString(R.string.file_operation_delete_confirm_message_count),
                selectedItems.size
            )
        }
        ConfirmDialogFragment
            .newInstance(message)
            .show(this, TAG_FRAGMENT_CONFIRM_DELETE_DIALOG)
    }

    override fun showRenameDialog() {
        if (childFragmentManager.findFragmentByTag(TAG_FRAGMENT_RENAME_DIALOG) != null) return
        RenameDialogFragment
            .newInstance(fileItemListAdapter.getSelectedItems().filterIsInstance<ContentItem>().firstOrNull()?.itemId ?: "")
            .show(this, TAG_FRAGMENT_RENAME_DIALOG)
    }

    override fun setSelectedItems(items: List<ContentItem>) {
        fileItemListAdapter.setSelectedItems(items)
    }

    fun restoreSelection(selectedItems: List<ContentItem>) {
        // Restores only when the adapter holds no selected ContentItem and the given list is
        // non-empty, so a current selection is never overwritten.
        val noSelectedItems = fileItemListAdapter.getSelectedItems().filterIsInstance<ContentItem>().isEmpty()
        if (noSelectedItems && selectedItems.isNotEmpty()) {
            fileItemListAdapter.setSelectedItems(selectedItems)
        }
    }

    fun onPasteClick() {
        // Does nothing when no ContentItem is selected.
        if (fileItemListAdapter.getSelectedItems().filterIsInstance<ContentItem>().isEmpty()) return
        presenter.onDialogCancelled()
    }

    fun onRefresh() {
        presenter.showHintIfNeeded()
    }

    fun onSingleItemAction() {
        // Proceeds only when exactly one ContentItem is selected.
        if (fileItemListAdapter.getSelectedItems().filterIsInstance<ContentItem>().size != 1) return
        presenter.onDialogDismiss()
    }

    override fun setSelectionEnabled(enabled: Boolean) {
        fileItemListAdapter.setSelectionEnabled(enabled)
    }

    override fun clearSelection() {
        fileItemListAdapter.clearSelection()
    }

    fun onCopyClick() {
        // Returns early while the adapter reports selectable files.
        if (fileItemListAdapter.hasSelectableFiles()) return
        presenter.onCreateFolder()
    }

    companion object {
        private const val ARGS_DEVICE_UDN = "ARGS_DEVICE_UDN"
        private const val ARGS_START_STORAGE = "ARGS_START_STORAGE"
        private const val ARGS_START_PATH = "ARGS_START_PATH"
        private const val TAG_FRAGMENT_MAKE_DIRECTORY_DIALOG =
            "TAG_FRAGMENT_MAKE_DIRECTORY_DIALOG"
        private const val TAG_FRAGMENT_CONFIRM_DELETE_DIALOG =
            "TAG_FRAGMENT_CONFIRM_DELETE_DIALOG"
        private const val TAG_FRAGMENT_RENAME_DIALOG = "TAG_FRAGMENT_RENAME_DIALOG"

        /**
         * All three arguments may be null and are stored as given, so the getters above can return
         * null.
         */
        fun newInstance(deviceUdn: String?, startStorage: String?, startPath: String?): LeftPaneOfFileOperationFragment {
            val fragment = LeftPaneOfFileOperationFragment()
            fragment.arguments = bundleOf(
                ARGS_DEVICE_UDN to deviceUdn,
                ARGS_START_STORAGE to startStorage,
                ARGS_START_PATH to startPath
            )
            return fragment
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.fragment_left_pane_of_file_operation, container, false)
    }

    override fun onDestroyView() {
        // Releases the adapter's subscriptions and the layout listener before the view hierarchy
        // is torn down.
        fileItemListAdapter.clearDisposables()
        disposables.disposeAll()
        super.onDestroyView()
    }
}
