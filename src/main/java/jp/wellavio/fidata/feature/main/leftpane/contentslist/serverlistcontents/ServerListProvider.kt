/*
 * Supplies server items as LiveData of a sealed type with three kinds. DeviceItem takes its name
 * from the device's friendlyName and its image from the first icon URL. NamedDeviceItem and
 * CustomServerItem take both values as given. The fragment groups DeviceItem apart from the other
 * two kinds.
 */
package jp.wellavio.fidata.feature.main.leftpane.contentslist.serverlistcontents

import androidx.lifecycle.LiveData
import jp.wellavio.fidata.feature.fidatacontrol.openhome.OHDevice

/**
 * サーバーリストのデータを提供するインターフェース。
 **/
interface ServerListProvider {
    /********************************** FIELD : Observer **********************************/
    /**
     * サーバーリストを取得する
     */
    fun observeServers(): LiveData<List<AbstractServerListItem>>

    /**
     * サーバーの表示項目クラス。
     *
     * @property name 項目の名前.
     * @property imageUrl 項目の画像URL.
     */
    sealed class AbstractServerListItem(override val name: String, override val imageUrl: String?) : ServerListView.ServerListItem {
        class NamedDeviceItem(
            val serverDevice: OHDevice, name: String, imageUrl: String?
        ) : AbstractServerListItem(name, imageUrl)

        class CustomServerItem(name: String, imageUrl: String?) : AbstractServerListItem(name, imageUrl)

        // imageUrl defaults to the first icon URL as a string, or to null when the device lists no
        // icon URLs.
        class DeviceItem(val serverDevice: OHDevice, imageUrl: String? = serverDevice.iconURLs.firstOrNull()?.toString()) :
            AbstractServerListItem(serverDevice.friendlyName, imageUrl)
    }
}
