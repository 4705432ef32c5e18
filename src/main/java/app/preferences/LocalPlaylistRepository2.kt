package app.preferences

import app.core.SchedulerProvider
import h.a.b
import h.a.d_2
import h.a.o_2
import h.a.p_2
import h.a.v
import jp.wellavio.fidata.feature.fidatacontrol.openhome.OHItem
import l.l_2
import p.a.a
import java.io.File
import java.io.IOException
import java.io.ObjectInputStream
import java.io.ObjectOutputStream

/**
 * Each playlist is one "<name>.dat" file in localPlaylistDir holding a serialized list of item XML
 * strings.
 */
class LocalPlaylistRepository2(
        private val localPlaylistDir: File, private val schedulerProvider: SchedulerProvider): LocalPlaylistRepository {
    /**
     * Runs at construction. The mkdirs result is only logged, so a failed creation does not stop
     * the object from being built.
     */
    init {
        //make local playlist directory if hasn't been made yet
        if (!localPlaylistDir.exists()) {
            a.a("Result of local playlist dir made: ${localPlaylistDir.mkdirs()}")
        } else {
            a.a("Local playlist dir already exists.")
        }
    }

    private val playlistSubject = h.a.l0.a.B0<List<String>>().z0()

    private val playlistNamesFlowable: o_2<List<String>> = o_2.x<List<String>> { emitPlaylistNames(it) }
            .y()
            .q0(schedulerProvider.io())
            .r(f.d.a.a.c())

    override fun observePlaylistNames(): o_2<List<String>> = playlistNamesFlowable

    private fun emitPlaylistNames(emitter: p_2<List<String>>) {
        emitter.d(listPlaylistNames(localPlaylistDir))
        // Emits the current directory listing first, then forwards each later publishPlaylists()
        // call, so observers see every save, rename, delete and reset.
        playlistSubject.l0 { emitter.d(it) }.let { subscription -> emitter.h { subscription.f() } }
    }

    override fun savePlaylist(localPlaylistName: String, ohItems: List<OHItem>): b {
        return b.m { writePlaylistFile(localPlaylistName, ohItems) }
                .j { publishPlaylists() }
                .w(schedulerProvider.computation())
    }

    override fun loadPlaylist(localPlaylistName: String): v<List<OHItem>> {
        return v.n { readPlaylistFile(localPlaylistName) }
                .w(schedulerProvider.computation())
    }

    override fun renamePlaylist(targetLocalPlaylistName: String, targetName: String?, ohItems: List<OHItem>): b {
        // With a null targetName the playlist is rewritten under its old name and nothing is
        // deleted. Otherwise the new file is written before the old one is removed.
        return b.m { writePlaylistFile(targetName ?: targetLocalPlaylistName, ohItems) }
                .c { observer: d_2 ->
                    if (targetName != null) {
                        try {
                            deletePlaylistFile(targetLocalPlaylistName)
                        } catch (e: IOException) {
                            observer.onError(e)
                        }
                    }
                    observer.a()
                }
                .j { publishPlaylists() }
                .w(schedulerProvider.computation())
    }

    override fun deletePlaylist(localPlaylistName: String): b {
        return b.m { deletePlaylistFile(localPlaylistName) }
                .j { publishPlaylists() }
                .w(schedulerProvider.computation())
    }

    override fun reset(): b {
        return b.m { deleteAllPlaylistFiles() }
                .j { publishPlaylists() }
                .w(schedulerProvider.computation())
    }

    /**
     * @return a list of local playlist names.
     */
    private fun listPlaylistNames(dir: File): List<String> {
        // Any regular file counts, not only .dat files. "Jazz.dat" becomes "Jazz".
        return dir.listFiles { it -> isPlaylistFile(it) }.map { it.nameWithoutExtension }
    }

    private fun isPlaylistFile(file: File): Boolean = file.isFile

    private fun writePlaylistFile(localPlaylistName: String, items: List<OHItem>) {
        val file = playlistFile(localPlaylistName)
        if (!file.exists() && !file.createNewFile()) {
            throw IOException("Failed to create local playlist file(name=$file).")
        }
        // Item order is kept, and readPlaylistFile rebuilds each OHItem from its XML string.
        val playlist = items.map { it.toXML() }
        l_2.a(l_2.d(file)).use { sink ->
            ObjectOutputStream(sink.b0()).use { writer ->
                writer.writeObject(playlist)
            }
        }
    }

    private fun deletePlaylistFile(localPlaylistName: String) {
        val file = playlistFile(localPlaylistName)
        // A missing file is a no-op, so deleting or renaming an absent playlist still succeeds.
        if (!file.exists()) {
            return
        }
        if (!file.delete()) {
            throw IOException("Failed to delete local playlist file(name=$localPlaylistName)")
        }
    }

    private fun readPlaylistFile(localPlaylistName: String): List<OHItem> {
        val file = playlistFile(localPlaylistName)
        if (!file.exists()) {
            // An unknown playlist loads as an empty list rather than an error.
            return listOf()
        }
        val playlist = l_2.b(l_2.h(file)).use { source ->
            ObjectInputStream(source.e0()).use { reader ->
                //noinspection unchecked
                reader.readObject() as List<String>
            }
        }
        return playlist.map { OHItem(it) }
    }

    private fun playlistFile(localPlaylistName: String) = File(localPlaylistDir, "$localPlaylistName.dat")

    private fun publishPlaylists() { playlistSubject.d(listPlaylistNames(localPlaylistDir)) }

    private fun deleteAllPlaylistFiles() {
        if (!localPlaylistDir.exists()) {
            return
        }

        // Only regular files are removed, and a failed delete is ignored.
        localPlaylistDir.listFiles().filter { it.isFile }.forEach {
            it.delete()
        }
    }
}
