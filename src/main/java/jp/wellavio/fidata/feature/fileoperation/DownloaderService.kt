/*
 * Downloads a list of audio tracks over HTTP into a storage-access-framework tree and writes a
 * metadata file beside each track, plus album art when a URI for it is given. A bound client sends
 * one Bundle of parallel string arrays through the Messenger. IncomingHandler copies them into the
 * fields, clears errors, cancellation and index, and calls startDownload. A worker thread then
 * enqueues one content request per index and polls the shared `state` and `errors` until the
 * OkHttp callbacks mark the track done or failed, with StreamCallback chaining to requestMetadata
 * when an album-art URI exists. Each run ends with a local broadcast for finish, cancel or error.
 */
package jp.wellavio.fidata.feature.fileoperation

import android.app.Notification
import android.app.NotificationManager
import android.app.PendingIntent
import android.app.Service
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.graphics.BitmapFactory
import android.net.Uri
import android.os.Bundle
import android.os.Environment
import android.os.Handler
import android.os.IBinder
import android.os.Message
import android.os.Messenger
import android.os.StatFs
import android.provider.DocumentsContract
import android.util.Log
import androidx.core.app.NotificationCompat
import androidx.documentfile.provider.DocumentFile
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.media.app.NotificationCompat.MediaStyle
import jp.wellavio.fidata.R
import jp.wellavio.fidata.common.util.formatName
import okhttp3.Callback
import okhttp3.Call
import okhttp3.EventListener
import okhttp3.Interceptor
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response
import timber.log.Timber
import java.io.IOException
import java.io.InputStream
import java.net.ConnectException
import java.net.SocketException
import java.util.Collections
import java.util.concurrent.TimeUnit
import kotlin.concurrent.thread

class DownloaderService : Service() {

    /**
     * Set true by the notification's close action through onStartCommand and reset to false by
     * IncomingHandler before each run; the worker loop reads it before each track and while
     * polling.
     */
    private var cancelled = false
    /**
     * Name of the top-level directory that getTargetFolder creates under the drive tree; it is
     * used as given, without sanitizeFileName.
     */
    private var folder: String? = null
    /**
     * Tree URI string; getTargetFolder and getAvailableSpaceMb both parse it.
     */
    private var drive: String? = null
    /**
     * The arrays from here to contentURI are parallel, one entry per track, all read at `index`;
     * the size of `title` sets the track count, so each other array must be at least that long.
     */
    private var meta: Array<String>? = null
    private var title: Array<String>? = null
    private var artist: Array<String>? = null
    private var album: Array<String>? = null
    private var albumArtist: Array<String>? = null
    private var pvExtension: Array<String>? = null
    private var albumArtURI: Array<String>? = null
    private var contentURI: Array<String>? = null
    /**
     * Current track position. Only the worker thread advances it, after a track finishes; the
     * callbacks read it to pick the title to record in errors and the names to save under.
     */
    private var index = 0

    private val broadcastManager by lazy { LocalBroadcastManager.getInstance(this) }
    private val receiver = DownloadReceiver()
    /**
     * A call fails after 10 seconds without connect, write or read progress. The interceptor gives
     * each call one retry, and the listener records any call that still fails against the current
     * title.
     */
    private val httpClient = OkHttpClient.Builder()
        .connectTimeout(10, TimeUnit.SECONDS)
        .writeTimeout(10, TimeUnit.SECONDS)
        .readTimeout(10, TimeUnit.SECONDS)
        .addInterceptor { chain -> interceptWithRetry(chain) }
        .eventListener(object : EventListener() {
            override fun callFailed(call: okhttp3.Call, ioe: IOException) {
                Log.e(
                    DownloaderService::class.java.simpleName,
                    "callFailed : ${ioe.localizedMessage}"
                )
                // startDownload and onStartCommand only test whether errors is empty, so how many
                // entries one failing track adds does not change control flow.
                errors.add(title!![index])
                state = TaskState.error
                super.callFailed(call, ioe)
            }
        }).build()
    /**
     * Written from OkHttp callback threads and the save thread and read by the worker thread,
     * hence the synchronized wrapper.
     */
    private val errors: MutableList<String> = Collections.synchronizedList(mutableListOf())
    /**
     * Written by the callbacks on other threads and polled by the worker loop every 500 ms.
     */
    @Volatile
    private var state = TaskState.waiting

