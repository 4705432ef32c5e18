/*
 * Screen callbacks for showing the server list, status, messages and a dialog, hiding progress and
 * going back; also a lifecycle observer.
 */
package jp.wellavio.fidata.feature.main.serverselectdetail

import androidx.lifecycle.LifecycleObserver

interface ServerSelectDetailEvents : LifecycleObserver {

    fun showServerList()

    fun showStatus(status: ServerSelectDetailView.ItemData)

    fun showMessage(message: String)

    fun hideProgress()

    fun showDefaultDialog()

    fun navigateBack()
}
