/*
 * Backs a RecyclerView list that mixes container rows, album rows and the song rows under each
 * album, with search filtering and sticky album headers. New lists arrive through submitItems.
 * Usually they pass through a serialized subject, are diffed against the full list on the
 * computation scheduler and are applied on the main thread. A pending restored SavedState instead
 * makes the list be replaced directly and the saved query reapplied. The full list lives in items
 * and in the ItemFilter's copy, while filteredItems is what every position-based method reads.
 * Holders read listeners from shared AtomicReferences when an event happens.
 */
package jp.wellavio.fidata.feature.main.leftpane.contentslist.itemlistcontents

import android.annotation.SuppressLint
import android.content.ClipData
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Filter
import android.widget.Filterable

import androidx.appcompat.widget.SearchView
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView

import com.facebook.drawee.view.SimpleDraweeView

import com.futuremind.recyclerviewfastscroll.SectionTitleProvider

import androidx.core.view.ViewCompat

import com.facebook.drawee.drawable.ScalingUtils

import io.reactivex.disposables.CompositeDisposable
import timber.log.Timber
import io.reactivex.rxkotlin.addTo
import io.reactivex.subjects.PublishSubject
import io.reactivex.subjects.Subject

import app.core.SchedulerProvider
import app.ui.ext.loadImage
import app.ui.ext.normalizeNfkc
import app.ui.ext.setOnRestrictedLongClickListener

import androidx.core.content.ContextCompat

import java.io.Serializable
import java.util.concurrent.atomic.AtomicReference

import jp.wellavio.fidata.R
import jp.wellavio.fidata.feature.common.AbstractStickyHeaderDecoration
import jp.wellavio.fidata.feature.main.AppTheme
import jp.wellavio.fidata.feature.theme.ThemeColorSwitchableImageView
import jp.wellavio.fidata.feature.theme.ThemeColorSwitchableTextView
import jp.wellavio.fidata.feature.main.leftpane.contentslist.itemlistcontents.ItemListView.ContainerItem as ItemInfo
import jp.wellavio.fidata.feature.main.leftpane.contentslist.itemlistcontents.ItemListView.SongItem as RenderableItem
import jp.wellavio.fidata.feature.main.leftpane.contentslist.itemlistcontents.ItemListView.SelectionState
import jp.wellavio.fidata.feature.main.leftpane.contentslist.itemlistcontents.ItemListView.AlbumItem as TitledItem

/**
 * Serves the fast scroller, the sticky-header decoration (album rows are the headers) and
 * Filterable, all from filteredItems.
 */