    private val notificationIcon by lazy {
        BitmapFactory.decodeResource(
            applicationContext.resources,
            R.drawable.ic_fidata_android
        )
    }

    /**
     * Handles the audio response. On success the body is copied to storage on a new thread started
     * here, and that thread closes the stream when it finishes.
     */
    inner class StreamCallback : Callback {
        override fun onFailure(call: okhttp3.Call, e: IOException) {
            Log.e(DownloaderService::class.java.simpleName, "onFailure : ${e.localizedMessage}")
            errors.add(title!![index])
            state = TaskState.error
        }

        override fun onResponse(call: okhttp3.Call, response: Response) {
            // A non-2xx status records the track as failed and closes the response; the worker
            // loop sees a non-empty errors list and stops the run.
            if (!response.isSuccessful) {
                errors.add(title!![index])
                state = TaskState.error
                response.close()
                return
            }
            response.body()?.byteStream()?.also { body ->
                thread {
                    try {
                        // OkHttp reports -1 for an unknown length; that passes the zero check in
                        // saveStream, and the space check then needs only the 100 MB base.
                        saveStream(body, response.body()?.contentLength() ?: 0L) {
                            when {
                                // An album-art URI at this index chains to requestMetadata, which
                                // leaves state as waiting until ArtworkCallback sets done; without
                                // one, the track counts as done once audio and metadata are
                                // written.
                                albumArtURI!![index] != null -> requestMetadata()
                                else -> state = TaskState.done
                            }
                        }
                    } catch (e: IOException) {
                        // Only IOException is caught here, which includes the IOException that
                        // findOrCreateDirectory throws when it cannot create a directory.
                        errors.add(title!![index])
                        state = TaskState.error
                    } finally {
                        body.close()
                    }
                }
            } ?: run {
                errors.add(title!![index])
                state = TaskState.error
            }
        }
    }

    /**
     * アルバムアート取得時のコールバック
     */
    inner class ArtworkCallback : Callback {
        override fun onFailure(call: okhttp3.Call, e: IOException) {
            Log.e(DownloaderService::class.java.simpleName, "onFailure : ${e.localizedMessage}")
            errors.add(title!![index])
            state = TaskState.error
        }

        override fun onResponse(call: okhttp3.Call, response: Response) {
            if (!response.isSuccessful) {
                errors.add(title!![index])
                state = TaskState.error
                response.close()
                return
            }
            try {
                // bytes() reads the whole image into memory before saveArtwork writes it in one
                // call.
                response.body()?.bytes()?.let { body ->
                    saveArtwork(body)
                    state = TaskState.done
                }
            } catch (e: Exception) {
                errors.add(title!![index])
                state = TaskState.error
            }
        }
    }

    private fun saveArtwork(byteArray: ByteArray) {
        // An empty image writes nothing and records no error, so the caller still marks the track
        // done.
        if (byteArray.isEmpty()) {
            return
        }
        // Integer division drops the remainder, so any image under 1 MiB needs only the 100 MB
        // base free.
        if (getAvailableSpaceMb() < (100 + (byteArray.size / 1024L / 1024L))) {
            errors.add(title!![index])
            state = TaskState.error
            return
        }
        // Each getTargetFolder call looks up, or creates, the folder, artist and album directories
        // again. For title "A/B" and extension "flac" the file becomes "A／B.flac.artwork" with
        // mime "image".
        if (getTargetFolder() != null) {
            val resolver = contentResolver
            val mime = "image"
            val baseName = sanitizeFileName(title!![index])
            val extension = ".${pvExtension!![index]}.artwork"
            val file = createUniqueFile(getTargetFolder()!!, mime, baseName, extension)
            val outputStream = resolver.openOutputStream(file.uri)
            outputStream?.write(byteArray)
            outputStream?.close()
            return
        }
        errors.add(title!![index])
        state = TaskState.error
    }

