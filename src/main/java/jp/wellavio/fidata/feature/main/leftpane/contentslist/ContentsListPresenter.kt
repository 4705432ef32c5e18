/*
 * Declares the user actions the contents pane forwards: choosing a server, device, ranking or
 * container, and closing the pane; being a LifecycleObserver lets the fragment register it on its
 * lifecycle.
 */
package jp.wellavio.fidata.feature.main.leftpane.contentslist

import androidx.lifecycle.LifecycleObserver
import jp.wellavio.fidata.feature.fidatacontrol.openhome.OHContainer
import jp.wellavio.fidata.feature.fidatacontrol.openhome.OHDevice

interface ContentsListPresenter : LifecycleObserver {

    fun onServerSelected(serverDeviceUdn: String)
    fun onRankingSelected(serverDeviceUdn: String, title: String)
    fun onContainerSelected(serverDeviceUdn: String, ohContainer: OHContainer, shouldSaveTitle: Boolean)
    fun onCloseRequested()
    fun onServerDeviceSelected(serverDevice: OHDevice)
}
