/*
 * Backs a RecyclerView list of servers, storages, directories and files with selection, theming
 * and drag-to-move. Callers push whole lists through submitItems, and each list is diffed against
 * the previously submitted one on the computation scheduler. The result then replaces items and is
 * dispatched on the main thread. onCreateViewHolder gives each holder the AtomicReference that
 * holds its listener, so a listener set later still reaches holders made earlier.
 * bindSelectionState draws each row, passing the current theme, both multi-select flags and the
 * selection state to the holder's bind, and selection changes become a sorted ContentItem list for
 * the files-changed listener.
 */
package jp.wellavio.fidata.feature.main.fileoperation

import android.annotation.SuppressLint
import android.content.ClipData
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import androidx.annotation.LayoutRes
import androidx.core.view.ViewCompat
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import app.core.SchedulerProvider
import app.selection.SelectionAdapter
import com.facebook.drawee.view.SimpleDraweeView
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.rxkotlin.addTo
import io.reactivex.subjects.PublishSubject
import io.reactivex.subjects.Subject
import timber.log.Timber
import jp.wellavio.fidata.R
import jp.wellavio.fidata.feature.main.AppTheme
import jp.wellavio.fidata.feature.main.fileoperation.FileItemContracts.ContentItem
import jp.wellavio.fidata.feature.main.fileoperation.FileItemContracts.ContentItem.FileCategory
import jp.wellavio.fidata.feature.main.fileoperation.FileItemContracts.FileItem
import jp.wellavio.fidata.feature.main.fileoperation.FileItemContracts.ServerItem
import jp.wellavio.fidata.feature.main.fileoperation.FileItemContracts.StorageItem
import jp.wellavio.fidata.feature.main.fileoperation.selection.SelectionItemDetails
import jp.wellavio.fidata.feature.theme.ThemeColorSwitchableImageButton
import jp.wellavio.fidata.feature.theme.ThemeColorSwitchableImageView
import jp.wellavio.fidata.feature.theme.ThemeColorSwitchableTextView
import java.util.concurrent.atomic.AtomicReference

/**
 * Overrides getItemAt, getPosition, isSelectable, bindSelectionState and onSelectionChanged from
 * SelectionAdapter, and defines no onBindViewHolder of its own, so each holder's bind is reached
 * through bindSelectionState.
 */