    private fun saveStream(input: InputStream, contentLength: Long, onComplete: () -> Unit) {
        // A zero-length body writes nothing and is recorded as an error.
        if (contentLength == 0L) {
            errors.add(title!![index])
            state = TaskState.error
            return
        }
        // Worked example: a 52,428,800-byte body is 50 MiB, so the drive needs at least 150 MB
        // free, as measured by getAvailableSpaceMb.
        if (getAvailableSpaceMb() < (100 + (contentLength / 1024L / 1024L))) {
            errors.add(title!![index])
            state = TaskState.error
            return
        }
        // Audio is written as "<title>.<ext>" with mime "audio", then the meta string as
        // "<title>.<ext>.meta"; onComplete runs only when neither step threw.
        if (getTargetFolder() != null) {
            val resolver = contentResolver

            val mime = "audio"
            val baseName = sanitizeFileName(title!![index])
            val extension = ".${pvExtension!![index]}"
            val file = createUniqueFile(getTargetFolder()!!, mime, baseName, extension)
            // Copies in 4 KiB chunks. The input is closed here and again by StreamCallback's
            // finally block.
            val buffer = ByteArray(4096)
            var bytesRead: Int
            val outputStream = resolver.openOutputStream(file.uri)
            try {
                while (input.read(buffer).also { bytesRead = it } != -1) {
                    outputStream?.write(buffer, 0, bytesRead)
                }
            } finally {
                outputStream?.close()
                input.close()
            }

            val metaMime = "application"
            val metaBaseName = sanitizeFileName(title!![index])
            val metaExtension = ".${pvExtension!![index]}.meta"
            // Names are made unique per file, so the metadata can land on "Song.flac.meta" while
            // the audio became "Song(1).flac" if only the audio name was already taken.
            val metadataFile = createUniqueFile(getTargetFolder()!!, metaMime, metaBaseName, metaExtension)
            val metadataOutputStream = resolver.openOutputStream(metadataFile.uri)
            metadataOutputStream?.write(meta!![index].toByteArray())
            metadataOutputStream?.close()
            onComplete.invoke()
            return
        }
        errors.add(title!![index])
        state = TaskState.error
    }

    /**
     * Returns an existing directory named dirName if there is one. Otherwise it creates one and
     * keeps it only if the created entry's name equals dirName exactly, then tries "dirName(1)",
     * "dirName(2)" and so on. It returns the first such name that is already a directory or is
     * created under exactly that name.
     */
    private fun findOrCreateDirectory(parent: DocumentFile, dirName: String): DocumentFile {
        val existingDir = parent.findFile(dirName)
        if (existingDir != null && existingDir.isDirectory) {
            return existingDir
        }
        val newDir = parent.createDirectory(dirName)
        if (newDir != null && newDir.name == dirName) {
            return newDir
        }
        if (newDir != null && newDir.exists()) {
            // Waits in 100 ms steps and returns only once the mismatched entry is writable or no
            // longer exists.
            while (!newDir.canWrite() && newDir.exists()) {
                Thread.sleep(100)
            }
        }
        var i = 1
        while (true) {
            val dirNameWithSuffix = "$dirName($i)"
            val existingDirWithSuffix = parent.findFile(dirNameWithSuffix)
            if (existingDirWithSuffix != null && existingDirWithSuffix.isDirectory) {
                return existingDirWithSuffix
            }
            val newDirWithSuffix = parent.createDirectory(dirNameWithSuffix)
                ?: throw IOException("Cannot create directory $dirNameWithSuffix")
            if (newDirWithSuffix != null && newDirWithSuffix.name == dirNameWithSuffix) {
                return newDirWithSuffix
            }
            if (newDirWithSuffix != null && newDirWithSuffix.exists()) {
                while (!newDirWithSuffix.canWrite() && newDirWithSuffix.exists()) {
                    Thread.sleep(100)
                }
            }
            i++
        }
    }

