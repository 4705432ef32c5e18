/*
 * Contract that a server-selection detail screen implements. Callers use it to push a server list,
 * API response objects, text, dialogs and an empty state into the screen, to mark a selected item,
 * and to ask through isActive whether the screen is active.
 */
package jp.wellavio.fidata.feature.main.serverselectdetail

import jp.wellavio.fidata.data.api.response.DeviceDiskInfo
import jp.wellavio.fidata.data.api.response.IosUpdateInfo
import jp.wellavio.fidata.data.api.response.LanPortInfo
import jp.wellavio.fidata.data.api.response.NetworkInfo
import jp.wellavio.fidata.data.api.response.UsbInfo

interface ServerSelectDetailView {
    fun showServerList(items: List<ItemData>)
    fun showNetworkInfo(info: NetworkInfo)
    fun showDetail(info: LanPortInfo)
    fun showResult(info: IosUpdateInfo)
    fun showDetails(info: DeviceDiskInfo)
    fun showSummary(info: LanPortInfo)
    fun showWarning(message: String?)
    fun showError(info: UsbInfo)
    fun showDialog(name: String?, address: String?)
    fun showMessage(message: String?)
    fun showTitle(title: String?)
    fun showEmpty()
    fun selectItem(item: ItemData?)
    fun isActive(): Boolean

    /**
     * Each list entry exposes only a display name.
     */
    interface ItemData { val friendlyName: String }
}
