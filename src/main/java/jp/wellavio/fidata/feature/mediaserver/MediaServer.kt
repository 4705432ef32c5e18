/*
 * Runs a UPnP media server whose core lives in a native library, and feeds it content from a
 * Realm-backed media library, MediaStore and Storage Access Framework documents. Start, stop,
 * restart, reset, sync and friendly-name changes are posted to one background handler, so they run
 * one at a time in the order they were requested. Each step reports progress by writing a
 * SyncState through setViewMode on the settings store, which also keeps the port, the UDN and the
 * last reachable location between runs. Container-change callbacks from the library are gathered
 * on a second handler thread and pushed to the native side in batches. The private helpers resolve
 * content and artwork URLs into bytes, file descriptors or detached Realm copies.
 */
package jp.wellavio.fidata.feature.mediaserver

import android.Manifest
import android.content.ContentResolver
import android.content.ContentUris
import android.content.Context
import android.content.SharedPreferences
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Point
import android.net.Uri
import android.os.Build
import android.os.Handler
import android.os.HandlerThread
import android.os.ParcelFileDescriptor
import android.provider.MediaStore
import android.util.Size
import android.view.WindowManager

import androidx.annotation.Keep
import androidx.core.content.ContextCompat
import androidx.documentfile.provider.DocumentFile

import io.realm.Realm
import io.realm.Sort

import app.preferences.SettingRepository
import app.preferences.SettingsStore
import app.ui.ext.getMimeType as textMimeType

import java.io.ByteArrayOutputStream
import java.io.File
import java.io.FileNotFoundException
import java.lang.ref.WeakReference
import java.net.NetworkInterface
import java.util.LinkedHashSet
import java.util.concurrent.locks.ReentrantLock

import jp.wellavio.fidata.feature.main.setting.SettingsViewModel

import kotlin.concurrent.withLock
import timber.log.Timber