    /**
     * 同名のファイルがある場合は baseName と extension の間に連番を挟んで作成する
     */
    private fun createUniqueFile(
        targetFolder: DocumentFile,
        mime: String,
        baseName: String,
        extension: String,
    ): DocumentFile {
        // Tries "baseName+extension" first, then "baseName(1)extension", "baseName(2)extension"
        // and so on. For "Song" and ".flac.artwork" that is "Song.flac.artwork", then
        // "Song(1).flac.artwork".
        var name = baseName + extension
        var file = targetFolder.findFile(name)
        // An existing file of that name is not returned. The method only waits for it to become
        // writable or vanish, then still asks createFile for the same name.
        if (file != null && file.exists()) {
            while (!file.canWrite() && file.exists()) {
                Thread.sleep(100)
            }
        }
        file = targetFolder.createFile(mime, name)
        // The created file is accepted only when its name matches exactly; any other name moves on
        // to the numbered candidates.
        if (file != null && file.name == name) {
            return file
        }
        if (file != null && file.exists()) {
            while (!file.canWrite() && file.exists()) {
                Thread.sleep(100)
            }
        }
        var i = 1
        while (true) {
            name = "$baseName($i)$extension"
            file = targetFolder.findFile(name)
            if (file != null && file.exists()) {
                while (!file.canWrite() && file.exists()) {
                    Thread.sleep(100)
                }
            }
            file = targetFolder.createFile(mime, name)
            if (file != null && file.name == name) {
                return file
            }
            if (file != null && file.exists()) {
                while (!file.canWrite() && file.exists()) {
                    Thread.sleep(100)
                }
            }
            i++
        }
    }

    private fun sanitizeFileName(fileName: String): String {
        // Replaces characters reserved in file names with full-width lookalikes, so a title such
        // as "AC/DC" stays a single path segment, "AC／DC".
        return fileName.replace("\\", "￥")
            .replace("/", "／")
            .replace("*", "＊")
            .replace(":", "：")
            .replace("?", "？")
            .replace("<", "＜")
            .replace(">", "＞")
            .replace("\"", "”")
            .replace("|", "｜")
    }

    /**
     * Trailing spaces and periods are removed first. A name that becomes empty, such as "...",
     * falls back to the localized unknown-album string, which skips formatName.
     */
    private fun resolveAlbumName(): String {
        var result: String
        result = trimName(album!![index])
        if (result.isNotEmpty()) {
            return result.formatName()
        }
        result = applicationContext.getString(R.string.usb_transfer_unknown_album_name)
        return result
    }

    /**
     * Album artist wins over artist. An album artist of " " trims to empty, so the track's artist
     * is used, and the unknown-artist string is used only when both are empty.
     */
    private fun resolveArtistName(): String {
        var result: String
        result = trimName(albumArtist!![index])
        if (result.isNotEmpty()) {
            return result.formatName()
        }
        result = trimName(artist!![index])
        if (result.isNotEmpty()) {
            return result.formatName()
        }
        result = applicationContext.getString(R.string.usb_transfer_unknown_artist_name)
        return result
    }

    private fun getTargetFolder(): DocumentFile? {
        // Returns null only when the tree URI cannot be opened. Otherwise it builds
        // drive/folder/artist/album, creating each missing level through findOrCreateDirectory.
        var targetFolder = DocumentFile.fromTreeUri(applicationContext, Uri.parse(drive!!))
            ?: return null
        targetFolder =
            findOrCreateDirectory(targetFolder, folder!!)
        targetFolder =
            findOrCreateDirectory(targetFolder, sanitizeFileName(resolveArtistName()))
        targetFolder =
            findOrCreateDirectory(targetFolder, sanitizeFileName(resolveAlbumName()))
        return targetFolder
    }

    private fun getBroadcastManagerInstance(): LocalBroadcastManager {
        return broadcastManager
    }

    /**
     * 名前の末尾の空白とピリオドを取り除く。
     */
    private fun trimName(name: String): String {
        // For example "Best Of... " loses the space and all three periods and becomes "Best Of"; a
        // name made only of dots and spaces becomes empty.
        var result = name
        while (result.endsWith(" ") || result.endsWith(".")) {
            result = result.dropLast(1)
        }
        return result
    }

    fun setAlbum(value: Array<String>?) {
        album = value
    }

    fun setAlbumArtURI(value: Array<String>?) {
        albumArtURI = value
    }

    fun setAlbumArtist(value: Array<String>?) {
        albumArtist = value
    }

    fun setArtist(value: Array<String>?) {
        artist = value
    }

    fun setCancelled(value: Boolean) {
        cancelled = value
    }

    fun setContentURI(value: Array<String>?) {
        contentURI = value
    }

    fun setDrive(value: String?) {
        drive = value
    }

    fun setFolder(value: String?) {
        folder = value
    }

    fun setGenre(value: Array<String>?) {
    }

    fun setMeta(value: Array<String>?) {
        meta = value
    }

    fun setIndex(value: Int) {
        index = value
    }

    fun setPvExtension(value: Array<String>?) {
        pvExtension = value
    }

