/*
 * Operations the presenter uses to update the server-select screen and navigate from it.
 */
package jp.wellavio.fidata.feature.main.serverselect

import jp.wellavio.fidata.feature.main.AppTheme

interface ServerSelectView {
    fun openDrawer()
    fun setServerName(serverName: String?)
    fun navigateBack()
    fun setThemeColor(fidataAppTheme: AppTheme)
}
