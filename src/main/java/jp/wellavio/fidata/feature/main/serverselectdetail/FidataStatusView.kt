/*
 * Shows the status of one device as a card that is put into one of three base states (a not-found
 * message, a control state with a running spinner, or fully hidden), then filled in piece by piece
 * by the set*Info methods. Every state method starts with resetStatus, so what is shown depends
 * only on the last state call plus any set*Info calls made after it. Each set*Info call updates
 * only its own widgets and hides the loading spinner, so the spinner started by showPoweringOff
 * goes away when the first piece of data arrives. Click callbacks are attached separately and are
 * not touched by resetStatus.
 */
package jp.wellavio.fidata.feature.main.serverselectdetail

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Color
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import jp.wellavio.fidata.R
import jp.wellavio.fidata.data.api.response.DeviceDiskInfo
import jp.wellavio.fidata.data.api.response.IosUpdateInfo
import jp.wellavio.fidata.data.api.response.LanPortInfo
import jp.wellavio.fidata.data.api.response.NetworkInfo
import jp.wellavio.fidata.data.api.response.UsbInfo

/**
 * Only the constructors that take an AttributeSet exist, so the view is built from an XML layout
 * or with explicit attributes.
 */
class FidataStatusView : FrameLayout {
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        initView()
    }

    /**
     * Inflating with attachToRoot true makes the layout's views children of this FrameLayout,
     * which is what lets every findViewById call in this class resolve.
     */
    private fun initView() {
        val inflater = LayoutInflater.from(context)
        inflater.inflate(R.layout.fragment_server_select_fidata_info, this, true)

        // A color of 0 is fully transparent, so the root layout draws no background of its own.
        findViewById<LinearLayout>(R.id.fidataInfoRoot).setBackgroundColor(0)

        resetStatus()
    }

    /**
     * Hides every pane and indicator and clears the texts; the set*Info methods only turn single
     * parts back on, so a caller that skips this can be left with indicators from a previous
     * device.
     */
    fun resetStatus() {
        findViewById<ProgressBar>(R.id.storageUsageProgress).progress = 0
        findViewById<TextView>(R.id.storageUsageText).text = "-"
        findViewById<TextView>(R.id.networkNameText).text = "-"
        findViewById<TextView>(R.id.ipAddressText).text = ""

        findViewById<LinearLayout>(R.id.statusContainer).visibility = GONE
        findViewById<ConstraintLayout>(R.id.fidataControlPane).visibility = GONE
        findViewById<ConstraintLayout>(R.id.notFoundPane).visibility = GONE
        findViewById<ConstraintLayout>(R.id.statusPane).visibility = GONE
        findViewById<ConstraintLayout>(R.id.networkPortIndicator).visibility = GONE
        findViewById<ConstraintLayout>(R.id.audioPortIndicator).visibility = GONE
        findViewById<ConstraintLayout>(R.id.usbDacIndicator).visibility = GONE
        findViewById<ConstraintLayout>(R.id.usbOddIndicator).visibility = GONE
        findViewById<ConstraintLayout>(R.id.updateIndicator).visibility = GONE

        // INVISIBLE, unlike GONE, keeps the spinner's space in the layout, so showing it later
        // does not shift other views.
        findViewById<ProgressBar>(R.id.loadingProgress).visibility = INVISIBLE
        findViewById<ProgressBar>(R.id.loadingProgress).progressTintList =
            ColorStateList.valueOf(Color.WHITE)
        findViewById<ProgressBar>(R.id.storageUsageProgress).progressTintList =
            ColorStateList.valueOf(Color.WHITE)
    }

    /**
     * Not-found state: the status pane and not-found pane are shown, the control pane stays hidden
     * and the power label reads as power-on.
     */
    fun setNoFidataStatus(friendlyName: String?) {
        resetStatus()

        findViewById<LinearLayout>(R.id.statusContainer).visibility = VISIBLE
        findViewById<ConstraintLayout>(R.id.statusPane).visibility = VISIBLE
        findViewById<ConstraintLayout>(R.id.fidataControlPane).visibility = GONE
        findViewById<ConstraintLayout>(R.id.notFoundPane).visibility = VISIBLE
        findViewById<TextView>(R.id.notFoundMessageText).text =
            context.getText(R.string.fidata_controller_fidata_not_found)
        // INVISIBLE keeps the file operation pane's space, so the card keeps the same layout as in
        // the control state.
        findViewById<ConstraintLayout>(R.id.fileOperationPane).visibility = INVISIBLE

        findViewById<TextView>(R.id.powerButtonText).text = context.getString(R.string.fidata_controller_poweron)
        findViewById<TextView>(R.id.friendlyNameText).text = friendlyName

        findViewById<ProgressBar>(R.id.loadingProgress).visibility = INVISIBLE
    }

    /**
     * Same layout as setNoFidataStatus; only the not-found message string differs.
     */
    fun setNoSoundgenicStatus(friendlyName: String?) {
        resetStatus()

        findViewById<LinearLayout>(R.id.statusContainer).visibility = VISIBLE
        findViewById<ConstraintLayout>(R.id.statusPane).visibility = VISIBLE
        findViewById<ConstraintLayout>(R.id.fidataControlPane).visibility = GONE
        findViewById<ConstraintLayout>(R.id.notFoundPane).visibility = VISIBLE
        findViewById<TextView>(R.id.notFoundMessageText).text =
            context.getText(R.string.fidata_controller_soundgenic_not_found)
        findViewById<ConstraintLayout>(R.id.fileOperationPane).visibility = INVISIBLE

        findViewById<TextView>(R.id.powerButtonText).text = context.getString(R.string.fidata_controller_poweron)
        findViewById<TextView>(R.id.friendlyNameText).text = friendlyName

        findViewById<ProgressBar>(R.id.loadingProgress).visibility = INVISIBLE
    }

    /**
     * Control state: the control and file operation panes are shown, the power label reads as
     * power-off and the spinner runs until a set*Info call hides it.
     */
    fun showPoweringOff(hostName: String?, text: String?) {
        resetStatus()

        findViewById<LinearLayout>(R.id.statusContainer).visibility = VISIBLE
        findViewById<ConstraintLayout>(R.id.statusPane).visibility = VISIBLE
        findViewById<ConstraintLayout>(R.id.fidataControlPane).visibility = VISIBLE
        findViewById<ConstraintLayout>(R.id.notFoundPane).visibility = GONE
        findViewById<ConstraintLayout>(R.id.fileOperationPane).visibility = VISIBLE

        findViewById<TextView>(R.id.powerButtonText).text = context.getString(R.string.fidata_controller_poweroff)
        findViewById<TextView>(R.id.friendlyNameText).text = hostName
        findViewById<TextView>(R.id.ipAddressText).text = text

        findViewById<ProgressBar>(R.id.loadingProgress).visibility = VISIBLE
    }

    /**
     * The same callback is attached to both the control pane and the not-found pane, so it fires
     * from whichever pane the current state shows. A null callback still installs a listener,
     * which then does nothing.
     */
    fun setOnFidataControlPaneClickListener(callback: (() -> Unit)?) {
        findViewById<ConstraintLayout>(R.id.fidataControlPane).setOnClickListener {
            callback?.invoke()
        }

        findViewById<ConstraintLayout>(R.id.notFoundPane).setOnClickListener {
            callback?.invoke()
        }
    }

    /**
     * Shares powerButton with setOnPowerOffClickListener; setOnClickListener replaces the previous
     * listener, so only the one set last fires.
     */
    fun setOnPowerOnClickListener(callback: (() -> Unit)?) {
        findViewById<ConstraintLayout>(R.id.powerButton).setOnClickListener {
            callback?.invoke()
        }
    }

    fun setOnPowerOffClickListener(callback: (() -> Unit)?) {
        findViewById<ConstraintLayout>(R.id.powerButton).setOnClickListener {
            callback?.invoke()
        }
    }

    fun setOnFileOperationOnClickListener(callback: (() -> Unit)?) {
        findViewById<ConstraintLayout>(R.id.fileOperationPane).setOnClickListener {
            callback?.invoke()
        }
    }

    fun setOnCDClickListener(callback: (() -> Unit)?) {
        findViewById<ImageView>(R.id.cdButton).setOnClickListener {
            callback?.invoke()
        }
    }

    /**
     * Fills in the network name and IP address, replacing any text showPoweringOff put in
     * ipAddressText.
     */
    fun setNetworkInfo(data: NetworkInfo) {
        findViewById<TextView>(R.id.networkNameText).text = data.name
        findViewById<TextView>(R.id.ipAddressText).text = data.ip
        findViewById<ProgressBar>(R.id.loadingProgress).visibility = INVISIBLE
    }

    fun setDiskInfo(data: DeviceDiskInfo) {
        // Usage is a percentage kept as a Double. For example, used 250 and total 1000 give 25.0
        // and a progress of 250. A total of 0 gives 0.
        val usage = if (data.total > 0) data.used.toDouble() * 100.0 / data.total.toDouble() else 0.0
        // The progress is in tenths of a percent: a usage of 25.0 gives 250, and toInt drops any
        // remaining fraction, so 33.37 gives 333.
        findViewById<ProgressBar>(R.id.storageUsageProgress).progress = (usage * 10.0).toInt()
        findViewById<TextView>(R.id.storageUsageText).text =
            context.getString(R.string.fidata_controller_storage_usage).format(usage)
        findViewById<ProgressBar>(R.id.loadingProgress).visibility = INVISIBLE
    }

    fun setNetworkport(data: LanPortInfo) {
        // Only a status of exactly 1 shows the indicator; any other value hides it.
        findViewById<ConstraintLayout>(R.id.networkPortIndicator).visibility = if (data.status == 1) VISIBLE else GONE
        findViewById<ProgressBar>(R.id.loadingProgress).visibility = INVISIBLE
    }

    fun setAudioport(data: LanPortInfo) {
        findViewById<ConstraintLayout>(R.id.audioPortIndicator).visibility = if (data.status == 1) VISIBLE else GONE
        findViewById<ProgressBar>(R.id.loadingProgress).visibility = INVISIBLE
    }

    fun setUsbInfo(data: UsbInfo) {
        // If storage, odd or dac is null, that indicator keeps its current visibility, which is
        // GONE right after a reset.
        data.storage?.odd?.let {
            findViewById<ConstraintLayout>(R.id.usbOddIndicator).visibility =
                if (it.active == 1) VISIBLE else GONE
        }
        data.dac?.let {
            findViewById<ConstraintLayout>(R.id.usbDacIndicator).visibility =
                if (it.active == 1) VISIBLE else GONE
        }

        findViewById<ProgressBar>(R.id.loadingProgress).visibility = INVISIBLE
    }

    fun setUpdateInfo(data: IosUpdateInfo) {
        // A null notify returns before anything changes, so neither the indicator nor the spinner
        // is updated.
        val isUpdate = data.notify?.toInt() ?: return

        findViewById<ConstraintLayout>(R.id.updateIndicator).visibility =
            if (isUpdate == 1) VISIBLE else GONE
        findViewById<ProgressBar>(R.id.loadingProgress).visibility = INVISIBLE
    }

}
