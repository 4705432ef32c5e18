package jp.wellavio.fidata.feature.main.serverselectdetail

import androidx.lifecycle.j_2

/**
 * Screen-level actions: navigation, messages, progress and the default dialog.
 */
interface ServerSelectDetailEvents : j_2 {

    fun showServerList()

    fun showStatus(status: ServerSelectDetailView.ServerSelectItem)

    fun showMessage(message: String)

    fun hideProgress()

    fun showDefaultDialog()

    fun navigateBack()
}
