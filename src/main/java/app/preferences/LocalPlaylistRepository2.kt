/*
 * Keeps each local playlist as one file in a directory, holding its items' XML strings serialized
 * as a Java list with ObjectOutputStream and turned back into OHItem objects on read. Writes,
 * renames, deletes and reset run on the computation scheduler. When one succeeds, it pushes a
 * fresh directory listing into a subject. The names observable first lists the directory on the io
 * scheduler and then relays those pushes, so subscribers see changes made through this repository.
 */
package app.preferences

import app.core.SchedulerProvider
import com.jakewharton.rx.ReplayingShare
import io.reactivex.Completable
import io.reactivex.CompletableObserver
import io.reactivex.Observable
import io.reactivex.ObservableEmitter
import io.reactivex.Single
import io.reactivex.subjects.BehaviorSubject
import jp.wellavio.fidata.feature.fidatacontrol.openhome.OHItem
import okio.buffer
import okio.sink
import okio.source
import timber.log.Timber
import java.io.File
import java.io.IOException
import java.io.ObjectInputStream
import java.io.ObjectOutputStream

class LocalPlaylistRepository2(
        private val localPlaylistDir: File, private val schedulerProvider: SchedulerProvider): LocalPlaylistRepository {
    /**
     * The mkdirs result is only logged, so construction goes on even if the directory could not be
     * made.
     */
    init {
        //make local playlist directory if hasn't been made yet
        if (!localPlaylistDir.exists()) {
            Timber.d("Result of local playlist dir made: ${localPlaylistDir.mkdirs()}")
        } else {
            Timber.d("Local playlist dir already exists.")
        }
    }

    /**
     * Serialized so that onNext calls from different computation threads reach subscribers one at
     * a time; it holds no value until the first successful change.
     */
    private val playlistSubject = BehaviorSubject.create<List<String>>().toSerialized()

    /**
     * ReplayingShare shares one upstream subscription and replays the last list to late
     * subscribers; distinctUntilChanged drops a listing equal to the previous one, such as after
     * overwriting an existing playlist.
     */
    private val playlistNamesFlowable: Observable<List<String>> = Observable.create<List<String>> { emitPlaylistNames(it) }
            .distinctUntilChanged()
            .subscribeOn(schedulerProvider.io())
            .compose(ReplayingShare.instance())

    override val localPlaylistNames: Observable<List<String>> get() = playlistNamesFlowable

    private fun emitPlaylistNames(emitter: ObservableEmitter<List<String>>) {
        emitter.onNext(listPlaylistNames(localPlaylistDir))
        // The subject subscription is disposed when the shared upstream is cancelled, which
        // happens once no subscribers remain.
        playlistSubject.subscribe { emitter.onNext(it) }.let { subscription -> emitter.setCancellable { subscription.dispose() } }
    }

    override fun createLocalPlaylist(localPlaylistName: String, ohItems: List<OHItem>): Completable {
        return Completable.fromAction { writePlaylistFile(localPlaylistName, ohItems) }
                .doOnComplete { publishPlaylists() }
                .subscribeOn(schedulerProvider.computation())
    }

    override fun getOhItems(localPlaylistName: String): Single<List<OHItem>> {
        return Single.fromCallable { readPlaylistFile(localPlaylistName) }
                .subscribeOn(schedulerProvider.computation())
    }

    /**
     * With target "A" and targetName "B", B.dat is written and then A.dat is deleted; if that
     * delete fails, the subscriber gets the error, no listing is published, and both files remain.
     */
    override fun updateLocalPlaylist(targetLocalPlaylistName: String, targetName: String?, ohItems: List<OHItem>): Completable {
        return Completable.fromAction { writePlaylistFile(targetName ?: targetLocalPlaylistName, ohItems) }
                .andThen { observer: CompletableObserver ->
                    if (targetName != null && targetName != targetLocalPlaylistName) {
                        try {
                            deletePlaylistFile(targetLocalPlaylistName)
                        } catch (e: IOException) {
                            observer.onError(e)
                            return@andThen
                        }
                    }
                    observer.onComplete()
                }
                .doOnComplete { publishPlaylists() }
                .subscribeOn(schedulerProvider.computation())
    }

    override fun deletePlaylist(localPlaylistName: String): Completable {
        return Completable.fromAction { deletePlaylistFile(localPlaylistName) }
                .doOnComplete { publishPlaylists() }
                .subscribeOn(schedulerProvider.computation())
    }

    override fun reset(): Completable {
        return Completable.fromAction { deleteAllPlaylistFiles() }
                .doOnComplete { publishPlaylists() }
                .subscribeOn(schedulerProvider.computation())
    }

    /**
     * @return a list of local playlist names.
     */
    private fun listPlaylistNames(dir: File): List<String> {
        // Every regular file counts, whatever its extension; nameWithoutExtension turns "A.dat"
        // into "A".
        return dir.listFiles { it -> isPlaylistFile(it) }.map { it.nameWithoutExtension }
    }

    private fun isPlaylistFile(file: File): Boolean = file.isFile

    private fun writePlaylistFile(localPlaylistName: String, items: List<OHItem>) {
        val file = playlistFile(localPlaylistName)
        // An existing file is reused and its content is replaced by the write below.
        if (!file.exists() && !file.createNewFile()) {
            throw IOException("Failed to create local playlist file(name=$file).")
        }
        // Only the XML strings are stored, so the file holds a serialized List<String>.
        val playlist = items.map { it.toXML() }
        file.sink().buffer().use { sink ->
            ObjectOutputStream(sink.outputStream()).use { writer ->
                writer.writeObject(playlist)
            }
        }
    }

    private fun deletePlaylistFile(localPlaylistName: String) {
        val file = playlistFile(localPlaylistName)
        if (!file.exists()) {
            return
        }
        if (!file.delete()) {
            throw IOException("Failed to delete local playlist file(name=$localPlaylistName)")
        }
    }

    private fun readPlaylistFile(localPlaylistName: String): List<OHItem> {
        val file = playlistFile(localPlaylistName)
        // A missing playlist reads as an empty list rather than an error.
        if (!file.exists()) {
            return listOf()
        }
        val playlist = file.source().buffer().use { source ->
            ObjectInputStream(source.inputStream()).use { reader ->
                //noinspection unchecked
                reader.readObject() as List<String>
            }
        }
        return playlist.map { OHItem(it) }
    }

    /**
     * The name is used directly as the file name, so "A" maps to "A.dat" inside the playlist
     * directory.
     */
    private fun playlistFile(localPlaylistName: String) = File(localPlaylistDir, "$localPlaylistName.dat")

    private fun publishPlaylists() { playlistSubject.onNext(listPlaylistNames(localPlaylistDir)) }

    private fun deleteAllPlaylistFiles() {
        if (!localPlaylistDir.exists()) {
            return
        }

        // Delete results are ignored, so reset completes even if some files remain.
        localPlaylistDir.listFiles().filter { it.isFile }.forEach {
            it.delete()
        }
    }
}
