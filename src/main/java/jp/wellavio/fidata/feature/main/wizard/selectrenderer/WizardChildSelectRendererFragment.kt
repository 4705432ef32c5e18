/*
 * Shows the renderer list in a RecyclerView, puts a check mark on the selected renderer and passes
 * taps to the presenter. onViewCreated sets up the list and the click handler, then adds the
 * presenter as a lifecycle observer, which starts the calls to showRenderers and
 * showSelectedRenderer. Both calls go to the private adapter. submitList diffs and replaces the
 * rows and drops a selection whose UDN has disappeared, and setSelectedItem redraws only the old
 * and new selected rows. A tap is reported first to the presenter and then to the optional
 * RendererSelectionListener.
 */
package jp.wellavio.fidata.feature.main.wizard.selectrenderer

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.core.os.bundleOf
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import jp.wellavio.fidata.R.id as ResourceIds
import dagger.android.support.DaggerFragment
import jp.wellavio.fidata.R
import jp.wellavio.fidata.feature.main.wizard.ModelType
import jp.wellavio.fidata.feature.main.wizard.selectrenderer.WizardChildSelectRendererView.RendererItem
import javax.inject.Inject

class WizardChildSelectRendererFragment : DaggerFragment(), WizardChildSelectRendererView {

    /**
     * Injected as dagger.Lazy, so the presenter is built the first time presenter is read, which
     * happens at addObserver in onViewCreated.
     */
    @Inject lateinit var lazyPresenter: dagger.Lazy<WizardChildSelectRendererPresenter>
    /**
     * Set by the host through setListener. While it is null, taps reach only the presenter.
     */
    private var listener: RendererSelectionListener? = null
    private val adapter = RendererAdapter()
    private val presenter by lazy {
        lazyPresenter.get()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val viewManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
        requireView().findViewById<RecyclerView>(ResourceIds.rendererList).run {
            layoutManager = viewManager
            adapter = this@WizardChildSelectRendererFragment.adapter
        }

        // Set divider
        val dividerItemDecoration = context!!.run {
            DividerItemDecoration(this, DividerItemDecoration.VERTICAL)
        }
        context!!.let {
            val dividerDrawable = ContextCompat.getDrawable(it, R.drawable.cd_ripping_track_list_divider)
            // If the drawable is not found, the decoration keeps its default divider.
            if (dividerDrawable != null) { dividerItemDecoration.setDrawable(dividerDrawable)}
        }
        requireView().findViewById<RecyclerView>(ResourceIds.rendererList).run {
            addItemDecoration(dividerItemDecoration)
        }

        // ViewにPresenterを紐づけ
        adapter.setOnItemSelected {
            // The cast holds because showRenderers submits only RendererItemData. The presenter is
            // called before the listener, so the choice reaches the view model before the host
            // reacts.
            presenter.onRendererSelected(it as RendererItemData)
            listener?.onRendererChosen()
        }
        // The fragment is already in the CREATED state here, so the lifecycle registry sends
        // ON_CREATE to the presenter at once, and its LiveData observers are registered during
        // this call.
        lifecycle.addObserver(presenter)
    }

    /**
     * Besides replacing the rows, submitList may clear a selection that is no longer in the list.
     */
    override fun showRenderers(renderers: List<RendererItemData>) {
        adapter.submitList(renderers)
    }

    /**
     * A null renderer clears the check mark, and a renderer with the already selected UDN changes
     * nothing.
     */
    override fun showSelectedRenderer(renderer: RendererItemData?) {
        adapter.setSelectedItem(renderer)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?) =
        inflater.inflate(R.layout.fragment_wizard_child_select_renderer, container, false)

    fun setListener(listener: RendererSelectionListener?) {
        this.listener = listener
    }

    companion object {
        /**
         * Stores modelType in the fragment arguments under the key KEY_MODEL_TYPE.
         */
        fun newInstance(modelType: ModelType) =
                WizardChildSelectRendererFragment().apply {
                    arguments = bundleOf(
                        "KEY_MODEL_TYPE" to modelType,  // ModelType
                    )
                }
    }

    /**
     * Keeps its own copy of the rows and of the selected item. Row text comes from items, and the
     * check mark comes from comparing each row's UDN with selectedItem.
     */
    private class RendererAdapter : RecyclerView.Adapter<RendererAdapter.RendererViewHolder>() {

