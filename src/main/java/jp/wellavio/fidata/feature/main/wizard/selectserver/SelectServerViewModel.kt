/*
 * Contract for the server-selection screen's state: the available servers, the current server as
 * an Option, and an action that chooses a server.
 */
package jp.wellavio.fidata.feature.main.wizard.selectserver

import androidx.lifecycle.LiveData
import app.core.Option

interface SelectServerViewModel {
  val servers: LiveData<List<ServerItemData>>
  val selectedServer: LiveData<Option<ServerItemData>>

  fun selectServer(server: ServerItemData)
}
