/*
 * Screen updates for the media server settings page, each implemented by MediaServerFragment
 * through changes to views in its layout.
 */
package jp.wellavio.fidata.feature.main.setting

import java.util.Date

interface MediaServerView {
    fun showLastUpdate(date: Date?)
    fun showFriendlyName(friendlyName: String)
    fun showFriendlyNameDialog(currentValue: String)
    fun setSyncEnabled(isEnabled: Boolean)
    fun hideSyncProgress()
    fun showSyncProgress()
    fun setSwitchChecked(isChecked: Boolean)
    fun setFriendlyNameEnabled(enabled: Boolean)
    fun showSyncing()
}
