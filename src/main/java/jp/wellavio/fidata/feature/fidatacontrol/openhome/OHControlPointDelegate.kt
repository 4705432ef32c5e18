/*
 * Callbacks from OHControlPoint that approve a joining device and report devices found and lost.
 */
package jp.wellavio.fidata.feature.fidatacontrol.openhome

interface OHControlPointDelegate {
    fun shouldAllowToJoin(cp: OHControlPoint, device: OHDevice): Boolean
    fun didFindDevice(cp: OHControlPoint, device: OHDevice)
    fun didLoseDevice(cp: OHControlPoint, device: OHDevice)
}