        private var items = mutableListOf<RendererItem>()
        /**
         * Matched to rows by UDN when the check mark is drawn, but located with indexOf, which
         * uses device equality, when rows are redrawn.
         */
        private var selectedItem: RendererItem? = null
        private var onItemSelected: ((RendererItem) -> Unit)? = null

        class RendererViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
            val nameView: TextView = itemView.findViewById(ResourceIds.deviceFriendlyName)
            val modelNameView: TextView = itemView.findViewById(ResourceIds.deviceModelName)
            val checkMarkView: ImageView = itemView.findViewById(ResourceIds.checkMark)
        }

        fun setOnItemSelected(listener: ((RendererItem) -> Unit)?) {
            onItemSelected = listener
        }

        private class RendererDiffCallback(
            private val oldList: List<RendererItem>,
            private val newList: List<RendererItem>
        ) : DiffUtil.Callback() {

            override fun getOldListSize() = oldList.size

            override fun getNewListSize() = newList.size

            /**
             * Rows count as the same item only when the RendererItemData objects are equal, that
             * is, when they wrap equal devices. areContentsTheSame then decides whether a kept row
             * must be bound again.
             */
            override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
                return oldList[oldItemPosition] == newList[newItemPosition]
            }

            /**
             * Compares only the name, model and UDN. Selection is not part of the row contents;
             * setSelectedItem redraws selected rows instead.
             */
            override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
                return oldList[oldItemPosition].friendlyName == newList[newItemPosition].friendlyName  &&
                        oldList[oldItemPosition].modelName == newList[newItemPosition].modelName &&
                        oldList[oldItemPosition].udn == newList[newItemPosition].udn
            }
        }

        private fun onItemClick(item: RendererItem, view: View) {
            onItemSelected?.invoke(item)
        }

        override fun onBindViewHolder(holder: RendererViewHolder, position: Int) {
            val item = items[position]
            holder.nameView.text = item.friendlyName
            holder.modelNameView.text = item.modelName
            // INVISIBLE keeps the space of the mark in the layout.
            holder.checkMarkView.visibility = if (item.isSameItem(selectedItem)) View.VISIBLE else View.INVISIBLE
            // The listener is replaced on every bind, so a recycled row reports the item it shows
            // now.
            holder.itemView.setOnClickListener { onItemClick(item, it) }
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RendererViewHolder {
            val view = LayoutInflater.from(parent.context)
                .inflate(R.layout.parts_fragment_wizard_child_select_device_list_item, parent, false)
            return RendererViewHolder(view)
        }

        fun submitList(newRenderers: List<RendererItem>) {
            // selectedItemが新しいリストに含まれているか確認
            val selectedInNew = newRenderers.filter { it.isSameItem(selectedItem) }
            if (selectedInNew.size == 0) {
                // 選択中のレンダラーが消失した場合
                selectedItem = null
            }

            // The callback reads items as its old list, and that is the same list object cleared
            // below, so the diff must be calculated before clear() runs.
            val diffCallback = RendererDiffCallback(items, newRenderers)
            val diffResult = DiffUtil.calculateDiff(diffCallback)
            items.clear()
            items.addAll(newRenderers)
            // The diff is dispatched only after items holds the new rows, because the updates it
            // sends make RecyclerView bind rows from items.
            diffResult.dispatchUpdatesTo(this)
        }

        fun setSelectedItem(item: RendererItem?) {
            val selectedUdn = selectedItem?.udn
            // Compared by UDN, so a null replaced by null, or an item with the same UDN, returns
            // without a redraw. For example, a new RendererItemData for UDN A while A is selected
            // changes nothing.
            if (item?.udn == selectedUdn) {
                return
            }
            val oldSelectItem = selectedItem
            selectedItem = item
            // indexOf uses equals, so a row is found only if it wraps an equal device. A result of
            // -1, which also comes from a null selection, skips the redraw.
            val oldIndex = items.indexOf(oldSelectItem)
            if (oldIndex != -1) {
                notifyItemChanged(oldIndex)
            }
            val newIndex = items.indexOf(item)
            if (newIndex != -1) {
                notifyItemChanged(newIndex)
            }
        }

        override fun getItemCount() = items.size
    }
}
