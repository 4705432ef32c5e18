/*
 * Keeps the state of a two-pane file operation session in memory and turns file and metadata
 * requests into FidataFileApi calls built from that state. The state covers the selection,
 * operation state, server location, running task, metadata being edited, paste flags and errors.
 * Each piece has a private serialized BehaviorSubject that setters push into, and a
 * distinctUntilChanged stream handed to observers, so a new subscriber gets the latest value and
 * then only changes. Current values are read synchronously by subscribing to a subject and
 * disposing at once; a subject with no default and nothing pushed leaves the local at its initial
 * value. Operation methods set the operation state and often the task location before calling the
 * API, setLocationAndTask then records the task for fetchTaskStatus and cancel, and state(DONE)
 * clears that bookkeeping.
 */
package app.preferences

import android.graphics.Bitmap
import android.net.Uri
import android.os.Bundle
import app.cache.provider.FidataFileApi
import app.cache.provider.FidataFileApi.ErrorParser.TrackField
import app.core.Option
import app.core.valueOrNull
import io.reactivex.Completable
import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.subjects.BehaviorSubject
import io.reactivex.subjects.Subject
import jp.wellavio.fidata.data.api.response.CopyResponse
import jp.wellavio.fidata.data.api.response.FidataFileApiMetadata
import jp.wellavio.fidata.data.api.response.FidataFileProcessStatusDetail
import jp.wellavio.fidata.data.api.response.FileObjectResponse
import jp.wellavio.fidata.feature.main.fileoperation.FileItemContracts
import jp.wellavio.fidata.feature.main.fileoperation.FileOperationState2
import jp.wellavio.fidata.feature.main.fileoperation.FileOperationState2.COPYING
import jp.wellavio.fidata.feature.main.fileoperation.FileOperationState2.DELETING
import jp.wellavio.fidata.feature.main.fileoperation.FileOperationState2.DONE
import jp.wellavio.fidata.feature.main.fileoperation.FileOperationState2.IDLE
import jp.wellavio.fidata.feature.main.fileoperation.FileOperationState2.MAKING_FOLDER
import jp.wellavio.fidata.feature.main.fileoperation.FileOperationState2.MOVING
import jp.wellavio.fidata.feature.main.fileoperation.FileOperationState2.NONE
import jp.wellavio.fidata.feature.main.fileoperation.FileOperationState2.PREPARE_MOVE
import jp.wellavio.fidata.feature.main.fileoperation.FileOperationState2.RENAMING
import java.net.URL

/**
 * Each instance owns its own subjects, so the state is shared only among callers holding the same
 * instance.
 */