@Keep
class MediaServer(
    private val context: Context,
    private var mediaLibrary: MediaLibrary,
    private val settingRepository: SettingRepository,
    private val mediaServerSettingRepository: SettingsStore)
    : MediaLibraryDelegate {
    external private fun initMupnp()
    external private fun destroy()
    external private fun setMediaserverFriendlyName(friendlyName: String)
    external private fun getMediaserverFriendlyName(): String
    external private fun setMediaserverUdn(udn: String)
    external private fun getMediaserverUdn(): String
    external private fun setMediaserverPort(port: Int)
    external private fun getMediaserverPort(): Int
    external private fun startMediaserver(net: String): Boolean
    external private fun stopMediaserver()
    external private fun isMediaserverRunning(): Boolean
    external private fun getMediaserverLocation(): String
    external private fun setContainerUpdateIds(updateIds: String)
    external private fun updateSystemUpdateId()

    var mUpnpAvServerPtr: Long = 0//mupnpavserver
    var contextPtr: Long = 0//context
    /**
     * Read from the native server the first time it is needed, then cached. start and restart
     * overwrite it after each successful launch.
     */
    var location = ""
        get() {
            if (field.isEmpty()) {
                field = getMediaserverLocation()
            }
            return field
        }
        private set
    /**
     * Created and started on first use only. Every task posted to handler runs on this one thread,
     * so server operations never overlap.
     */
    private val handlerThread by lazy {
        HandlerThread(TAG).apply { start() }
    }
    private val handler by lazy { Handler(handlerThread.looper) }
    private val lock = ReentrantLock()
    /**
     * A separate thread, so that batching container updates never waits behind a blocked server
     * task such as the sleep loop in restart.
     */
    private val containerUpdateHandlerThread by lazy {
        HandlerThread(TAG).apply { start() }
    }
    private val containerUpdateHandler by lazy {
        Handler(containerUpdateHandlerThread.looper)
    }
    /**
     * True while a batched container update is scheduled and not yet run. It is guarded by lock
     * together with containerUpdateIds.
     */
    private var isPostDelayed = false
    /**
     * Object ids collected since the last flush. It is null between batches, and a LinkedHashSet
     * keeps each id once, in the order it first arrived.
     */
    private var containerUpdateIds: MutableSet<String>? = null

    init {
        // The native server must be initialised before any of the native setters below are called.
        initMupnp()
        // The library keeps only a weak reference back to this server, so it does not keep the
        // server alive.
        mediaLibrary.delegate = WeakReference(this)
        setMediaserverFriendlyName(settingRepository.getMediaServerFriendlyName())
        val pageSize = mediaServerSettingRepository.getSortOrder()
        // Int.MAX_VALUE means no port has been stored yet, and the native default is kept. start
        // stores the port actually used, so later instances reuse it.
        if (pageSize != Int.MAX_VALUE) {
            setMediaserverPort(pageSize)
        }
        val udn = mediaServerSettingRepository.getName()
        // On the first run nothing is stored, so the UDN the native side already has is saved.
        // From then on the saved value is applied, and the device identity stays the same across
        // launches.
        if (udn != null) {
            setMediaserverUdn(udn)
        } else {
            mediaServerSettingRepository.setName(getMediaserverUdn())
        }
    }

    /**
     * The last location that start or restart saved, which is only a non-loopback one. It can
     * still be read while the server is stopped.
     */
    val lastlocation: String?
        get() = mediaServerSettingRepository.getFilterText()

    var friendlyName: String
        get() = getMediaserverFriendlyName()
        set(friendlyName) {
            // Posted rather than applied at once, so the new name takes effect in order with start
            // and stop. The getter reads the native value directly and may still return the old
            // name until this task has run.
            handler.post {
                setMediaserverFriendlyName(friendlyName)
            }
        }
    var port: Int
        get() = getMediaserverPort()
        set(port) {
            setMediaserverPort(port)
        }
    var udn: String
        get() = getMediaserverUdn()
        set(udn) {
            setMediaserverUdn(udn)
        }
    val isRunning: Boolean
        get() = isMediaserverRunning()
    var addremove = false

    /**
     * Scans the interfaces twice. The first pass takes any interface that is up and whose name
     * contains "wlan". Only if none matches does the second pass accept one whose name contains
     * "lo". null means neither was found, and start and restart then do nothing.
     */
    fun getNetworkInterface(): String? {
        var ni: NetworkInterface
        val nis = NetworkInterface.getNetworkInterfaces()
        while (nis.hasMoreElements()) {
            ni = nis.nextElement()
            if (ni.isUp) {
                if (ni.name.contains("wlan")) {
                    return ni.name
                }
            }
        }
        val nisa = NetworkInterface.getNetworkInterfaces()
        while (nisa.hasMoreElements()) {
            ni = nisa.nextElement()
            if (ni.isUp) {
                if (ni.name.contains("lo")) {
                    return ni.name
                }
            }
        }
        return null
    }

    /**
     * Stops the server, clears the library and restores the default friendly name. It leaves the
     * view mode alone and does not start the server again.
     */
    fun reset() {
        handler.post {
            stopMediaserver()
            mediaLibrary.reset()
            setMediaserverFriendlyName(settingRepository.getDefaultFriendlyName())
        }
    }
    fun start() {
        handler.post {
            // A start request for a server that is already running is ignored, so repeated calls
            // are harmless.
            if (isRunning) {
                return@post
            }
            val net = getNetworkInterface() ?: return@post
            mediaServerSettingRepository.setViewMode(SettingsViewModel.SyncState.STARTING)
            if (!startMediaserver(net)) {
                //TODO error
                Timber.d("failed to startMediaserver")
                return@post
            }
            // Saves the port the native server actually bound to, so the constructor applies it on
            // the next launch.
            mediaServerSettingRepository.setSortOrder(getMediaserverPort())
            location = getMediaserverLocation()
            // A loopback location, such as one from the "lo" fallback, is not saved as
            // lastlocation because other devices cannot reach it.
            if (!location.contains("127.0.0.1")) {
                mediaServerSettingRepository.setFilterText(location)
            }
            // The library is started only after the native server is up and its location is known.
            mediaLibrary.start()
            mediaServerSettingRepository.setViewMode(SettingsViewModel.SyncState.STARTED)
        }
    }
    fun stop() {
        handler.post {
            if (!isRunning) {
                return@post
            }
            mediaServerSettingRepository.setViewMode(SettingsViewModel.SyncState.STOPPING)
            stopMediaserver()
            mediaLibrary.stop()
            mediaServerSettingRepository.setViewMode(SettingsViewModel.SyncState.STOPPED)
        }
    }
    /**
     * Acts only when the server setting is on, storage permission is granted and the server is
     * already running. It then runs the stop and start sequences one after the other in a single
     * task.
     */
    fun restart() {
        val serverSw = settingRepository.isServerEnabled()
        val storageSw = ContextCompat.checkSelfPermission(
            context, Manifest.permission.READ_EXTERNAL_STORAGE)
        if (serverSw && storageSw == PackageManager.PERMISSION_GRANTED) {
            handler.post {
                if (!isRunning) {
                    return@post
                }
                val net = getNetworkInterface()?:return@post
                mediaServerSettingRepository.setViewMode(SettingsViewModel.SyncState.STOPPING)
                stopMediaserver()
                mediaLibrary.stop()
                mediaServerSettingRepository.setViewMode(SettingsViewModel.SyncState.STOPPED)
                // Wait up to six seconds while media is being added or removed
                var seconds = 6
                while (addremove) {
                    if (seconds-- <= 0) break
                    Thread.sleep(1000)
                }
                mediaServerSettingRepository.setViewMode(SettingsViewModel.SyncState.STARTING)
                if (!startMediaserver(net)) {
                    //TODO error
                    Timber.d("failed to startMediaserver")
                    return@post
                }
                mediaServerSettingRepository.setSortOrder(getMediaserverPort())
                location = getMediaserverLocation()
                if (!location.contains("127.0.0.1")) {
                    mediaServerSettingRepository.setFilterText(location)
                }
                mediaLibrary.start()
                mediaServerSettingRepository.setViewMode(SettingsViewModel.SyncState.STARTED)
            }
        }
    }
    /**
     * Both the server setting and READ_EXTERNAL_STORAGE permission are required before a start is
     * attempted.
     */
    fun startIfNeeded() {
        val serverSw = settingRepository.isServerEnabled()
        val storageSw = ContextCompat.checkSelfPermission(
            context, Manifest.permission.READ_EXTERNAL_STORAGE)
        if (serverSw && storageSw == PackageManager.PERMISSION_GRANTED) {
            start()
        }
    }
    /**
     * Only the setting is checked here. Permission is not needed to stop the server.
     */
    fun stopIfNeeded() {
        val serverSw = settingRepository.isServerEnabled()
        if (serverSw) {
            stop()
        }
    }

    /**
     * A forced sync clears the library first, so that it is rebuilt from scratch. Both steps run
     * on the server handler, after any pending start or stop.
     */
    fun sync(force: Boolean) {
        val serverSw = settingRepository.isServerEnabled()
        val storageSw = ContextCompat.checkSelfPermission(
            context, Manifest.permission.READ_EXTERNAL_STORAGE)
        if (serverSw && storageSw == PackageManager.PERMISSION_GRANTED) {
            handler.post {
                if (force) {
                    mediaLibrary.reset()
                }
                mediaLibrary.sync()
            }
        }
    }

    /**
     * Releases the native server when this object is garbage-collected.
     */
    protected fun finalize() {
        destroy()
    }

    override fun libraryDidStartSync(library: MediaLibrary) {
        mediaServerSettingRepository.setViewMode(SettingsViewModel.SyncState.SYNCYNG)
    }

    override fun libraryDidFinishSync(library: MediaLibrary) {
        mediaServerSettingRepository.setViewMode(SettingsViewModel.SyncState.SYNCED)
    }

    /**
     * Merges bursts of container changes into one notification sent about 3 seconds after the
     * first change. The add task is posted before the delayed flush, and the queue runs them in
     * that order, so the flush always sees it. For example, ["A","B"] followed by ["B","C"] within
     * the window gives the set {A,B,C}. If all three are new, the native side then gets
     * "A,1,B,1,C,1".
     */
    override fun libraryDidUpdatesContainer(objectIds: List<String>) {
        containerUpdateHandler.post {
            lock.withLock {
                if (containerUpdateIds == null) {
                    containerUpdateIds = LinkedHashSet()
                }
                containerUpdateIds?.addAll(objectIds)
            }
        }
        // Checks the flag and sets it in one step under the lock. Only the caller that finds it
        // false schedules a flush, and all other calls add their ids to the batch already waiting.
        if (lock.withLock { !isPostDelayed.also { isPostDelayed = true } }) {
            containerUpdateHandler.postDelayed({
                updateSystemUpdateId()
                val objectUpdateIds = ArrayList<String>()
                // The flag is cleared and the set is taken in the same locked step. Ids that
                // arrive after this point start a new batch and a new delayed flush.
                lock.withLock {
                    isPostDelayed = false
                    val ids = containerUpdateIds?.toSet()
                    containerUpdateIds = null
                    ids
                }?.let { ids ->
                    Realm.getDefaultInstance().use { realm ->
                        realm.executeTransaction {
                            for (objId in ids) {
                                // The counter for each container is kept in Realm and created on
                                // its first change. Every flush raises it by one, so the value
                                // only grows across batches.
                                val updateId = realm
                                    .where(ContainerUpdateId::class.java)
                                    .equalTo("objectId", objId)
                                    .findFirst()
                                    ?: realm.copyToRealm(
                                        ContainerUpdateId(objId))
                                updateId.updateIdValue += 1
                                objectUpdateIds.add(
                                    "$objId,${updateId.updateIdValue}")
                            }
                        }
                    }
                }
                // No string is sent when the batch produced no ids.
                if (objectUpdateIds.size > 0) {
                    val v = objectUpdateIds.joinToString(",")
                    Timber.d("ContainerUpdateIDs: $v")
                    setContainerUpdateIds(v)
                }
            }, 3_000)
        }
    }

    /**
     * Returns JPEG bytes for an artwork URL. An albumId query reads MediaStore album art: the
     * albumart content URI before Android Q, and loadThumbnail at display size on Q and later. A
     * saf query looks up the item and reads the document at its persistentId with ".artwork"
     * appended. Any failure, or a URL with neither parameter, gives an empty array.
     */
    private fun artwork(url: String): ByteArray {
        val albumId = Uri.parse(url).
            getQueryParameter("albumId")
        val saf = Uri.parse(url).
            getQueryParameter("saf")
        if (albumId != null) {
            if (Build.VERSION.SDK_INT < Build
                    .VERSION_CODES.Q) {
                val contentUri = ContentUris.withAppendedId(
                    Uri.parse("content://media/external/audio/albumart"),
                    albumId.toLong())
                val cr: ContentResolver = context.contentResolver
                val os = ByteArrayOutputStream()
                try {
                    cr.openInputStream(contentUri).use {
                        val bmp = BitmapFactory.decodeStream(it)
                        // Re-encodes to JPEG at quality 100, whatever format the stored art had.
                        // If decoding fails, the exception is caught and the array stays empty.
                        os.use { out ->
                            bmp.compress(Bitmap.CompressFormat.JPEG, 100, out)
                        }
                    }
                } catch (e: Exception) {
                    Timber.d(e.message)
                }
                return os.toByteArray()
            }
            val contentUri = ContentUris.withAppendedId(
                MediaStore.Audio.Albums.EXTERNAL_CONTENT_URI,
                albumId.toLong())
            val display = Point()
            val wm = context.getSystemService(
                Context.WINDOW_SERVICE) as WindowManager
            wm.defaultDisplay.getSize(display)
            val size = Size(display.x, display.y)
            val os = ByteArrayOutputStream()
            try {
                val bmp = context.contentResolver.loadThumbnail(contentUri,
                    size, null)
                os.use {
                    bmp.compress(Bitmap.CompressFormat.JPEG, 100, it)
                }
            } catch (e: Exception) {
                Timber.d(e.message)
            }
            return os.toByteArray()
        } else if (saf != null) {
            val documents = items(saf)
            val path = documents.firstOrNull()?.persistentId
            if (path != null) {
                return getAlbumArtFromSAF(path +
                        ".artwork")
            }
        }
        return ByteArray(0)
    }

    /**
     * Matches only URLs whose last path segment is "media" and that carry a persistentId query.
     * Anything else returns null, and the caller then treats the URL as a SAF document.
     */
    private fun audioMediaWithUrl(url: String): MediaStoreAudioMedia? {
        val uri = Uri.parse(url)
        val lastPathSegment = uri.lastPathSegment
        val persistentId = uri.getQueryParameter("persistentId") ?: return null
        if (lastPathSegment != "media") {
            return null
        }
        return mediaLibrary.getAudioMedia(persistentId)
    }

    private fun getIconUri(res: String): String {
        return "${location}/images/${res}"
    }

    private fun getMimeType(path: String): String? {
        return path.textMimeType()
    }

    private fun getPref(id: String, where: String): Boolean {
        val sharedPreferences: SharedPreferences =
            context.getSharedPreferences(where, Context.MODE_PRIVATE) ?: return false
        return sharedPreferences.getBoolean(id, false)
    }

    private fun iconImage(file: String): ByteArray {
        val res = ByteArrayOutputStream()
        try {
            context.resources.assets.open(file)
                .use { input -> res.use { input.copyTo(it) } }
        } catch (e: Exception) {
            Timber.d(e.message)
        }
        return res.toByteArray()
    }

    /**
     * Works out what is needed to serve one content request: MIME type, byte count, start offset,
     * a "bytes from-to/length" string and either a file path or a raw descriptor. Before Q it
     * serves the file path and passes -1 as the descriptor. From Q it opens the MediaStore entry
     * and passes its descriptor. openFileDescriptor can throw FileNotFoundException.
     */
    @Throws(FileNotFoundException::class)
    private fun getContentResponseData(url: String,
                                       rangeHeader: String?): ContentResponseData? {
        var mimetype = ""
        var clength = 0L
        var offset = 0L
        var cacheControl: String? = null
        val audioMedia = audioMediaWithUrl(url)
        if (audioMedia == null) {
            val path = Uri.parse(url).
                getQueryParameter("saf") ?: return null
            val documents = items(path)
            val file = documents.firstOrNull()?.persistentId ?: return null
            return getContentResponseDataFromSAF(file, rangeHeader)
        }
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            val f = File(audioMedia.data)
            val length = f.length()
            clength = length
            if (rangeHeader != null) {
                if (rangeHeader.startsWith("bytes=")) {
                    Timber.d("ContentRequest rangeHeader: $rangeHeader")
                    // Examples for a length of 1000: "bytes=100-199" gives offset 100, to 199 and
                    // 100 bytes. "bytes=100-" gives offset 100, to 999 and 900 bytes. "bytes=-200"
                    // gives offset 800, to 999 and 200 bytes.
                    val ranges = rangeHeader.split("=")[1].split("-")
                    offset = rangeStart(ranges, length, null)
                    // A blank start means a suffix range. In that case the number after the dash
                    // is a byte count and not an end position, so it is not used as to.
                    var to: Long = if (ranges.size > 1 && ranges[0].isNotEmpty()) {
                        ranges[1].toLongOrNull() ?: 0
                    } else {
                        0
                    }
                    if (to > 0) {
                        cacheControl = "bytes $offset-$to/$length"
                        clength = to - offset + 1
                    } else {
                        to = length - 1L
                        cacheControl = "bytes $offset-$to/$length"
                        clength = length - offset
                    }
                }
            }
            // Without a Range header, the offset stays 0, clength is the whole file and the range
            // string is null.
            mimetype = audioMedia.mimeType ?: ""
            return ContentResponseData(mimetype, clength, offset,
                cacheControl, audioMedia.data, -1L)
        } else {
            val uri = ContentUris.withAppendedId(
                MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                audioMedia.id.toLong())
            val pfd = context.contentResolver.openFileDescriptor(uri,
                "r")
            if (pfd != null) {
                val length = pfd.statSize
                clength = length
                if (rangeHeader != null) {
                    if (rangeHeader.startsWith("bytes=")) {
                        Timber.d("ContentRequest rangeHeader: $rangeHeader")
                        val ranges = rangeHeader.split("=")[1].split("-")
                        offset = rangeStart(ranges, length, pfd)
                        var to: Long = if (ranges.size > 1 && ranges[0].isNotEmpty()) {
                            ranges[1].toLongOrNull() ?: 0
                        } else {
                            0
                        }
                        if (to > 0) {
                            cacheControl = "bytes $offset-$to/$length"
                            clength = to - offset + 1
                        } else {
                            to = length - 1L
                            cacheControl = "bytes $offset-$to/$length"
                            clength = length - offset
                        }
                    }
                }
                mimetype = audioMedia.mimeType ?: ""
                return ContentResponseData(mimetype, clength, offset,
                    cacheControl, null, pfd.detachFd().toLong())
            }
        }
        return null
    }

    /**
     * Same range handling as getContentResponseData, applied to a SAF document URI. The MIME type
     * is guessed from the document's display name. A document that is missing or is not a file
     * returns null.
     */
    @Throws(FileNotFoundException::class)
    private fun getContentResponseDataFromSAF(uri: String, rangeHeader: String?): ContentResponseData? {
        val cr: ContentResolver = context.contentResolver
        var mimetype = ""
        var clength: Long = 0
        var offset: Long = 0
        var cacheControl: String? = null
        val document = DocumentFile.fromSingleUri(context, Uri
            .parse(uri))
        if (document != null && document.isFile) {
            val pfd = cr.openFileDescriptor(document.uri, "r")
            if (pfd != null) {
                val length = pfd.statSize
                clength = length
                if (rangeHeader != null) {
                    if (rangeHeader.startsWith("bytes=")) {
                        Timber.d("ContentRequest rangeHeader: $rangeHeader")
                        val ranges = rangeHeader.split("=")[1].split("-")
                        offset = rangeStart(ranges, length, pfd)
                        var to: Long = if (ranges.size > 1 && ranges[0].isNotEmpty()) {
                            ranges[1].toLongOrNull() ?: 0
                        } else {
                            0
                        }
                        if (to > 0) {
                            cacheControl = "bytes $offset-$to/$length"
                            clength = to - offset + 1
                        } else {
                            to = length - 1L
                            cacheControl = "bytes $offset-$to/$length"
                            clength = length - offset
                        }
                    }
                }
                mimetype = document.name?.textMimeType() ?: ""
                return ContentResponseData(mimetype, clength, offset,
                    cacheControl, null, pfd.detachFd().toLong())
            }
        }
        return null
    }

    /**
     * The first byte of a range "from-to"; a suffix range "-N" starts N bytes before the end. A
     * header that can't be read closes the file's descriptor and throws.
     */
    private fun rangeStart(ranges: List<String>, length: Long, pfd: ParcelFileDescriptor?): Long {
        try {
            // "100-" and "100-199" start at 100. For a suffix "-N" the start is length minus N and
            // is clamped to 0, so "-5000" on a 1000-byte file starts at 0. A bad number throws
            // after the descriptor is closed, so it does not leak.
            return ranges[0].toLongOrNull() ?: (length - ranges[1].toLong()).coerceAtLeast(0)
        } catch (e: RuntimeException) {
            pfd?.close()
            throw e
        }
    }

    /**
     * Reads the whole document into memory and re-encodes it as JPEG. A missing document or an
     * image that cannot be decoded leaves the result empty.
     */
    private fun getAlbumArtFromSAF(uri: String): ByteArray {
        val cr: ContentResolver = context.contentResolver
        val os = ByteArrayOutputStream()
        try {
            val document = DocumentFile.fromSingleUri(context,
                Uri.parse(uri))
            if (document != null && document.isFile)
                cr.openInputStream(document.uri)?.use {
                    val data = it.readBytes()
                    val bmp = BitmapFactory.decodeByteArray(data, 0, data
                        .size)
                    bmp.compress(Bitmap.CompressFormat.JPEG, 100, os)
                }
        } catch (e: Exception) {
            Timber.d(e.message)
        }
        return os.toByteArray()
    }

    /**
     * Content, artwork and icon URLs are built under location. They are only valid after the
     * server has started and the location is known.
     */
    private fun getContentsUri(res: String): String {
        return "${location}/contents/${res}"
    }

    private fun getAlbumArtUri(query: String): String {
        return "${location}/artwork/${query}"
    }

    /**
     * Child containers of the given parent, sorted by title. copyFromRealm with depth 2 detaches
     * the results, so they remain usable after the Realm is closed. An unknown parent gives an
     * empty array.
     */
    private fun sortedContainers(parentOjectId: String): Array<Container> {
        Realm.getDefaultInstance().use { realm ->
            realm.where(Container::class.java)
                .equalTo("objectId", parentOjectId).findFirst()?.let { container ->
                    val containers = container.containers.where()
                        .sort("title", Sort.ASCENDING).findAll()
                    return realm.copyFromRealm(containers, 2).toTypedArray()
                }
        }
        return emptyArray()
    }
    /**
     * Items are sorted by album, then track number, artist and title, all ascending.
     */
    private fun sortedItems(parentOjectId: String): Array<Item> {
        Realm.getDefaultInstance().use { realm ->
            realm.where(Container::class.java
            ).equalTo("objectId",
                parentOjectId).findFirst()?.let { container ->
                val items = container.items.where().sort(arrayOf
                ("album", "trackNumber", "artist", "title"),
                    arrayOf(Sort.ASCENDING, Sort.ASCENDING, Sort.ASCENDING,
                        Sort.ASCENDING)
                ).findAll()
                return realm.copyFromRealm(items, 2).toTypedArray()
            }
        }
        return emptyArray()
    }
    /**
     * Sorted first by the reference's own order field, then by the referenced item's album, track
     * number, artist and title.
     */
    private fun sortedReferenceItems(parentOjectId: String): Array<ReferenceItem> {
        Realm.getDefaultInstance().use { realm ->
            realm.where(Container::class.java
            ).equalTo("objectId",
                parentOjectId).findFirst()?.let { container ->
                val referenceItems = container.referenceItems.where().sort(arrayOf("order", "referenceItem.album",
                    "referenceItem" +
                            ".trackNumber", "referenceItem.artist",
                    "referenceItem.title"),
                    arrayOf(Sort.ASCENDING, Sort.ASCENDING, Sort.ASCENDING,
                        Sort.ASCENDING, Sort.ASCENDING)
                ).findAll()
                return realm.copyFromRealm(referenceItems, 2).toTypedArray()
            }
        }
        return emptyArray()
    }
    /**
     * All items with this objectId, as detached copies. The result is empty when nothing matches.
     * artwork and getContentResponseData use only the first one.
     */
    private fun items(objectId: String): Array<Item> {
        Realm.getDefaultInstance().use { realm ->
            val items = realm.where(Item::class.java).equalTo(
                "objectId",
                objectId).findAll()
            return realm.copyFromRealm(items, 2).toTypedArray()
        }
    }
    private fun referenceItems(objectId: String): Array<ReferenceItem> {
        Realm.getDefaultInstance().use { realm ->
            val referenceItems = realm.where(ReferenceItem::class.java
            ).equalTo("objectId",
                objectId).findAll()
            return realm.copyFromRealm(referenceItems, 2).toTypedArray()
        }
    }

    private fun containers(objectId: String):
            Array<Container> {
        Realm.getDefaultInstance().use { realm ->
            val containers = realm.where(Container::class.java
            ).equalTo("objectId", objectId)
                .findAll()
            return realm.copyFromRealm(containers, 2).toTypedArray()
        }
    }

    /**
     * The native library is loaded and its class hooks are set up once, when the class is first
     * used, before any instance calls initMupnp.
     */
    companion object {
        const val RealmName = "default.realm"
        const val DidStartNotification = "MediaServer.DidStartNotification"
        const val DidStopNotification = "MediaServer.DidStopNotification"
        const val DidBeginSyncNotification = "MediaServer.DidBeginSyncNotification"
        const val DidEndSyncNotification = "MediaServer.DidEndSyncNotification"

        const val TAG = "MediaServer"

        @JvmStatic
        private external fun nativeClassInit()

        init {
            System.loadLibrary("ohnative-lib")
            nativeClassInit()
        }
    }
}
