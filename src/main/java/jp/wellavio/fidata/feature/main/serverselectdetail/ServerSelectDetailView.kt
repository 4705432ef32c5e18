package jp.wellavio.fidata.feature.main.serverselectdetail

import jp.wellavio.fidata.data.api.response.DeviceDiskInfo
import jp.wellavio.fidata.data.api.response.IosUpdateInfo
import jp.wellavio.fidata.data.api.response.LanPortInfo
import jp.wellavio.fidata.data.api.response.NetworkInfo
import jp.wellavio.fidata.data.api.response.UsbInfo

/**
 * Screen contract for server selection details. Each show method takes one response object or
 * message, and isActive reports a state the implementation decides.
 */
interface ServerSelectDetailView {
    fun showServerList(items: List<ServerSelectItem>)
    fun showStatus(info: DeviceDiskInfo)
    fun showDetail(info: LanPortInfo)
    fun showResult(info: IosUpdateInfo)
    fun showDetails(info: NetworkInfo)
    fun showSummary(info: UsbInfo)
    fun showWarning(message: String)
    fun showError(message: String)
    fun showDialog(title: String, message: String)
    fun showMessage(message: String)
    fun showTitle(info: UsbInfo)
    fun showEmpty()
    fun selectItem(item: ServerSelectItem)
    fun isActive(): Boolean

    /**
     * List entries expose only a display label. showServerList and selectItem both work with this
     * type.
     */
    interface ServerSelectItem { fun getLabel(): String }
}