    fun setState(value: TaskState) {
        state = value
    }

    fun setTitle(value: Array<String>?) {
        title = value
    }

    fun buildCloseNotification(): Notification {
        // Shown after a failed run. Its cancel action sends ACTION_CLOSE back to this service,
        // where onStartCommand stops the service because errors is non-empty.
        val closeServiceIntent =
            Intent(this, DownloaderService::class.java).setAction("ACTION_CLOSE")
        // The same request code and FLAG_UPDATE_CURRENT are used in buildProgressNotification, so
        // both notifications share one PendingIntent.
        val pendingCloseServiceIntent = PendingIntent.getService(
            this,
            1,
            closeServiceIntent,
            PendingIntent.FLAG_UPDATE_CURRENT
        )
        return NotificationCompat.Builder(
            this,
            "NOTIFICATION_CHANNEL_ID_FIDATA_DOWNLOAD"
        ).apply {
            setSmallIcon(R.drawable.ic_fidata_android)
            setContentTitle(getText(R.string.app_name))
            setContentText(getText(R.string.download_error))
            addAction(
                NotificationCompat.Action(
                    R.drawable.bg_button_close_on_notification,
                    getText(R.string.cancel),
                    pendingCloseServiceIntent
                )
            )
            setStyle(
                MediaStyle()
                    .setShowActionsInCompactView(0)
            )
        }.build()
    }

    fun buildProgressNotification(): Notification {
        // The text counts from 1 while the bar counts finished tracks: at index 2 of 5 titles it
        // reads "(3/5)" with the bar at 2 of 5.
        val progressTitle = String.format(
            "%s (%d/%d)",
            getText(R.string.fidata_control_panel_downloading), index + 1,
            title!!.size
        )
        val closeServiceIntent =
            Intent(this, DownloaderService::class.java).setAction("ACTION_CLOSE")
        val pendingCloseServiceIntent = PendingIntent.getService(
            this,
            1,
            closeServiceIntent,
            PendingIntent.FLAG_UPDATE_CURRENT
        )
        return NotificationCompat.Builder(
            this,
            "NOTIFICATION_CHANNEL_ID_FIDATA_DOWNLOAD"
        ).apply {
            setSmallIcon(R.drawable.ic_fidata_android)
            setContentTitle(getText(R.string.app_name))
            setContentText(progressTitle)
            setProgress(title!!.size, index, false)
            addAction(
                NotificationCompat.Action(
                    R.drawable.bg_button_close_on_notification,
                    getText(R.string.cancel),
                    pendingCloseServiceIntent
                )
            )
        }.build()
    }

    fun startDownload() {
        // Uses notification id 2, the same id the later notify calls use, so each later
        // notification replaces the one shown.
        startForeground(2, buildProgressNotification())
        thread {
            while (true) {
                // The loop ends when every title has been handled, on cancellation, on a recorded
                // error, or on any exception.
                if (index < title!!.size && !isCancelled()) {
                    try {
                        // 進捗表示
                        getNotificationManager().notify(
                            2,
                            buildProgressNotification()
                        )
                        // コンテンツをダウンロードリクエスト
                        requestContent()
                        // Stops at once if a failure was already recorded while the request was
                        // being enqueued.
                        if (errors.size > 0) {
                            Timber.e("errors:{%s}", errors)
                            break
                        }
                        // Polls every 500 ms until the callbacks set done, the run is cancelled,
                        // or an error appears. requestContent reset state to waiting, so the
                        // previous track's done does not end this wait.
                        while (state != TaskState.done && !isCancelled()) {
                            if (errors.size > 0) {
                                Timber.e("monitor errors:{%s}", errors)
                                break
                            }
                            Thread.sleep(500)
                        }
                        // さらに一呼吸助ける
                        Thread.sleep(500)
                    } catch (e: Exception) {
                        // Any exception, including a null-pointer failure from a missing array,
                        // cancels queued calls and ends the loop; if errors is still empty, the
                        // run is then reported as finished or cancelled.
                        httpClient.dispatcher().queuedCalls().forEach { call: Call ->
                            call.cancel()
                        }
                        break
                    }
                    // A cancelled run stops here without advancing index.
                    if (isCancelled()) {
                        break
                    }
                    ++index
                } else {
                    break
                }
            }
            // With errors, the progress notification is replaced by the close notification and
            // ACTION_DOWNLOAD_ERROR is broadcast; otherwise cancellation takes priority over
            // ACTION_DOWNLOAD_FINISH.
            if (errors.size > 0) {
                getNotificationManager().notify(
                    2,
                    buildCloseNotification()
                )
                stopSelf()
                getBroadcastManagerInstance().sendBroadcast(Intent("ACTION_DOWNLOAD_ERROR"))
            } else {
                stopSelf()
                if (isCancelled()) {
                    getBroadcastManagerInstance().sendBroadcast(Intent("ACTION_DOWNLOAD_CANCEL"))
                } else {
                    getBroadcastManagerInstance().sendBroadcast(Intent("ACTION_DOWNLOAD_FINISH"))
                }
            }
        }
    }

