/*
 * Connects the view models to the view: its ON_CREATE handlers observe each view model's LiveData
 * with the given lifecycle owner and pass every non-null value to a view method. The status
 * observer picks a view method by display type and, for the fidata type, starts loading device
 * info. The event methods call view model actions and then view.isActive(). None of the
 * presenter's own state changes after construction.
 */
package jp.wellavio.fidata.feature.main.serverselectdetail

import javax.inject.Inject
import jp.wellavio.fidata.feature.main.wizard.selectserver.ServerItemData
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import androidx.lifecycle.OnLifecycleEvent
import app.core.Option

/**
 * Presenter of server select detail view.
 * サーバ選択詳細View用Presenter実装クラス
 */
class ServerSelectDetailPresenterImpl @Inject constructor(
    private val view: ServerSelectDetailView,

    // ViewModel
    private val serverItemDataListViewModel: ServerListContract,
    private val currentServerItemDataViewModel: ServerListActions,
    private val defaultServerViewModel: ServerSelectActions,
    private val fidataStatusViewModel: ServerSelectDetailContract
) : ServerSelectDetailEvents {

    /**
     * Starts the default device and current server observation in the view model; it takes no
     * lifecycle owner.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_CREATE)
    fun initDefaultServerViewModel() {
        defaultServerViewModel.observeDefaultDevice()
        defaultServerViewModel.observeCurrentServer()
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_CREATE)
    fun initCurrentServerItemDataViewModel(lifecycleOwner: LifecycleOwner) {
        // A selected value that is not Option.Some maps to null, which clears the list selection;
        // a Some holding anything other than a ServerItemData makes the cast throw.
        currentServerItemDataViewModel.selectedServer.observe(lifecycleOwner, Observer { value ->
            if (value != null) {
                // Layoutの選択を更新する.
                view.selectItem((value as? Option.Some<*>)?.value as ServerItemData?)
            }
        })
    }

    /**
     * LiveData observed with the owner delivers only while the owner is active and drops the
     * observer when it is destroyed.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_CREATE)
    fun initServerDeviceListViewModel(lifecycleOwner: LifecycleOwner) {
        serverItemDataListViewModel.serverList.observe(lifecycleOwner, Observer { items ->
            if (items != null) {
                view.showServerList(items)
            }
        })
    }

    /**
     * 'onCreate'時に以降のViewModelを初期化する.
     *   - FidataStatusViewModel
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_CREATE)
    fun initFidataStatusViewModel(lifecycleOwner: LifecycleOwner) {
        // Each LiveData goes to its own view method, and null values are skipped, so the view
        // keeps what it showed before.
        fidataStatusViewModel.networkInfo.observe(lifecycleOwner, Observer { value ->
            if (value != null) {
                view.showNetworkInfo(value)
            }
        })
        fidataStatusViewModel.diskInfo.observe(lifecycleOwner, Observer { value ->
            if (value != null) {
                view.showDetails(value)
            }
        })
        fidataStatusViewModel.lanInfo.observe(lifecycleOwner, Observer { value ->
            if (value != null) {
                view.showDetail(value)
            }
        })
        fidataStatusViewModel.extraInfo.observe(lifecycleOwner, Observer { value ->
            if (value != null) {
                view.showSummary(value)
            }
        })
        fidataStatusViewModel.usbInfo.observe(lifecycleOwner, Observer { value ->
            if (value != null) {
                view.showError(value)
            }
        })
        fidataStatusViewModel.updateStatus.observe(lifecycleOwner, Observer { value ->
            if (value != null) {
                view.showResult(value)
            }
        })
        fidataStatusViewModel.status.observe(lifecycleOwner, Observer { value ->
            if (value != null) {
                // Any display type other than the four handled cases is ignored.
                when (value.displayType) {
                    ServerSelectDetailContract.DisplayType.fidata -> {
                        view.showDialog(value.friendlyName, value.host)
                        // For the fidata type, fidata must be non-null or the !! throws; the view
                        // is updated first, then loading starts.
                        fidataStatusViewModel.loadDeviceInfo(value.fidata!!)
                    }
                    ServerSelectDetailContract.DisplayType.noFidata -> view.showWarning(value.friendlyName)
                    ServerSelectDetailContract.DisplayType.noSoundgenic -> view.showMessage(value.friendlyName)
                    ServerSelectDetailContract.DisplayType.none -> view.showEmpty()
                    else -> Unit
                }
            }
        })
    }

    /**
     * dispose runs before loadStatus, and any status the load posts reaches the view through the
     * status observer above.
     */
    override fun showDefaultDialog() {
        fidataStatusViewModel.dispose()
        fidataStatusViewModel.loadStatus()
    }

    override fun hideProgress() {
        view.isActive()
    }

    override fun showMessage(message: String) {
        view.showTitle(message)
    }

    /**
     * The item must be a ServerItemData or the cast throws; if selectServer updates
     * selectedServer, the observer from initCurrentServerItemDataViewModel moves the check mark.
     */
    override fun showStatus(server: ServerSelectDetailView.ItemData) {
        currentServerItemDataViewModel.selectServer(server as ServerItemData)
        view.isActive()
    }

    /**
     * Calls turnOffFidata on the status view model, then view.isActive().
     */
    override fun navigateBack() {
        fidataStatusViewModel.turnOffFidata()
        view.isActive()
    }

    /**
     * Calls detectDefaultDevice on the status view model, then view.isActive().
     */
    override fun showServerList() {
        fidataStatusViewModel.detectDefaultDevice()
        view.isActive()
    }

}
