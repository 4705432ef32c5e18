/*
 * Builds the right-hand file pane: a horizontal breadcrumb list of path items, a vertical file
 * list with selection and drag-and-drop, and primary and secondary buttons, all forwarding user
 * actions to a presenter that is injected lazily. onViewCreated wires the adapters and listeners,
 * then registers the presenter as a lifecycle observer. The presenter calls back through the
 * RightPaneView overrides to fill the adapters, toggle buttons and open dialogs. Dialogs get their
 * listeners back through createDialog by dialog class. The layout-change subscription lives in
 * selectionState and is disposed in onDestroyView.
 */
package jp.wellavio.fidata.feature.main.fileoperation.rightpane

import android.content.res.Configuration
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.recyclerview.selection.StorageStrategy
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.core.SchedulerProvider
import app.selection.SelectionFactory
import app.ui.ext.disposeWith
import app.view.DisposableBag
import app.view.LayoutChangeDisposable
import javax.inject.Inject
import jp.wellavio.fidata.R
import jp.wellavio.fidata.feature.common.BaseDialogFragment
import jp.wellavio.fidata.feature.common.NoStableIdAdapter
import jp.wellavio.fidata.feature.main.AppTheme
import jp.wellavio.fidata.feature.main.fileoperation.ConfirmDialogFragment
import jp.wellavio.fidata.feature.main.fileoperation.FileOperationListAdapter as FileItemListAdapter
import jp.wellavio.fidata.feature.main.fileoperation.FileItemContracts as FileOperationView2
import jp.wellavio.fidata.feature.main.fileoperation.FileItemContracts.ContentItem
import jp.wellavio.fidata.feature.main.fileoperation.FileItemContracts.FileItem as Item
import jp.wellavio.fidata.feature.main.fileoperation.FileItemContracts.PathItem
import jp.wellavio.fidata.feature.main.fileoperation.FileItemContracts.RootItem as RootPathItem
import jp.wellavio.fidata.feature.main.fileoperation.MakeFolderDialogFragment
import jp.wellavio.fidata.feature.main.fileoperation.PaneSide
import jp.wellavio.fidata.feature.main.fileoperation.PathItemAdapter
import jp.wellavio.fidata.feature.main.fileoperation.RenameDialogFragment
import jp.wellavio.fidata.feature.main.fileoperation.selection.SelectionDetailsLookup
import jp.wellavio.fidata.feature.main.leftpane.contentslist.itemlistcontents.GestureDetectCoordinatorLayout
import jp.wellavio.fidata.feature.theme.ThemeColorSwitchableTextView
import jp.wellavio.fidata.feature.theme.ThemeColorSwitcher

class RightPaneFragment : dagger.android.support.DaggerFragment(), RightPaneView, BaseDialogFragment.DialogFactory {
    /**
     * Injected as dagger.Lazy, so the presenter is built only when the presenter property is first
     * read, not when injection happens.
     */
    @Inject
    lateinit var lazyPresenter: dagger.Lazy<RightPaneEvents>

    /**
     * Supplies the selected count for the tablet layout check and receives per-item selection
     * updates from updateMenuItem.
     */
    @Inject
    lateinit var fileOperationView: FileOperationView2

    @Inject
    lateinit var schedulerProvider: SchedulerProvider

    private val presenter: RightPaneEvents by lazy { lazyPresenter.get() }
    /**
     * Holds disposables that must live only as long as the view; onDestroyView empties it.
     */
    private val selectionState = DisposableBag()
    /**
     * Assigned in onViewCreated; a view method that reaches this before then throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var serverPathAdapter: PathItemAdapter
    private lateinit var fileItemListAdapter: FileItemListAdapter
    /**
     * Read from the current configuration on every access, so it follows rotation without caching.
     */
    private val orientation: Int
        get() = resources.configuration.orientation