    /**
     * Created in onBind, so its no-argument Handler constructor binds it to the looper of the
     * thread calling onBind.
     */
    class IncomingHandler(private val service: DownloaderService) : Handler() {
        fun getService(): DownloaderService {
            return service
        }

        override fun handleMessage(msgFromClient: Message) {
            // msg.obj must be a Bundle, or the cast throws; keys missing from the Bundle arrive as
            // null fields.
            val bundle = msgFromClient.obj as Bundle
            getService().setFolder(bundle.getString("folder"))
            getService().setDrive(bundle.getString("drive"))
            getService().setMeta(bundle.getStringArray("meta"))
            getService().setTitle(bundle.getStringArray("title"))
            getService().setArtist(bundle.getStringArray("artist"))
            getService().setAlbum(bundle.getStringArray("album"))
            getService().setAlbumArtist(bundle.getStringArray("albumArtist"))
            getService().setGenre(bundle.getStringArray("genre"))
            getService().setPvExtension(bundle.getStringArray("pvExtension"))
            getService().setAlbumArtURI(bundle.getStringArray("albumArtURI"))
            getService().setContentURI(bundle.getStringArray("contentURI"))
            // Errors, cancellation and index are reset for each run; state is reset later by
            // requestContent.
            getService().errors.clear()
            getService().setCancelled(false)
            getService().setIndex(0)
            getService().startDownload()
        }
    }

    fun getAlbumArtURIs(): Array<String>? {
        return albumArtURI
    }

    fun isCancelled(): Boolean {
        return cancelled
    }

    fun getHttpClient(): OkHttpClient {
        return httpClient
    }

    fun getContentURIs(): Array<String>? {
        return contentURI
    }

