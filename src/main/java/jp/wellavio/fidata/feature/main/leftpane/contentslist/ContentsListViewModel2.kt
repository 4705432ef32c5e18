/*
 * Turns a stored container hierarchy into the left pane's contents list and changes that hierarchy
 * in response to user actions. contentsList maps every hierarchyChanges emission to list entries
 * on the main thread. loadContents follows the selected server and selects a starting hierarchy
 * for it. The push and pop methods each read the current hierarchy once, then persist and select a
 * changed copy. That selection flows back to contentsList through hierarchyChanges. Every chain is
 * added to compositeDisposable, which onCleared disposes.
 */
package jp.wellavio.fidata.feature.main.leftpane.contentslist

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import app.preferences.BrowseServerStore
import app.preferences.ContainerStore
import app.preferences.PlayerController as ControllerRepository
import app.preferences.DeviceSelectionRepository
import app.data.json.ContainerHierarchy
import app.core.Option
import app.core.SchedulerProvider
import app.core.valueOrNull
import io.reactivex.Completable
import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.functions.BiFunction
import io.reactivex.rxkotlin.addTo
import io.reactivex.rxkotlin.subscribeBy
import javax.inject.Inject
import jp.wellavio.fidata.feature.fidatacontrol.openhome.OHDevice

class ContentsListViewModel2 @Inject internal constructor(
    private val containerHierarchyRepository: ContainerStore,
    private val schedulerProvider: SchedulerProvider,
    private val fidataControllerRepository: ControllerRepository,
    private val defaultDeviceRepository: DeviceSelectionRepository,
    private val browseDeviceRepository: BrowseServerStore) : ViewModel(), ContentsListViewModel {

    /**
     * Lazy, so the repository is subscribed only on the first read of contentsList;
     * compositeDisposable is already initialised by then, because property initialisers finish
     * during construction.
     */
    private val contentsLiveData: LiveData<List<ContentsListViewModel.Contents>> by lazy {
        val mutableLiveData = MutableLiveData<List<ContentsListViewModel.Contents>>()
        containerHierarchyRepository
            .hierarchyChanges()
            .subscribeOn(schedulerProvider.io())
            .map { containerHierarchyOpt -> containerHierarchyOpt.toContentsList() }
            .observeOn(schedulerProvider.mainThread())
            .subscribe { mutableLiveData.value = it }
            .addTo(compositeDisposable)
        mutableLiveData
    }

    override val contentsList: LiveData<List<ContentsListViewModel.Contents>> get() = contentsLiveData

    /**
     * The result always starts with ServerListContents, followed by one entry per container in
     * order. For example, an empty Option gives 1 entry, and a hierarchy with 2 Containers gives
     * 3. A container type other than the two handled ones throws inside the map.
     */
    private fun Option<ContainerHierarchy>.toContentsList(): List<ContentsListViewModel.Contents> {
        val itemList = mutableListOf<ContentsListViewModel.Contents>()
        itemList.add(ContentsListViewModel.Contents.ServerListContents)
        valueOrNull()?.let {
            itemList.addAll(it.containers.map { container ->
                when (container) {
                    is ContainerHierarchy.Container ->
                        ContentsListViewModel.Contents.ItemListContentsData(
                            serverDeviceUdn = it.serverDeviceUdn,
                            objectId = container.objectId,
                            title = container.title,
                            isMusicRootContainer = container.isMusicRootContainer,
                            isCDContainer = container.isCDContainer)
                    is ContainerHierarchy.RankingContainer ->
                        ContentsListViewModel.Contents.RankingContentsData(
                            serverDeviceUdn = it.serverDeviceUdn,
                            title = container.title)
                    else -> throw Exception("unknown container type")
                }
            })
        }
        return  itemList
    }

    /**
     * Set by loadContents so that further calls return at once and only one server-following chain
     * exists per ViewModel.
     */
    private var started: Boolean = false

    private val compositeDisposable = CompositeDisposable()

    override fun onCleared() {
        compositeDisposable.dispose()
        super.onCleared()
    }

    /**
     * switchMap drops the work for the previous server whenever a new selected server emits; with
     * no selected server, a null hierarchy is selected instead.
     */
    override fun loadContents() {
        if (started)
            return
        started = true
        fidataControllerRepository
            .getSelectedServerDevice()
            .switchMap<Any> { serverDeviceOpt ->
                serverDeviceOpt.valueOrNull()?.let { serverDevice ->
                    containerHierarchyRepository
                        .fetchHierarchy(serverDevice.udn)
                        .flatMap { (hierarchy, firstTime) ->
                            Single.create<ContainerHierarchy> { emitter ->
                                // The top container has server info
                                val rootContainerHierarchy = hierarchy.copy(
                                    containers = listOf(
                                        ContainerHierarchy.Container(
                                            objectId = "0",
                                            title = serverDevice.friendlyName,
                                            isMusicRootContainer = false,
                                            isCDContainer = false)))
                                // Takes one emission of the music-root containers. If a device is
                                // present and the list is non-empty, it looks up the metadata of
                                // the first container's parentId and uses that parent as the sole
                                // container, titled from the metadata and flagged
                                // isMusicRootContainer. A null device, an empty list or a metadata
                                // error falls back to the single root container with objectId "0"
                                // named after the server.
                                if (firstTime) {
                                    fidataControllerRepository.containersInMusicRootContainer
                                        .take(1)
                                        .subscribe { (rootDevice, rootContainers) ->
                                            if (rootDevice != null) {
                                                rootContainers.firstOrNull()?.let { rootContainer ->
                                                    fidataControllerRepository
                                                        .getObjectMetadata(rootDevice, rootContainer.parentId)
                                                        .subscribeBy(
                                                            onError = {
                                                                emitter.onSuccess(rootContainerHierarchy)
                                                            },
                                                            onSuccess = { musicContainer ->
                                                                // Add the first Music container
                                                                emitter.onSuccess(
                                                                    hierarchy.copy(
                                                                        containers = listOf(
                                                                            ContainerHierarchy.Container(
                                                                                objectId = rootContainer.parentId,
                                                                                title = musicContainer.title,
                                                                                isMusicRootContainer = true,
                                                                                isCDContainer = rootContainer.isCDContainer))))
                                                            })
                                                } ?: emitter.onSuccess(rootContainerHierarchy)
                                            } else {
                                                emitter.onSuccess(rootContainerHierarchy)
                                            }
                                        }
                                } else if (hierarchy.containers.isEmpty()) {
                                    emitter.onSuccess(rootContainerHierarchy)
                                } else {
                                    emitter.onSuccess(hierarchy)
                                }
                            }
                        }
                        .flatMapCompletable { hierarchy ->
                            containerHierarchyRepository.selectHierarchy(hierarchy)
                        }
                        .andThen(Observable.just(serverDevice))
                } ?: containerHierarchyRepository
                    .selectHierarchy(null)
                    .andThen(Observable.just(serverDeviceOpt))
            }
            .subscribeOn(schedulerProvider.io())
            .subscribe()
            .addTo(compositeDisposable)
    }

    /**
     * Runs on the io scheduler, so the blocking wait below does not block the caller.
     */
    override fun selectServerDevice(serverDevice: OHDevice) {
        // Synchronize the browsing server device with the media server device
        Completable.fromAction {
            // The previous server device udn is the default server device udn for now
            val defaultServerDeviceUdn = defaultDeviceRepository.getDefaultServerDeviceUdn()

            // The previous browse server device udn
            val browseServerUdn = browseDeviceRepository.getServerDeviceUdn()

            // Example: default "A", browse "B", new device "C" calls selectServer("B"), then
            // setServerDevice(C), and stores "C" as the browse udn. With default, browse and new
            // device all "A", only the browse udn is written.
            if (browseServerUdn.isNullOrEmpty().not() && browseServerUdn != defaultServerDeviceUdn) {
                // Set to connect the browsing server with the media server
                fidataControllerRepository.selectServer(browseServerUdn!!)
            }

            if (serverDevice.udn != defaultServerDeviceUdn) {
                // A new media server device is selected
                fidataControllerRepository.setServerDevice(serverDevice).blockingAwait()
            }

            // Set new server udn for browsing
            browseDeviceRepository.setServerDeviceUdn(serverDevice.udn)

        }
        .subscribeOn(schedulerProvider.io())
        .subscribe()
        .addTo(compositeDisposable)
    }

    /**
     * Pops the last container, going back one level. For example, [root, Music, Album] becomes
     * [root, Music], and an empty list stays empty. serverDeviceUdn is used only when there is no
     * current hierarchy.
     */
    override fun selectServer(serverDeviceUdn: String) {
        fun Option<ContainerHierarchy>.removeTopContainer(): ContainerHierarchy {
            valueOrNull()?.let {
                val containers = it.containers.toMutableList()
                containers.remove(containers.lastOrNull())
                return it.copy(containers = containers)
            }
            // Otherwise return an empty hierarchy for the server
            return ContainerHierarchy(serverDeviceUdn, emptyList())
        }
        // combineLatest emits only after both sources have emitted once, and take(1) acts on that
        // first snapshot instead of reacting to later changes.
        Observable.combineLatest(
            containerHierarchyRepository.hierarchyChanges(),
            fidataControllerRepository.getSelectedServerDevice(),
            BiFunction<Option<ContainerHierarchy>, Option<OHDevice>, Pair<Option<ContainerHierarchy>, Option<OHDevice>>> { t1, t2 ->
                Pair(t1, t2)
            })
            .subscribeOn(schedulerProvider.io())
            .take(1)
            .flatMap { (currentHierarchyOpt, selectedServerDeviceOpt) ->
                val hierarchy = currentHierarchyOpt.removeTopContainer()
                // The hierarchy is persisted before it is selected, so the stored copy already
                // matches when hierarchyChanges emits it.
                containerHierarchyRepository.persistHierarchy(hierarchy)
                    .andThen(Observable.just(hierarchy))
            }
            .flatMapCompletable {
                containerHierarchyRepository.selectHierarchy(it)
            }
            .subscribe()
            .addTo(compositeDisposable)
    }

    /**
     * Descends into a container. If the current hierarchy belongs to the same server udn, the item
     * is appended, so [root, Music] plus Album gives [root, Music, Album]. If the udn differs or
     * there is no hierarchy, a new one holding only the item replaces it.
     */
    override fun pushItemListContents(itemListContentsData: ContentsListViewModel.Contents.ItemListContentsData) {
        fun Option<ContainerHierarchy>.appendItemToHierarchy(): ContainerHierarchy {
            val hierarchy = this.valueOrNull()
            hierarchy?.let {
                if (hierarchy.serverDeviceUdn == itemListContentsData.serverDeviceUdn) {
                    val containers = it.containers.toMutableList()
                    containers.add(ContainerHierarchy.Container(
                        objectId = itemListContentsData.objectId,
                        title = itemListContentsData.title,
                        isMusicRootContainer = itemListContentsData.isMusicRootContainer,
                        isCDContainer = itemListContentsData.isCDContainer))
                    return it.copy(containers = containers)
                }
            }

            // Otherwise start a new hierarchy with the item
            return ContainerHierarchy(
                itemListContentsData.serverDeviceUdn,
                listOf(
                    ContainerHierarchy.Container(
                        objectId = itemListContentsData.objectId,
                        title = itemListContentsData.title,
                        isMusicRootContainer = itemListContentsData.isMusicRootContainer,
                        isCDContainer = itemListContentsData.isCDContainer)))
        }
        Observable.combineLatest(
            containerHierarchyRepository.hierarchyChanges(),
            fidataControllerRepository.getSelectedServerDevice(),
            BiFunction<Option<ContainerHierarchy>, Option<OHDevice>, Pair<Option<ContainerHierarchy>, Option<OHDevice>>> { t1, t2 ->
                Pair(t1, t2)
            })
            .subscribeOn(schedulerProvider.io())
            .take(1)
            .flatMap { (currentHierarchyOpt, selectedServerDeviceOpt) ->
                val hierarchy = currentHierarchyOpt.appendItemToHierarchy()
                containerHierarchyRepository.persistHierarchy(hierarchy)
                    .andThen(Observable.just(hierarchy))
            }
            .flatMapCompletable {
                containerHierarchyRepository.selectHierarchy(it)
            }
            .subscribe()
            .addTo(compositeDisposable)
    }

    /**
     * The existing stack is always discarded: the new hierarchy holds only the ranking container
     * for the given server, and it is persisted and then selected like the other pushes.
     */
    override fun pushRankingContents(rankingContentsData: ContentsListViewModel.Contents.RankingContentsData) {
        val hierarchy = ContainerHierarchy(
            serverDeviceUdn = rankingContentsData.serverDeviceUdn,
            containers = listOf(
                ContainerHierarchy.RankingContainer(
                    title = rankingContentsData.title)))
        Single.just(hierarchy)
            .subscribeOn(schedulerProvider.io())
            .flatMap {
                containerHierarchyRepository.persistHierarchy(it)
                    .andThen(Single.just(it))
            }
            .flatMapCompletable {
                containerHierarchyRepository.selectHierarchy(it)
            }
            .subscribe()
            .addTo(compositeDisposable)
    }
}
