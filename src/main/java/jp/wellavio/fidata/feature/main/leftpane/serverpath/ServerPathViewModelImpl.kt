/*
 * Turns the stored container hierarchy into the breadcrumb path shown in the left pane, and moves
 * that path up or down. The path list is built from the hierarchy stream and reaches the view
 * through a LiveData. Both navigation methods use applyHierarchyTransform: it reads the current
 * hierarchy once, changes it, then saves and selects the result. Every subscription goes into the
 * same CompositeDisposable, which is released in onCleared.
 */
package jp.wellavio.fidata.feature.main.leftpane.serverpath

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import app.core.Option
import app.core.SchedulerProvider
import app.core.valueOrNull
import app.data.json.ContainerHierarchy
import app.preferences.ContainerStore
import app.preferences.PlayerController
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.rxkotlin.addTo
import javax.inject.Inject

class ServerPathViewModelImpl @Inject constructor(
    private val containerHierarchyRepository: ContainerStore,
    private val fidataControllerRepository: PlayerController,
    private val schedulerProvider: SchedulerProvider,
) : ViewModel(), ServerPathViewModel {
    /**
     * Holds the path-list subscription and every pending navigation chain, so that onCleared can
     * stop all of them at once.
     */
    private val disposables = CompositeDisposable()

    /**
     * Lazy, so the hierarchy stream is only subscribed the first time pathItems is read. Items are
     * built on the io scheduler and published on the main thread.
     */
    private val pathItemsLiveData: MutableLiveData<List<ServerPathViewModel.PathItemData>> by lazy {
        MutableLiveData<List<ServerPathViewModel.PathItemData>>().also { live ->
            containerHierarchyRepository.hierarchyChanges()
                .subscribeOn(schedulerProvider.io())
                .map { toPathItems(it) }
                .observeOn(schedulerProvider.mainThread())
                .subscribe { publishPathItems(live, it) }
                .addTo(disposables)
        }
    }
    override val pathItems: LiveData<List<ServerPathViewModel.PathItemData>>
        get() = pathItemsLiveData

    override fun onCleared() {
        // Disposes before super.onCleared so that no chain keeps writing to the store after the
        // ViewModel has gone.
        disposables.dispose()
        super.onCleared()
    }

    /**
     * Drops only the last container, which moves up one level. An empty list is copied unchanged,
     * and an absent hierarchy stays absent.
     */
    override fun loadRootPath() {
        applyHierarchyTransform { hierarchyOpt ->
            Option.of(
                hierarchyOpt.valueOrNull()?.let { hierarchy ->
                    hierarchy.containers.toMutableList()
                        .apply { lastOrNull()?.let { remove(it) } }
                        .let { hierarchy.copy(containers = it) }
                }
            )
        }
    }

    /**
     * Finds the cut point for the list. Ranking keeps one container, root keeps none, and a
     * container keeps itself and its ancestors. For example, with [A,B,C] and B selected,
     * indexOfFirst is 1, so the offset is 2 and [A,B] remains. If the id is not found, -1+1 gives
     * 0 and the list is emptied.
     */
    override fun openPathItem(pathItemData: ServerPathViewModel.PathItemData) {
        applyHierarchyTransform { hierarchyOpt ->
            hierarchyOpt.valueOrNull()?.let { hierarchy ->
                // 選択したカテゴリより下位のコンテンツを削除する
                val selectedOffset = when (pathItemData) {
                    is ServerPathViewModel.PathItemData.RankingPathItemData -> 1
                    is ServerPathViewModel.PathItemData.RootPathItemData -> 0
                    is ServerPathViewModel.PathItemData.ContainerPathItemData ->
                        hierarchy.containers.indexOfFirst { it.objectId == pathItemData.objectId }
                            .let { it + 1 }
                }
                // Works on a mutable copy, so the hierarchy that was read stays unchanged until it
                // is replaced through copy.
                hierarchy.containers.toMutableList()
                    .apply {
                        subList(selectedOffset, size).clear()
                    }
                    .let { hierarchy.copy(containers = it) }
                    .let { Option.of(it) }
            } ?: Option.None
        }
    }

    /**
     * Uses take(1) to act on a single snapshot of the hierarchy rather than on every later change.
     * A present result waits for one current-server emission, whose value is not used, then
     * persists and selects it in that order. An absent result selects null.
     */
    private fun applyHierarchyTransform(applyBlock: (Option<ContainerHierarchy>) -> Option<ContainerHierarchy>) {
        containerHierarchyRepository.hierarchyChanges()
            .subscribeOn(schedulerProvider.io())
            .take(1L)
            .map { applyBlock(it) }
            .flatMapCompletable { hierarchyOpt ->
                hierarchyOpt
                    .valueOrNull()
                    ?.let { containerHierarchy ->
                        fidataControllerRepository.getCurrentServer()
                            .take(1L)
                            .flatMapCompletable {
                                containerHierarchyRepository
                                    .persistHierarchy(containerHierarchy)
                                    .andThen(
                                        containerHierarchyRepository.selectHierarchy(
                                            containerHierarchy
                                        )
                                    )
                            }
                    } ?: containerHierarchyRepository.selectHierarchy(null)
            }
            .subscribe()
            .addTo(disposables)
    }

    companion object {
        /**
         * Root always comes first, so an absent hierarchy yields [Root]. Each container keeps its
         * position after Root. Any other container subtype throws.
         */
        private fun toPathItems(containerHierarchyOpt: Option<ContainerHierarchy>): List<ServerPathViewModel.PathItemData> {
            val paths = mutableListOf<ServerPathViewModel.PathItemData>(
                ServerPathViewModel.PathItemData.RootPathItemData
            )
            containerHierarchyOpt.valueOrNull()?.let { containerHierarchy ->
                paths.addAll(containerHierarchy.containers.map { container ->
                    when (container) {
                        is ContainerHierarchy.Container ->
                            ServerPathViewModel.PathItemData.ContainerPathItemData(
                                container.objectId,
                                container.title
                            )
                        is ContainerHierarchy.RankingContainer ->
                            ServerPathViewModel.PathItemData.RankingPathItemData(
                                container.title
                            )
                        else -> throw Exception("unknown container type")
                    }
                })
            }
            return paths.toList()
        }

        private fun publishPathItems(
            mutableLiveData: MutableLiveData<List<ServerPathViewModel.PathItemData>>,
            list: List<ServerPathViewModel.PathItemData>,
        ) {
            // Assigns value directly instead of posting it. This is only valid because the caller
            // observes on the main thread.
            mutableLiveData.value = list
        }
    }
}
