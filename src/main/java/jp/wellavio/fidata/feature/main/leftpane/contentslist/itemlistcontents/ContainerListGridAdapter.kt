/*
 * Shows container items in a padded grid, narrows them by a name query, and reports clicks, long
 * clicks and remove taps to a listener. Lists passed to submitItems go into a serialized subject.
 * Each one is diffed against a copy of allItems on the computation scheduler. handleSubmitItems
 * then runs on the main thread and either swaps the lists and dispatches the diff or reruns the
 * active query through ContainerItemFilter. allItems is the full list and is locked because the
 * diff and the filter read it off the main thread, while filteredItems is what every adapter
 * position indexes. A query saved by saveState and read back by restoreState is applied straight
 * to the next submitted list.
 */
package jp.wellavio.fidata.feature.main.leftpane.contentslist.itemlistcontents

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Filter
import android.widget.Filterable
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.widget.SearchView
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView

import com.facebook.drawee.view.SimpleDraweeView

import com.facebook.drawee.drawable.ScalingUtils
import jp.wellavio.fidata.feature.main.leftpane.contentslist.itemlistcontents.ItemListView.ContainerItem as ItemInfo

import io.reactivex.Observable
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.rxkotlin.addTo
import io.reactivex.subjects.PublishSubject
import io.reactivex.subjects.Subject
import timber.log.Timber

import app.core.SchedulerProvider
import app.ui.ext.loadImage
import app.ui.ext.normalizeNfkc
import app.ui.ext.setOnRestrictedLongClickListener

import jp.wellavio.fidata.R
import jp.wellavio.fidata.autocolumngrid.PaddedGridAdapter
import jp.wellavio.fidata.feature.main.AppTheme
import jp.wellavio.fidata.feature.theme.ThemeColorSwitchableTextView

import java.io.Serializable
import java.util.ArrayList
import java.util.concurrent.atomic.AtomicReference

/**
 * getItemCount, binding and click lookups all use filteredItems, so adapter positions never refer
 * to allItems.
 */
