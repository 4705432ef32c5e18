/*
 * Hosts the server selection detail panel, which holds a server list and a status pane, and serves
 * as the passive view that the injected presenter drives. Calls from the presenter such as
 * showDetail or showNetworkInfo pass data to the FidataStatusView or ServerListView and wire click
 * listeners back to the presenter or MainView. The root view starts GONE. slideIn shows it and
 * isActive slides it away again, and both share isAnimating, so neither animation starts while
 * another runs. The presenter is fetched from Dagger on first use and is registered as a lifecycle
 * observer once the view exists.
 */
package jp.wellavio.fidata.feature.main.serverselectdetail

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AccelerateDecelerateInterpolator
import android.view.animation.Animation
import android.view.animation.TranslateAnimation
import android.widget.FrameLayout
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.Fragment
import dagger.Lazy
import dagger.android.support.DaggerFragment
import javax.inject.Inject
import jp.wellavio.fidata.R
import jp.wellavio.fidata.data.api.response.DeviceDiskInfo
import jp.wellavio.fidata.data.api.response.IosUpdateInfo
import jp.wellavio.fidata.data.api.response.LanPortInfo
import jp.wellavio.fidata.data.api.response.NetworkInfo
import jp.wellavio.fidata.data.api.response.UsbInfo
import jp.wellavio.fidata.feature.common.BaseDialogFragment
import jp.wellavio.fidata.feature.main.MainScreenView
import jp.wellavio.fidata.feature.main.MainView
import jp.wellavio.fidata.feature.main.serverselectdetail.PowerOffConfirmDialog.PowerOffConfirmListener
import jp.wellavio.fidata.feature.main.serverselectdetail.ServerSelectDetailView.ItemData

