/*
 * Builds the left-pane shortcut list and the selected shortcut, and publishes them together as a
 * (list, selected) pair in LiveData. Three background streams feed one serialized emitter. The
 * first loads a device's default list when the container hierarchy newly reaches a music root
 * container. The second rebuilds the list on every hierarchy change and picks the shortcut that
 * matches one of its containers. The third rebuilds the list when the same device reports its
 * containers again. Nothing is subscribed until itemsLiveData is first read, and selectItem writes
 * a hierarchy whose change then flows back through these streams.
 */
package jp.wellavio.fidata.feature.main.leftpane.shortcut

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import app.core.Option as Optional
import app.core.SchedulerProvider
import app.core.valueOrNull
import app.data.json.ContainerHierarchy
import app.preferences.ContainerStore
import app.preferences.PlayerController as ControllerRepository
import app.preferences.SettingRepository
import app.preferences.ShortcutStore
import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.rxkotlin.addTo
import javax.inject.Provider
import jp.wellavio.fidata.R
import jp.wellavio.fidata.feature.main.leftpane.shortcut.ShortcutContract.ShortcutItemData
import jp.wellavio.fidata.feature.fidatacontrol.openhome.OHContainer
import jp.wellavio.fidata.feature.fidatacontrol.openhome.OHDevice

