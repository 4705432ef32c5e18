/*
 * Lists the devices found by the device source and opens a detail page for the chosen one. The
 * injected presenter is registered as a lifecycle observer in onViewCreated. The fragment's
 * lifecycle is already created at that point, so the registry replays ON_CREATE to the presenter
 * at once, and that is when it starts observing and loading. Results come back through the
 * MagicalFinderPresenterCallbacks methods: onDevicesFound feeds the adapter, and the scan
 * callbacks swap the progress layout and the refresh button. onDeviceChosen pushes a
 * DeviceDetailFragment onto the parent SettingsFragment. Row clicks and the refresh button call
 * the presenter.
 */
package jp.wellavio.fidata.feature.main.setting.magicalfinder

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.preferences.NasDevice
import dagger.android.support.DaggerFragment
import jp.wellavio.fidata.R
import jp.wellavio.fidata.feature.main.setting.SettingsFragment
import jp.wellavio.fidata.feature.main.setting.TransitionProvider
import javax.inject.Inject

class SettingPageMagicalFinderDeviceListFragment : DaggerFragment(),
        TransitionProvider, MagicalFinderPresenterCallbacks {

    @Inject
    lateinit var lazyPresenter: dagger.Lazy<MagicalFinderDialogListener>

    /**
     * dagger.Lazy delays building the presenter until it is first used, which is the addObserver
     * call at the end of onViewCreated.
     */
    private val presenter: MagicalFinderDialogListener by lazy { lazyPresenter.get() }

    /**
     * The adapter belongs to the fragment, not to its view, so it keeps the last submitted list
     * when the view is recreated.
     */
    private val adapter = DeviceListAdapter()

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        this.view!!.findViewById<ConstraintLayout>(R.id.progressLayout).setOnClickListener(this::onEmptyClick)
        this.view!!.findViewById<RecyclerView>(R.id.deviceList).layoutManager =
                LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
        val divider = DividerItemDecoration(context!!, DividerItemDecoration.VERTICAL)
        val drawable = ContextCompat.getDrawable(context!!, R.drawable.cd_ripping_track_list_divider)
        if (drawable != null) {
            divider.setDrawable(drawable)
        }
        this.view!!.findViewById<RecyclerView>(R.id.deviceList).addItemDecoration(divider)
        this.view!!.findViewById<RecyclerView>(R.id.deviceList).adapter = adapter
        adapter.setOnItemClickListener {
            presenter.onDeviceSelected(it)
        }
        this.view!!.findViewById<ImageView>(R.id.refreshButton).setOnClickListener(this::onRefreshClick)

        lifecycle.addObserver(presenter)
    }

    override fun onDevicesFound(deviceInfoList: List<NasDevice>) {
        adapter.submitDeviceList(deviceInfoList)
    }

    override fun onDeviceChosen(deviceInfo: NasDevice) {
        // parentFragment is cast without a check, so this fragment must be hosted by a
        // SettingsFragment or a ClassCastException is thrown.
        val fragment = DeviceDetailFragment.newInstance(deviceInfo)
        (parentFragment as SettingsFragment).showPage(fragment, fragment.getTitle(context!!))
    }

    override fun onScanStarted() {
        // Hides the progress layout and shows the refresh button. onScanFinished does the reverse,
        // and the presenter picks which one to call from the scanning value.
        view!!.findViewById<ConstraintLayout>(R.id.progressLayout).visibility = View.GONE
        view!!.findViewById<ImageView>(R.id.refreshButton).visibility = View.VISIBLE
    }

    override fun onScanFinished() {
        view!!.findViewById<ConstraintLayout>(R.id.progressLayout).visibility = View.VISIBLE
        view!!.findViewById<ImageView>(R.id.refreshButton).visibility = View.GONE
    }

    override fun onCreateAnimation(transit: Int, enter: Boolean, nextAnim: Int): Animation? {
        // Fragment and TransitionProvider both declare onCreateAnimation, so the supertype has to
        // be named, and the interface's version is used.
        return super<TransitionProvider>.onCreateAnimation(transit, enter, nextAnim)
    }

    override fun hasOverride(): Boolean {
        return super<TransitionProvider>.hasOverride()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_setting_page_magical_finder_device_list, container, false)
    }

    override fun getTitle(context: Context): String = context.getString(R.string.settings_magical_finder_device_list_page_title)

    /**
     * Setting a listener makes the layout clickable, so while it is visible, taps on it are
     * consumed and do not reach the views behind it.
     */
    private fun onEmptyClick(view: View) {
        // no-op
    }

    private fun onRefreshClick(view: View) {
        presenter.onConfirm()
    }

    companion object Factory {
        fun newInstance(): SettingPageMagicalFinderDeviceListFragment {
            return SettingPageMagicalFinderDeviceListFragment()
        }
    }

    /**
     * Keeps its own copy of the devices in dataList. submitDeviceList is the only way to change
     * that copy, and it reports each change to the RecyclerView through DiffUtil.
     */
    private class DeviceListAdapter : RecyclerView.Adapter<DeviceListAdapter.DeviceViewHolder>() {
        private var onItemClickListener: ((NasDevice) -> Unit)? = null

        private val dataList = ArrayList<NasDevice>()

        private fun notifyItemClicked(device: NasDevice, view: View) {
            onItemClickListener?.invoke(device)
        }

        override fun onBindViewHolder(holder: DeviceViewHolder, position: Int) {
            val item = dataList[position]
            holder.deviceNameView.text = item.name
            holder.ipAddressView.text = item.ipAddress
            // A new listener is set on every bind and captures that item, so a recycled row
            // reports the device it currently shows.
            holder.itemView.setOnClickListener {
                notifyItemClicked(item, it)
            }
        }

        override fun getItemCount(): Int {
            return dataList.size
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): DeviceViewHolder {
            val inflate = LayoutInflater.from(parent.context).inflate(
                    R.layout.parts_fragment_setting_page_magical_finder_device_list, parent, false
            )
            return DeviceViewHolder(inflate)
        }

        fun submitDeviceList(list: List<NasDevice>) {
            // The diff must be computed before dataList is cleared, because DiffCallback holds
            // dataList itself, not a copy, and calculateDiff reads it synchronously. For example,
            // old [A, B] and new [A, B, C] with A and B unchanged give one insertion at position
            // 2, which is dispatched after the new data is in place.
            val diff = DiffUtil.calculateDiff(DiffCallback(dataList, list))
            dataList.clear()
            dataList.addAll(list)
            diff.dispatchUpdatesTo(this)
        }

        fun setOnItemClickListener(listener: (NasDevice) -> Unit) {
            onItemClickListener = listener
        }

        /**
         * areContentsTheSame compares whole items with equals. areItemsTheSame compares only ipAddress, macAddress and name, so
         * items differing in other fields still match there.
         */
        private class DiffCallback(
            private val oldList: List<NasDevice>,
            private val newList: List<NasDevice>
        ) : DiffUtil.Callback() {
            override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
                return oldList[oldItemPosition] == newList[newItemPosition]
            }

            override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
                val oldItem = oldList[oldItemPosition]
                val newItem = newList[newItemPosition]
                return (oldItem.ipAddress == newItem.ipAddress &&
                        oldItem.macAddress == newItem.macAddress &&
                        oldItem.name == newItem.name)
            }

            override fun getNewListSize(): Int {
                return newList.size
            }

            override fun getOldListSize(): Int {
                return oldList.size
            }
        }

        class DeviceViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
            val deviceNameView: TextView = itemView.findViewById(R.id.deviceName)
            val ipAddressView: TextView = itemView.findViewById(R.id.ipaddress)
        }
    }
}