    /**
     * Its onReceive does nothing. Only its registration under the action that isServiceRunning
     * broadcasts matters, because that registration makes the broadcast find a receiver.
     */
    class DownloadReceiver : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
        }
    }

    override fun onBind(intent: Intent): IBinder {
        // Each bind wraps this same service instance in a new Messenger and handler.
        return Messenger(IncomingHandler(this)).binder
    }

    override fun onCreate() {
        super.onCreate()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Removes the registration made in onStartCommand, so isServiceRunning reports false after
        // the service is destroyed.
        getBroadcastManagerInstance().unregisterReceiver(receiver)
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        if (intent == null) {
            return super.onStartCommand(intent, flags, startId)
        }
        // ACTION_CLOSE only sets the flag, which the worker loop sees at its next check; when
        // errors is non-empty, the service is stopped right away. Any other action registers the
        // receiver that isServiceRunning relies on.
        when (intent.action) {
            "ACTION_CLOSE" -> {
                cancelled = true
                if (errors.isNotEmpty()) {
                    stopSelf()
                }
            }

            else -> {
                getBroadcastManagerInstance().registerReceiver(
                    receiver, IntentFilter(
                        "jp.wellavio.fidata.feature.fileoperation.DownloadService"
                    )
                )
            }
        }
        // START_NOT_STICKY means the system does not recreate the service after killing it.
        return START_NOT_STICKY
    }

    fun getErrors(): MutableList<String> {
        return errors
    }

    fun getAvailableSpaceMb(): Long {
        // Maps the tree's volume to a filesystem path for StatFs: "primary" uses external storage,
        // "home" uses the public Documents directory, and any other volume searches the app's
        // external files directories.
        val documentFile = DocumentFile.fromTreeUri(applicationContext, Uri.parse(drive))!!
        // Takes the part of the tree document ID before the first colon, which names the storage
        // volume.
        val volumeId = DocumentsContract.getDocumentId(documentFile.uri).split(":")[0]
        val isPrimaryStorage = volumeId == "primary"
        var targetPath = "/"
        if (isPrimaryStorage) {
            targetPath = Environment.getExternalStorageDirectory().absolutePath
        } else if (volumeId != "home") {
            val defaultPath = Environment.getExternalStorageDirectory().absolutePath
            for (file in applicationContext.getExternalFilesDirs(null)) {
                if (!file.absolutePath.startsWith(defaultPath)) {
                    // A path such as "/storage/<volumeId>/Android/..." splits into "", "storage",
                    // "<volumeId>", ..., hence the checks on elements 1 and 2. If nothing matches,
                    // targetPath stays "/".
                    val volumes = file.absolutePath.split("/")
                    if (volumes.size > 2) {
                        if ("storage" == volumes[1] && volumeId == volumes[2]) {
                            targetPath = file.absolutePath
                        }
                    }
                }
            }
        } else {
            targetPath =
                Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS).absolutePath
        }
        val statFs = StatFs(targetPath)
        // Worked example: 2,000,000 free blocks of 4096 bytes are 8,192,000,000 bytes, which is
        // 7812 MiB after integer division.
        val availableSpaceMb =
            statFs.availableBlocksLong * statFs.blockSizeLong / 1024L / 1024L

        return availableSpaceMb
    }

    fun getNotificationManager(): NotificationManager {
        return getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
    }

    fun getIndex(): Int {
        return index
    }

    fun getState(): TaskState {
        return state
    }

    fun getTitles(): Array<String>? {
        return title
    }

    fun requestContent() {
        // Builds a GET for the content URI at the current index. StreamCallback handles the
        // response on an OkHttp dispatcher thread.
        val url = getContentURIs()!![getIndex()]
        val request = if (url == null) null else Request.Builder().apply {
            url(url)
            get()
        }.build()
        // Reset before enqueuing so the worker's poll waits for this track rather than seeing the
        // previous track's done.
        state = TaskState.waiting
        getHttpClient().newCall(request).enqueue(StreamCallback())
    }

    private fun requestMetadata() {
        // Leaves state as waiting, as set by requestContent, so the track stays unfinished until
        // ArtworkCallback sets done or records an error.
        val santaloURL = getAlbumArtURIs()!![getIndex()]
        val request =
            if (santaloURL == null) null else Request.Builder().apply {
                url(santaloURL)
                get()
            }.build()
        getHttpClient().newCall(request).enqueue(ArtworkCallback())
    }

    /**
     * If the first attempt throws, the failure is logged and the original request is sent once
     * more. Only an exception from that second attempt is recorded, by onFailure or callFailed.
     */
    private fun interceptWithRetry(chain: Interceptor.Chain): Response {
        var request: Request = chain.request()
        // The first attempt sends a copy built from the request; the retry sends the original
        // request.
        var builder: Request.Builder = request.newBuilder()
        try {
            var response: Response = chain.proceed(builder.build())
            return response
        } catch (e: java.net.ConnectException) {
            Log.e(DownloaderService::class.java.simpleName, "ConnectException : ${e.localizedMessage}")
        } catch (e: java.net.SocketException) {
            Log.e(DownloaderService::class.java.simpleName, "SocketException : ${e.localizedMessage}")
        } catch (e: IOException) {
            Log.e(DownloaderService::class.java.simpleName, "IOException : ${e.localizedMessage}")
        } catch (e: Exception) {
            Log.e(DownloaderService::class.java.simpleName, "Exception : ${e.localizedMessage}")
        }
        return chain.proceed(request)
    }

    companion object {

        /**
         * 起動チェック
         * 100%信頼できないけど動作しているインスタンスからしか通信を受け取れない
         */
        fun isServiceRunning(context: Context): Boolean {
            // LocalBroadcastManager.sendBroadcast returns true only when a receiver in this
            // process matches the action. That holds between onStartCommand registering
            // DownloadReceiver and onDestroy unregistering it.
            return LocalBroadcastManager.getInstance(context)
                .sendBroadcast(Intent("jp.wellavio.fidata.feature.fileoperation.DownloadService"))
        }
    }
}