class MixedItemListAdapter(
        private val context: Context,
        schedulerProvider: SchedulerProvider
) : RecyclerView.Adapter<RecyclerView.ViewHolder>(),
        SectionTitleProvider,
        AbstractStickyHeaderDecoration.HeaderPositionProvider<TitledItem>,
        Filterable {

    /**
     * True shows each row's action menu, false its drag handle. Changing this rebinds every
     * visible row, so handles and menus update at once.
     */
    var actionMenuVisible: Boolean = false
        set(value) {
            field = value
            // The range covers only the rows now shown; onBindViewHolder reads the new flag for
            // each of them.
            notifyItemRangeChanged(0, filteredItems.size)
        }

    /**
     * Restored query waiting for the next submitItems, which applies it once and then clears it.
     */
    private var savedState: SavedState? = null
    /**
     * Listener slots are shared by reference with every view holder, so a listener set after
     * holders exist still reaches them. An empty slot turns the event into a no-op.
     */
    private val containerClickRef = AtomicReference<((ItemInfo) -> Unit)?>()
    private val albumActionRef = AtomicReference<AlbumActionListener?>()
    private val songActionRef = AtomicReference<SongActionListener?>()
    private val inflater = LayoutInflater.from(context)
    /**
     * Full, unfiltered list. It is volatile because computeDiff reads it on the computation
     * scheduler while replaceItems writes it on the main thread.
     */
    @Volatile
    private var items: List<SelectionState> = emptyList()
    /**
     * Rows actually shown; positions from RecyclerView index this list, never items.
     */
    private val filteredItems = ArrayList<SelectionState>()
    /**
     * Receives published filter results and swaps them in whole with notifyDataSetChanged, since
     * no diff is computed between two filter results.
     */
    private val itemFilter = ItemFilter {
        filteredItems.clear()
        filteredItems.addAll(it)
        notifyDataSetChanged()
    }
    /**
     * Passed to each song row to choose whether it is drawn in the disabled color. Setting it does
     * not rebind rows by itself.
     */
    var rendererProtocolInfo: String = ""
    /**
     * Serialized so submitItems may emit from any thread. Each emission pairs the new list with
     * its optional completion callback.
     */
    private val newItemSubject: Subject<Pair<List<SelectionState>, (() -> Unit)?>> =
            PublishSubject.create<Pair<List<SelectionState>, (() -> Unit)?>>()
                    .toSerialized()
    private val disposables = CompositeDisposable()

    init {
        // Diffs run off the main thread, then replacement and dispatch run on the main thread in
        // emission order. An error is only logged, and under RxJava rules it also ends this
        // subscription.
        newItemSubject
                .observeOn(schedulerProvider.computation())
                .map { computeDiff(this, it) }
                .observeOn(schedulerProvider.mainThread())
                .subscribe({ applyDiff(this, it) }, ::logDiffError)
                .addTo(disposables)
    }

    fun createSearchQueryListener(): SearchView.OnQueryTextListener {
        return object : SearchView.OnQueryTextListener {
            /**
             * Both submit and every text change refilter the list. Returning true marks the event
             * as handled by this listener.
             */
            override fun onQueryTextSubmit(s: String): Boolean {
                itemFilter.filter(s)
                return true
            }

            override fun onQueryTextChange(s: String): Boolean {
                itemFilter.filter(s)
                return true
            }
        }
    }

    override fun getFilter(): Filter = itemFilter

    /**
     * Only stages the state, which takes effect on the next submitItems. A missing entry, or one
     * of another type, leaves savedState null.
     */
    fun restoreState(bundle: Bundle?) {
        savedState = bundle?.getSerializable(STATE_KEY) as? SavedState
    }

    fun saveState(outBundle: Bundle) {
        // A restored query not yet consumed is kept as is; otherwise the current query is saved.
        // An empty query writes nothing, so a later restoreState yields null.
        val state = savedState?.let { SavedState(it.filterQuery) }
                ?: if (itemFilter.query.isNotEmpty()) {
                    SavedState(itemFilter.query)
                } else {
                    return
                }

        outBundle.putSerializable(STATE_KEY, state)
    }

    override fun isHeader(position: Int): Boolean = filteredItems[position] is TitledItem

    /**
     * Every position gets an empty title.
     */
    override fun getSectionTitle(position: Int): String = ""

    /**
     * Walks backward to the nearest album row. Example: for [container, album, song, song],
     * position 3 returns 1 and position 0 returns -1. A negative position, or no album at or above
     * it, also gives -1.
     */
    override fun getHeaderPosition(position: Int): Int {
        return if (position >= 0) {
            // search the nearest header
            var i = position
            while (true) {
                // getOrNull lets a position past the end simply step downward instead of throwing.
                if (filteredItems.getOrNull(i) is TitledItem) {
                    return i
                }
                i -= 1
                if (i < 0) break
            }

            -1
        } else {
            -1
        }
    }

    /**
     * The position must come from getHeaderPosition; any other row type fails the cast.
     */
    override fun getHeaderItem(position: Int): TitledItem =
            filteredItems[position] as TitledItem

    /**
     * The ids come from ItemViewType, so onCreateViewHolder can map them back with fromId.
     */
    override fun getItemViewType(position: Int): Int =
            ItemViewType.fromItem(filteredItems[position]).id

    override fun getItemCount(): Int = filteredItems.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val itemViewType = ItemViewType.fromId(viewType)
        val view = inflater.inflate(itemViewType.layoutRes, parent, false)
        // Each holder gets the shared reference rather than the current listener, so later
        // listener changes need no rebind.
        return when (itemViewType) {
            ItemViewType.CONTAINER -> ContainerViewHolder(
                    view,
                    containerClickRef
            )

            ItemViewType.ALBUM -> AlbumViewHolder(
                    view,
                    albumActionRef
            )

            ItemViewType.SONG -> SongViewHolder(
                    view,
                    songActionRef
            )
        }
    }

    /**
     * Every holder made in onCreateViewHolder implements ItemViewHolder, so the cast holds. Theme,
     * flag and protocol info are read at bind time.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        (holder as ItemViewHolder).bind(
                context,
                filteredItems[position],
                actionMenuVisible,
                theme,
                rendererProtocolInfo
        )
    }

    var theme: AppTheme = AppTheme.THEME_WHITE
        set(value) {
            field = value
            // Like actionMenuVisible, a change rebinds all shown rows so each picks up the new
            // colors.
            notifyItemRangeChanged(0, filteredItems.size)
        }

    fun submitItems(
            newItems: List<SelectionState>,
            callback: (() -> Unit)? = null
    ) {
        // With a restored query pending, the list is replaced without a diff and the query is
        // reapplied, and the callback waits for that filter pass to publish. Otherwise the list
        // goes through the diff pipeline, and the callback runs after the diff is applied.
        savedState?.let {
            replaceItems(newItems)
            itemFilter.filter(it.filterQuery) {
                callback?.invoke()
            }
            // Cleared here so the restore happens once; later submissions take the diff path.
            savedState = null
        } ?: newItemSubject.onNext(newItems to callback)
    }

    fun setAlbumActionListener(listener: AlbumActionListener) {
        albumActionRef.set(listener)
    }

    fun setContainerClickListener(listener: (ItemInfo) -> Unit) {
        containerClickRef.set(listener)
    }

    fun setSongActionListener(listener: SongActionListener) {
        songActionRef.set(listener)
    }

    fun dispose() {
        // Clears the subscription made in init, so submissions that go through the subject no
        // longer reach the list afterwards.
        disposables.clear()
    }

    fun clearSearch() {
        // An empty query makes the filter publish the full list.
        itemFilter.filter("")
    }

    /**
     * Resets the shown rows to the whole new list and rebuilds the filter's search index. Copies
     * are taken, so later changes to the caller's list do not reach items.
     */
    private fun replaceItems(newItems: List<SelectionState>) {
        items = ArrayList(newItems)
        filteredItems.clear()
        filteredItems.addAll(newItems)
        itemFilter.setItems(newItems)
    }

    /**
     * Uses equality for both checks, so a row whose equals differs counts as a different row,
     * never as the same row with changed contents.
     */
    private class ItemDiffCallback(
            private val oldItems: List<SelectionState>,
            private val newItems: List<SelectionState>
    ) : DiffUtil.Callback() {
        override fun getNewListSize(): Int = newItems.size

        override fun getOldListSize(): Int = oldItems.size

        override fun areItemsTheSame(i1: Int, i2: Int): Boolean {
            return oldItems[i1] == newItems[i2]
        }

        override fun areContentsTheSame(i1: Int, i2: Int): Boolean {
            return oldItems[i1] == newItems[i2]
        }
    }

    private fun logDiffError(e: Throwable) {
        Timber.e(e, "DiffCallback error.")
    }

    /**
     * Album row callbacks, each given the bound item. onItemLongClick's result tells whether the
     * long click was handled, and createDragData supplies the bundle carried by a drag.
     */
    interface AlbumActionListener {

        fun onItemClick(item: TitledItem)

        fun onItemLongClick(item: TitledItem): Boolean

        fun createDragData(item: TitledItem): Bundle

        fun onInfoClick(item: TitledItem)

        fun onActionMenuClick(item: TitledItem)
    }

    /**
     * Same contract as AlbumActionListener, for song rows, without an info button.
     */
    interface SongActionListener {

        fun onItemClick(item: RenderableItem)

        fun onItemLongClick(item: RenderableItem): Boolean

        fun createDragData(item: RenderableItem): Bundle

        fun onActionMenuClick(item: RenderableItem)
    }

    /**
     * Bind contract shared by the holders; each one casts item to the single type that
     * ItemViewType paired with its layout.
     */
    private interface ItemViewHolder {
        fun bind(
                context: Context,
                item: SelectionState,
                actionMenuVisible: Boolean,
                fidataAppTheme: AppTheme,
                renderersProtocolInfo: String
        )
    }

    private class ContainerViewHolder(
            itemView: View,
            private val containerClickRef: AtomicReference<((ItemInfo) -> Unit)?>
    ) : RecyclerView.ViewHolder(itemView), ItemViewHolder {

        private val artWork: SimpleDraweeView = itemView.findViewById(R.id.artWork)
        private val containerName: ThemeColorSwitchableTextView =
                itemView.findViewById(R.id.containerName)
        /**
         * The artwork is requested at this size in both directions.
         */
        private val thumbnailSize: Int =
                itemView.resources.getDimensionPixelOffset(R.dimen.list_artwork_thumbnail_size)

        override fun bind(
                context: Context,
                item: SelectionState,
                actionMenuVisible: Boolean,
                fidataAppTheme: AppTheme,
                renderersProtocolInfo: String
        ) {
            // The cast holds only while view types and items stay paired through
            // ItemViewType.fromItem.
            item as ItemInfo

            // ArtWork
            artWork.tag = item.imageUrl

            artWork.loadImage(
                    uriString = item.imageUrl,
                    width = thumbnailSize,
                    height = thumbnailSize
            )

            artWork.hierarchy.setActualImageScaleType(ScalingUtils.ScaleType.FIT_CENTER)

            // ContainerName
            containerName.text = item.name
            containerName.setThemeColor(fidataAppTheme)

            // The click listener is replaced on every bind, so a recycled view always reports its
            // current item.
            itemView.setOnClickListener {
                containerClickRef.get()?.invoke(item)
            }
        }
    }

    private class AlbumViewHolder(
            itemView: View,
            private val actionListenerRef: AtomicReference<AlbumActionListener?>
    ) : RecyclerView.ViewHolder(itemView), ItemViewHolder {

        private val artWork: SimpleDraweeView =
                itemView.findViewById(R.id.artWork)

        private val artist: ThemeColorSwitchableTextView =
                itemView.findViewById(R.id.artist)

        private val albumTitle: ThemeColorSwitchableTextView =
                itemView.findViewById(R.id.albumTitle)

        private val artistIcon: ThemeColorSwitchableImageView =
                itemView.findViewById(R.id.artistIcon)

        private val albumIcon: ThemeColorSwitchableImageView =
                itemView.findViewById(R.id.albumIcon)

        private val infoIcon: ThemeColorSwitchableImageView =
                itemView.findViewById(R.id.infoIcon)

        /**
         * These views are nullable because the layout may lack them; every use goes through a safe
         * call.
         */
        private val dragHandle: ThemeColorSwitchableImageView? =
                itemView.findViewById(R.id.dragHandle)

        private val actionMenuIcon: ThemeColorSwitchableImageView? =
                itemView.findViewById(R.id.actionMenuIcon)

        private val actionMenu: View? = itemView.findViewById(R.id.actionMenu)

        private val thumbnailSize: Int =
                itemView.resources.getDimensionPixelOffset(R.dimen.list_artwork_thumbnail_size)

        @SuppressLint("ClickableViewAccessibility")
        override fun bind(
                context: Context,
                item: SelectionState,
                actionMenuVisible: Boolean,
                fidataAppTheme: AppTheme,
                renderersProtocolInfo: String
        ) {
            item as TitledItem

            // ArtWork
            artWork.tag = item.imageUrl

            artWork.loadImage(
                    uriString = item.imageUrl,
                    width = thumbnailSize,
                    height = thumbnailSize
            )

            artWork.hierarchy.setActualImageScaleType(ScalingUtils.ScaleType.FIT_CENTER)

            // Artist
            artist.text = item.artistName
            artist.setThemeColor(fidataAppTheme)
            artistIcon.setThemeColor(fidataAppTheme)

            // AlbumTitle
            albumTitle.text = item.title
            albumTitle.setThemeColor(fidataAppTheme)
            albumIcon.setThemeColor(fidataAppTheme)

            // InfoIcon
            infoIcon.setOnClickListener {
                // The listener is looked up at click time, so a listener set after binding still
                // receives the event.
                actionListenerRef.get()?.onInfoClick(item)
            }
            infoIcon.setThemeColor(fidataAppTheme)

            // DragHandle
            dragHandle?.setOnTouchListener { v, event ->
                actionListenerRef.get()?.let {
                    // With a listener set, any touch on the handle, not just a press, starts a
                    // drag and consumes the event. Without one it returns false and the touch
                    // passes on. The ClipData carries an Intent whose extra holds the listener's
                    // bundle.
                    val intent = Intent().apply {
                        putExtra(
                                "EXTRA_KEY_BUNDLE_CONTENTS_LIST",
                                it.createDragData(item)
                        )
                    }
                    // The drag shadow is drawn from the whole row, not only the handle.
                    ViewCompat.startDragAndDrop(
                            v,
                            ClipData("", arrayOf("MIME_TYPE_CONTENTS_LIST"), ClipData.Item(intent)),
                            View.DragShadowBuilder(itemView),
                            null,
                            0
                    )
                    true
                } ?: false
            }

            dragHandle?.setThemeColor(fidataAppTheme)
            // Handle and menu are opposites: true hides the handle and shows the menu and icon,
            // false does the reverse. Both are set on every bind because views are recycled.
            dragHandle?.setVisibility(if (actionMenuVisible) View.GONE else View.VISIBLE)

            // ActionMenu
            actionMenu?.setOnClickListener {
                actionListenerRef.get()?.onActionMenuClick(item)
            }

            actionMenuIcon?.setThemeColor(fidataAppTheme)
            actionMenu?.setVisibility(if (!actionMenuVisible) View.GONE else View.VISIBLE)
            actionMenuIcon?.setVisibility(if (!actionMenuVisible) View.GONE else View.VISIBLE)

            // ListItemContainer
            itemView.setOnClickListener {
                actionListenerRef.get()?.onItemClick(item)
            }
            itemView.setOnRestrictedLongClickListener {
                // Without a listener the long click is reported as not handled.
                actionListenerRef.get()?.onItemLongClick(item) ?: false
            }
        }
    }

    private class SongViewHolder(
            itemView: View,
            private val actionListenerRef: AtomicReference<SongActionListener?>
    ) : RecyclerView.ViewHolder(itemView), ItemViewHolder {

        private val trackNumber: ThemeColorSwitchableTextView =
                itemView.findViewById(R.id.trackNumber)

        private val title: ThemeColorSwitchableTextView =
                itemView.findViewById(R.id.title)

        private val duration: ThemeColorSwitchableTextView =
                itemView.findViewById(R.id.duration)

        private val dragHandle: ThemeColorSwitchableImageView? =
                itemView.findViewById(R.id.dragHandle)

        private val actionMenuIcon: ThemeColorSwitchableImageView? =
                itemView.findViewById(R.id.actionMenuIcon)

        private val actionMenu: View? = itemView.findViewById(R.id.actionMenu)

        @SuppressLint("ClickableViewAccessibility")
        override fun bind(
                context: Context,
                item: SelectionState,
                actionMenuVisible: Boolean,
                fidataAppTheme: AppTheme,
                renderersProtocolInfo: String
        ) {
            // The cast holds for the same reason as in the other holders: ItemViewType gives song
            // items this holder.
            item as RenderableItem

            // TrackNumber
            trackNumber.text = item.number
            trackNumber.setThemeColor(fidataAppTheme)

            // Title
            title.text = item.name
            title.setThemeColor(fidataAppTheme)

            // Duration
            duration.text = item.duration
            duration.setThemeColor(fidataAppTheme)

            // 楽曲の処理可否
            if (!item.supportsProtocol(renderersProtocolInfo)) {
                // Set after the theme colors above, so for a song that fails supportsProtocol the
                // disabled color wins over the theme.
                ContextCompat.getColor(context, R.color.colorDisabledItemText).let {
                    trackNumber.setTextColor(it)
                    title.setTextColor(it)
                    duration.setTextColor(it)
                }
            }

            // DragHandle
            dragHandle?.setOnTouchListener { v, event ->
                actionListenerRef.get()?.let {
                    // Same drag setup as album rows, carrying the song's bundle instead.
                    val intent = Intent().apply {
                        putExtra(
                                "EXTRA_KEY_BUNDLE_CONTENTS_LIST",
                                it.createDragData(item)
                        )
                    }
                    ViewCompat.startDragAndDrop(
                            v,
                            ClipData("", arrayOf("MIME_TYPE_CONTENTS_LIST"), ClipData.Item(intent)),
                            View.DragShadowBuilder(itemView),
                            null,
                            0
                    )
                    true
                } ?: false
            }

            dragHandle?.setThemeColor(fidataAppTheme)
            // Same handle and menu rule as album rows, applied on every bind.
            dragHandle?.setVisibility(if (actionMenuVisible) View.GONE else View.VISIBLE)

            // ActionMenu
            actionMenu?.setOnClickListener {
                actionListenerRef.get()?.onActionMenuClick(item)
            }

            actionMenuIcon?.setThemeColor(fidataAppTheme)
            actionMenu?.setVisibility(if (!actionMenuVisible) View.GONE else View.VISIBLE)
            actionMenuIcon?.setVisibility(if (!actionMenuVisible) View.GONE else View.VISIBLE)

            // ListItemContainer
            itemView.setOnClickListener {
                actionListenerRef.get()?.onItemClick(item)
            }
            itemView.setOnRestrictedLongClickListener {
                actionListenerRef.get()?.onItemLongClick(item) ?: false
            }
        }
    }

    /**
     * Android's Filter runs performFiltering on a worker thread and publishResults on the main
     * thread. The lists it reads are therefore volatile and replaced whole, never changed in
     * place.
     */
    private class ItemFilter(
            private val onFilter: (List<SelectionState>) -> Unit
    ) : Filter() {

        /**
         * Updated only when results are published, so it trails a filter pass that is still
         * running.
         */
        var query: String = ""
            private set

        @Volatile
        private var items: List<SelectionState> = emptyList()
        @Volatile
        private var filterItems = ArrayList<FilterItem>()

        fun setItems(items: List<SelectionState>) {
            this.items = ArrayList(items)
            // Rebuilds the search index from the full list, so later searches see only the newest
            // submission.
            filterItems = ArrayList(FilterItem.create(items))
        }

        /**
         * An empty query returns the full list. Otherwise the query is normalized once and each
         * index entry adds its matches in list order. Example: album A with songs Blue and Red,
         * and the query re, yields [A, Red].
         */
        override fun performFiltering(constraint: CharSequence): FilterResults {
            val result: List<SelectionState> =
                    if (constraint.isEmpty()) {
                        items
                    } else {
                        val query = constraint.normalizeNfkc()
                        ArrayList<SelectionState>().apply {
                            filterItems.forEach {
                                addAll(it.matchItems(query))
                            }
                        }
                    }

            return FilterResults().apply { values = result }
        }

        override fun publishResults(constraint: CharSequence, results: FilterResults) {
            // Stored only once results arrive, so saveState records the query that produced the
            // rows now shown.
            query = constraint.toString()
            @Suppress("UNCHECKED_CAST")
            onFilter(results.values as List<SelectionState>)
        }

        sealed class FilterItem {

            abstract fun matchItems(filterText: String): List<SelectionState>

            class ContainerFilterItem(private val item: ItemInfo) : FilterItem() {

                override fun matchItems(filterText: String): List<SelectionState> {
                    // Containers match on their own name, case-insensitively, after both sides
                    // pass through normalizeNfkc.
                    return if (item.name.normalizeNfkc().contains(filterText, ignoreCase = true)) {
                        listOf(item)
                    } else {
                        emptyList()
                    }
                }
            }

            class AlbumFilterItem(private val albumItem: TitledItem) : FilterItem() {

                private val songs = ArrayList<RenderableItem>()

                /**
                 * Albums match only through their songs' names; the album's own title is never
                 * searched. The album row is put first only when a song matched, so the
                 * sticky-header lookup finds a header above those songs.
                 */
                override fun matchItems(filterText: String): List<SelectionState> {
                    return songs
                            .filter {
                                it.name.normalizeNfkc()
                                        .contains(filterText, ignoreCase = true)
                            }
                            .toMutableList<SelectionState>()
                            .apply {
                                if (isNotEmpty()) {
                                    add(0, albumItem)
                                }
                            }
                }

                fun addSong(songItem: RenderableItem) {
                    songs.add(songItem)
                }
            }

            companion object {

                /**
                 * Each song joins the most recent index entry as that album's song, so every song
                 * must follow an album with no container between them. Containers and albums each
                 * get their own entry.
                 */
                fun create(items: List<SelectionState>): List<FilterItem> {
                    return ArrayList<FilterItem>().apply {
                        items.forEach {
                            when (it) {
                                is ItemInfo -> add(ContainerFilterItem(it))
                                is TitledItem -> add(AlbumFilterItem(it))
                                is RenderableItem -> (last() as AlbumFilterItem).addSong(it)
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * The ids are the view types RecyclerView hands back; fromId throws for any id not listed
     * here.
     */
    private enum class ItemViewType(val id: Int, val layoutRes: Int) {

        CONTAINER(0, R.layout.parts_fragment_contents_list_container_item),
        ALBUM(1, R.layout.parts_fragment_contents_list_album_item),
        SONG(2, R.layout.parts_fragment_contents_list_song_item);

        companion object {

            fun fromId(id: Int) = values().find { it.id == id }
                    ?: throw IllegalStateException("invalid id. id=$id")

            /**
             * Maps each row type to its layout; a SelectionState of any other type throws.
             */
            fun fromItem(item: SelectionState): ItemViewType {
                return when (item) {
                    is ItemInfo -> CONTAINER
                    is TitledItem -> ALBUM
                    is RenderableItem -> SONG
                    else -> throw IllegalStateException("unsupported item type. item=$this")
                }
            }
        }
    }

    private companion object {

        /**
         * Bundle key under which saveState stores and restoreState reads the SavedState.
         */
        const val STATE_KEY = "MixedItemListAdapter.SAVE_STATE"

        /**
         * Runs on the computation scheduler and diffs the adapter's full list, not the filtered
         * rows, against the new list. It carries the input through so applyDiff has the list and
         * callback.
         */
        fun computeDiff(
                adapter: MixedItemListAdapter,
                it: Pair<List<SelectionState>, (() -> Unit)?>
        ): Pair<DiffUtil.DiffResult, Pair<List<SelectionState>, (() -> Unit)?>> {
            return DiffUtil.calculateDiff(
                    ItemDiffCallback(
                            adapter.items,
                            it.first
                    )
            ) to it
        }

        fun applyDiff(
                adapter: MixedItemListAdapter,
                p: Pair<DiffUtil.DiffResult, Pair<List<SelectionState>, (() -> Unit)?>>
        ) {
            val diffResult = p.first
            val (items, callback) = p.second
            // Replacing first means getItemCount already returns the new size when the change
            // notifications arrive. The callback runs last, after the adapter has been notified.
            adapter.replaceItems(items)
            diffResult.dispatchUpdatesTo(adapter)
            callback?.invoke()
        }
    }

    /**
     * Serializable so it can be stored in a Bundle under STATE_KEY; it holds only the query.
     */
    class SavedState(val filterQuery: String) : Serializable
}
