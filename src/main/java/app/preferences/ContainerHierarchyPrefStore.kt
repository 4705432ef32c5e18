/*
 * Keeps one container hierarchy per media server in SharedPreferences, keyed by the server's
 * device UDN and stored as Moshi JSON of a flat entity whose parallel lists hold each container's
 * id, title and flags. Reads go through loadHierarchyOrDefault and writes go through
 * storeHierarchy, each wrapped in a deferred Single or Completable, so nothing runs until
 * subscription. The selected hierarchy lives apart, in an in-memory subject: selecting does not
 * persist, and persisting does not notify hierarchyChanges. reset wipes the whole preference file
 * and then publishes an empty selection.
 */
package app.preferences

import android.content.SharedPreferences
import app.core.Option
import app.data.json.ContainerHierarchy
import app.json.adapter.ContainerHierarchyEntity
import com.squareup.moshi.JsonAdapter
import io.reactivex.Completable
import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.subjects.BehaviorSubject
import io.reactivex.subjects.Subject

class ContainerHierarchyPrefStore(private val prefs: SharedPreferences,
                                  private val hierarchyAdapter: JsonAdapter<ContainerHierarchyEntity>) : ContainerStore {
    /**
     * Serialized so onNext may be called from any thread; it starts empty, so subscribers get
     * nothing until the first selection and then receive the latest one on subscribe.
     */
    private val containerSubject: Subject<Option<ContainerHierarchy>> = BehaviorSubject.create<Option<ContainerHierarchy>>().toSerialized()
    /**
     * distinctUntilChanged drops a selection equal to the previous one, so selecting the same
     * hierarchy, or None, twice in a row emits only once.
     */
    private val containerObservable: Observable<Option<ContainerHierarchy>> = containerSubject.distinctUntilChanged()

    /**
     * The Boolean is true when no stored hierarchy could be used, either because the key is absent
     * or because the JSON failed to parse; in both cases the returned hierarchy has no containers.
     */
    private fun loadHierarchyOrDefault(serverDeviceUdn: String): Pair<ContainerHierarchy, Boolean> {
        val value = prefs.getString(serverDeviceUdn, null)

        val defaultContainer = ContainerHierarchyEntity(serverDeviceUdn, emptyList(), emptyList(), emptyList(), emptyList())

        var isFirstTime = true
        val containerHierarchy = if (value == null) {
            defaultContainer
        } else {
            // If fromJson throws, or returns null (the !! throws), the default empty hierarchy is used
            // and isFirstTime stays true.
            try {
                val entity = hierarchyAdapter.fromJson(value)!!
                isFirstTime = false
                entity
            } catch (ignored: Exception) {
                defaultContainer
            }
        }

        return Pair(containerHierarchy.toHierarchy(), isFirstTime)
    }

    /**
     * Rebuilds containers by index, so titles, isMusicRootContainer and isCDContainer must have at
     * least as many entries as objectIds, otherwise the index access throws and fetchHierarchy
     * fails.
     */
    private fun ContainerHierarchyEntity.toHierarchy(): ContainerHierarchy {
        fun toContainer(objectId: String, title: String, isMusicRootContainer: Boolean, isCDContainer: Boolean) =
                ContainerHierarchy.Container(objectId, title, isMusicRootContainer, isCDContainer)

        fun toRankingContainer(title: String) =
                ContainerHierarchy.RankingContainer(
                        title = title,
                        isMusicRootContainer = false)

        return ContainerHierarchy(
                serverDeviceUdn = serverDeviceUdn,
                containers = objectIds.mapIndexed { i, objectId ->
                    if (objectId == ContainerHierarchy.RankingContainer.defaultObjectId)
                        toRankingContainer(titles[i])
                    else
                        toContainer(objectId, titles[i], isMusicRootContainer[i], isCDContainer[i])
                })
    }

    private fun storeHierarchy(containerHierarchy: ContainerHierarchy) {
        val containerEntries = containerHierarchy.toEntity()

        prefs.edit()
                .putString(containerHierarchy.serverDeviceUdn, hierarchyAdapter.toJson(containerEntries))
                .apply()
    }

    private fun emitHierarchy(containerHierarchy: ContainerHierarchy?) {
        containerSubject.onNext(Option.of(containerHierarchy))
    }

    /**
     * Flattens the containers into four lists of equal length in the same order, which toHierarchy
     * relies on when it pairs them back by index.
     */
    private fun ContainerHierarchy.toEntity(): ContainerHierarchyEntity {
        return ContainerHierarchyEntity(
                serverDeviceUdn = serverDeviceUdn,
                objectIds = containers.map { container -> container.objectId },
                titles = containers.map { container -> container.title },
                isMusicRootContainer = containers.map { container -> container.isMusicRootContainer },
                isCDContainer = containers.map { container -> container.isCDContainer }
        )
    }

    override fun fetchHierarchy(serverDeviceUdn: String): Single<Pair<ContainerHierarchy, Boolean>> {
        return Single.fromCallable { loadHierarchyOrDefault(serverDeviceUdn) }
    }

    override fun hierarchyChanges(): Observable<Option<ContainerHierarchy>> {
        return containerObservable
    }

    override fun selectHierarchy(containerHierarchy: ContainerHierarchy?): Completable {
        return Completable.fromAction { emitHierarchy(containerHierarchy) }
    }

    override fun persistHierarchy(containerHierarchy: ContainerHierarchy): Completable {
        return Completable.fromAction { storeHierarchy(containerHierarchy) }
    }

    override fun reset(): Completable {
        // The clear and the emit both run only once the returned Completable
        // is subscribed. clear() removes every server's entry.
        return Completable.fromAction { prefs.edit().clear().apply() }
                .andThen(selectHierarchy(null))
    }
}
