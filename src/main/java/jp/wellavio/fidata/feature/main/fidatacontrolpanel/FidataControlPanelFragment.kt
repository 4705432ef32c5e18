/*
 * Shows a control panel for one device: a list of operation buttons, a list of connection-state
 * rows, and texts for model, name, host, firmware and disk usage. The presenter is fetched lazily
 * through Dagger and registered as a lifecycle observer once the views are wired. It then pushes
 * data in through showDeviceStatus, showDeviceInfo, showError and animateLayout, and requests to
 * show pages go out to the hosting activity through MainScreenView. Two private adapters each own
 * a mutable list and update their RecyclerView with DiffUtil. The operation adapter maps each
 * tapped item's string resource id to a presenter call, and its clicks are enabled only while a
 * device is present.
 */
package jp.wellavio.fidata.feature.main.fidatacontrolpanel

import android.content.Context
import android.content.res.ColorStateList
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import android.view.animation.TranslateAnimation
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.ui.ext.formatFileSize
import dagger.Lazy
import dagger.android.support.DaggerFragment
import javax.inject.Inject
import jp.wellavio.fidata.R
import jp.wellavio.fidata.R.id as ResourceIds
import jp.wellavio.fidata.data.api.response.FidataDeviceApiDeviceInfo as DeviceInfo
import jp.wellavio.fidata.data.api.response.UsbInfo
import jp.wellavio.fidata.feature.fidatacontrol.openhome.OHDevice
import jp.wellavio.fidata.feature.main.MainScreenView
import jp.wellavio.fidata.feature.main.MainView
import kotlin.properties.Delegates

class FidataControlPanelFragment: DaggerFragment(), FidataControlPanelView{

    companion object {
        fun create(): Fragment = FidataControlPanelFragment()
    }

    /**
     * Set in onAttach by casting the host activity, so the host must implement MainScreenView or
     * attaching throws ClassCastException.
     */
    private lateinit var mainView: MainScreenView

    /**
     * True when the fragment was recreated from saved state; onCreateAnimation reads it to skip
     * the enter slide.
     */
    private var isRestored = false

    @Inject
    lateinit var lazyPresenter: Lazy<FidataControlPanelPresenter>
    @Inject
    lateinit var lazyMainPresenter: Lazy<MainView>

    private val operationAdapter: OperationAdapter = OperationAdapter()
    private val stateAdapter: StateAdapter = StateAdapter()

    /**
     * Dagger's Lazy defers building the presenter until its first use here, which is in
     * onViewCreated or a click.
     */
    private val presenter by lazy {
        lazyPresenter.get()
    }
    private val mainPresenter by lazy {
        lazyMainPresenter.get()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        isRestored = savedInstanceState != null
        return inflater.inflate(R.layout.fragment_fidata_control_panel, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The menu button forwards straight to the host activity through mainView.
        this.view!!.findViewById<ImageButton>(ResourceIds.menuButton).setOnClickListener {
            mainView.showMenu()
        }

        val operationRecyclerView = this.view!!.findViewById<RecyclerView>(ResourceIds.operationListView)
        // Vertical scrolling is turned off for this list, and nested scrolling below, so the list
        // does not scroll by itself.
        operationRecyclerView.layoutManager = object : LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false) {
            override fun canScrollVertically(): Boolean {
                return false
            }
        }
        operationRecyclerView.isNestedScrollingEnabled = false
        // The three fixed operations; showDeviceInfo may later add download and firmware update
        // items to this list.
        val operationList: List<FidataOperationItem> = listOf(
                FidataOperationItem(getString(R.string.fidata_control_panel_operation_fidata_settings),
                        R.drawable.sv_setting_btn,
                        R.string.fidata_control_panel_operation_fidata_settings),
                FidataOperationItem(getString(R.string.fidata_control_panel_operation_file_operation),
                        R.drawable.file_operation_btn,
                        R.string.fidata_control_panel_operation_file_operation),
                FidataOperationItem(getString(R.string.fidata_control_panel_operation_rip_cd),
                        R.drawable.cd_ripping_btn,
                        R.string.fidata_control_panel_operation_rip_cd)
        )
        operationAdapter.setItems(operationList)
        // Each item is identified by its title's string resource id. The download and firmware
        // update branches only match items that showDeviceInfo inserts.
        operationAdapter.setOnItemClick { item ->
            when (item.operationId) {
                R.string.fidata_control_panel_operation_fidata_settings -> {
                    presenter.openDeviceHome()
                }
                R.string.fidata_control_panel_operation_file_operation -> {
                    mainPresenter.showError()
                }
                R.string.fidata_control_panel_operation_rip_cd -> {
                    presenter.openDeviceWebPage()
                }
                R.string.fidata_control_panel_operation_download -> {
                    presenter.openDownloaderList()
                }
                R.string.fidata_control_panel_operation_fw_update -> {
                    presenter.openFirmwareUpdate()
                }
            }
        }
        operationRecyclerView.adapter = operationAdapter

        val stateRecyclerView = this.view!!.findViewById<RecyclerView>(ResourceIds.connectionStateListView)
        stateRecyclerView.layoutManager = object : LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false) {
            override fun canScrollVertically(): Boolean {
                super.canScrollVertically()
                return false
            }
        }
        this.view!!.findViewById<RecyclerView>(ResourceIds.connectionStateListView).isNestedScrollingEnabled = false
        this.view!!.findViewById<RecyclerView>(ResourceIds.connectionStateListView).adapter = stateAdapter