class FileOperationRepositoryImpl(
    private val fidataFileApi: FidataFileApi
) : FileOperationRepository {

    /**
     * Restores the operation state, selection, server location, error, editable extensions and
     * saving progress to their start values. It leaves the task id, task location, process status,
     * pane kinds, paste flags and metadata list as they are. The lambda names subjects declared
     * further down, which is fine because it runs only on subscribe, after construction.
     */
    override fun reset(): Completable {
        return Completable.create { emitter ->
            operationStatusSubject.onNext(FileOperationState2.NONE)
            selectedItemsSubject.onNext(Pair<List<FileItemContracts.ContentItem>, FileOperationRepository.FileOperationSide>(listOf(), FileOperationRepository.FileOperationSide.LEFT))
            serverLocationSubject.onNext(Option.None)
            errorInfoSubject.onNext(Option.None)
            editableFileExtSubject.onNext(listOf())
            metadataSavingProgressSubject.onNext(Option.None)
            emitter.onComplete()
        }
    }

    /**
     * This subject has no default, so getCurrentServerLocation returns null, and every call that
     * needs a location fails, until a location is pushed here.
     */
    private val serverLocationSubject: Subject<Option<String>> = BehaviorSubject.create<Option<String>>().toSerialized()
    /**
     * BehaviorSubject replays the latest value to each new subscriber, and distinctUntilChanged
     * drops a value equal to the one before it.
     */
    private val serverLocation: Observable<Option<String>> = serverLocationSubject.distinctUntilChanged()
    override fun getServerLocation(): Observable<Option<String>> {
        return serverLocation
    }
    override fun setServerLocation(location: String?): Completable {
        return Completable.create { emitter ->
            serverLocationSubject.onNext(Option.of(location))
            emitter.onComplete()
        }
    }

    /**
     * Id of the server-side task started by the last copy, move, delete or rename, as given by
     * setLocationAndTask.
     */
    private val taskIdSubject: Subject<Option<String>> = BehaviorSubject.create<Option<String>>().toSerialized()
    private val taskId: Observable<Option<String>> = taskIdSubject.distinctUntilChanged()
    /**
     * Endpoint of the running task. It is separate from the server location because pasteFile
     * takes it from the selected item. fetchTaskStatus and cancel read it.
     */
    private val locationSubject: Subject<Option<String>> = BehaviorSubject.create<Option<String>>().toSerialized()

    override fun getTaskId(): Observable<Option<String>> {
        return taskId
    }

    /**
     * A null location keeps whatever location pasteFile, deleteFile or renameFile already
     * recorded, and only the task id is replaced.
     */
    override fun setLocationAndTask(taskId: String, location: String?): Completable {
        return Completable.create { emitter ->
            if (location != null) {
                locationSubject.onNext(Option.of(location))
            }
            taskIdSubject.onNext(Option.of(taskId))
            emitter.onComplete()
        }
    }

    private val processStatusSubject: Subject<Option<FidataFileProcessStatusDetail>> = BehaviorSubject.create<Option<FidataFileProcessStatusDetail>>().toSerialized()
    private val processStatus: Observable<Option<FidataFileProcessStatusDetail>> = processStatusSubject.distinctUntilChanged()
    override fun getProcessStatus(): Observable<Option<FidataFileProcessStatusDetail>> {
        return processStatus
    }
    /**
     * Both values are read synchronously and must be non-empty. For example, with a location
     * recorded but no task id yet, the result is a Single that fails with "parameter error:
     * location(...), taskId(null)". The URL is built at call time, so a malformed location throws
     * here rather than through the Single.
     */
    override fun fetchTaskStatus(): Single<FileObjectResponse> {
        var location: String? = null
        locationSubject.subscribe { location = it.valueOrNull() }.dispose()
        var taskId: String? = null
        taskIdSubject.subscribe { taskId = it.valueOrNull() }.dispose()
        if (location.isNullOrEmpty().not() && taskId.isNullOrEmpty().not()) {
            return fidataFileApi.getProcessStatus(URL(location), taskId!!)
        } else {
            return Single.create<FileObjectResponse> { emitter ->
                emitter.tryOnError(Throwable("parameter error: location(${location}), taskId(${taskId})"))
            }
        }
    }

    /**
     * Observers of getProcessStatus see the detail pushed here. state(DONE) clears it.
     */
    override fun setProcessStatus(detail: FidataFileProcessStatusDetail?): Completable {
        return Completable.create { emitter ->
            processStatusSubject.onNext(Option.of(detail))
            emitter.onComplete()
        }
    }

    /**
     * Holds Pair(index, total) for the metadata save in progress. Both reset and state(DONE) clear
     * it.
     */
    private val metadataSavingProgressSubject: Subject<Option<Pair<Int, Int>>> = BehaviorSubject.create<Option<Pair<Int, Int>>>().toSerialized()
    private val metadataSavingProgress: Observable<Option<Pair<Int, Int>>> = metadataSavingProgressSubject.distinctUntilChanged()
    override fun getMetadataSavingProgressStream(): Observable<Option<Pair<Int, Int>>> {
        return metadataSavingProgress
    }
    /**
     * fromAction pushes the pair only when the Completable is subscribed.
     */
    override fun setMetadataSavingProgress(index: Int, total: Int): Completable {
        return Completable.fromAction {
            metadataSavingProgressSubject.onNext(Option.of(Pair(index, total)))
        }
    }

    /**
     * Starts as UNKNOWN, so an observer gets a value at once even before the left pane reports its
     * listing kind.
     */
    private val leftPaneDirectorySubject: Subject<FileOperationRepository.ListingKind> = BehaviorSubject.createDefault(FileOperationRepository.ListingKind.UNKNOWN).toSerialized()
    private val leftPaneDirection: Observable<FileOperationRepository.ListingKind> = leftPaneDirectorySubject.distinctUntilChanged()
    override fun setLeftPaneDirectory(type: FileOperationRepository.ListingKind): Completable {
        return Completable.create { emitter ->
            leftPaneDirectorySubject.onNext(type)
            emitter.onComplete()
        }
    }
    override fun getLeftPaneDirection(): Observable<FileOperationRepository.ListingKind> {
        return leftPaneDirection
    }

    /**
     * Same rules as the left pane, for the right pane.
     */
    private val rightPaneDirectorySubject: Subject<FileOperationRepository.ListingKind> = BehaviorSubject.createDefault(FileOperationRepository.ListingKind.UNKNOWN).toSerialized()
    private val rightPaneDirection: Observable<FileOperationRepository.ListingKind> = rightPaneDirectorySubject.distinctUntilChanged()
    override fun setRightPaneDirectory(type: FileOperationRepository.ListingKind): Completable {
        return Completable.create { emitter ->
            rightPaneDirectorySubject.onNext(type)
            emitter.onComplete()
        }
    }
    override fun getRightPaneDirection(): Observable<FileOperationRepository.ListingKind> {
        return rightPaneDirection
    }

    /**
     * Starts as an empty list on LEFT, so the read-now calls below always find a value.
     */
    private val selectedItemsSubject: Subject<Pair<List<FileItemContracts.ContentItem>, FileOperationRepository.FileOperationSide>> = BehaviorSubject.createDefault(Pair<List<FileItemContracts.ContentItem>, FileOperationRepository.FileOperationSide>(listOf(), FileOperationRepository.FileOperationSide.LEFT)).toSerialized()
    private val selectedItems: Observable<Pair<List<FileItemContracts.ContentItem>, FileOperationRepository.FileOperationSide>> = selectedItemsSubject.distinctUntilChanged()
    override fun setSelectedItems(
        items: List<FileItemContracts.ContentItem>,
        pane: FileOperationRepository.FileOperationSide
    ): Completable {
        // After pushing the selection, the operation state is adjusted. NONE with at least one
        // item becomes IDLE, and IDLE or DONE with an empty list becomes NONE. Any other state is
        // left alone. For example, clearing the selection while COPYING keeps COPYING, while
        // clearing it in DONE gives NONE. Because && binds tighter than ||, the second test reads
        // (IDLE and empty) or (DONE and empty).
        return Completable.create { emitter ->
            selectedItemsSubject.onNext(Pair<List<FileItemContracts.ContentItem>, FileOperationRepository.FileOperationSide>(items, pane))
            var status = NONE
            operationStatus.subscribe { status = it }.dispose()
            if (status == NONE && items.size > 0) {
                operationStatusSubject.onNext(FileOperationState2.IDLE)
            } else if (status == IDLE && items.size == 0 || status == DONE && items.size == 0) {
                operationStatusSubject.onNext(NONE)
            }
            emitter.onComplete()
        }
    }
    override fun getSelectedItems(): Observable<Pair<List<FileItemContracts.ContentItem>, FileOperationRepository.FileOperationSide>> {
        return selectedItems
    }

    /**
     * Starts at NONE. Every operation method pushes directly into this subject, so these writes
     * bypass the clearing done in state().
     */
    private val operationStatusSubject: Subject<FileOperationState2> = BehaviorSubject.createDefault(NONE).toSerialized()
    private val operationStatus: Observable<FileOperationState2> = operationStatusSubject.distinctUntilChanged()
    /**
     * DONE also drops the task id, task location, process status, metadata list and saving
     * progress. DONE, NONE and IDLE clear the error, while any other state keeps the current error
     * visible.
     */
    override fun state(status: FileOperationState2): Completable {
        return Completable.create { emitter ->
            operationStatusSubject.onNext(status)
            if (status == DONE) {
                taskIdSubject.onNext(Option.None)
                locationSubject.onNext(Option.None)
                processStatusSubject.onNext(Option.None)
                metadatasSubject.onNext(listOf())
                metadataSavingProgressSubject.onNext(Option.None)
            }
            when (status) {
                DONE,
                NONE,
                IDLE -> errorInfoSubject.onNext(Option.None)
                else -> {}
            }
            emitter.onComplete()
        }
    }
    override fun getOperationStatus(): Observable<FileOperationState2> {
        return operationStatus
    }

    /**
     * Reads the subject synchronously. Because the subject has a default, the NONE initial value
     * is only returned when NONE is the current state.
     */
    override fun currentOperationStatus(): FileOperationState2 {
        var key: FileOperationState2 = NONE
        operationStatusSubject.subscribe { key = it }.dispose()
        return key
    }

    /**
     * Both paste flags start false, so the blockingFirst reads below return at once with the
     * current value instead of waiting.
     */
    private val waitingPasteToLeftSubject: Subject<Boolean> = BehaviorSubject.createDefault(false).toSerialized()
    private val waitingPasteToRightSubject: Subject<Boolean> = BehaviorSubject.createDefault(false).toSerialized()
    private val waitingPasteToLeft: Observable<Boolean> = waitingPasteToLeftSubject.distinctUntilChanged()
    private val waitingPasteToRight: Observable<Boolean> = waitingPasteToRightSubject.distinctUntilChanged()
    override fun getWaitingPasteToLeft(): Observable<Boolean> {
        return waitingPasteToLeft
    }
    override fun isWaitingPasteToLeft(): Boolean {
        return waitingPasteToLeftSubject.blockingFirst()
    }
    override fun getWaitingPasteToRight(): Observable<Boolean> {
        return waitingPasteToRight
    }
    override fun isWaitingPasteToRight(): Boolean {
        return waitingPasteToRightSubject.blockingFirst()
    }
    override fun setWaitingPasteToLeft(flag: Boolean): Completable {
        return Completable.create { emitter ->
            waitingPasteToLeftSubject.onNext(flag)
            emitter.onComplete()
        }
    }
    override fun setWaitingPasteToRight(flag: Boolean): Completable {
        return Completable.create { emitter ->
            waitingPasteToRightSubject.onNext(flag)
            emitter.onComplete()
        }
    }

    /**
     * This subject has no default, so getErrorInfo emits nothing until setErrorInfo, reset or a
     * state change to DONE, NONE or IDLE pushes a value.
     */
    private val errorInfoSubject: Subject<Option<Pair<FileOperationState2.OperationType, Int>>> = BehaviorSubject.create<Option<Pair<FileOperationState2.OperationType, Int>>>().toSerialized()
    private val errorInfo: Observable<Option<Pair<FileOperationState2.OperationType, Int>>> = errorInfoSubject.distinctUntilChanged()
    override fun getErrorInfo(): Observable<Option<Pair<FileOperationState2.OperationType, Int>>> {
        return errorInfo
    }
    override fun setErrorInfo(operation: FileOperationState2.OperationType, errorCode: Int): Completable {
        return Completable.create { emitter ->
            errorInfoSubject.onNext(Option.of(Pair(operation, errorCode)))
            emitter.onComplete()
        }
    }

    /**
     * Starts as an empty list and is replaced whole by setEditableFileExt.
     */
    private val editableFileExtSubject: Subject<List<String>> = BehaviorSubject.createDefault(listOf<String>()).toSerialized()
    private val editableFileExt: Observable<List<String>> = editableFileExtSubject.distinctUntilChanged()
    override fun getEditableFileExt(): Observable<List<String>> {
        return editableFileExt
    }
    override fun setEditableFileExt(exts: List<String>): Completable {
        return Completable.create { emitter ->
            editableFileExtSubject.onNext(exts)
            emitter.onComplete()
        }
    }


    /**
     * Empties the selection on LEFT and forces NONE from any state, unlike setSelectedItems, which
     * only changes IDLE or DONE.
     */
    override fun clearSelection(): Completable {
        return Completable.create { emitter ->
            selectedItemsSubject.onNext(Pair<List<FileItemContracts.ContentItem>, FileOperationRepository.FileOperationSide>(listOf(), FileOperationRepository.FileOperationSide.LEFT))
            operationStatusSubject.onNext(NONE)
            emitter.onComplete()
        }
    }

    /**
     * Each entry pairs fetched metadata with an optional Uri and the item it came from. The
     * position in this list is the groupIndex that uploadAlbumArt and updateMetadata take.
     */
    private val metadatasSubject: Subject<List<Triple<FidataFileApiMetadata, Uri?, FileItemContracts.ContentItem>>> = BehaviorSubject.createDefault(listOf<Triple<FidataFileApiMetadata, Uri?, FileItemContracts.ContentItem>>()).toSerialized()
    private val metadatas: Observable<List<Triple<FidataFileApiMetadata, Uri?, FileItemContracts.ContentItem>>> = metadatasSubject.distinctUntilChanged()
    override fun getMetadatas(): Observable<List<Triple<FidataFileApiMetadata, Uri?, FileItemContracts.ContentItem>>> {
        return metadatas
    }
    override fun addMetadata(
        metadata: FidataFileApiMetadata,
        uri: Uri?,
        contentItem: FileItemContracts.ContentItem
    ): Completable {
        // Copies the current list into a new ArrayList and appends to it. Pushing a fresh list
        // object means distinctUntilChanged sees a change and the old list is never modified.
        return Completable.create { emitter ->
            val newList = ArrayList<Triple<FidataFileApiMetadata, Uri?, FileItemContracts.ContentItem>>()
            metadatasSubject.subscribe { newList.addAll(it) }.dispose()
            newList.add(Triple(metadata, uri, contentItem))
            metadatasSubject.onNext(newList)
            emitter.onComplete()
        }
    }
    override fun clearMetadataList(): Completable {
        return Completable.create { emitter ->
            metadatasSubject.onNext(listOf())
            emitter.onComplete()
        }
    }

    override fun fetchThumbnail(
        hostName: String,
        storageName: String,
        path: String,
        name: String
    ): Single<Option<Bitmap>> {
        // The artwork is fetched from the current server location, not from a location stored on
        // any item.
        var location = getCurrentServerLocation()
        if (location.isNullOrEmpty()) return Single.error(Throwable("invalid arguments"))
        return fidataFileApi.getArtwork(URL(location), hostName, storageName, path, name)
    }

    override fun fetchMetadata(
        hostName: String,
        storageName: String,
        path: String,
        name: String
    ): Single<FidataFileApiMetadata> {
        // Fails with "invalid arguments" before any request when no server location is set.
        var location = getCurrentServerLocation()
        if (location.isNullOrEmpty()) return Single.error(Throwable("invalid arguments"))
        return fidataFileApi.getMetadata(URL(location), hostName, storageName, path, name)
    }

    override fun uploadAlbumArt(groupIndex: Int, image: Bitmap?): Completable {
        // The server location is checked first, then groupIndex selects the entry. An index
        // outside the list gives "no data". The target file comes from the stored content item,
        // not from the metadata.
        var location = getCurrentServerLocation()
        if (location.isNullOrEmpty()) return Completable.error(Throwable("invalid arguments"))
        var metaList = ArrayList<Triple<FidataFileApiMetadata, Uri?, FileItemContracts.ContentItem>>()
        metadatasSubject.subscribe { metaList.addAll(it) }.dispose()
        var item = metaList.getOrNull(groupIndex)?.third ?: return Completable.error(Throwable("no data"))
        return fidataFileApi.setArtwork(URL(location), item.host, item.storageName, item.path, item.itemId, image)
    }

    override fun updateMetadata(groupIndex: Int, origBundle: Bundle, newBundle: Bundle): Completable {
        var location = getCurrentServerLocation()
        if (location.isNullOrEmpty()) return Completable.error(Throwable("invalid arguments"))
        var metaList = ArrayList<Triple<FidataFileApiMetadata, Uri?, FileItemContracts.ContentItem>>()
        metadatasSubject.subscribe { metaList.addAll(it) }.dispose()
        // The lookup uses getOrNull, so a negative or too large groupIndex ends in "no data"
        // instead of throwing.
        var meta = metaList.getOrNull(groupIndex) ?: return Completable.error(Throwable("no data"))
        var item = meta.third
        var metadata = meta.first
        // A new value wins; a value removed from the original is sent as empty; otherwise the current one is kept
        fun tagFieldValue(key: TrackField, current: String?): String? {
            var origValue = origBundle.getString(key.key)
            var newValue = newBundle.getString(key.key)
            // For example, an original "Rock" with an empty new value sends "", which clears the
            // tag. A field empty in both bundles sends the value already in the fetched metadata.
            if (newValue.isNullOrEmpty().not()) {
                return newValue
            } else if (origValue.isNullOrEmpty().not()) {
                return ""
            }
            return current
        }
        // key is the current compilation value. When it is empty, a value is sent only if the new
        // bundle's flag is true; otherwise the empty or null current value is passed on. When it
        // is set, compilationValue of the new flag is always sent, so clearing the flag sends
        // compilationValue(false).
        fun compilationFlag(key: String?): String? {
            if (key.isNullOrEmpty()) {
                if (newBundle.getBoolean(TrackField.COMPILATION.key, false)) {
                    return TrackField.compilationValue(true)
                } else {
                    return key
                }
            } else {
                var newValue = newBundle.getBoolean(TrackField.COMPILATION.key, false)
                return TrackField.compilationValue(newValue)
            }
        }
        // The values are passed by position in the order setMetadata declares, so the order of
        // these arguments must not change.
        return fidataFileApi.setMetadata(
            URL(location),
            item.host,
            item.storageName,
            item.path,
            item.itemId,
            tagFieldValue(TrackField.TRACK_TITLE, metadata.title),
            tagFieldValue(TrackField.ALBUM, metadata.album),
            tagFieldValue(TrackField.ALBUM_ARTIST, metadata.albumartist),
            tagFieldValue(TrackField.TRACK_ARTIST, metadata.artist),
            tagFieldValue(TrackField.TRACK_GENRE, metadata.genre),
            tagFieldValue(TrackField.YEAR, metadata.date),
            tagFieldValue(TrackField.TRACK_NO, metadata.tracknumber),
            tagFieldValue(TrackField.TRACK_TOTAL, metadata.tracktotal),
            tagFieldValue(TrackField.DISC_NO, metadata.discnumber),
            tagFieldValue(TrackField.DISC_TOTAL, metadata.disctotal),
            tagFieldValue(TrackField.ISRC, metadata.iSrc),
            compilationFlag(metadata.compilation),
            tagFieldValue(TrackField.TRACK_COMPOSER, metadata.composer),
            tagFieldValue(TrackField.PERFORMER, metadata.performer),
            tagFieldValue(TrackField.COMMENT, metadata.comment),
            tagFieldValue(TrackField.ALBUM_KANA, metadata.albumsort),
            tagFieldValue(TrackField.TRACK_TITLE_KANA, metadata.titlesort),
            tagFieldValue(TrackField.TRACK_ARTIST_KANA, metadata.artistsort)
        )
    }

    override fun copyFile(
        location: String,
        srcHostName: String,
        srcStorageName: String,
        srcPath: String,
        srcName: String,
        dstHostname: String,
        dstStorageName: String,
        dstPath: String
    ): Single<CopyResponse> {
        // The state changes at call time, before the returned Single is subscribed. The task
        // location is not recorded here, so fetchTaskStatus and cancel depend on
        // setLocationAndTask to supply it.
        operationStatusSubject.onNext(COPYING)
        return fidataFileApi.copyFile(URL(location), srcHostName, srcStorageName, srcPath, srcName, dstHostname, dstStorageName, dstPath)
    }

    override fun pasteFile(dstHostName: String, dstStorageName: String, dstPath: String): Single<CopyResponse> {
        // Only PREPARE_MOVE makes the paste a move. Every other state, including NONE, pastes as a
        // copy.
        var isCopySession = true
        operationStatusSubject.subscribe {
            isCopySession = it != PREPARE_MOVE
        }.dispose()
        var selected = ArrayList<FileItemContracts.ContentItem>()
        selectedItemsSubject.subscribe { selected.addAll(it.first) }.dispose()
        // The location, host, storage and path all come from the first selected item, so every
        // item is treated as sitting in that item's folder.
        var firstItem = selected.firstOrNull()
        if (firstItem == null) {
            return Single.create<CopyResponse> { emitter ->
                emitter.tryOnError(Throwable("no items"))
            }
        }
        val location = firstItem.location
        val ownerName = firstItem.host
        val domainId = firstItem.storageName
        val srcPath = firstItem.path
        // Item ids are joined with "/", so items "a" and "b" are sent as "a/b" in one request.
        val srcId = selected.map { it.itemId }.joinToString(separator = "/")
        // A single item with an empty id yields an empty srcId and fails here like a missing
        // field.
        if (location.isNullOrEmpty() || ownerName.isNullOrEmpty() || domainId.isNullOrEmpty() || srcPath.isNullOrEmpty() || srcId.isNullOrEmpty()) {
            return Single.create<CopyResponse> { emitter ->
                emitter.tryOnError(Throwable("no items"))
            }
        } else {
            return if (isCopySession) {
                // The state and task location are set before the request is created, so observers
                // see COPYING even if the call later fails.
                operationStatusSubject.onNext(COPYING)
                locationSubject.onNext(Option.of(location))
                fidataFileApi.copyFile(URL(location), ownerName, domainId, srcPath, srcId, dstHostName, dstStorageName, dstPath)
            } else {
                operationStatusSubject.onNext(MOVING)
                locationSubject.onNext(Option.of(location))
                fidataFileApi.moveFile(URL(location), ownerName, domainId, srcPath, srcId, dstHostName, dstStorageName, dstPath)
            }
        }
    }

    override fun moveFile(
        location: String,
        srcHostName: String,
        srcStorageName: String,
        srcPath: String,
        srcName: String,
        dstHostname: String,
        dstStorageName: String,
        dstPath: String
    ): Single<CopyResponse> {
        // Like copyFile, this sets the state eagerly and records no task location.
        operationStatusSubject.onNext(MOVING)
        return fidataFileApi.moveFile(URL(location), srcHostName, srcStorageName, srcPath, srcName, dstHostname, dstStorageName, dstPath)
    }

    override fun deleteFile(): Single<CopyResponse> {
        // Unlike pasteFile, the request goes to the current server location rather than the item's
        // own location.
        var location = getCurrentServerLocation()
        if (location.isNullOrEmpty()) return Single.error(Throwable("invalid arguments"))
        var selected = ArrayList<FileItemContracts.ContentItem>()
        selectedItemsSubject.subscribe { selected.addAll(it.first) }.dispose()
        var firstItem = selected.firstOrNull()
        if (firstItem == null) {
            return Single.create<CopyResponse> { emitter ->
                emitter.tryOnError(Throwable("no items"))
            }
        }
        val ownerName = firstItem.host
        val domainName = firstItem.storageName
        val srcPath = firstItem.path
        // All selected ids are joined with "/" into one removal request, with host, storage and
        // path taken from the first item.
        val srcId = selected.map { it.itemId }.joinToString(separator = "/")
        if (ownerName.isNullOrEmpty() || domainName.isNullOrEmpty() || srcPath.isNullOrEmpty() || srcId.isNullOrEmpty()) {
            return Single.error(Throwable("invalid file/folder information"))
        }
        // The server location is recorded as the task location so that cancel and fetchTaskStatus
        // reach the same server.
        operationStatusSubject.onNext(DELETING)
        locationSubject.onNext(Option.of(location))
        return fidataFileApi.removeFile(URL(location), ownerName, domainName, srcPath, srcId)
    }

    override fun renameFile(newName: String): Completable {
        // Only the first selected item is renamed, and its single id is sent without joining.
        var location = getCurrentServerLocation()
        if (location.isNullOrEmpty()) return Completable.error(Throwable("invalid arguments"))
        var selected = ArrayList<FileItemContracts.ContentItem>()
        selectedItemsSubject.subscribe { selected.addAll(it.first) }.dispose()
        var firstItem = selected.firstOrNull()
        if (firstItem == null) {
            return Completable.error(Throwable("no item"))
        }
        val ownerName = firstItem.host
        val domainName = firstItem.storageName
        val srcPath = firstItem.path
        val srcId = firstItem.itemId
        if (ownerName.isNullOrEmpty() || domainName.isNullOrEmpty() || srcPath.isNullOrEmpty() || srcId.isNullOrEmpty()) {
            return Completable.error(Throwable("invalid file/folder information"))
        }
        operationStatusSubject.onNext(RENAMING)
        locationSubject.onNext(Option.of(location))
        return fidataFileApi.renameFile(URL(location), ownerName, domainName, srcPath, srcId, newName)
    }

    override fun createFolder(hostName: String, storageName: String, path: String, name: String): Completable {
        var location = getCurrentServerLocation()
        if (location.isNullOrEmpty()) return Completable.error(Throwable("invalid arguments"))
        // MAKING_FOLDER is set at call time, and no task location is recorded for the new folder.
        operationStatusSubject.onNext(MAKING_FOLDER)
        return fidataFileApi.makeDirectory(URL(location), hostName, storageName, path, name)
    }

    override fun cancel(): Completable {
        var key: String? = null
        var status = NONE
        operationStatusSubject.subscribe { status = it }.dispose()
        // A preparing state is ended locally by pushing DONE straight into the subject. This skips
        // the clearing that state(DONE) performs. A state that is neither preparing nor executing
        // needs nothing. Only an executing state sends cancelProcess, and only when a task
        // location is recorded.
        if (status.isPreparing) {
            operationStatusSubject.onNext(DONE)
            return Completable.complete()
        } else if (status.isExecuting.not()) {
            return Completable.complete()
        }
        // The task location is used, not the server location, so cancel reaches the server that
        // pasteFile recorded from the item.
        locationSubject.subscribe { key = it.valueOrNull() }.dispose()
        if (key == null) return Completable.complete()
        return fidataFileApi.cancelProcess(URL(key!!))
    }

    // Clears the selection only when there are selected items on the target pane
    override fun pasteIntoPane(targetPane: FileOperationRepository.FileOperationSide): Completable {
        // Set only when the selection belongs to the target pane and is non-empty. For example,
        // items selected on LEFT with target LEFT clear the selection and return the state to
        // NONE, while target RIGHT does nothing.
        var isExistSelectedItemsOnSamePane = false
        selectedItemsSubject.subscribe {
            isExistSelectedItemsOnSamePane = it.second == targetPane
            if (it.first.size == 0) {
                isExistSelectedItemsOnSamePane = false
            }
        }.dispose()
        if (isExistSelectedItemsOnSamePane.not()) {
            return Completable.complete()
        }
        return clearSelection()
    }

    /**
     * Public but not an override, so callers outside this class use it only through this type. It
     * returns null before setServerLocation and after reset.
     */
    fun getCurrentServerLocation(): String? {
        var currentLocation: String? = null
        serverLocationSubject.subscribe { currentLocation = it.valueOrNull() }.dispose()
        return currentLocation
    }
}