class LeftPaneShortcutViewModel(
    private val app: Application,
    private val fidataControllerRepository: ControllerRepository,
    private val containerHierarchyRepository: ContainerStore,
    private val shortcutRepository: ShortcutStore,
    private val settingRepository: SettingRepository,
    private val schedulerProvider: SchedulerProvider,
    private val allShortcutNames: Provider<List<String>>
) : AndroidViewModel(app), ShortcutContract {

    /**
     * Holds the LiveData pipeline subscriptions and the ones started by selectItem; all are
     * disposed in onCleared.
     */
    private val disposables = CompositeDisposable()
    /**
     * Backing value of the LiveData; buildDeviceShortcutList and mergeWithSelection read its
     * current pair to merge new lists, and setItems overwrites the list part.
     */
    private val listAndSelectedData = MutableLiveData<Pair<List<ShortcutItemData>, ShortcutItemData?>>()
    /**
     * Lazy, so the streams below are created and subscribed once, on the first read of
     * itemsLiveData.
     */
    private val listAndSelectedLiveData: LiveData<Pair<List<ShortcutItemData>, ShortcutItemData?>> by lazy {
        listAndSelectedData.apply {
            // serialize() is needed because the three inner subscriptions run on the io scheduler
            // and may call onNext at the same time.
            Observable.create<Pair<List<ShortcutItemData>, ShortcutItemData?>> { source ->
                val emitter = source.serialize()

                val composite = CompositeDisposable()

                // buffer(2, 1) pairs each hierarchy with the one before it, e.g. a previous
                // hierarchy with none and a current one of [root] whose last container is a music
                // root gives true in hasMoreContainers and loads the default list.
                containerHierarchyRepository.hierarchyChanges()
                    .subscribeOn(schedulerProvider.io())
                    .observeOn(schedulerProvider.io())
                    .buffer(2, 1)
                    .flatMap { (prev, current) ->
                        if (hasMoreContainers(prev, current)) {
                            // hasMoreContainers returns true only when current has a last
                            // container, so current is a Some here.
                            val deviceId = (current as Optional.Some<ContainerHierarchy>).value.serverDeviceUdn
                            getDefaultShortcutList(deviceId).toObservable()
                        } else {
                            // Nothing is emitted, so the list shown stays as it is.
                            Observable.empty<List<ShortcutItemData>>()
                        }
                    }
                    .subscribe { items: List<ShortcutItemData> ->
                        emitter.onNext(items to null)
                    }
                    .addTo(composite)

                // Every hierarchy change yields the device's list and a selection, which is then
                // reordered according to the fixed-menu setting.
                containerHierarchyRepository.hierarchyChanges()
                    .subscribeOn(schedulerProvider.io())
                    .observeOn(schedulerProvider.io())
                    .let { toHierarchyShortcutItems(it) }
                    .let { applyFixingOrder(it) }
                    .subscribe { emitter.onNext(it) }
                    .addTo(composite)

                // Container lists from the player controller rebuild the list while the same
                // device is reported repeatedly.
                fidataControllerRepository.containersInMusicRootContainer
                    .subscribeOn(schedulerProvider.io())
                    .observeOn(schedulerProvider.io())
                    .let { toShortcutItemsWithDevice(it) }
                    .subscribe { emitter.onNext(it) }
                    .addTo(composite)

                // Disposing the outer subscription tears down all three inner subscriptions.
                emitter.setCancellable {
                    composite.dispose()
                }
            }.subscribeOn(schedulerProvider.io())
                .observeOn(schedulerProvider.mainThread())
                .subscribe {
                    // Runs on the main thread because of observeOn(mainThread).
                    value = it
                }.addTo(disposables)

            // A separate subscription stores a shortcut for every container list; it has no
            // subscribeOn, so it runs on whatever thread the repository emits on.
            fidataControllerRepository.containersInMusicRootContainer
                .let { applyFixedContainers(it) }
                .subscribe()
                .addTo(disposables)
        }
    }

    override val itemsLiveData get() = listAndSelectedLiveData

    private fun buildShortcutItems(
        list: List<OHContainer>,
        serverDeviceUdn: String
    ): List<ShortcutItemData> {
        // The list is mutable so the ranking entry can be appended after the containers.
        val result = mutableListOf<ShortcutItemData>()
        list.mapTo(result) {
            ShortcutItemData(
                serverDeviceUdn,
                it.title,
                it.objectId,
                it.isCDContainer
            )
        }
        // The ranking entry goes last, and only when at least one container exists and ranking is
        // enabled; for example, 3 containers give 4 items.
        if (result.isNotEmpty() && fidataControllerRepository.isRankingEnabled()) {
            result.add(
                ShortcutItemData(
                    serverDeviceUdn,
                    app.getString(R.string.ranking),
                    ContainerHierarchy.RankingContainer.defaultObjectId,
                    false
                )
            )
        }
        return result
    }

    /**
     * startWith a null device makes the first real emission pair with a dummy. An emission passes
     * only when its device is non-null and equal to the previous device, so (A,[x]) followed by
     * (A,[x,y]) builds from [x,y], while the first report for A, or a switch to B, is dropped.
     */
    private fun toShortcutItemsWithDevice(
        o: Observable<Pair<OHDevice?, List<OHContainer>>>
    ): Observable<Pair<List<ShortcutItemData>, ShortcutItemData?>> =
        o.startWith(Pair(null, listOf<OHContainer>()))
            .buffer(2, 1)
            .flatMap {
                val (prev, current) = it
                val (device, list) = current
                if (device != null && prev.first == device) {
                    Observable.just(Pair(device, list))
                } else {
                    Observable.empty()
                }
            }
            .map {
                buildDeviceShortcutList(it)
            }

    private fun buildDeviceShortcutList(
        p: Pair<OHDevice, List<OHContainer>>
    ): Pair<List<ShortcutItemData>, ShortcutItemData?> {
        val (device, list) = p
        // Falls back to an empty list and no selection if nothing has been published yet.
        val (listCurrent, selectedCurrent) = listAndSelectedData.value ?: Pair(emptyList(), null)
        val listNext = buildShortcutItems(list, device.udn)

        // If the new items that already exist keep the current order, the new list is used as is.
        // Otherwise the current order is kept, removed items are dropped and new ones are
        // appended. For example, current [a,b] and next [b,a,c] give [a,b,c].
        val deleted = listCurrent.filterNot { listNext.contains(it) }
        val added = listNext.filterNot { listCurrent.contains(it) }

        val listResult =
            listNext
                .takeIf { listNext.filter { listCurrent.contains(it) } == listCurrent } ?: listCurrent
                .toMutableList()
                .apply {
                    removeAll(deleted)
                    addAll(added)
                }

        // The previous selection survives only if it is still in the resulting list.
        return listResult to selectedCurrent?.takeIf { it in listResult }
    }

    /**
     * startWith(None) gives the first hierarchy a previous value, so every change produces a
     * two-element buffer.
     */
    private fun toHierarchyShortcutItems(
        o: Observable<Optional<ContainerHierarchy>>
    ): Observable<Pair<List<ShortcutItemData>, ShortcutItemData?>> =
        o.startWith(Optional.None)
            .buffer(2, 1)
            .flatMap { fetchShortcutsForHierarchy(it) }


    private fun fetchShortcutsForHierarchy(
        hierarchies: MutableList<Optional<ContainerHierarchy>>
    ): Observable<Pair<List<ShortcutItemData>, ShortcutItemData?>> {
        val (prev, current) = hierarchies
        // When the current hierarchy is None, an empty list with no selection is emitted.
        return (current as? Optional.Some<ContainerHierarchy>)?.value?.let { currentHierarchy ->
            this.getShortcutList(currentHierarchy.serverDeviceUdn)
                .flatMapObservable { shortcutItems ->
                    val selectedShortcutItem = shortcutItems.firstOrNull { item ->
                        currentHierarchy.containers.any { ch -> ch.objectId == item.objectId }
                    }
                    // The selection is the first shortcut whose objectId matches any container in
                    // the current hierarchy.
                    if (selectedShortcutItem != null) {
                        Observable.just(shortcutItems to selectedShortcutItem)
                    } else {
                        val currentDeviceId = currentHierarchy.serverDeviceUdn
                        val prevDeviceId = prev.valueOrNull()?.serverDeviceUdn
                        // With no match on the same device, nothing is emitted, so the shown list
                        // and selection are kept.
                        if (currentDeviceId == prevDeviceId) {
                            Observable.empty()
                        } else {
                            // On a different device with no match, the list is published with no
                            // selection.
                            val firstShortcutItem =
                                shortcutItems.takeIf { it.isNotEmpty() } ?: emptyList()
                            Observable.just(firstShortcutItem to null)
                        }
                    }
                }
        } ?: Observable.just(emptyList<ShortcutItemData>() to null)
    }

    /**
     * Waits for the first container list whose device udn matches, then builds its items;
     * singleOrError signals an error if the source completes with no match.
     */
    private fun getDefaultShortcutList(
        serverDeviceUdn: String
    ): Single<List<ShortcutItemData>> =
        fidataControllerRepository.containersInMusicRootContainer
            .filter { (discoverData, _) ->
                discoverData?.udn == serverDeviceUdn
            }
            .take(1)
            .map { (_, list) ->
                buildShortcutItems(list, serverDeviceUdn)
            }
            .singleOrError()

    private fun getShortcutList(serverDeviceUdn: String): Single<List<ShortcutItemData>> =
        getDefaultShortcutList(serverDeviceUdn).map { newList: List<ShortcutItemData> ->
            mergeWithSelection(serverDeviceUdn, newList)
        }

    /**
     * Merges only when the shown list belongs to the same device, judged by its first item, using
     * the same ordering rule as buildDeviceShortcutList; an empty or missing list makes firstUdn
     * null, so newList is returned.
     */
    private fun mergeWithSelection(
        serverDeviceUdn: String,
        newList: List<ShortcutItemData>
    ): List<ShortcutItemData> =
        listAndSelectedData.value?.first.let { list ->
            val firstUdn = list?.firstOrNull()?.serverDeviceUdn
            if (firstUdn == serverDeviceUdn) {
                val listCurrent = list ?: emptyList()
                val listNext = newList
                listNext
                    .takeIf { listNext.filter { listCurrent.contains(it) } == listCurrent } ?: run {
                    val deleted = listCurrent.filterNot { listNext.contains(it) }
                    val added = listNext.filterNot { listCurrent.contains(it) }
                    listCurrent.toMutableList()
                        .apply {
                            removeAll(deleted)
                            addAll(added)
                        }
                }
            } else {
                newList
            }
        }


    /**
     * True only when the current hierarchy ends in a music root container and has more containers
     * than the previous one; None counts as 0, so [root] after None gives true and [root] after
     * [root] gives false.
     */
    private fun hasMoreContainers(
        prev: Optional<ContainerHierarchy>,
        current: Optional<ContainerHierarchy>
    ): Boolean {
        val currentContainers = (current as? Optional.Some<ContainerHierarchy>)?.value?.containers
        val currentItemCount = currentContainers?.size ?: 0
        val currentLastItem = currentContainers?.lastOrNull()
        val prevItemCount = (prev as? Optional.Some<ContainerHierarchy>)?.value?.containers?.size ?: 0
        return currentLastItem != null &&
                currentLastItem.isMusicRootContainer &&
                currentItemCount > prevItemCount
    }

    /**
     * Each pair is reordered after the fixed-menu setting is read.
     */
    private fun applyFixingOrder(
        o: Observable<Pair<List<ShortcutItemData>, ShortcutItemData?>>
    ): Observable<Pair<List<ShortcutItemData>, ShortcutItemData?>> =
        o.flatMap { listAndSelectedItem: Pair<List<ShortcutItemData>, ShortcutItemData?> ->
            reorderWithFixing(listAndSelectedItem)
        }

    private fun reorderWithFixing(
        listAndSelectedItem: Pair<List<ShortcutItemData>, ShortcutItemData?>
    ): Observable<Pair<List<ShortcutItemData>, ShortcutItemData?>> =
        Observable.fromCallable {
            isFixing()
        }.map { isFixing ->
            moveSelectedToTop(listAndSelectedItem, isFixing)
        }

    private fun isFixing() = settingRepository.isFixShortcutMenu()

    private fun moveSelectedToTop(
        listAndSelectedItem: Pair<List<ShortcutItemData>, ShortcutItemData?>,
        isFixing: Boolean
    ): Pair<List<ShortcutItemData>, ShortcutItemData?> {
        val (list, selectedItem) = listAndSelectedItem
        // When the menu is not fixed, the selected item moves to index 0; for example, [a,b,c]
        // with c selected becomes [c,a,b].
        return if (!isFixing && selectedItem != null) {
            Pair(
                list.toMutableList()
                    .apply {
                        remove(selectedItem)
                        add(0, selectedItem)
                    },
                selectedItem
            )
        } else {
            Pair(list, selectedItem)
        }
    }

    private fun applyFixedContainers(
        o: Observable<Pair<OHDevice?, List<OHContainer>>>
    ): Observable<Pair<OHDevice?, List<OHContainer>>> =
        o.flatMap {
            saveFidataShortcut(it)
        }

    /**
     * Only for a device flagged isFidata, this finds the first container with the literal
     * objectId, or whose title appears inside one of the allShortcutNames entries. A null device,
     * a non-fidata device or no match passes null to saveShortcut.
     */
    private fun saveFidataShortcut(
        it: Pair<OHDevice?, List<OHContainer>>
    ): Observable<Pair<OHDevice?, List<OHContainer>>> {
        val shortcutItem = it.first?.takeIf { it.isFidata }?.let { first ->
            val allShortcutNames = allShortcutNames.get()
            it.second
                .find { it.objectId == "0$1$8" ||
                        allShortcutNames.any { s -> s.contains(it.title) } }
                ?.let {
                    ShortcutItemData(
                        first.udn,
                        it.title,
                        it.objectId,
                        it.isCDContainer
                    )
                }
        }
        // andThen re-emits the input pair only after the save completes.
        return shortcutRepository.saveShortcut(shortcutItem).andThen(Observable.just(it))
    }

    override fun selectItem(selectedItemData: ShortcutItemData) {

        // The ranking entry's objectId maps to a RankingContainer and any other to a Container;
        // both are marked as not a music root.
        fun toHierarchyItem(item: ShortcutItemData) =
            if (item.objectId == ContainerHierarchy.RankingContainer.defaultObjectId)
                ContainerHierarchy.RankingContainer(
                    objectId = item.objectId,
                    title = item.title,
                    isMusicRootContainer = false
                )
            else
                ContainerHierarchy.Container(
                    objectId = item.objectId,
                    title = item.title,
                    isMusicRootContainer = false,
                    isCDContainer = item.isCDContainer
                )

        // The new hierarchy holds only the tapped shortcut's container.
        val hierarchy =
            ContainerHierarchy(
                selectedItemData.serverDeviceUdn,
                listOf(toHierarchyItem(selectedItemData))
            )

        // Persisting and selecting are separate io subscriptions, so neither waits for the other.
        containerHierarchyRepository
            .persistHierarchy(hierarchy)
            .subscribeOn(schedulerProvider.io())
            .subscribe()
            .addTo(disposables)
        containerHierarchyRepository
            .selectHierarchy(hierarchy)
            .subscribeOn(schedulerProvider.io())
            .subscribe()
            .addTo(disposables)
    }

    override fun onCleared() {
        // Stops every pipeline and the pending selectItem work before the view model is torn down.
        disposables.dispose()
        super.onCleared()
    }

    /**
     * Replaces the list but keeps the current selection; if nothing has been published yet, the
     * value stays null.
     */
    override fun setItems(shortcutItems: List<ShortcutItemData>) {
        listAndSelectedData.value =
            listAndSelectedData.value?.copy(first = shortcutItems)
    }
}
