/*
 * Wraps an OHDevice as a list row, copying its friendlyName, modelName and udn once at
 * construction; equality compares only device.
 */
package jp.wellavio.fidata.feature.main.wizard.selectserver

import jp.wellavio.fidata.feature.fidatacontrol.openhome.OHDevice
import jp.wellavio.fidata.feature.main.serverselectdetail.ServerSelectDetailView

data class ServerItemData(
    val device: OHDevice
) : WizardChildSelectServerView.ServerItem, ServerSelectDetailView.ItemData {
  override val friendlyName: String = device.friendlyName
  override val modelName: String = device.modelName
  override val udn = device.udn
}