        val progressBar = this.view!!.findViewById<ProgressBar>(ResourceIds.diskUsageBar)
        // Tints the disk usage bar with a fixed color from resources; context!! assumes the
        // fragment is attached, which holds during onViewCreated.
        progressBar.progressTintList = ColorStateList.valueOf(context!!.getColor(R.color.colorSelectedAsBlack))

        // Registered last so that lifecycle callbacks the presenter receives at once, including
        // catch-up events for the current state, find adapters and views already set up.
        lifecycle.addObserver(presenter)
    }

    /**
     * Entering slides up from one full height below its final place, and exiting slides down by
     * one full height, both over 300 ms.
     */
    override fun onCreateAnimation(transit: Int, enter: Boolean, nextAnim: Int): Animation? {
        val animation: TranslateAnimation = if (enter) {
            if (isRestored) {
                // Returning null skips the custom enter slide when the fragment comes back from
                // saved state.
                return null
            }
            TranslateAnimation(TranslateAnimation.ABSOLUTE, 0f, TranslateAnimation.ABSOLUTE, 0f, TranslateAnimation.RELATIVE_TO_SELF, 1f, TranslateAnimation.RELATIVE_TO_SELF, 0f)
        } else {
            TranslateAnimation(TranslateAnimation.ABSOLUTE, 0f, TranslateAnimation.ABSOLUTE, 0f, TranslateAnimation.RELATIVE_TO_SELF, 0f, TranslateAnimation.RELATIVE_TO_SELF, 1f)
        }
        animation.duration = 300
        return animation
    }


    /**
     * isBusy of 0 fades the content to fully visible; any other value, for example 1 or -1, fades
     * it out to alpha 0. The fade takes 300 ms when animated, otherwise 0 ms. It is skipped
     * without error if the view is gone.
     */
    override fun animateLayout(isBusy: Int, animated: Boolean) {
        val containerAlpha = if (isBusy == 0) 1f else 0f
        val duration = (if (animated) 300 else 0).toLong()
        val container = view?.findViewById<LinearLayout>(ResourceIds.contentLayout)
        container?.animate()
                ?.alpha(containerAlpha)
                ?.setDuration(duration)

    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        mainView = activity as MainScreenView
    }

    /**
     * Shows the url through the host's title text rather than loading it here.
     */
    override fun openWebPage(url: String) {
        mainView.showTitleText(url)
    }

    override fun openWebPageWithTitle(location: String, serverName: String) {
        mainView.showTitle(location, serverName)
    }

    /**
     * Fills the header from a status snapshot. A modelName of "HFAS1" selects one device image and
     * any other non-null name selects the other. A null name leaves the text and image unchanged.
     */
    override fun showDeviceStatus(data: FidataControlPanelViewModel.FidataStatusData) {
        data.modelName?.let { modelName ->
            view!!.findViewById<TextView>(ResourceIds.modelNameText).text = modelName
            val img = view!!.findViewById<ImageView>(ResourceIds.deviceImage)
            val imgId = if (modelName == "HFAS1") {
                R.drawable.fidata_image
            } else {
                R.drawable.soundgenic_image
            }
            img.setImageResource(imgId)
        }
        val device: OHDevice? = data.fidata
        // Without a device, power shows off, the name falls back to data.friendlyName or the
        // placeholder text, and the host is cleared.
        if (device == null) {
            view!!.findViewById<TextView>(ResourceIds.powerStatusText).text = getString(R.string.fidata_control_panel_power_status_off)
            view!!.findViewById<TextView>(ResourceIds.deviceNameText).text = data.friendlyName
                    ?: getString(R.string.fidata_control_panel_empty_text)
            view!!.findViewById<TextView>(ResourceIds.hostText).text = ""
        } else {
            view!!.findViewById<TextView>(ResourceIds.powerStatusText).text = getString(R.string.fidata_control_panel_power_status_on)
            view!!.findViewById<TextView>(ResourceIds.deviceNameText).text = device.friendlyName
            view!!.findViewById<TextView>(ResourceIds.hostText).text = device.location.host
        }

        // No device or USB info is passed, so every row shows the default state text until
        // showDeviceInfo supplies real values.
        val statusList: MutableList<Pair<String, String>> = buildStatusList(data.modelName, deviceInfo = null, usbInfo = null)


        stateAdapter.setItems(statusList)
        // The observable setter rebinds all operation rows, so clicks are enabled only while a
        // device is present.
        operationAdapter.enabledItemClick = device != null
    }

    /**
     * Applies detailed device info: the optional download item, downloader status, the firmware
     * version and update item, disk usage, and full connection rows.
     */
    override fun showDeviceInfo(data: FidataControlPanelViewModel.FidataDeviceInfo) {
        val localeInfo = data.localeInfo
        val deviceInfo = data.deviceInfo
        val usbInfo = data.usbInfo

        // The download item is added only when the device reports locale "jp" and the app's region
        // flag isRegionJapan is true. It is appended at the end.
        if (localeInfo.locale == "jp" && resources.getBoolean(R.bool.isRegionJapan)) {
            val recyclerView = view!!.findViewById<RecyclerView>(ResourceIds.operationListView)
            operationAdapter.insertItem(operationAdapter.itemCount, FidataOperationItem(getString(R.string.fidata_control_panel_operation_download),
                    R.drawable.download_btn,
                    R.string.fidata_control_panel_operation_download))
            recyclerView.adapter = operationAdapter
            val downloader = deviceInfo.downloader
            // Downloader status is shown only when a downloader exists and failCount is 0. It
            // reads downloading if any module has status "downloading", otherwise waiting.
            // modules!! requires a non-null module list in that case.
            if (downloader != null && downloader.failCount == 0) {
                view!!.findViewById<TextView>(ResourceIds.downloaderStatusText).visibility = View.VISIBLE
                val tasks = downloader.modules!!.filter { downloaderTask -> downloaderTask.status == "downloading" }
                view!!.findViewById<TextView>(ResourceIds.downloaderStatusText).text = getString(if (tasks.size > 0) R.string.fidata_control_panel_downloading else R.string.fidata_control_panel_waiting)
            } else {
                view!!.findViewById<TextView>(ResourceIds.downloaderStatusText).visibility = View.GONE
            }
        }

        val iosupdate = deviceInfo.iosupdate
        if (iosupdate != null) {
            view!!.findViewById<TextView>(ResourceIds.firmwareVersionText).text = iosupdate.version
            val status = iosupdate.notify
            // A firmware update item is added only when notify equals 1.
            if (status != null && status == 1) {
                val recyclerView = view!!.findViewById<RecyclerView>(ResourceIds.operationListView)
                // The download item stays the last entry
                val index = if (operationAdapter.hasDownloadItem()) {
                    operationAdapter.itemCount - 1
                } else {
                    operationAdapter.itemCount
                }
                operationAdapter.insertItem(index, FidataOperationItem(getString(R.string.fidata_control_panel_operation_fw_update),
                        R.drawable.fw_update_btn,
                        R.string.fidata_control_panel_operation_fw_update))
                recyclerView.adapter = operationAdapter
            }
        }
        val disk = deviceInfo.disk
        // Missing disk info counts as 0 used of 0 total, and the total > 0 check then keeps usage
        // at 0.0 instead of dividing by zero.
        val used = disk?.used ?: 0L
        val total = disk?.total ?: 0L
        // Example: used 250 and total 1000 give usage 25.0. The bar progress is usage times 10,
        // truncated, which is 250.
        val usage = if (total > 0L) 100.0 * used / total else 0.0
        val usageFormat = getString(R.string.fidata_control_panel_disk_usage_format)
        // The format string takes the percentage followed by the used and total sizes as formatted
        // by formatFileSize.
        view!!.findViewById<TextView>(ResourceIds.diskUsageText).text = String.format(usageFormat, usage, String.formatFileSize(used), String.formatFileSize(total))
        view!!.findViewById<ProgressBar>(ResourceIds.diskUsageBar).progress = (usage * 10).toInt()

        val statusList: MutableList<Pair<String, String>> = buildStatusList(data.modelName, deviceInfo, usbInfo)
        stateAdapter.setItems(statusList)
    }

    /**
     * Builds six rows in a fixed order: network LAN port, USB DAC, CD drive, backup storage,
     * external storage and file sharing. Each value comes from a nullable path, so any missing
     * link shows the default text.
     */
    private fun buildStatusList(modelName: String?, deviceInfo: DeviceInfo?, usbInfo: UsbInfo?): MutableList<Pair<String, String>> {
        val statusList = mutableListOf(
                Pair(getString(R.string.fidata_control_panel_connection_network_lanport), connectionStateText(deviceInfo?.nwport?.status)),
                Pair(getString(R.string.fidata_control_panel_connection_usb_dac), connectionStateText(usbInfo?.dac?.active)),
                Pair(getString(R.string.fidata_control_panel_connection_cd_drive), connectionStateText(usbInfo?.storage?.odd?.active)),
                Pair(getString(R.string.fidata_control_panel_connection_backup_storage), connectionStateText(usbInfo?.storage?.backup?.active)),
                Pair(getString(R.string.fidata_control_panel_connection_external_storage), connectionStateText(usbInfo?.storage?.share?.active)),
                Pair(getString(R.string.fidata_control_panel_state_file_sharing), onOffText(deviceInfo?.share?.status))
        )
        // For a null model name or "HFAS1", an audio LAN port row goes in at index 1, right after
        // network LAN port, giving seven rows.
        if (modelName == null || modelName == "HFAS1") {
            statusList.add(1, Pair(getString(R.string.fidata_control_panel_connection_audio_lanport), connectionStateText(deviceInfo?.audioport?.status)))
        }
        return statusList
    }

    /**
     * Maps a state code to text: null gives the default text, 0 gives disconnected, and any other
     * value, negatives included, gives connected.
     */
    private fun connectionStateText(state: Int?): String {
        return when (state) {
            null -> getString(R.string.fidata_control_panel_connection_state_default)
            0 -> getString(R.string.fidata_control_panel_connection_state_disconnected)
            else -> getString(R.string.fidata_control_panel_connection_state_connected)
        }
    }

    /**
     * Same mapping as connectionStateText, but with off for 0 and on for any other non-null value.
     */
    private fun onOffText(state: Int?): String {
        return when (state) {
            null -> getString(R.string.fidata_control_panel_connection_state_default)
            0 -> getString(R.string.off)
            else -> getString(R.string.on)
        }
    }

    /**
     * Resets the firmware version and disk usage to the placeholder text and empties the bar. It
     * leaves the operation and state lists untouched.
     */
    override fun showError() {
        view!!.findViewById<TextView>(ResourceIds.firmwareVersionText).text = getString(R.string.fidata_control_panel_empty_text)
        view!!.findViewById<TextView>(ResourceIds.diskUsageText).text = getString(R.string.fidata_control_panel_empty_text)
        view!!.findViewById<ProgressBar>(ResourceIds.diskUsageBar).progress = 0
    }

    /**
     * Hands the url to the host, which shows it as a toast.
     */
    override fun openDownloaderListPage(url: String) {
        mainView.showToast(url)
    }

    /**
     * Holds the operation buttons. Its list is mutated in place so that diffs can be computed
     * against the old contents before they are replaced.
     */
    private class OperationAdapter : RecyclerView.Adapter<OperationViewHolder>() {

        private var operationList: MutableList<FidataOperationItem> = mutableListOf()

        private var onItemClick: ((FidataOperationItem) -> Unit)? = null

        /**
         * Any assignment, even of the same value, calls notifyDataSetChanged so every row is
         * rebound with the new enabled state.
         */
        var enabledItemClick: Boolean by Delegates.observable(true) { _, _, _ ->
            notifyDataSetChanged()
        }

        fun setOnItemClick(onClick: (FidataOperationItem) -> Unit) {
            onItemClick = onClick
        }

        /**
         * index must lie in 0..itemCount or add throws IndexOutOfBoundsException. The diff is
         * calculated before oldList is overwritten, because calculateDiff reads both lists, and
         * updates are dispatched only after the contents match the new list.
         */
        fun insertItem(index: Int, item: FidataOperationItem) {
            val oldList = operationList
            val newList = oldList.toMutableList().apply {
                add(index, item)
            }
            val diffResult: DiffUtil.DiffResult = DiffUtil.calculateDiff(OperationDiffCallback(oldList, newList))
            oldList.clear()
            oldList.addAll(newList)
            diffResult.dispatchUpdatesTo(this)
        }

        fun hasDownloadItem(): Boolean {
            return operationList.any { it.operationId == R.string.fidata_control_panel_operation_download }
        }

        /**
         * Replaces every item. The diff runs first, then the list is refilled and the adapter is
         * notified of the computed changes.
         */
        fun setItems(list: List<FidataOperationItem>) {
            val oldList = this.operationList
            val diffResult: DiffUtil.DiffResult = DiffUtil.calculateDiff((OperationDiffCallback(oldList, list)))
            oldList.clear()
            oldList.addAll(list)
            diffResult.dispatchUpdatesTo(this)
        }

        override fun onCreateViewHolder(viewGroup: ViewGroup, i: Int): OperationViewHolder {
            val view = LayoutInflater.from(viewGroup.context).inflate(R.layout.parts_fragment_fidata_control_panel_operation_list, viewGroup, false)
            return OperationViewHolder(view)
        }

        override fun onBindViewHolder(viewHolder: OperationViewHolder, i: Int) {
            val operation = operationList[i]
            viewHolder.bind(operation.title, enabledItemClick)
            viewHolder.bindImage(operation.imageId)
            // When disabled, the click listener is removed and the row view disabled, so taps do
            // nothing. The title is dimmed through its own enabled flag set in bind.
            if (enabledItemClick) {
                viewHolder.itemView.setOnClickListener { onItemClick?.invoke(operation) }
            } else {
                viewHolder.itemView.setOnClickListener(null)
            }
            viewHolder.itemView.isEnabled = enabledItemClick
        }

        override fun getItemCount(): Int {
           return operationList.size
        }

    }

    /**
     * Holds title/value pairs for the state rows, replaced wholesale through setItems with the
     * same diff-then-copy order as OperationAdapter.
     */
    private class StateAdapter : RecyclerView.Adapter<StateViewHolder>() {

        private var statusList: MutableList<Pair<String, String>> = mutableListOf()
        override fun onCreateViewHolder(viewGroup: ViewGroup, i: Int): StateViewHolder {
            val view = LayoutInflater.from(viewGroup.context).inflate(R.layout.parts_fragment_fidata_control_panel_connection_state_list, viewGroup, false)
            return StateViewHolder(view)
        }

        override fun onBindViewHolder(viewHolder: StateViewHolder, i: Int) {
            viewHolder.bind(statusList[i])
        }

        fun setItems(list: List<Pair<String, String>>) {
            val oldList = this.statusList
            val diffResult: DiffUtil.DiffResult = DiffUtil.calculateDiff((StateDiffCallback(oldList, list)))
            oldList.clear()
            oldList.addAll(list)
            diffResult.dispatchUpdatesTo(this)
        }

        override fun getItemCount(): Int {
            return statusList.size
        }

    }

    class StateViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val title: TextView = itemView.findViewById(ResourceIds.stateTitle)
        private val value: TextView = itemView.findViewById(ResourceIds.stateValue)
        fun bind(item: Pair<String, String>) {
            title.text = item.first
            value.text = item.second
        }
    }

    /**
     * Compares state rows for DiffUtil. Both methods effectively require the title and the value
     * to be equal.
     */
    private class StateDiffCallback(
            private val oldList: List<Pair<String, String>>,
            private val newList: List<Pair<String, String>>
    ) : DiffUtil.Callback() {

        override fun getOldListSize(): Int {
            return oldList.size
        }

        override fun getNewListSize(): Int {
            return newList.size
        }

        override fun areContentsTheSame(i: Int, i1: Int): Boolean {
            return oldList[i] == newList[i1]
        }

        /**
         * A row whose value changes, for example connected to disconnected, is therefore treated
         * as a removal plus an insertion rather than a change.
         */
        override fun areItemsTheSame(i: Int, i1: Int): Boolean {
            return oldList[i].first == newList[i1].first && oldList[i].second == newList[i1].second
        }

    }

    class OperationViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val title: TextView = itemView.findViewById(ResourceIds.operationTitle)
        private val image: ImageView = itemView.findViewById(ResourceIds.operationImage)
        fun bindImage(imageId:Int){
            image.setImageResource(imageId)
        }
        fun bind(operationTitle: String?, enabled: Boolean) {
            title.text = operationTitle
            title.isEnabled = enabled
        }
    }


    /**
     * Operation items keep their identity by operationId, so the same operation in a new position
     * is detected as a move. Content changes are detected with ==.
     */
    private class OperationDiffCallback(
            private val oldList: List<FidataOperationItem>,
            private val newList: List<FidataOperationItem>
    ) : DiffUtil.Callback() {

        override fun getOldListSize(): Int {
            return oldList.size
        }

        override fun getNewListSize(): Int {
            return newList.size
        }

        override fun areContentsTheSame(i: Int, i1: Int): Boolean {
            return oldList[i] == newList[i1]
        }

        override fun areItemsTheSame(i: Int, i1: Int): Boolean {
            return oldList[i].operationId == newList[i1].operationId
        }
    }
}