class ContainerListGridAdapter(schedulerProvider: SchedulerProvider) :
    PaddedGridAdapter<ContainerListGridAdapter.ContainerItemViewHolder>(), Filterable {
    /**
     * onItemLongClick's return value becomes the long-click listener's result, deciding whether
     * the long press is consumed.
     */
    interface OnContainerItemActionListener {
        fun onItemClick(containerItem: ItemInfo)
        fun onItemRemoveClick(containerItem: ItemInfo)
        fun onItemLongClick(containerItem: ItemInfo): Boolean
    }

    /**
     * The holder shares the adapter's AtomicReference instead of copying a listener, so a listener
     * set after the holder was created is still the one called.
     */
    class ContainerItemViewHolder(
        containerView: View,
        private val actionListenerRef: AtomicReference<OnContainerItemActionListener>
    ) :
        RecyclerView.ViewHolder(containerView) {

        private val imageView: SimpleDraweeView = itemView.findViewById(R.id.imageView)
        private val titleView: ThemeColorSwitchableTextView = itemView.findViewById(R.id.titleView)
        private val removeButton: ImageView = itemView.findViewById(R.id.removeButton)
        private val badgeView: TextView = itemView.findViewById(R.id.badgeView)

        /**
         * The image height and the title width both take imageSize, so the title spans exactly the
         * image's width. The image is requested at imageSize by imageSize and fitted inside
         * without cropping.
         */
        fun bind(containerItem: ItemInfo, imageSize: Int, fidataAppTheme: AppTheme, hideRemove: Boolean) {
            // adjust image size and set the scale type
            val imageParams = imageView.layoutParams
            imageParams.height = imageSize
            imageView.layoutParams = imageParams
            imageView.loadImage(containerItem.imageUrl, imageSize, imageSize)
            imageView.hierarchy.setActualImageScaleType(ScalingUtils.ScaleType.FIT_CENTER)

            titleView.text = containerItem.name
            val textLayoutParams = titleView.layoutParams
            textLayoutParams.width = imageSize
            titleView.layoutParams = textLayoutParams
            titleView.setThemeColor(fidataAppTheme)

            // The click listener is set again on each bind so a recycled holder reports the item
            // it now shows.
            removeButton.setOnClickListener { onRemoveButtonClick(containerItem, it) }
            // Both branches set visibility explicitly because a recycled holder keeps whatever
            // visibility it had for its previous item.
            if (containerItem.isSelected() || hideRemove) {
                removeButton.visibility = View.GONE
            } else {
                removeButton.visibility = View.VISIBLE
            }

            // A null childCount hides the badge. A count of 12, for example, shows as "12".
            val trackNumber = containerItem.childCount
            if (trackNumber == null) {
                badgeView.visibility = View.GONE
            } else {
                badgeView.text = String.format("%d", trackNumber)
                badgeView.visibility = View.VISIBLE
            }
        }

        private fun onRemoveButtonClick(containerItem: ItemInfo, view: View) {
            actionListenerRef.get().onItemRemoveClick(containerItem)
        }
    }

    // Submitted lists are diffed asynchronously and dispatched on the main thread.
    private val newContainerItemSubject: Subject<Pair<List<ItemInfo>, (() -> Unit)?>> =
        PublishSubject.create<Pair<List<ItemInfo>, (() -> Unit)?>>().toSerialized()
    private val disposables = CompositeDisposable()
    /**
     * Holders read this shared reference at click time, so replacing the listener reaches every
     * existing holder.
     */
    private var listenerRef: AtomicReference<OnContainerItemActionListener> = AtomicReference()
    /**
     * Holds the full unfiltered list and is also the lock object. The diff and performFiltering
     * copy it off the main thread inside synchronized blocks.
     */
    private val allItems: MutableList<ItemInfo> = ArrayList()
    /**
     * publishResults replaces this list wholesale, and setFilteredItems refills it in place.
     */
    private var filteredItems: MutableList<ItemInfo> = ArrayList()
    /**
     * Set by restoreState and cleared by the first submitItems after it. While it is set,
     * saveState writes this query instead of the live one, because the filter has not reapplied it
     * yet.
     */
    private var saveState: SavedState? = null
    private var fidataAppTheme = AppTheme.default
    private val filter = ContainerItemFilter()

    init {
        // concatMap handles one submission at a time: the next diff starts only after the previous
        // result has reached handleSubmitItems, so it snapshots the updated allItems. A failed
        // diff is logged and replaced by an empty stream, which drops that submission but keeps
        // the subject subscribed.
        val disposable = newContainerItemSubject
            .concatMap { newList ->
                Observable.fromCallable { calculateDiff(newList) }
                    .subscribeOn(schedulerProvider.computation())
                    .observeOn(schedulerProvider.mainThread())
                    .doOnError { ex -> logError(ex) }
                    .onErrorResumeNext(Observable.empty())
            }
            .subscribe({ pair: Pair<DiffUtil.DiffResult, Pair<List<ItemInfo>, (() -> Unit)?>> ->
                handleSubmitItems(pair)
            }, { ex: Throwable ->
                logError(ex)
            })
        disposable.addTo(disposables)
    }

    private fun calculateDiff(newList: Pair<List<ItemInfo>, (() -> Unit)?>): Pair<DiffUtil.DiffResult, Pair<List<ItemInfo>, (() -> Unit)?>> {
        // The copy is taken under the lock so the diff works on a stable snapshot of the list
        // applied last.
        val oldItems: List<ItemInfo> = synchronized(allItems) { ArrayList(allItems) }
        val diffCallback = ContainerItemDiffCallback(oldItems, newList.first)
        val localDiff = DiffUtil.calculateDiff(diffCallback)
        return Pair(localDiff, newList)
    }


    private fun logError(ex: Throwable) {
        Timber.e(ex, "DiffCallback error.")
    }

    /**
     * Without an active query, replaces both lists with the submitted list before dispatching, so
     * the notified positions agree with getItemCount; with one, the query is applied to the new
     * list instead. The post-filter callback runs only after the adapter has been told of the
     * changes.
     */
    private fun handleSubmitItems(result: Pair<DiffUtil.DiffResult, Pair<List<ItemInfo>, (() -> Unit)?>>) {
        val newCallback = result.second
        val currentQuery = filter.getCurrentQuery()
        // With a query such as "ab", the new list becomes allItems and the filter republishes the
        // matching subset through notifyDataSetChanged, so the computed diff is not dispatched.
        if (currentQuery.isNotEmpty()) {
            synchronized(allItems) {
                allItems.clear()
                allItems.addAll(newCallback.first)
            }
            filter.filter(currentQuery) { count -> notifyFilterDone(newCallback.second, count) }
            return
        }
        setFilteredItems(newCallback.first)
        result.first.dispatchUpdatesTo(this)
        result.second.second?.invoke()
    }

    private fun handleItemClick(position: Int, containerView: View?) {
        // position is a current adapter position, so it indexes filteredItems.
        listenerRef.get().onItemClick(filteredItems[position])
    }

    /**
     * Both lists get their own copies of newItems, so later changes to the caller's list do not
     * reach the adapter.
     */
    private fun setFilteredItems(newItems: List<ItemInfo>) {
        synchronized(allItems) {
            allItems.clear()
            allItems.addAll(newItems)
        }
        filteredItems.clear()
        filteredItems.addAll(newItems)
    }

    /**
     * Runs postFilterAction, if one was given, once the filter has published its results.
     */
    private fun notifyFilterDone(
        postFilterAction: (() -> Unit)?,
        filteredItemCount: Int
    ) {
        if (null != postFilterAction) {
            postFilterAction()
        }
    }

    fun setFidataAppTheme(fidataAppTheme: AppTheme) {
        this.fidataAppTheme = fidataAppTheme
        // Reflect changes to the entire UI element.
        notifyItemRangeChanged(0, filteredItems.size)
    }

    override fun getFilter(): Filter {
        return filter
    }

    /**
     * An empty constraint makes performFiltering return every item, and publishResults records ""
     * as the current query, so later submissions take the diff path again.
     */
    fun resetFilter() {
        filter.filter("")
    }

    fun dispose() {
        disposables.clear()
    }

    /**
     * Submitting and every keystroke both rerun the filter, and returning true marks the event as
     * handled.
     */
    fun createSearchListener(): SearchView.OnQueryTextListener {
        return object : SearchView.OnQueryTextListener {
            override fun onQueryTextSubmit(query: String?): Boolean {
                filter.filter(query)
                return true
            }

            override fun onQueryTextChange(newText: String?): Boolean {
                filter.filter(newText)
                return true
            }
        }
    }

    override fun bindItem(
        holder: ContainerItemViewHolder,
        position: Int,
        imageSize: Int,
        hideRemove: Boolean
    ) {
        holder.bind(filteredItems[position], imageSize, fidataAppTheme, hideRemove)

        // The holder's current adapter position is read at click time and indexes filteredItems.
        holder.itemView.setOnClickListener { view ->
            val currentPosition = holder.adapterPosition
            if (currentPosition != RecyclerView.NO_POSITION) {
                handleItemClick(currentPosition, view)
            }
        }
        // At NO_POSITION this returns false so the long press is not consumed. Otherwise the
        // listener's answer is used.
        holder.itemView.setOnRestrictedLongClickListener { v: View ->
            val currentPosition = holder.adapterPosition
            currentPosition != RecyclerView.NO_POSITION &&
                listenerRef.get().onItemLongClick(filteredItems[currentPosition])
        }
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): ContainerItemViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.parts_fragment_item_list_contents_grid_item, parent, false)
        return ContainerItemViewHolder(view, listenerRef)
    }

    fun restoreState(savedInstanceState: Bundle?) {
        // A null bundle or a missing key gives null, and a value of another type also becomes null
        // through the safe cast.
        val savedState = savedInstanceState?.getSerializable(SAVE_STATE_KEY)
        saveState = savedState as? SavedState
    }

    fun saveState(outState: Bundle) {
        val currentSaveState = saveState
        // If a restored "ab" has not been applied yet, "ab" is saved. With no restored state and
        // an empty live query, nothing is written, so restoreState later yields null.
        val stateToSave = if (null == currentSaveState) {
            val currentFilterQuery = filter.getCurrentQuery()
            if (currentFilterQuery.isEmpty()) {
                return // if no query is set, save state is unnecessary.
            }
            SavedState(filter.getCurrentQuery())
        } else {
            SavedState(currentSaveState.getFilterQuery())
        }
        outState.putSerializable(SAVE_STATE_KEY, stateToSave)
    }

    /**
     * Serializable so it can be stored with putSerializable and read back with getSerializable.
     */
    class SavedState(private val filterQuery: String) : Serializable {
        fun getFilterQuery(): String {
            return filterQuery
        }
    }

    override fun getItemCount(): Int {
        return filteredItems.size
    }

    /**
     * With a restored query such as "ab", the list fills both lists, the filter narrows them to
     * names containing "ab", and saveState is cleared so later lists take the diff path.
     */
    fun submitItems(newList: List<ItemInfo>, postFilterAction: (() -> Unit)?) {
        val currentSaveState = saveState
        if (null != currentSaveState) {
            // a restored query is applied to the new list directly, without diffing
            setFilteredItems(newList)
            filter.filter(currentSaveState.getFilterQuery()) { count -> notifyFilterDone(postFilterAction, count) }
            saveState = null
        } else {
            newContainerItemSubject.onNext(Pair(newList, postFilterAction))
        }
    }

    fun setOnItemActionListener(listener: OnContainerItemActionListener?) {
        listenerRef.set(listener)
    }

    /**
     * Android's Filter runs performFiltering on a worker thread and publishResults on the thread
     * that called filter. currentQuery changes only in publishResults, so getCurrentQuery reports
     * the last published query, not one still being computed.
     */
    private inner class ContainerItemFilter : Filter() {
        private var currentQuery: String = ""

        fun getCurrentQuery(): String {
            return currentQuery
        }

        /**
         * The query and each name are both NFKC-normalized and then matched case-insensitively as
         * substrings. For example, full-width "ＡＢ" normalizes to "AB" and matches a name "xab". An
         * empty query returns the whole copy.
         */
        override fun performFiltering(charSequence: CharSequence): FilterResults {
            val filterPattern = charSequence
                .takeIf { it.isNotEmpty() }
                ?.run { normalizeNfkc() }

            // The copy is taken under the lock because handleSubmitItems can replace allItems on
            // the main thread while this runs.
            val currentItems: List<ItemInfo> = synchronized(allItems) { ArrayList(allItems) }
            val filteredList: List<ItemInfo> = if (null == filterPattern) {
                currentItems
            } else {
                currentItems
                    .filter { it.name.normalizeNfkc().contains(filterPattern, true) }
                    .toMutableList()
            }
            val filterResults = FilterResults().apply { values = filteredList }
            return filterResults
        }

        override fun publishResults(
            constraint: CharSequence,
            results: FilterResults
        ) {
            currentQuery = constraint.toString()
            @Suppress("UNCHECKED_CAST")
            filteredItems = results.values as MutableList<ItemInfo>

            // The filtered result is not diffed, so the whole data set is reported as changed.
            notifyDataSetChanged()
        }
    }

    /**
     * Both checks use equals, so an item that differs in any field equals compares is seen as a
     * removal plus an insertion rather than a content change.
     */
    private class ContainerItemDiffCallback(
        private val oldList: List<ItemInfo>,
        private val newList: List<ItemInfo>
    ) : DiffUtil.Callback() {
        override fun getOldListSize(): Int {
            return oldList.size
        }

        override fun getNewListSize(): Int {
            return newList.size
        }

        override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
            return oldList[oldItemPosition] == newList[newItemPosition]
        }

        override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
            return oldList[oldItemPosition] == newList[newItemPosition]
        }
    }

    companion object {
        /**
         * The Bundle key under which saveState writes SavedState and restoreState reads it.
         */
        private const val SAVE_STATE_KEY = "ContainerListGridAdapter.SAVE_STATE"
    }
}