class ServerSelectDetailFragment : DaggerFragment(),
    ServerSelectDetailView,
    BaseDialogFragment.DialogFactory {

    companion object {

        /**
         * Fragmentインスタンスの生成
         *
         * @return 生成されたインスタンス
         */
        fun newInstance(): Fragment = ServerSelectDetailFragment()

    }

    /**
     * Dagger field injection; the Lazy wrappers defer building each presenter until the delegates
     * below first call get().
     */
    @field:Inject
    lateinit var lazyPresenter: Lazy<ServerSelectDetailEvents>

    @field:Inject
    lateinit var lazyMainPresenter: Lazy<MainView>

    private lateinit var mainView: MainScreenView

    /**
     * Resolved on first access and then cached; DaggerFragment injects in onAttach, so the fields
     * are set before onViewCreated touches them.
     */
    private val presenter: ServerSelectDetailEvents by lazy { lazyPresenter.get() }
    private val mainPresenter: MainView by lazy { lazyMainPresenter.get() }

    /** アニメーション中フラグ */
    private var isAnimating = false

    /**
     * Handed to PowerOffConfirmDialog through createDialog; only confirmation acts, by asking the
     * presenter to navigate back, while cancellation does nothing.
     */
    private val powerOffConfirmListener = object : PowerOffConfirmListener {
        override fun onConfirmed() {
            presenter.navigateBack()
        }

        override fun onCancelled() {}
    }

    /**
     * Narrows getView to non-null so the methods below can use view directly; a call before
     * onCreateView or after onDestroyView throws.
     */
    override fun getView(): View = super.getView()!!

    override fun showServerList(serverList: List<ItemData>) {
        view.findViewById<ServerListView>(R.id.server_detail_list).setData(serverList)
    }

    override fun selectItem(item: ItemData?) {
        view.findViewById<ServerListView>(R.id.server_detail_list).setSelected(item)
    }

    override fun showDetail(data: LanPortInfo) {
        view.findViewById<FidataStatusView>(R.id.fidata_status).setAudioport(data)
    }

    override fun showDetails(data: DeviceDiskInfo) {
        view.findViewById<FidataStatusView>(R.id.fidata_status).setDiskInfo(data)
    }

    override fun showError(data: UsbInfo) {
        view.findViewById<FidataStatusView>(R.id.fidata_status).setUsbInfo(data)
    }

    override fun showNetworkInfo(data: NetworkInfo) {
        view.findViewById<FidataStatusView>(R.id.fidata_status).setNetworkInfo(data)
    }

    override fun showSummary(data: LanPortInfo) {
        view.findViewById<FidataStatusView>(R.id.fidata_status).setNetworkport(data)
    }

    override fun showResult(data: IosUpdateInfo) {
        view.findViewById<FidataStatusView>(R.id.fidata_status).setUpdateInfo(data)
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Throws ClassCastException if the host activity does not implement MainScreenView.
        this.mainView = activity as MainScreenView
    }

    /**
     * Sets the status pane through setNoSoundgenicStatus and makes its power-on button ask the
     * presenter for the server list again.
     */
    override fun showMessage(message: String?) {
        val view = view.findViewById<FidataStatusView>(R.id.fidata_status)
        view.setNoSoundgenicStatus(message)
        view.setOnPowerOnClickListener { presenter.showServerList() }
    }

    override fun showDialog(name: String?, address: String?) {
        val view = view.findViewById<FidataStatusView>(R.id.fidata_status);
        view.showPoweringOff(name, address)
        view.setOnPowerOffClickListener { presenter.showMessage(name ?: "") };
        if (address.isNullOrEmpty()) {
            view.setOnCDClickListener { }
        } else {
            view.setOnCDClickListener {
                mainView.showTitle("http://" + address, name ?: "")
                isActive()
            }
        }
    }

    override fun showWarning(message: String?) {
        val view = view.findViewById<FidataStatusView>(R.id.fidata_status)
        view.setNoFidataStatus(message)
        view.setOnPowerOnClickListener { presenter.showServerList() }
    }

    override fun showEmpty() = view.findViewById<FidataStatusView>(R.id.fidata_status).resetStatus()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View = inflater.inflate(R.layout.fragment_server_select_detail, container, false)

    /**
     * Wires the list selection to presenter.showStatus and a tap on center_base to
     * presenter.hideProgress. The control-pane and file-operation buttons first call MainView and
     * then isActive, which slides the panel out.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        this.view.findViewById<ServerListView>(R.id.server_detail_list).setOnItemSelectListener { presenter.showStatus(it) };
        this.view.findViewById<FrameLayout>(R.id.center_base).setOnClickListener { presenter.hideProgress() }
        this.view.findViewById<FidataStatusView>(R.id.fidata_status).setOnFidataControlPaneClickListener { mainPresenter.clearSearch();isActive() }
        this.view.findViewById<FidataStatusView>(R.id.fidata_status).setOnFileOperationOnClickListener { mainPresenter.showError();isActive() }
        // Starts hidden, so isMainViewVisible is false and the first slideIn runs.
        view.visibility = View.GONE

        this.view.findViewById<FidataStatusView>(R.id.fidata_status).resetStatus()

        // The new observer is brought up to the fragment's current lifecycle state and then
        // follows later events.
        lifecycle.addObserver(presenter)
    }

    /**
     * Shows the power-off confirmation titled with the given text, unless a fragment with this tag
     * is already in the child fragment manager, as after a double tap.
     */
    override fun showTitle(title: String?) {
        val fragmentTag = "FRAGMENT_TAG_CONFIRM_POWER_OFF_DIALOG"
        if (childFragmentManager.findFragmentByTag(fragmentTag) == null) {
            PowerOffConfirmDialog.newInstance(title).show(this, fragmentTag)
        }
    }

    /**
     * 画面を閉じた時のアニメーションを実行する.
     */
    override fun isActive(): Boolean {
        // Slides out only when the panel is visible and idle; returns true if an animation was
        // started and false otherwise.
        if (!isAnimating && isMainViewVisible()) {
            val mainView: ConstraintLayout = this.view.findViewById(R.id.main_view)
            // X stays at 0 and Y moves from 0 down by one full parent height; after 300 ms
            // onAnimationEnd hides the root, so its visibility matches the off-screen position.
            val animation = TranslateAnimation(
                    Animation.ABSOLUTE, 0f,
                    Animation.ABSOLUTE, 0f,
                    Animation.RELATIVE_TO_SELF, 0f,
                    Animation.RELATIVE_TO_PARENT, 1f)
            animation.duration = 300L
            animation.interpolator = AccelerateDecelerateInterpolator()
            animation.setAnimationListener(object : EmptyAnimationListener() {
                override fun onAnimationStart(animation: Animation) {
                    isAnimating = true
                }

                override fun onAnimationEnd(animation: Animation) {
                    view.visibility = View.GONE
                    isAnimating = false
                }
            })
            mainView.startAnimation(animation)
            return true
        }
        return false
    }

    /**
     * 画面表示中の場合にtrueを返却する.
     */
    fun isMainViewVisible(): Boolean {
        // Checks the fragment's root view, not main_view; slideIn and isActive's end callback set
        // this visibility.
        return view.visibility == View.VISIBLE
    }

    /**
     * 画面表示アニメーションを実行する.
     */
    fun slideIn() {
        // Asks the presenter for its initial content, makes the root visible, then animates
        // main_view into place.
        if (!isAnimating && !isMainViewVisible()) {
            presenter.showDefaultDialog()
            val view = view
            view.visibility = View.VISIBLE
            val mainView = view.findViewById<ConstraintLayout>(R.id.main_view)
            // Y runs from one main_view height below its place (1 × own height) up to 0.
            val animation = TranslateAnimation(
                    Animation.ABSOLUTE, 0f,
                    Animation.ABSOLUTE, 0f,
                    Animation.RELATIVE_TO_SELF, 1f,
                    Animation.RELATIVE_TO_SELF, 0f)
            animation.duration = 300L
            animation.interpolator = AccelerateDecelerateInterpolator()
            animation.setAnimationListener(object : EmptyAnimationListener() {

                override fun onAnimationStart(animation: Animation) {
                    isAnimating = true
                }

                override fun onAnimationEnd(animation: Animation) {
                    isAnimating = false
                }

            })
            mainView.startAnimation(animation)
        }
    }

    /**
     * Only PowerOffConfirmDialog is served; any other dialog class that asks this fragment throws.
     */
    override fun createDialog(clazz: Class<out BaseDialogFragment>): BaseDialogFragment.DialogProvider = when (clazz) {
        PowerOffConfirmDialog::class.java -> powerOffConfirmListener
        else -> throw IllegalStateException("unsupported clazz. clazz=$clazz")
    }

    /**
     * Stubs onAnimationRepeat so the anonymous listeners override only start and end.
     */
    private abstract class EmptyAnimationListener : Animation.AnimationListener {

        override fun onAnimationRepeat(animation: Animation) {}

    }

}
