/*
 * Exposes the selected server as optional LiveData, plus a setter that also accepts null.
 */
package jp.wellavio.fidata.feature.main.serverselectdetail

import jp.wellavio.fidata.feature.main.wizard.selectserver.ServerItemData
import androidx.lifecycle.LiveData
import app.core.Option

interface ServerListActions {

    val selectedServer: LiveData<Option<ServerItemData>>

    fun selectServer(server: ServerItemData?)
}
