/*
 * Turns contents pane actions into pushes onto the ContentsListViewModel stack and feeds the
 * resulting list back to the view. Each selection builds a Contents data object and hands it to
 * the view model, and the list reaches the view through the LiveData observed from ON_CREATE.
 * Ranking and some container selections also log the title through the controller repository.
 */
package jp.wellavio.fidata.feature.main.leftpane.contentslist

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import androidx.lifecycle.OnLifecycleEvent
import app.preferences.PlayerController as FidataControllerRepository
import javax.inject.Inject
import jp.wellavio.fidata.feature.fidatacontrol.openhome.OHContainer
import jp.wellavio.fidata.feature.fidatacontrol.openhome.OHDevice

class ContentsListPresenterImpl @Inject constructor(
    private val view: ContentsListView,
    private val contentsListViewModel: ContentsListViewModel,
    private val fidataControllerRepository: FidataControllerRepository
) :
    ContentsListPresenter {

    override fun onServerSelected(serverDeviceUdn: String) {
        contentsListViewModel.selectServer(serverDeviceUdn)
    }

    override fun onRankingSelected(serverDeviceUdn: String, title: String) {
        contentsListViewModel.pushRankingContents(
            ContentsListViewModel.Contents.RankingContentsData(serverDeviceUdn = serverDeviceUdn, title = title)
        )
        fidataControllerRepository.logMusicContainer(title)
    }

    override fun onContainerSelected(
        serverDeviceUdn: String,
        ohContainer: OHContainer,
        shouldSaveTitle: Boolean
    ) {
        // An empty object ID is treated as the root "0", and then the parent ID passed to
        // isMusicRootContainer is empty too; e.g. objectId "" sends objectId "0" and parentId "",
        // while objectId "5" keeps "5" and the container's own parent ID.
        contentsListViewModel.pushItemListContents(
            ContentsListViewModel.Contents.ItemListContentsData(
                serverDeviceUdn = serverDeviceUdn,
                objectId = ohContainer
                    .objectId.run { if (this == "") "0" else this },
                isMusicRootContainer = OHContainer.isMusicRootContainer(
                    parentId = run { if (ohContainer.objectId != "") { ohContainer.parentId } else "" },
                    objectId = run { if (ohContainer.objectId == "") "0" else ohContainer.objectId },
                    title = ohContainer.title
                ),
                isCDContainer = ohContainer.isCDContainer,
                title = ohContainer.title
            )
        )
        // Title logging is optional here, unlike for rankings, which always log.
        if (shouldSaveTitle) {
            fidataControllerRepository.logMusicContainer(ohContainer.title)
        }
    }

    override fun onCloseRequested() {
        view.hideContentsPane()
    }

    override fun onServerDeviceSelected(serverDevice: OHDevice) {
        // A picked device opens at its root container "0", titled with the device's friendly name,
        // with both flags false.
        contentsListViewModel.pushItemListContents(
            ContentsListViewModel.Contents.ItemListContentsData(
                serverDeviceUdn = serverDevice.udn,
                objectId = "0",
                isMusicRootContainer = false,
                isCDContainer = false,
                title = serverDevice.friendlyName
            )
        )
        contentsListViewModel.selectServerDevice(serverDevice)
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_CREATE)
    fun initContentsListViewModel(lifecycleOwner: LifecycleOwner) {
        // The observer is attached before loadContents so the list it sets reaches
        // showContentsList; null values are skipped.
        contentsListViewModel.contentsList.observe(lifecycleOwner, Observer { contentsList ->
            if (contentsList == null) return@Observer
            view.showContentsList(contentsList = contentsList)
        })
        contentsListViewModel.loadContents()
    }
}
