package jp.wellavio.fidata.feature.main.wizard.confirmdefaultdevice

import jp.wellavio.fidata.feature.fidatacontrol.openhome.OHDevice

/**
 * A device shown on the confirmation page, by the name it gives itself.
 */
class DefaultDeviceItem(val device: OHDevice) {
    val displayName: String = device.friendlyName
}
