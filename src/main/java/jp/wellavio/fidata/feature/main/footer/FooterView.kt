/*
 * Callbacks the presenter uses to push track format, theme and transport state into the footer UI.
 */
package jp.wellavio.fidata.feature.main.footer

import jp.wellavio.fidata.feature.fidatacontrol.TransportState
import jp.wellavio.fidata.feature.main.AppTheme

interface FooterView {
    fun setTrackFormat(trackFormat: String?)
    fun setThemeColor(appTheme: AppTheme)
    fun setTransportState(transportState: TransportState?)
}
