/*
 * Wraps an OHDevice as a renderer list item and copies its friendly name, model name and UDN when
 * the item is built. Equality and the hash code depend only on the wrapped device, not on the
 * copied fields.
 */
package jp.wellavio.fidata.feature.main.wizard.selectrenderer

import jp.wellavio.fidata.feature.fidatacontrol.openhome.OHDevice
import jp.wellavio.fidata.feature.main.rendererselectdetail.RendererListView
import jp.wellavio.fidata.feature.main.wizard.selectrenderer.WizardChildSelectRendererView.RendererItem

class RendererItemData(val device: OHDevice): RendererItem, RendererListView.RendererItem {
    override val friendlyName: String = device.friendlyName
    override val modelName: String = device.modelName
    override val udn: String = device.udn

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is RendererItemData) return false

        // The adapter's indexOf lookups use this device equality, while the check mark matches
        // rows by UDN.
        if (device != other.device) return false

        return true
    }

    override fun hashCode(): Int {
        return device.hashCode()
    }

    override fun toString(): String {
        return "RendererItemData(device=$device)"
    }


}
