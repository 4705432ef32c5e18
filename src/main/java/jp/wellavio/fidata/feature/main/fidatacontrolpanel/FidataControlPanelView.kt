/*
 * Display callbacks the presenter calls with status and detail data, an error signal, URLs to
 * open, and a layout animation request.
 */
package jp.wellavio.fidata.feature.main.fidatacontrolpanel

interface FidataControlPanelView {
    fun showDeviceStatus(data: FidataControlPanelViewModel.FidataStatusData)
    fun showDeviceInfo(data: FidataControlPanelViewModel.FidataDeviceInfo)
    fun openWebPage(url: String)
    fun openWebPageWithTitle(url: String, pageTitle: String)
    fun openDownloaderListPage(url: String)
    fun showError()
    fun animateLayout(isBusy: Int, animated: Boolean)
}
