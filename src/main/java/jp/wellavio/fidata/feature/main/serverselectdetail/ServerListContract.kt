/*
 * Exposes the list of available servers as LiveData for a view to observe.
 */
package jp.wellavio.fidata.feature.main.serverselectdetail

import jp.wellavio.fidata.feature.main.wizard.selectserver.ServerItemData
import androidx.lifecycle.LiveData

interface ServerListContract {

    val serverList: LiveData<List<ServerItemData>>
}
