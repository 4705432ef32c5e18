/*
 * Turns the player's list of server devices into the items shown in the server grid and exposes
 * them as LiveData. The device list from the player controller is mapped before the switch to the
 * main thread, then posted there. Each rebuild also appends a fixed local-playlist entry. The
 * subscription starts on the first observeServers call and ends when onCleared clears the
 * disposables.
 */
package jp.wellavio.fidata.feature.main.leftpane.contentslist.serverlistcontents

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import app.preferences.PlayerController
import app.core.SchedulerProvider
import app.resource.ResourceUriProvider
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.rxkotlin.addTo
import javax.inject.Provider
import jp.wellavio.fidata.R
import jp.wellavio.fidata.feature.fidatacontrol.openhome.OHDevice
import jp.wellavio.fidata.feature.main.leftpane.contentslist.serverlistcontents.ServerListProvider.AbstractServerListItem
import jp.wellavio.fidata.feature.main.leftpane.contentslist.serverlistcontents.ServerListProvider.AbstractServerListItem.CustomServerItem
import jp.wellavio.fidata.feature.main.leftpane.contentslist.serverlistcontents.ServerListProvider.AbstractServerListItem.DeviceItem
import jp.wellavio.fidata.feature.main.leftpane.contentslist.serverlistcontents.ServerListProvider.AbstractServerListItem.NamedDeviceItem
import jp.wellavio.fidata.feature.mediaserver.MediaServer

class ServerItemDataListViewModelImpl(
        private val fidataControllerRepository: PlayerController,
        private val mediaServer: MediaServer,
        private val schedulerProvider: SchedulerProvider,
        private val resourceUrlGenerator: ResourceUriProvider,
        private val localPlaylistName: Provider<String>,
        private val localServerName: Provider<String>

) : ViewModel(), ServerListProvider {

    private val disposables = CompositeDisposable()

    override fun observeServers() = serverItemsLiveData

    override fun onCleared() {
        disposables.clear()
        super.onCleared()
    }

    /**
     * Lazy, so every observer of observeServers shares one LiveData and one upstream subscription.
     */
    private val serverItemsLiveData: LiveData<List<AbstractServerListItem>> by lazy {
        val mutableLiveData = MutableLiveData<List<AbstractServerListItem>>()
        val serverUrisStream = fidataControllerRepository.getServerDevices()
                .subscribeOn(schedulerProvider.io())
                .map(::buildServerItems)
                .observeOn(schedulerProvider.mainThread())
                .subscribe { mutableLiveData.value = it }
        serverUrisStream.addTo(disposables)
        mutableLiveData
    }

    /**
     * Keeps device order and appends the local-playlist item last, so an empty device list still
     * yields one item. For devices [A with model HFAS1, B whose udn matches mediaServer] the
     * result is [DeviceItem(A, fidata icon), NamedDeviceItem(B, local name, local icon),
     * CustomServerItem].
     */
    private fun buildServerItems(devices: List<OHDevice>) = devices
            .map {
                when {
                    // The udn check comes first, so the local server gets its own name and icon
                    // whatever its model. Other devices match model names exactly, and an unknown
                    // model gets a DeviceItem built without an icon URI.
                    isLocalServerDevice(it) -> {
                        // The name providers are queried on every rebuild rather than once.
                        val serverName = localServerName.get()
                        val iconUrl = resourceUrlGenerator.getResourceUri(R.drawable.mediaserver_local)
                        NamedDeviceItem(it, serverName, iconUrl)
                    }
                    else -> when (it.modelName) {
                        "HFAS1" -> DeviceItem(it, resourceUrlGenerator.getResourceUri(R.drawable.mediaserver_fidata))
                        "fidata Music App" -> DeviceItem(it, resourceUrlGenerator.getResourceUri(R.drawable.mediaserver_music_app))
                        "RAHF" -> DeviceItem(it, resourceUrlGenerator.getResourceUri(R.drawable.mediaserver_soundgenic))
                        else -> DeviceItem(it)
                    }
                }
            }.plus(CustomServerItem(localPlaylistName.get(), resourceUrlGenerator.getResourceUri(R.drawable.localplaylists)))

    private fun isLocalServerDevice(device: OHDevice) = device.udn == mediaServer.udn
}