internal class FileOperationListAdapter constructor(
    context: Context,
    schedulerProvider: SchedulerProvider
) : SelectionAdapter<FileItem, RecyclerView.ViewHolder>() {

    /**
     * Set together with multiSelect by setMultiSelectAllowed; holders use it only to show or hide
     * the date and size line of file rows.
     */
    private var multiSelectAllowed: Boolean = false
    /**
     * Read by every bind: in multi-select mode directory and file rows show their action menu and
     * hide the drag handle. setMultiSelect changes only this flag.
     */
    private var multiSelect: Boolean = false

    /**
     * Listener for file rows: buildBundle supplies the drag payload and onFileAction receives
     * action-menu taps.
     */
    interface FileActionListener {
        fun buildBundle(item: ContentItem): Bundle?

        fun onFileAction(item: ContentItem, select: Boolean)
    }

    /**
     * Listener for directory rows: buildBundle supplies the drag payload, onItemClick receives row
     * taps and onDirectorySelected receives action-menu taps.
     */
    interface ItemActionListener {
        fun buildBundle(item: ContentItem): Bundle?

        fun onItemClick(item: FileItem)

        fun onDirectorySelected(item: ContentItem)
    }

    private val inflater: LayoutInflater = LayoutInflater.from(context)

    /**
     * Holds the subscription made in init; clearDisposables disposes it.
     */
    private val disposables: CompositeDisposable = CompositeDisposable()

    /**
     * The list RecyclerView reads; replaced only in applyDiff on the main thread, under a lock on
     * this list.
     */
    private val items = ArrayList<FileItem>()

    /**
     * Passed to each holder on bind and read by applyBackground; starts as the white theme.
     */
    private var theme: AppTheme = AppTheme.THEME_WHITE

    /**
     * Read only in onCreateViewHolder, so each directory or file holder keeps the pane it was
     * created with; setPaneType neither rebinds nor recreates rows.
     */
    private var paneType: PaneSide = PaneSide.LEFT

    /**
     * Click callback shared by server and storage holders, which call it through !!, so it must be
     * set before such a row is tapped.
     */
    private val itemActionListenerRef = AtomicReference<((FileItem) -> Unit)?>(null)

    /**
     * Receives the sorted ContentItem selection from onSelectionChanged; while it is null the
     * change is dropped.
     */
    private val filesChangedListenerRef = AtomicReference<((List<ContentItem>) -> Unit)?>(null)

    /**
     * Shared with directory holders for taps, drags and action-menu taps; a row tap with no
     * listener set throws through !!.
     */
    private val itemActionListenerRef2 = AtomicReference<ItemActionListener?>(null)

    fun setOnFilesChangedListener(listener: ((List<ContentItem>) -> Unit)?) {
        filesChangedListenerRef.set(listener)
    }

    fun setOnItemActionListener(listener: ItemActionListener?) {
        itemActionListenerRef2.set(listener)
    }

    fun setOnItemClickListener(listener: ((FileItem) -> Unit)?) {
        itemActionListenerRef.set(listener)
    }

    /**
     * Shared with file holders: a drag start uses buildBundle and the action menu calls
     * onFileAction, the latter through !!.
     */
    private val fileActionListenerRef = AtomicReference<FileActionListener?>(null)

    fun setOnFileActionListener(listener: FileActionListener?) {
        fileActionListenerRef.set(listener)
    }

    /**
     * Serialized so submitItems may be called from several threads at once; the chain built in
     * init diffs each emitted list in turn.
     */
    private val itemSubject: Subject<List<FileItem>> = PublishSubject.create<List<FileItem>>().toSerialized()

    /**
     * This same ArrayList instance is handed to every FileViewHolder, so it is only changed in
     * place and holders see the new extensions at their next bind.
     */
    private val extensionList = ArrayList<String>()

    /**
     * Read only by hasNoMovableItems; setting it does not rebind rows.
     */
    private var selectionEnabled: Boolean = false

    /**
     * Copies the caller's list before the in-place replace, so later changes to that list do not
     * reach the holders, then rebinds all rows so file icons reflect the new extensions.
     */
    fun setExtensionList(extensionList: List<String>) {
        replaceExtensionList(extensionList.toList())
        notifyDataSetChanged()
    }

    private fun replaceExtensionList(list: List<String>) {
        this.extensionList.clear()
        this.extensionList.addAll(list)
    }

    fun setPaneType(myType: PaneSide) {
        this.paneType = myType
    }

    /**
     * Rebinds every current row so each picks up the new theme through bindSelectionState; the
     * RecyclerView background changes only when applyBackground is called.
     */
    fun setTheme(fidataAppTheme: AppTheme) {
        this.theme = fidataAppTheme
        notifyItemRangeChanged(0, items.size)
    }

    fun setMultiSelect(multiSelect: Boolean) {
        this.multiSelect = multiSelect
        notifyItemRangeChanged(0, items.size)
    }

    val isMultiSelectAllowed: Boolean
        get() = multiSelectAllowed

    /**
     * Granting or withdrawing multi-select also switches multi-select itself to the same value,
     * then rebinds every row.
     */
    fun setMultiSelectAllowed(allowed: Boolean) {
        this.multiSelect = allowed
        this.multiSelectAllowed = allowed
        notifyItemRangeChanged(0, items.size)
    }

    val isMultiSelect: Boolean
        get() = multiSelect

    public fun setSelectionEnabled(enabled: Boolean) {
        this.selectionEnabled = enabled
    }

    val isSelectionEnabled: Boolean
        get() = selectionEnabled

    /**
     * Only THEME_BLACK gets the black frame; every other theme falls to the white frame. It uses
     * the theme as last set, so call it again after setTheme.
     */
    fun applyBackground(v: RecyclerView) {
        val context = v.context
        val bgRes =
            when (theme) {
                AppTheme.THEME_BLACK -> {
                    R.drawable.bg_frame_for_black
                }

                else -> {
                    R.drawable.bg_frame_for_white
                }
            }
        v.background = context.getDrawable(bgRes)
    }

    fun clearBackground(v: RecyclerView) {
        v.background = null
    }

    /**
     * id is the view type returned by getItemViewType and turned back by fromId in
     * onCreateViewHolder; each id maps to one row layout.
     */
    private enum class ItemType(val id: Int, @LayoutRes val layoutRes: Int) {
        SERVER(
            0,
            R.layout.parts_fragment_left_pane_file_operation_list_server_item
        ),
        STORAGE(
            1,
            R.layout.parts_fragment_left_pane_file_operation_list_storage_item
        ),
        DIRECTORY(
            2,
            R.layout.parts_fragment_left_pane_file_operation_list_directory_item
        ),
        FILE(
            3,
            R.layout.parts_fragment_left_pane_file_operation_list_file_item
        );

        companion object {
            /**
             * An id that no entry has ends in IllegalStateException from error.
             */
            fun fromId(id: Int): ItemType {
                return values().find { it.id == id } ?: error("invalid id. id=${id}")
            }

            /**
             * A ContentItem is split by isDirectory; a FileItem of any other kind throws, so
             * getItemViewType fails for it.
             */
            fun fromItem(item: FileItem): ItemType {
                return when (item) {
                    is ServerItem -> SERVER

                    is StorageItem -> STORAGE

                    is ContentItem -> if (item.isDirectory) DIRECTORY else FILE

                    else -> error("unsupported item type. item=${item}")
                }
            }
        }
    }

    /**
     * Each holder gets the reference, not the listener. Server and storage share the click lambda,
     * directories get the ItemActionListener and files the FileActionListener plus the shared
     * extension list. Directory and file holders also take paneType as it is now.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val itemType = ItemType.fromId(viewType)

        val view = inflater.inflate(itemType.layoutRes, parent, false)
        return when (itemType) {
            ItemType.SERVER -> {
                ServerViewHolder(view, itemActionListenerRef)
            }

            ItemType.STORAGE -> {
                StorageViewHolder(view, itemActionListenerRef)
            }

            ItemType.DIRECTORY -> {
                DirectoryViewHolder(view, itemActionListenerRef2, paneType)
            }

            ItemType.FILE -> {
                FileViewHolder(view, fileActionListenerRef, extensionList, paneType)
            }
        }
    }

    /**
     * Reports the stableIds flag, which is true unless setStableIds(false) was called.
     */
    override fun isSelectable(): Boolean = stableIds

    override fun getItemAt(position: Int): FileItem = items[position]

    /**
     * Binds from the current theme and both multi-select flags. Every holder must implement
     * BindableHolder or the cast throws; all four holder classes here do.
     */
    override fun bindSelectionState(
        holder: RecyclerView.ViewHolder,
        position: Int,
        isActive: Boolean
    ) {
        val a = theme
        val m = isMultiSelect
        val aa = isMultiSelectAllowed
        (holder as BindableHolder).bind(items[position], m, aa, a, isActive)
    }

    /**
     * Looks the item up by equals; returns -1 when it is not in the current list.
     */
    override fun getPosition(item: FileItem): Int = items.indexOf(item)

    /**
     * The listener receives only ContentItems that are not the internal storage's root entry, sorted by
     * itemId. Servers and storages never reach it, and an empty selection delivers an empty list.
     */
    override fun onSelectionChanged() {
        val files = getSelectedItems().filter { it is ContentItem && !it.isInternalRootDirectory }.map { it as ContentItem }
        val sortedFiles = files.sortedWith(compareBy(ContentItem::itemId))
        filesChangedListenerRef.get()?.invoke(sortedFiles)
    }

    /**
     * True when at least one selected item is a ContentItem other than the internal storage's root
     * entry, the same filter onSelectionChanged uses.
     */
    fun hasSelectableFiles(): Boolean {
        return getSelectedItems().asSequence().filter { it is ContentItem && !it.isInternalRootDirectory }.count() > 0
    }

    /**
     * Disposes the subscription made in init; nothing subscribes again, so after this submitItems
     * no longer changes the list.
     */
    fun clearDisposables() {
        disposables.clear()
    }

    /**
     * Always false while selection is disabled. Otherwise true only when no server, storage or
     * internal storage's root entry is listed, which includes an empty list.
     */
    fun hasNoMovableItems(): Boolean {
        if (!isSelectionEnabled) return false
        return !items.any { it is ServerItem || it is StorageItem || (it is ContentItem && it.isInternalRootDirectory) }
    }

    /**
     * Row for a ServerItem: shows its subtitle loaded as an image URI and its itemId as the title;
     * a tap goes to the shared click lambda.
     */
    class ServerViewHolder constructor(
        itemView: View,
        private val onActionListenerRef: AtomicReference<((FileItem) -> Unit)?>
    ) : RecyclerView.ViewHolder(itemView),
        BindableHolder {
        private val iconView = itemView.findViewById<SimpleDraweeView>(R.id.serverIcon)!!
        private val titleView = itemView.findViewById<ThemeColorSwitchableTextView>(R.id.title)!!

        /**
         * Set by bind; getItemInfo before the first bind throws because the property is still
         * uninitialized.
         */
        private lateinit var serverItem: ServerItem


        private fun onItemClicked(item: FileItem, v: View) {
            onActionListenerRef.get()!!(item)
        }

        override fun getItemInfo(): SelectionItemDetails {
            return SelectionItemDetails(adapterPosition, serverItem)
        }

        override fun bind(
            item: FileItem,
            isMultiSelect: Boolean,
            isMultiSelectAllowed: Boolean,
            theme: AppTheme,
            isSelected: Boolean
        ) {

            // The listener captures the item of this bind, so a recycled holder reports the item
            // it now shows.
            itemView.setOnClickListener { onItemClicked(item, it) }

            this.serverItem = item as ServerItem

            iconView.setImageURI(serverItem.subtitle)
            titleView.setThemeColor(theme)
            titleView.text = serverItem.itemId
        }
    }

    /**
     * Row for a StorageItem; the icon is chosen from substrings of itemId.
     */
    class StorageViewHolder constructor(
        itemView: View,
        private val onActionListenerRef: AtomicReference<((FileItem) -> Unit)?>
    ) : RecyclerView.ViewHolder(itemView),
        BindableHolder {
        private val iconView = itemView.findViewById<ThemeColorSwitchableImageView>(R.id.storageIcon)!!
        private val titleView = itemView.findViewById<ThemeColorSwitchableTextView>(R.id.title)!!

        private lateinit var storageItem: StorageItem


        private fun onItemClicked(item: FileItem, v: View) {
            onActionListenerRef.get()!!(item)
        }

        override fun getItemInfo(): SelectionItemDetails {
            return SelectionItemDetails(adapterPosition, storageItem)
        }

        override fun bind(
            item: FileItem,
            isMultiSelect: Boolean,
            isMultiSelectAllowed: Boolean,
            theme: AppTheme,
            isSelected: Boolean
        ) {

            itemView.setOnClickListener { onItemClicked(item, it) }

            this.storageItem = item as StorageItem


            // The checks run in order, so an itemId with both kinds of substring, such as
            // "internal_usb", gets the internal icon; an itemId with none of them gets no image.
            if (storageItem.itemId.contains("internal")) {
                iconView.setDrawable(R.drawable.drive_internal_2, R.drawable.drive_internal)
            } else if (storageItem.itemId.contains("usb") || storageItem.itemId.contains("backup")) {
                iconView.setDrawable(R.drawable.drive_external_2, R.drawable.drive_external)
            }
            else {
                iconView.setImageURI(null)
            }
            iconView.setThemeColor(theme)
            titleView.setThemeColor(theme)
            titleView.text = storageItem.itemId
        }
    }

    /**
     * Row for a directory ContentItem: a tap goes to onItemClick, the drag handle starts
     * drag-and-drop and the action menu reports the item through onDirectorySelected.
     */
    class DirectoryViewHolder constructor(
        itemView: View,
        private val onActionListenerRef: AtomicReference<ItemActionListener?>,
        private val paneType: PaneSide
    ) : RecyclerView.ViewHolder(itemView),
        BindableHolder {
        private val iconView = itemView.findViewById<ThemeColorSwitchableImageView>(R.id.directoryIcon)!!
        private val selectButton = itemView.findViewById<ThemeColorSwitchableImageButton>(R.id.selectDirBtn)!!

        private val titleView = itemView.findViewById<ThemeColorSwitchableTextView>(R.id.title)!!
        private val actionMenuIcon = itemView.findViewById<ThemeColorSwitchableImageView>(R.id.actionMenuIcon)!!
        private val actionMenu: View = itemView.findViewById<View>(R.id.actionMenu)!!
        private val dragHandle = itemView.findViewById<ThemeColorSwitchableImageView>(R.id.dragHandle)!!

        private lateinit var directoryItem: ContentItem


        private fun onItemClicked(item: FileItem, v: View) {
            onActionListenerRef.get()!!.onItemClick(item)
        }

        @SuppressLint("ClickableViewAccessibility")
        private fun onDragStart(v: View, event: MotionEvent): Boolean {
            onActionListenerRef.get()?.let {
                val bundle: Bundle = it.buildBundle(directoryItem) ?: return@let false
                // The clip has an empty label and two MIME type strings, both picked by paneType,
                // so a drop target can tell which pane the drag came from; its single item is an
                // Intent carrying the listener's bundle.
                val clipData = ClipData(
                    "",
                    arrayOf(
                        when (paneType) {
                            PaneSide.LEFT -> {
                                "MIME_TYPE_MOVE_TO_UNDER_DIRECTORY_ON_LEFT"
                            }

                            PaneSide.RIGHT -> {
                                "MIME_TYPE_MOVE_TO_UNDER_DIRECTORY_ON_RIGHT"
                            }
                        },
                        when (paneType) {
                            PaneSide.LEFT -> {
                                "MIME_TYPE_FILE_MOVE_FROM_LEFT"
                            }

                            PaneSide.RIGHT -> {
                                "MIME_TYPE_FILE_MOVE_FROM_RIGHT"
                            }
                        }
                    ),
                    ClipData.Item(
                        Intent().putExtra("EXTRA_KEY_BUNDLE_FILE_ITEM", bundle)
                    )
                )
                // The shadow is drawn from the whole row, not just the handle; no local state and
                // no flags are passed.
                ViewCompat.startDragAndDrop(
                    v,
                    clipData,
                    View.DragShadowBuilder(itemView),
                    null,
                    0
                )
                // Consumes the touch once the drag has been started.
                return true
            }
            return false
        }

        private fun onActionMenuClicked(item: FileItem, v: View) {
            // Does nothing when no listener is set, unlike a row tap.
            onActionListenerRef.get()?.onDirectorySelected(item as ContentItem)
        }

        /**
         * Pairs the holder's adapter position with the bound item for SelectionItemDetails; valid
         * only after bind.
         */
        override fun getItemInfo(): SelectionItemDetails {
            return SelectionItemDetails(adapterPosition, directoryItem)
        }

        @SuppressLint("ClickableViewAccessibility")
        override fun bind(
            item: FileItem,
            isMultiSelect: Boolean,
            isMultiSelectAllowed: Boolean,
            theme: AppTheme,
            isSelected: Boolean
        ) {
            // Replaced on every bind so the tap reports the item now shown.
            itemView.setOnClickListener { onItemClicked(item, it) }

            this.directoryItem = item as ContentItem

            iconView.setThemeColor(theme)
            selectButton.setThemeColor(theme)
            // A internal storage's root entry never shows as selected.
            selectButton.isActivated = if (isSelected) !directoryItem.isInternalRootDirectory else false
            // onDragStart reads directoryItem, which this bind has already set above.
            dragHandle.setOnTouchListener { v, event -> onDragStart(v, event) }

            with(dragHandle) {
                setThemeColor(theme)
                // The drag handle is hidden in multi-select mode and is never shown for the
                // internal storage's root entry.
                visibility =
                    if(isMultiSelect) {
                        View.GONE
                    }
                    else {
                        if (directoryItem.isInternalRootDirectory) {
                            View.GONE
                        } else {
                            View.VISIBLE
                        }
                    }
            }
            dragHandle.setThemeColor(theme)

            titleView.setThemeColor(theme)
            titleView.text = directoryItem.itemId

            actionMenuIcon.setThemeColor(theme)
            actionMenu.setOnClickListener {
                onActionMenuClicked(
                    item,
                    it
                )
            }
            // The action menu and its icon show only in multi-select mode, and never for the
            // internal storage's root entry.
            with(actionMenu) {
                visibility = if (isMultiSelect) {
                    if (!directoryItem.isInternalRootDirectory)
                        View.VISIBLE
                    else
                        View.GONE
                } else {
                    View.GONE
                }
            }
            with(actionMenuIcon) {
                visibility = if (isMultiSelect) {
                    if (!directoryItem.isInternalRootDirectory)
                        View.VISIBLE
                    else
                        View.GONE
                } else {
                    View.GONE
                }
            }
        }
    }

    /**
     * Row for a non-directory ContentItem: icon from FileCategory, title, a date and size line, a
     * drag handle and an action menu that calls onFileAction.
     */
    class FileViewHolder constructor(
        itemView: View,
        private val onActionListenerRef: AtomicReference<FileActionListener?>,
        private val metaEditableExtensionList: List<String>,
        private val paneType: PaneSide
    ) : RecyclerView.ViewHolder(itemView),
        BindableHolder {
        private lateinit var fileItem: ContentItem

        private val fileIcon = itemView.findViewById<ThemeColorSwitchableImageView>(R.id.fileIcon)!!
        private val selectButton = itemView.findViewById<ThemeColorSwitchableImageButton>(R.id.selectFileBtn)!!
        private val titleView = itemView.findViewById<ThemeColorSwitchableTextView>(R.id.title)!!

        private val actionMenuIcon = itemView.findViewById<ThemeColorSwitchableImageView>(R.id.actionMenuIcon)!!
        private val actionMenu = itemView.findViewById<View>(R.id.actionMenu)!!
        private val dragHandle = itemView.findViewById<ThemeColorSwitchableImageView>(R.id.dragHandle)!!
        private val fileInfoView = itemView.findViewById<ThemeColorSwitchableTextView>(R.id.fileInfo)!!

        /**
         * Same drag as in DirectoryViewHolder, built from fileItem and the FileActionListener; it
         * returns false and leaves the touch unconsumed when no listener is set or buildBundle
         * returns null.
         */
        @SuppressLint("ClickableViewAccessibility")
        private fun onDragStart(v: View, event: MotionEvent): Boolean {

            onActionListenerRef.get()?.let {
                val bundle: Bundle = it.buildBundle(fileItem) ?: return@let false
                val clipData = ClipData(
                    "",
                    arrayOf(
                        when (paneType) {
                            PaneSide.LEFT -> {
                                "MIME_TYPE_MOVE_TO_UNDER_DIRECTORY_ON_LEFT"
                            }

                            PaneSide.RIGHT -> {
                                "MIME_TYPE_MOVE_TO_UNDER_DIRECTORY_ON_RIGHT"
                            }
                        },
                        when (paneType) {
                            PaneSide.LEFT -> {
                                "MIME_TYPE_FILE_MOVE_FROM_LEFT"
                            }

                            PaneSide.RIGHT -> {
                                "MIME_TYPE_FILE_MOVE_FROM_RIGHT"
                            }
                        }
                    ),
                    ClipData.Item(
                        Intent().putExtra("EXTRA_KEY_BUNDLE_FILE_ITEM", bundle)
                    )
                )
                ViewCompat.startDragAndDrop(
                    v,
                    clipData,
                    View.DragShadowBuilder(itemView),
                    null,
                    0
                )
                return true
            }
            return false
        }

        /**
         * Passes isEnabled, which bind fills with the meta-editable test, as onFileAction's select
         * argument; throws when no listener is set.
         */
        private fun onSelectClicked(item: FileItem, isEnabled: Boolean, v: View) {
            onActionListenerRef.get()!!.onFileAction(item as ContentItem, isEnabled)

        }

        /**
         * A plain case-sensitive suffix test: with a list holding "flac", "a.flac" matches but
         * "a.FLAC" does not; an empty list matches nothing.
         */
        private fun isMetaEditable(fileName: String): Boolean {
            return metaEditableExtensionList.any { fileName.endsWith(it) }
        }

        override fun getItemInfo(): SelectionItemDetails {
            return SelectionItemDetails(adapterPosition, fileItem)
        }

        @SuppressLint("ClickableViewAccessibility")
        override fun bind(
            item: FileItem,
            isMultiSelect: Boolean,
            isMultiSelectAllowed: Boolean,
            theme: AppTheme,
            isSelected: Boolean
        ) {

            this.fileItem = item as ContentItem

            // The category comes from the file name alone.
            val fileCategory = FileCategory.fromFileName(fileItem.itemId)

            var isEditableMeta  = isMetaEditable(fileItem.itemId)

            // Files of an unknown category whose extension allows metadata editing get the music icon.
            if (fileCategory == FileCategory.OTHER && isEditableMeta) {
                fileIcon.setDrawable(
                    FileCategory.META_EDITABLE_MUSIC.whiteIconRes,
                    FileCategory.META_EDITABLE_MUSIC.blackIconRes
                )
            }
            else {
                fileIcon.setDrawable(fileCategory.whiteIconRes, fileCategory.blackIconRes)
            }
            fileIcon.setThemeColor(theme)
            selectButton.setThemeColor(theme)
            // Unlike directory rows, any selected file shows as selected.
            selectButton.isActivated = isSelected
            titleView.setThemeColor(theme)
            titleView.text = fileItem.itemId

            dragHandle.setOnTouchListener { v, event -> onDragStart(v, event) }

            dragHandle.setThemeColor(theme)

            // Shows "date / size", both formatted by ContentItem.
            fileInfoView.text = "${fileItem.formatDate()} / ${fileItem.formatSize(itemView.context)}"
            fileInfoView.setThemeColor(theme)

            // Captures this bind's item and meta-editable result.
            actionMenu.setOnClickListener { v -> onSelectClicked(item, isEditableMeta, v) }
            actionMenuIcon.setThemeColor(theme)
            // Multi-select swaps the drag handle for the action menu; outside multi-select the
            // handle shows for every file, with no root-entry exception as in directory rows.
            if (isMultiSelect) {
                actionMenu.visibility = View.VISIBLE
                actionMenuIcon.visibility = View.VISIBLE
                dragHandle.visibility = View.GONE
            } else {
                actionMenu.visibility = View.GONE
                actionMenuIcon.visibility = View.GONE
                dragHandle.visibility = View.VISIBLE
            }


            // The date and size line follows the allowed flag, not whether multi-select is
            // currently on.
            if (isMultiSelectAllowed) {
                fileInfoView.visibility = View.VISIBLE
            } else {
                fileInfoView.visibility = View.GONE
            }
        }
    }

    /** The list that the last computed diff leads to; only computeDiff touches it. */
    private var diffedItems: List<FileItem> = emptyList()

    /**
     * Runs on the computation scheduler. The new list travels with its diff so that applyDiff
     * installs exactly the list the diff was computed for. Each diff starts from the list the one
     * before it leads to, so diffs queued one after another apply in turn.
     */
    private fun computeDiff(list: List<FileItem>): Pair<DiffUtil.DiffResult, List<FileItem>> {
        return Pair(DiffUtil.calculateDiff(ItemDiffCallback(diffedItems, list)), list).also { diffedItems = list }
    }

    /**
     * Runs on the main thread. The list is replaced before the updates are dispatched, so when
     * RecyclerView is told of the changes, getItemCount and binds already see the new list; the
     * lock matches the one in getItemCount.
     */
    private fun applyDiff(p: Pair<DiffUtil.DiffResult, List<FileItem>>) {
        val (result, list) = p

        synchronized(items) {
            items.clear()
            items.addAll(list)
            result.dispatchUpdatesTo(this)
        }
    }

    /**
     * Called at most once: an error ends the subscription made in init, so later submissions are
     * not diffed.
     */
    private fun logDiffError(e: Throwable) {
        Timber.e(e, "DiffCallback error.")
    }

    /**
     * Updates are asynchronous. items and getItems keep the previous list until applyDiff runs on
     * the main thread, and each new list is diffed against the list submitted before it.
     */
    fun submitItems(itemList: List<FileItem>) {
        itemSubject.onNext(itemList)
    }

    /**
     * Read only through isSelectable.
     */
    private var stableIds: Boolean = true

    public fun setStableIds(stableIds: Boolean) {
        this.stableIds = stableIds
    }

    /**
     * Both callbacks compare by equals, so an item whose equals result changes shows as a removal
     * plus an insert, never as a change in place.
     */
    private class ItemDiffCallback(
        private val oldList: List<FileItem>,
        private val newList: List<FileItem>
    ) : DiffUtil.Callback() {
        override fun getOldListSize(): Int = oldList.size

        override fun getNewListSize(): Int = newList.size

        override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
            // Positions past either list's end compare as different; with an empty list no
            // position passes.
            if (oldItemPosition <= oldList.size - 1 && newItemPosition <= newList.size - 1) {
                return oldList[oldItemPosition] == newList[newItemPosition]
            } else {
                return false
            }
        }

        override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
            if (oldItemPosition <= oldList.size - 1 && newItemPosition <= newList.size - 1) {
                return oldList[oldItemPosition] == newList[newItemPosition]
            } else {
                return false
            }
        }
    }

    /**
     * Locks on items like applyDiff, so the count is read either wholly before or wholly after a
     * replacement.
     */
    override fun getItemCount(): Int {
        synchronized(items) {
            return items.size
        }
    }

    /**
     * Appends (1), (2) and so on until no current item has that itemId: with "a" and "a(1)"
     * listed, uniqueName("a") returns "a(2)"; with no clash it returns baseName unchanged. Each
     * try scans the whole list.
     */
    fun uniqueName(baseName: String): String {
        var candidate = baseName
        var i = 0
        while (items.filter { it.itemId == candidate }.isNotEmpty()) {
            i++
            candidate = baseName + "(${i})"
        }
        return candidate
    }

    /**
     * Returns the live backing list, not a copy; its contents change when the next diff is
     * applied.
     */
    fun getItems(): List<FileItem> {
        return items
    }

    fun getTheme(): AppTheme {
        return theme
    }

    /**
     * Throws for an item that is none of the four kinds.
     */
    override fun getItemViewType(position: Int): Int {
        return ItemType.fromItem(items.get(position)).id
    }

    /**
     * Common face of all holders: bindSelectionState calls bind, and getItemInfo gives the
     * position and item as SelectionItemDetails.
     */
    interface BindableHolder {
        fun getItemInfo(): SelectionItemDetails

        fun bind(
            item: FileItem,
            isMultiSelect: Boolean,
            isMultiSelectAllowed: Boolean,
            theme: AppTheme,
            isSelected: Boolean
        )
    }

    /**
     * Must stay after the declarations of itemSubject and disposables, since Kotlin runs
     * initializers in order and both would still be null here otherwise.
     */
    init {
        // Diffs are computed off the main thread and applied on the main thread.
        itemSubject.observeOn(schedulerProvider.computation())
            .map(this::computeDiff)
            .observeOn(schedulerProvider.mainThread())
            .subscribe(this::applyDiff, this::logDiffError)
            .addTo(disposables)
    }
}
