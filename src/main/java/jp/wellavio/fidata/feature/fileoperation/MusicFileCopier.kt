/*
 * Copies one track from a source server into an artist/album folder on a destination storage,
 * using blocking calls on a file API, and then follows the server-side copy job until it finishes.
 * Call resolvePath first: it fills fileName, parentPath and sourceId from the item's object id,
 * and checkExists, execute and copyAlbumArt all use those fields. execute starts the copy and
 * keeps the returned task id. poll then reads that job's status into state and, once the job is
 * done, copies the album art. Each failure adds the file name to failedItems, which getErrors
 * returns.
 */
package jp.wellavio.fidata.feature.fileoperation

import android.graphics.BitmapFactory
import app.cache.provider.FidataFileApi
import app.cache.provider.FidataRpc
import app.ui.ext.sanitizeFileName
import app.core.Option
import java.io.File
import java.io.IOException
import java.net.URL
import jp.wellavio.fidata.data.api.response.FidataFileApiServer
import jp.wellavio.fidata.data.api.response.FidataFileApiStorage
import jp.wellavio.fidata.feature.fidatacontrol.openhome.OHDevice
import jp.wellavio.fidata.feature.fidatacontrol.openhome.OHItem
import timber.log.Timber

class MusicFileCopier(
    private val fidataFileApi: FidataFileApi,
    private val fidataRpc: FidataRpc,
    private val sourceDevice: OHDevice,
    private val sourceServer: FidataFileApiServer,
    private val sourceItem: OHItem,
    private val destinationDevice: OHDevice,
    private val destinationServer: FidataFileApiServer,
    private val destinationStorage: FidataFileApiStorage,
    private val destinationFolderName: String,
    private val unknownArtistName: String,
    private val unknownAlbumName: String
) : FileOperationTask {

    /**
     * Gets this item's file name on every failure path, so the same name can appear more than
     * once.
     */
    private val failedItems = emptyList<String>().toMutableList()
    /**
     * fileName, sourceId and parentPath stay empty until resolvePath succeeds.
     */
    private var fileName: String = ""
    private var sourceId: String = ""
    private var parentPath: String = ""
    /**
     * Task id returned by copyFile; poll does nothing while it is null.
     */
    private var copiedPath: String? = null
    /**
     * Starts as waiting and changes only through setState.
     */
    private var state: TaskStatus = TaskStatus.waiting

    private fun fileExists(
        device: OHDevice,
        server: FidataFileApiServer,
        storage: FidataFileApiStorage,
        path: String,
        fileName: String
    ): Boolean {
        val exists: Boolean
        try {
            exists =
                fidataFileApi.fileExists(device.location, server.hostname, storage.storagename, path, fileName)
                    .blockingGet()
        } catch (e: Exception) {
            // Any error is reported as "not present", so checkExists returns false when the lookup
            // fails.
            return false
        }
        Timber.d("fileExists:$exists")
        return exists
    }

    /**
     * Prefers the album artist, then the artist, then unknownArtistName, and uses unknownAlbumName
     * when the album is empty. For example, folder "Music", empty album artist, artist "Miles" and
     * empty album give "/Music/Miles/" plus unknownAlbumName.
     */
    private fun buildDestinationPath(): String {
        var path = "/$destinationFolderName"

        path += if (sourceItem.albumArtist.isNotEmpty()) {
            File.separator + sourceItem.albumArtist.sanitizeFileName()
        } else { // no albumartist
            if (sourceItem.artist.isEmpty()) {
                // The fallback names are used as given, without sanitizing.
                File.separator + unknownArtistName
            } else {
                File.separator + sourceItem.artist.sanitizeFileName()
            }

        }

        path += if (sourceItem.album.isNotEmpty()) {
            File.separator + sourceItem.album.sanitizeFileName()
        } else { // no album
            File.separator + unknownAlbumName
        }

        return path
    }

    /**
     * Makes each folder level in turn: splitting on "/" yields a leading empty piece, which is
     * dropped. A first segment "contents" is only appended and never created. For "/contents/A/B",
     * A is made under "/contents" and then B under "/contents/A".
     */
    private fun createDirectories(url: URL, server: String, storage: String, path: String): Boolean {
        val hp = path.split("/")
        var statusCode = 200
        try {
            var targetDir = "/"
            for (dir in hp.drop(1)) {
                if (targetDir == "/" && dir == "contents") {
                    targetDir += dir
                    continue
                }
                Timber.d("** mkdir $server/$storage$targetDir/$dir")
                // A null response counts as 200, and an error code that parseErrorCode cannot read
                // (-1) counts as 500.
                statusCode = fidataFileApi.makeDirectory(url, server, storage, targetDir, dir).blockingGet()?.let {
                    Timber.d(it.message)
                    val code = FidataFileApi.parseErrorCode(it)
                    if (code == -1) {
                        500
                    } else {
                        code
                    }
                } ?: 200
                // On Android, File.separator is "/", which matches the split above.
                targetDir += File.separator + dir
                // Waits 2 seconds after each mkdir before the next level.
                Thread.sleep(2000)
            }
        } catch (e: Exception) {
            // Any exception, including an interrupted sleep, makes the whole call report failure.
            statusCode = 500
            Timber.d(e.message)
        }

        return statusCode == 200
    }

    @Throws(IOException::class)
    private fun copyAlbumArt() {
        sourceItem.albumArtURI ?: return
        // Only the first art URI is read, as raw bytes. No URI, or an empty list, means no art is
        // set.
        val imageData = sourceItem.albumArtURI?.firstOrNull()?.readBytes() ?: return
        try {
            // check art exists
            if (fidataFileApi.getArtwork(sourceDevice.location, sourceServer.hostname, sourceId, parentPath, fileName)
                    .blockingGet() is Option.Some<*>
            ) {
                // Already exists
                return
            }
        } catch (e: Exception) {
        }
        // Bytes that do not decode as a bitmap end the art copy silently.
        val image = BitmapFactory.decodeByteArray(imageData, 0, imageData.size) ?: return

        // Up to three attempts. A null result counts as success and stops. Any other result, or an
        // exception, leads to another try.
        for (n in 0..2) {
            try {
                val result = fidataFileApi.setArtwork(
                    destinationDevice.location, destinationServer.hostname, destinationStorage.storagename,
                    buildDestinationPath(), fileName, image
                ).blockingGet()
                if (result == null) {
                    return
                }
            } catch (e: Exception) {
            }
        }
    }

    fun getFileName(): String {
        return fileName
    }

    fun getCopiedPath(): String? {
        return copiedPath
    }

    /**
     * Splits the resolved path "/a/b/song.flac" into parentPath "/a/b" and fileName "song.flac",
     * and keeps the type's displayName as sourceId. On error it returns false and leaves the
     * fields unchanged.
     */
    fun resolvePath(): Boolean {
        return try {
            val (path, id) = fidataRpc.getPathWithType(sourceDevice.location, sourceItem.objectId).blockingGet()
            parentPath = path.substringBeforeLast("/")
            fileName = path.substringAfterLast("/")
            sourceId = id.displayName
            true
        } catch (e: Exception) {
            Timber.e("objectId: ${sourceItem.objectId}, failed to resolve path")
            false
        }
    }

    /**
     * Depends on resolvePath having set fileName.
     */
    fun checkExists(): Boolean {
        val copyToPath = buildDestinationPath()
        return fileExists(destinationDevice, destinationServer, destinationStorage, copyToPath, fileName)
    }

    override fun getUrl() = sourceDevice.location

    override fun poll() {
        // No task id yet means the copy has not started, so there is nothing to poll.
        val copiedPath = getCopiedPath() ?: return
        try {
            val statusResult = fidataFileApi.getProcessStatus(sourceDevice.location, copiedPath).blockingGet()
            // Reads only the first status of the first detail. An empty list throws, and the catch
            // below marks the item as failed.
            val status = statusResult.details.first().status.first().status
            setState(TaskStatus.fromRawValue(status))
            when (getStatus()) {
                TaskStatus.error, TaskStatus.enospc -> {
                    failedItems.add(fileName)
                }
                TaskStatus.done -> {
                    // Art is set at each poll that reads done.
                    copyAlbumArt()
                }
                else -> {
                    // do nothing
                }
            }
        } catch (e: Exception) {
            // Any failure here, including one raised by copyAlbumArt, marks the whole item as
            // failed.
            Timber.d(e.message)
            failedItems.add(fileName)
            setState(TaskStatus.error)
        }
    }

    override fun getStatus(): TaskStatus {
        return state
    }

    override fun isDone(): Boolean {
        return getStatus().isFinished
    }

    /**
     * Records the file as failed whatever the current state.
     */
    override fun abort() {
        failedItems.add(fileName)
        setState(TaskStatus.error)
    }

    override fun execute() {
        val copyToPath = buildDestinationPath()
        Timber.i("copy $fileName to ${destinationServer.hostname}/${destinationStorage.storagename}$copyToPath")

        // Up to three copy attempts. Success stores the task id for poll and returns. After the
        // first and the second failure, the loop waits 2 seconds and creates the destination
        // folders before trying again.
        for (n in 0..2) {
            try {
                val copyResult = fidataFileApi.copyFile(
                    sourceDevice.location,
                    sourceServer.hostname,
                    sourceId,
                    parentPath,
                    fileName,
                    destinationServer.hostname,
                    destinationStorage.storagename,
                    copyToPath
                ).blockingGet()
                setCopiedPath(copyResult.taskId)
                return // success
            } catch (e: Exception) {
                Timber.d(e.message)
                // The third failure ends the task as an error without making folders.
                if (n == 2) { // error
                    failedItems.add(fileName)
                    setState(TaskStatus.error)
                    return
                }
            }

            // try again
            Timber.d("copy failed. try: $n")

            // ensure dir exists
            var intrerrupted = false
            try {
                Thread.sleep(2000)
            } catch (e: InterruptedException) {
                intrerrupted = true
            }
            // An interrupted wait or a failed folder creation stops retrying and marks the item
            // failed.
            if (intrerrupted || !createDirectories(
                    destinationDevice.location,
                    destinationServer.hostname,
                    destinationStorage.storagename,
                    copyToPath
                )
            ) {
                failedItems.add(fileName)
                setState(TaskStatus.error)
                return
            }
        }
    }

    override fun getErrors(): List<String> {
        return failedItems
    }

    fun setState(newState: TaskStatus) {
        this.state = newState
    }

    fun setCopiedPath(copiedPath: String?) {
        this.copiedPath = copiedPath
    }
}
