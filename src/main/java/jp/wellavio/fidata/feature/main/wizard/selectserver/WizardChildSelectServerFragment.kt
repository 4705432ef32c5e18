/*
 * Shows the discovered servers in a RecyclerView and marks the selected one with a check mark. The
 * presenter is injected lazily, added as a lifecycle observer in onViewCreated, and then pushes
 * data back through showServers and showSelectedServer. A row click goes first to the presenter,
 * which asks the ViewModel to select the server, and then to the optional ServerSelectionListener.
 * The adapter owns the displayed list and selection, and it applies list changes through DiffUtil.
 */
package jp.wellavio.fidata.feature.main.wizard.selectserver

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
import javax.inject.Inject
import jp.wellavio.fidata.R
import jp.wellavio.fidata.feature.main.wizard.ModelType

class WizardChildSelectServerFragment : dagger.android.support.DaggerFragment(), WizardChildSelectServerView {

  override fun showServers(
      servers: List<ServerItemData>
  ) {
    // Submitting a list that lacks the current selection also clears the selection.
    adapter.submitList(servers)
  }

  override fun showSelectedServer(server: ServerItemData?) {
    // Ignored when the UDN matches the current selection, so repeated emissions of the same server
    // cause no redraw.
    adapter.setSelectedItem(server)
  }

  override fun onViewCreated(
      view: View,
      bundle: Bundle?
  ) {
    super.onViewCreated(view, bundle)
    (view.findViewById<View>(R.id.server_list) as RecyclerView).apply {
      layoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
      this.adapter = this@WizardChildSelectServerFragment.adapter
      addItemDecoration(DividerItemDecoration(context!!, LinearLayoutManager.VERTICAL).apply {
        // If the drawable resolves, it replaces the default divider; otherwise the default divider
        // is kept.
        ContextCompat.getDrawable(context!!, R.drawable.cd_ripping_track_list_divider)?.let { setDrawable(it) }
      })
    }
    // The presenter is notified before the listener, so the selection request is issued before any
    // navigation the listener triggers; the listener may be null.
    adapter.setOnItemClickListener { item ->
      presenter.onServerSelected(item as ServerItemData)
      listener?.onSelectionCompleted()
    }
    // The fragment lifecycle is already CREATED here, so adding the observer delivers ON_CREATE at
    // once and the presenter starts observing LiveData tied to the fragment, not its view.
    lifecycle.addObserver(presenter)
  }

  override fun onCreateView(
      inflater: LayoutInflater,
      group: ViewGroup?,
      bundle: Bundle?
  ): View = inflater.inflate(R.layout.fragment_wizard_child_select_server, group, false)

  /**
   * Created with the fragment, so it keeps its items and selection across view recreation.
   */
  private val adapter = ServerListAdapter()
  /**
   * The injected provider is read only on first use, so lazyPresenter must be set before the first
   * click or before presenter is passed to lifecycle.addObserver.
   */
  private val presenterLazy = lazy { lazyPresenter.get() }
  private val presenter: WizardChildSelectServerPresenter by presenterLazy

  @Inject
  lateinit var lazyPresenter: dagger.Lazy<WizardChildSelectServerPresenter>

  /**
   * Held until replaced; passing null to setListener stops completion callbacks.
   */
  private var listener: ServerSelectionListener? = null

  fun setListener(listener: ServerSelectionListener?) {
    this.listener = listener
  }

  companion object {
    /**
     * Stores modelType in the arguments bundle under KEY_MODEL_TYPE, so it survives fragment
     * recreation.
     */
    fun newInstance(modelType: ModelType) = WizardChildSelectServerFragment().apply {
      arguments = bundleOf("KEY_MODEL_TYPE" to modelType)
    }
  }
  /**
   * Holds its own copy of the items plus the selected item; the check mark is shown by UDN, not by
   * object identity.
   */
  private class ServerListAdapter : RecyclerView.Adapter<ServerListAdapter.ServerViewHolder>() {
    private val items = arrayListOf<WizardChildSelectServerView.ServerItem>()
    private var selectedItem: WizardChildSelectServerView.ServerItem? = null
    private var onItemClick: ((WizardChildSelectServerView.ServerItem) -> Unit)? = null