    override fun onViewCreated(view: View, bundle: Bundle?) {
        // The back gesture only closes the search in landscape; in any other orientation the when
        // has no branch and nothing happens.
        view.findViewById<GestureDetectCoordinatorLayout>(R.id.coordinator_right_pane_list_pane).setOnBackGestureListener {
            when (orientation) {
                Configuration.ORIENTATION_LANDSCAPE ->
                    presenter.closeSearch()
            }
        }
        view.findViewById<View>(R.id.view_primary_button).setOnClickListener(::onPrimaryButtonClick)
        // The empty handler makes the disabled button clickable, so taps on it are consumed there
        // rather than reaching views underneath.
        view.findViewById<View>(R.id.view_primary_button_disabled).setOnClickListener(::onEmptyAreaClick)
        val pathRecycler = view.findViewById<RecyclerView>(R.id.recycler_server_path)
        pathRecycler.layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
        // Requires an attached fragment, because context!! throws otherwise; tapping a path item
        // asks the presenter for the sort menu.
        serverPathAdapter = PathItemAdapter(context!!).also {
            it.setOnItemClickListener { item -> presenter.showSortMenu(item) }
            pathRecycler.adapter = it
        }

        view.findViewById<ThemeColorSwitchableTextView>(R.id.text_secondary_button).setOnClickListener(::onSecondaryButtonClick)
        val fileListRecycler = view.findViewById<RecyclerView>(R.id.list_local_contents)
        fileListRecycler.itemAnimator = NoStableIdAdapter()
        fileListRecycler.layoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
        fileItemListAdapter = FileItemListAdapter(context!!, schedulerProvider).also {
            it.setPaneType(PaneSide.RIGHT)
            it.setOnItemClickListener { item -> presenter.showContextMenu(item) }
            it.setOnItemActionListener(directoryItemListener)
            it.setOnFileActionListener(fileItemListener)
            // Each change to the adapter's file set is forwarded to the presenter as the full
            // list.
            it.setOnFilesChangedListener { items -> presenter.updateSelection(items) }
            fileListRecycler.adapter = it
        }
        // Builds the selection on the file list, keyed by FileItem, with selected keys kept as
        // Parcelables so they can go into saved state.
        SelectionFactory.create(
            "my-selection-id",
            fileListRecycler,
            SelectionDetailsLookup(context!!, fileListRecycler),
            StorageStrategy.createParcelableStorage(Item::class.java)
        )
        // On a landscape tablet, multi-select follows layout changes; in every other case it is
        // switched on once, after the list is first queued for layout.
        if (resources.getBoolean(R.bool.isTablet) && orientation == Configuration.ORIENTATION_LANDSCAPE) {
            // The check compares the selected count with the new right edge. For example, with
            // right = 3 and getSelectedCount() = 3, isAllowed is true; any other count gives
            // false.
            LayoutChangeDisposable(fileListRecycler) { _, _, _, right, _, _, _, oldRight, _ ->
                val isAllowed = (fileOperationView.getSelectedCount() == right)
                (fileListRecycler.adapter as FileItemListAdapter).let {
                    // Only acts when the right edge actually moved and the adapter's current flag
                    // differs, so ordinary layout passes cause no adapter calls.
                    if (oldRight != right && it.isMultiSelect != isAllowed) {
                        // Posted so the adapter change runs after the layout callback returns, not
                        // during it.
                        fileListRecycler.post { it.setMultiSelectAllowed(isAllowed) }
                    }
                }
            }.apply {
                attach()
                // Registering in the bag means onDestroyView disposes the listener together with
                // the view.
                disposeWith(selectionState)
            }
        } else {
            (fileListRecycler.adapter as FileItemListAdapter).let {
                fileListRecycler.post {
                    enableAdapterSelection(it)
                }
            }
        }
        // A drop with no position hands the data to returnResult. A drop at a position opens the
        // item there only if it is a ContentItem; otherwise the drop is ignored.
        view.findViewById<RecyclerView>(R.id.list_local_contents).let {
            FileItemDragListener(context!!).apply {
                setOnItemDropListener { data -> presenter.returnResult(data) }
                setOnItemDropWithPositionListener { data, position ->
                    (fileItemListAdapter.getItemAt(position) as? ContentItem)?.let { item ->
                        presenter.openItem(data, item)
                    }
                }
            }.let(it::setOnDragListener)
        }
        // Added last, so the presenter's lifecycle callbacks run only after every adapter and
        // listener above exists.
        lifecycle.addObserver(presenter)
    }

    /**
     * primary-button を押した場合
     */
    private fun onPrimaryButtonClick(view: View) {
        presenter.finishActivity()
    }

    private fun onEmptyAreaClick(view: View) {
    }

    /**
     * secondary-button を押した場合
     */
    private fun onSecondaryButtonClick(view: View) {
        presenter.dismissProgress()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, bundle: Bundle?): View {
        // attachToRoot is false because the fragment manager attaches the returned view itself.
        return inflater.inflate(R.layout.fragment_right_pane_of_file_operation, container, false)
    }

    override fun onDestroyView() {
        // Disposed before super so the layout listener is gone before the view hierarchy is torn
        // down.
        selectionState.disposeAll()
        super.onDestroyView()
    }

