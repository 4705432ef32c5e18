/*
 * Keeps a per-item play count in a text file and exposes the most played items through RxJava.
 * saveItem rereads every stored count, adds one for the item, rewrites the file sorted by count
 * and refreshes an in-memory list of the top 100 items. observePlaylists serves that cached list,
 * or reads at most 100 lines from the file on first use. reset deletes the file and drops the
 * cache. All file access is serialized on the playCountFile object.
 */
package app.preferences

import app.core.SchedulerProvider
import io.reactivex.Completable
import io.reactivex.Single
import java.io.File
import java.io.IOException
import jp.wellavio.fidata.feature.fidatacontrol.openhome.OHItem
import okio.buffer
import okio.sink
import okio.source
import timber.log.Timber

class LocalPlayCountStore(findLocalPlaylistDir: File, private val schedulerProvider: SchedulerProvider) : LocalPlaylistStore {

    /**
     * Each line holds "count,key", where the key is an item's XML form; saveItem writes the lines
     * from highest to lowest count.
     */
    private val playCountFile: File

    @Volatile
    private var cachedItems: List<OHItem>? = null

    init {
        // The lock is on the File instance passed in, so it only excludes other code that locks
        // that same object.
        synchronized(findLocalPlaylistDir) {
            if (!findLocalPlaylistDir.exists()) {
                val mkDir = findLocalPlaylistDir.mkdirs()
                Timber.d("Result of local playlist dir made: $mkDir")
            } else {
                Timber.d("Local playlist dir already exists.")
            }
        }
        this.playCountFile = File(findLocalPlaylistDir, "play_count.dat")
    }

    @Throws(IOException::class)
    private fun loadPlayCounts(): List<OHItem> {
        // Reads the volatile field once, so the null check and the returned list come from the
        // same value.
        val items = cachedItems
        return if (items == null) {
            // There is no second null check inside the lock, so two threads that both miss the
            // cache may each read the file; both then store the same result.
            synchronized(playCountFile) {
                if (!playCountFile.exists()) {
                    cachedItems = emptyList()
                    emptyList()
                } else {
                    playCountFile.source().buffer().use { reader ->
                        val items = mutableListOf<OHItem>()
                        // Stops at 100 entries to match the take(100) that saveItem applies when
                        // it refreshes the cache.
                        while (items.size < 100) {
                            val line = reader.readUtf8Line()
                            if (line == null) {
                                break
                            } else {
                                // The count is dropped here; only the key is needed to rebuild the
                                // OHItem.
                                val (item, _) = parseLine(line)
                                items.add(OHItem(item))
                            }
                        }
                        items
                    }.also {
                        cachedItems = it
                    }
                }
            }
        } else {
            // Returns a copy, so callers never hold the cached list itself.
            items.toList()
        }
    }

    @Throws(IOException::class)
    private fun incrementPlayCount(item: OHItem) {
        synchronized(playCountFile) {
            if (!playCountFile.exists()) {
                if (!playCountFile.createNewFile()) {
                    throw IOException("Failed to create recently played tunes file).")
                }
            }

            // Every line is read, not just the first 100, so counts below the top 100 still
            // survive the rewrite; if a key appears twice, the later line wins.
            val items = HashMap<String, Int>()
            playCountFile.source().buffer().use { reader ->
                while (true) {
                    val line = reader.readUtf8Line() ?: break
                    val (key, value) = parseLine(line)
                    items[key] = value
                }
            }

            val key = item.toXML().asIterable().joinToString("")
            // An item not seen before starts at 1; a stored line "3,<key>" becomes 4.
            val newCount = (items[key] ?: 0) + 1

            items[key] = newCount
            // sortedWith is stable, so items with equal counts keep the HashMap's iteration order.
            val sorted = items.entries.sortedWith(Comparator { o1, o2 -> o2.value.compareTo(o1.value) })

            // sink() truncates the file and writes it out in full; the last line has no trailing
            // newline.
            playCountFile.sink().buffer().use { writer ->
                sorted.forEachIndexed { index, it ->
                    writer.writeUtf8("${it.value},${it.key}")

                    if (index != sorted.lastIndex) {
                        writer.writeUtf8("\n")
                    }
                }
            }

            // Refreshing the cache here lets the next observePlaylists skip reading the file.
            cachedItems = sorted.take(100).asSequence().map {
                OHItem(it.key)
            }.toList()
        }
    }

    private fun clearCache() {
        synchronized(playCountFile) {
            if (playCountFile.exists()) {
                // After the file is gone and the cache is null, the next load finds no file and
                // returns an empty list.
                playCountFile.delete()
            }
            cachedItems = null
        }
    }

    // Each line is stored as "count,key"; returns the key and the count
    private fun parseLine(line: String): Pair<String, Int> =
        line.indexOfFirst {
            it == ','
        }.let {
            // Splits at the first comma only, so a key that holds commas stays whole: "12,<a,b>"
            // gives ("<a,b>", 12).
            Pair(line.substring(it + 1, line.length), line.substring(0, it).toInt())
        }

    override fun saveItem(item: OHItem): Completable {
        // Subscribing runs the whole read, increment and rewrite on the computation scheduler.
        return Completable.fromAction {
            incrementPlayCount(item)
        }.subscribeOn(schedulerProvider.computation())
    }

    override fun observePlaylists(): Single<List<OHItem>> {
        return Single.fromCallable {
            loadPlayCounts()
        }.subscribeOn(schedulerProvider.computation())
    }

    override fun reset(): Completable {
        // This Completable has no subscribeOn, so the delete runs on the thread that subscribes.
        return Completable.fromAction {
            clearCache()
        }
    }
}
