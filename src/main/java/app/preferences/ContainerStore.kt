/*
 * Declares the reactive contract for loading, selecting, persisting and resetting per-server
 * container hierarchies, with every operation deferred as an RxJava Single, Observable or
 * Completable.
 */
package app.preferences

import app.core.Option
import app.data.json.ContainerHierarchy
import io.reactivex.Completable
import io.reactivex.Observable
import io.reactivex.Single

interface ContainerStore {
    fun fetchHierarchy(serverDeviceUdn: String): Single<Pair<ContainerHierarchy, Boolean>>
    fun hierarchyChanges(): Observable<Option<ContainerHierarchy>>
    fun selectHierarchy(containerHierarchy: ContainerHierarchy?): Completable
    fun persistHierarchy(containerHierarchy: ContainerHierarchy): Completable
    fun reset(): Completable
}