    /**
     * Themes only the breadcrumb rows currently laid out, by walking each row's children. Rows
     * bound later rely on the adapter's setAppTheme call further down.
     */
    override fun setThemeColor(fidataAppTheme: AppTheme) {
        requireView().findViewById<ThemeColorSwitchableTextView>(R.id.text_secondary_button).setThemeColor(fidataAppTheme)
        requireView().findViewById<RecyclerView>(R.id.recycler_server_path).also {
            for (index in 0 until it.childCount) {
                // Assumes every breadcrumb row is a ViewGroup; any other row type throws
                // ClassCastException.
                val childView = it.getChildAt(index) as ViewGroup
                for (j in 0 until childView.childCount) {
                    when (val child = childView.getChildAt(j)) {
                        is ThemeColorSwitcher -> child.setThemeColor(fidataAppTheme)
                    }
                }
            }
        }.let {
            // The black theme gets the black frame background; every other theme gets the white
            // one.
            requireView().findViewById<View>(R.id.view_primary_button).background =
                when (fidataAppTheme) {
                    AppTheme.THEME_BLACK -> context?.getDrawable(R.drawable.bg_frame_for_black)
                    else -> context?.getDrawable(R.drawable.bg_frame_for_white)
                }
            (it.adapter as? PathItemAdapter)?.setAppTheme(fidataAppTheme)
        }
        (requireView().findViewById<RecyclerView>(R.id.list_local_contents).adapter as FileItemListAdapter).setTheme(fidataAppTheme)
    }

    override fun showMenuItems(itemListData: List<Item>) {
        fileItemListAdapter.submitItems(itemListData)
    }

    override fun setBusy(busy: Boolean) {
        // The busy flag is passed straight through as the adapter's stable-ids setting.
        fileItemListAdapter.setStableIds(busy)
    }

    override fun setButtonsEnabled(enabled: Boolean, visible: Boolean) {
        // At most one button shows. With enabled and visible, the primary shows. With enabled and
        // not visible, only the disabled one shows. With enabled false, both are invisible.
        requireView().findViewById<View>(R.id.view_primary_button).visibility = if (enabled && visible) View.VISIBLE else View.INVISIBLE
        requireView().findViewById<View>(R.id.view_primary_button_disabled).visibility =
            if (!enabled || visible) View.INVISIBLE else View.VISIBLE
    }

    override fun updateMenuItem(item: Item, selected: Boolean, enabled: Boolean) {
        fileOperationView.setItemSelected(item, selected, enabled)
    }

    override fun showPathList(extensionList: List<String>) {
        fileItemListAdapter.setExtensionList(extensionList)
    }

    override fun setPathItems(pathItems: List<PathItem>) {
        serverPathAdapter.setPathItems(pathItems)
        // the parent-directory text is hidden while the root is shown
        requireView().findViewById<ThemeColorSwitchableTextView>(R.id.text_secondary_button).visibility =
            if (pathItems.lastOrNull() is RootPathItem) View.INVISIBLE else View.VISIBLE
    }

    override fun setRefreshing(refreshing: Boolean) {
        // The refreshing flag is used directly as the adapter's selection-enabled state.
        fileItemListAdapter.setSelectionEnabled(refreshing)
    }

    override fun showEmptyMessage() {
        // The tag lookup keeps repeated calls from stacking dialogs. The name is prefilled from
        // the first selected ContentItem, or the empty string when none is selected.
        if (childFragmentManager.findFragmentByTag("TAG_FRAGMENT_RENAME_DIALOG") == null) {
            val item = fileItemListAdapter.getSelectedItems().filterIsInstance(ContentItem::class.java).firstOrNull()
            RenameDialogFragment.newInstance(item?.itemId ?: "").show(this, "TAG_FRAGMENT_RENAME_DIALOG")
        }
    }

    override fun clearView() {
        if (childFragmentManager.findFragmentByTag("TAG_FRAGMENT_MAKE_DIRECTORY_DIALOG") == null) {
            val defaultName = context!!.getString(R.string.file_operation_make_folder_default_name)
            // The adapter turns the localized default name into one that is unique within the
            // current list before the dialog shows it.
            MakeFolderDialogFragment.newInstance(fileItemListAdapter.uniqueName(defaultName)).show(this, "TAG_FRAGMENT_MAKE_DIRECTORY_DIALOG")
        }
    }

    override fun hideSelectionBar() {
        if (childFragmentManager.findFragmentByTag("TAG_FRAGMENT_CONFIRM_DELETE_DIALOG") == null) {
            val item = fileItemListAdapter.getSelectedItems().filterIsInstance(ContentItem::class.java)
            // Exactly one selected item uses the name message. Every other count, zero included,
            // uses the count message; for example, three items format the count string with 3.
            val orderMessage = if (item.size == 1) {
                val format = getString(R.string.file_operation_delete_confirm_message_name)
                String.format(format, item.first().itemId)
            } else {
                val format = getString(R.string.file_operation_delete_confirm_message_count)
                String.format(format, item.size)
            }
            ConfirmDialogFragment.newInstance(orderMessage).show(this, "TAG_FRAGMENT_CONFIRM_DELETE_DIALOG")
        }
    }