    class ServerViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
      val friendlyNameView: TextView = itemView.findViewById(R.id.deviceFriendlyName)
      val modelNameView: TextView = itemView.findViewById(R.id.deviceModelName)
      val checkMark: ImageView = itemView.findViewById(R.id.checkMark)
    }

    private class ServerDiffCallback(
        private val oldList: List<WizardChildSelectServerView.ServerItem>,
        private val newList: List<WizardChildSelectServerView.ServerItem>) : DiffUtil.Callback() {

      override fun getOldListSize(): Int = oldList.size
      override fun getNewListSize(): Int = newList.size
      /**
       * Rows match only if all three fields match, so a server renamed with the same UDN is
       * animated as a removal plus an insertion.
       */
      override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean =
          (oldList[oldItemPosition].friendlyName == newList[newItemPosition].friendlyName)
              && (oldList[oldItemPosition].modelName == newList[newItemPosition].modelName)
              && (oldList[oldItemPosition].udn == newList[newItemPosition].udn)

      /**
       * For ServerItemData this is data-class equality on the wrapped device.
       */
      override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean =
          oldList[oldItemPosition] == newList[newItemPosition]
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ServerViewHolder =
        LayoutInflater.from(parent.context).inflate(R.layout.parts_fragment_wizard_child_select_device_list_item, parent, false).let { ServerViewHolder(it) }

    override fun onBindViewHolder(holder: ServerViewHolder, position: Int) {
      val currentItem = items.get(position)
      holder.friendlyNameView.text = currentItem.friendlyName
      holder.modelNameView.text = currentItem.modelName
      // INVISIBLE rather than GONE keeps the row layout the same whether or not it is selected.
      holder.checkMark.visibility = when (currentItem.isSameServer(selectedItem)) {
        true -> ImageView.VISIBLE
        false -> ImageView.INVISIBLE
      }
      // The listener captures the item bound at this position and is replaced on each rebind.
      holder.itemView.setOnClickListener { notifyItemClicked(currentItem, it) }
    }

    private fun notifyItemClicked(item: WizardChildSelectServerView.ServerItem, clickedView: View) {
      onItemClick?.invoke(item)
    }

    override fun getItemCount(): Int = items.size
    fun submitList(items: List<WizardChildSelectServerView.ServerItem>) {
      // Drop the selection when the selected server is no longer in the list.
      val noSelectedItems = items.filter { it.isSameServer(selectedItem) }.size == 0
      // For example, if X is selected and the new list holds A and B, the selection becomes null;
      // a null selection matches nothing and stays null.
      if (noSelectedItems) {
        selectedItem = null
      }
      this.items.let { oldList ->
        val newList = items
        // oldList is the adapter's own ArrayList, so it may be cleared only after calculateDiff
        // returns; the items are swapped before dispatch so notifications see the new list.
        DiffUtil.calculateDiff(ServerDiffCallback(oldList, newList))
            .also {
              oldList.clear()
              oldList.addAll(newList)
            }.dispatchUpdatesTo(this)
      }
    }

    fun setOnItemClickListener(listener: (WizardChildSelectServerView.ServerItem) -> Unit) {
      onItemClick = listener
    }

    fun setSelectedItem(item: WizardChildSelectServerView.ServerItem?) {
      val newSelectedItem = item
      // This also returns when both UDNs are null, and it keeps the previous object when a new
      // object carries the same UDN.
      if (newSelectedItem?.udn == selectedItem?.udn) {
        return
      }
      val oldSelectedItem = selectedItem
      selectedItem = item
      // indexOf uses equals, so only rows holding an equal item are passed to notifyItemChanged; -1 means absent
      // and is skipped.
      items.indexOf(oldSelectedItem).let { if (it != -1) notifyItemChanged(it) }
      items.indexOf(selectedItem).let { if (it != -1) notifyItemChanged(it) }
    }
  }
}