    override fun showHint() {
        // Submitting an empty list clears the file pane.
        fileItemListAdapter.submitItems(emptyList())
    }

    override fun showItems(items: List<ContentItem>) {
        fileItemListAdapter.setSelectedItems(items)
    }

    /**
     * Restores only when nothing is selected now and the given list is non-empty, so an existing
     * selection is never overwritten.
     */
    fun restoreSelection(selectedItems: List<ContentItem>) {
        val items = fileItemListAdapter.getSelectedItems().filterIsInstance(ContentItem::class.java)
        if (items.isEmpty() && selectedItems.isNotEmpty()) {
            fileItemListAdapter.setSelectedItems(selectedItems)
        }
    }

    override fun showDropTarget() {
        fileItemListAdapter.clearSelection()
    }

    fun onPasteClick() {
        // Paste proceeds only when at least one ContentItem is selected.
        if (fileItemListAdapter.getSelectedItems().filterIsInstance(ContentItem::class.java).isEmpty()) {
            return
        }
        presenter.showLoading()
    }

    private val directoryItemListener = object : FileItemListAdapter.ItemActionListener {
        override fun onItemClick(item: Item) {
            // Clicks are ignored while the adapter reports selectable files; only then does the
            // context menu open.
            if (fileItemListAdapter.hasSelectableFiles()) return
            presenter.showContextMenu(item)
        }

        override fun onDirectorySelected(directoryItem: ContentItem) {
            when {
                // When the adapter is not selectable, directory selection is dropped and
                // buildBundle below returns null.
                !fileItemListAdapter.isSelectable() -> return
                else -> presenter.selectItem(directoryItem)
            }
        }

        override fun buildBundle(directoryItem: ContentItem): Bundle? {
            when {
                !fileItemListAdapter.isSelectable() -> return null
                else -> return presenter.getItemDetailBundle(directoryItem)
            }
        }
    }

    private val fileItemListener = object : FileItemListAdapter.FileActionListener {
        override fun onFileAction(fileItem: ContentItem, checked: Boolean) {
            when {
                // Same gate as the directory listener: check changes and bundles pass to the
                // presenter only while the adapter is selectable.
                !fileItemListAdapter.isSelectable() -> return
                else -> presenter.setItemChecked(fileItem, checked)
            }
        }

        override fun buildBundle(fileItem: ContentItem): Bundle? {
            when {
                !fileItemListAdapter.isSelectable() -> return null
                else -> return presenter.getItemBundle(fileItem)
            }
        }
    }

    private val makeDirectoryListener = object : MakeFolderDialogFragment.MakeFolderDialogListener {
        override fun onValueConfirmed(name: String) {
            presenter.createFolder(name)
        }

        override fun onCancelled() {
            // Cancelling the make-folder dialog, like dismissing the rename or delete dialogs,
            // asks the presenter to notify that data changed.
            presenter.notifyDataChanged()
        }
    }

    private val renameDialogListener = object : RenameDialogFragment.Listener {
        override fun onRename(name: String) {
            // The confirmed rename text is passed to the presenter's showToast.
            presenter.showToast(name)
        }

        override fun onDismissed() {
            presenter.notifyDataChanged()
        }
    }

    private val deleteDialogListener = object : ConfirmDialogFragment.ConfirmListener {
        override fun onConfirmed() {
            presenter.refreshList()
        }

        override fun onCancelled() {
            presenter.notifyDataChanged()
        }
    }

    override fun createDialog(clazz: Class<out BaseDialogFragment>): BaseDialogFragment.DialogProvider {
        // Dialogs look up their listener by their own class; any class not listed throws
        // IllegalStateException through error.
        return when (clazz) {
            MakeFolderDialogFragment::class.java -> makeDirectoryListener
            ConfirmDialogFragment::class.java -> deleteDialogListener
            RenameDialogFragment::class.java -> renameDialogListener
            else -> error("unsupported Clazz. clazz=$clazz")
        }
    }

    fun onRefresh() {
        // Pull-to-refresh only tells the presenter to hide the empty view.
        presenter.hideEmptyView()
    }

    fun onCopyClick() {
        // Returns early while the adapter reports selectable files.
        if (fileItemListAdapter.hasSelectableFiles()) return
        presenter.hideLoading()
    }

    fun onSingleItemAction() {
        // Runs only when exactly one ContentItem is selected.
        if (fileItemListAdapter.getSelectedItems().filterIsInstance(ContentItem::class.java).size != 1) {
            return
        }
        presenter.showEmptyView()
    }

    private fun enableAdapterSelection(it: FileItemListAdapter) {
        it.setMultiSelect(true)
    }

    companion object {
        fun newInstance(): Fragment {
            // Created with no arguments bundle; everything it needs arrives through injection.
            return RightPaneFragment()
        }
    }
}
