/*
 * Declares the shared state and server calls of a two-pane file manager. The state covers each
 * pane's listing kind, which pane is waiting for a paste, the selected items and their pane, and
 * the server location and task id of a running operation. It also covers metadata being edited
 * with its save progress, error info and the overall operation state. State is written through
 * Completable setters and read as Observable streams, with a few call-time reads. Server work such
 * as copy, move, paste, delete, rename, folder creation, and metadata and thumbnail fetches
 * returns Single or Completable.
 */
package app.preferences

import android.graphics.Bitmap
import android.net.Uri
import android.os.Bundle
import app.core.Option
import io.reactivex.Completable
import io.reactivex.Observable
import io.reactivex.Single
import java.net.MalformedURLException
import jp.wellavio.fidata.data.api.response.CopyResponse
import jp.wellavio.fidata.data.api.response.FidataFileApiMetadata
import jp.wellavio.fidata.data.api.response.FidataFileProcessStatusDetail
import jp.wellavio.fidata.data.api.response.FileObjectResponse
import jp.wellavio.fidata.feature.main.fileoperation.FileOperationState2
import jp.wellavio.fidata.feature.main.fileoperation.FileItemContracts

/**
 * Members that return Observable are streams. isWaitingPasteToLeft, isWaitingPasteToRight and
 * currentOperationStatus return a value at call time instead.
 */
interface FileOperationRepository {
    fun getWaitingPasteToLeft(): Observable<Boolean>
    fun isWaitingPasteToLeft(): Boolean
    fun getWaitingPasteToRight(): Observable<Boolean>

    fun setLeftPaneDirectory(type: ListingKind): Completable
    fun setRightPaneDirectory(type: ListingKind): Completable
    fun getLeftPaneDirection(): Observable<ListingKind>
    fun getServerLocation(): Observable<Option<String>>
    fun getRightPaneDirection(): Observable<ListingKind>
    fun getTaskId(): Observable<Option<String>>
    /**
     * A declared MalformedURLException would be thrown by the call itself, not delivered through
     * the returned Completable.
     */
    @Throws(MalformedURLException::class)
    fun uploadAlbumArt(groupIndex: Int, image: Bitmap?) : Completable
    @Throws(MalformedURLException::class)
    fun updateMetadata(groupIndex: Int, origBundle: Bundle, newBundle: Bundle): Completable
    fun fetchThumbnail(hostName: String, storageName: String, path: String, name: String): Single<Option<Bitmap>>
    fun setWaitingPasteToLeft(flag: Boolean): Completable
    fun reset(): Completable

    fun clearMetadataList(): Completable
    fun setProcessStatus(detail: FidataFileProcessStatusDetail?): Completable
    fun fetchTaskStatus(): Single<FileObjectResponse>
    fun getProcessStatus(): Observable<Option<FidataFileProcessStatusDetail>>

    fun setWaitingPasteToRight(flag: Boolean): Completable
    fun setMetadataSavingProgress(index: Int, total: Int): Completable
    fun renameFile(newName: String): Completable
    fun cancel(): Completable
    fun getEditableFileExt(): Observable<List<String>>
    fun setServerLocation(location: String?): Completable

    fun getMetadataSavingProgressStream(): Observable<Option<Pair<Int, Int>>>
    /**
     * Pairs the operation type with an Int error code; setErrorInfo takes the same two values.
     */
    fun getErrorInfo(): Observable<Option<Pair<FileOperationState2.OperationType, Int>>>
    fun setErrorInfo(operation: FileOperationState2.OperationType, errorCode: Int): Completable
    fun state(status: FileOperationState2): Completable

    fun getOperationStatus(): Observable<FileOperationState2>
    /**
     * Synchronous counterpart of getOperationStatus(). It returns NONE when no operation is set.
     */
    fun currentOperationStatus(): FileOperationState2

    fun setSelectedItems(items: List<FileItemContracts.ContentItem>, pane: FileOperationSide): Completable

    fun setEditableFileExt(exts: List<String>): Completable

    /**
     * Pairs the list with a FileOperationSide, matching the two arguments of setSelectedItems.
     */
    fun getSelectedItems(): Observable<Pair<List<FileItemContracts.ContentItem>, FileOperationSide>>
    fun pasteIntoPane(targetPane: FileOperationSide): Completable
    /**
     * Each Triple keeps the same order as the arguments of addMetadata: metadata, uri, then item.
     */
    fun getMetadatas(): Observable<List<Triple<FidataFileApiMetadata, Uri?, FileItemContracts.ContentItem>>>
    fun isWaitingPasteToRight(): Boolean
    fun clearSelection(): Completable
    fun addMetadata(metadata: FidataFileApiMetadata, uri: Uri?, contentItem: FileItemContracts.ContentItem): Completable

    /**
     * copyFile and moveFile take the same arguments: a location, the full source host, storage,
     * path and name, then the destination host, storage and path without a name.
     */
    fun copyFile(location: String, srcHostName: String, srcStorageName: String, srcPath: String, srcName: String, dstHostname: String, dstStorageName: String, dstPath: String): Single<CopyResponse>

    fun setLocationAndTask(taskId: String, location: String?): Completable

    /**
     * Takes only a destination; unlike copyFile it has no source arguments.
     */
    fun pasteFile(dstHostName: String, dstStorageName: String, dstPath: String): Single<CopyResponse>

    fun moveFile(location: String, srcHostName: String, srcStorageName: String, srcPath: String, srcName: String, dstHostname: String, dstStorageName: String, dstPath: String): Single<CopyResponse>

    fun createFolder(hostName: String, storageName: String, path: String, name: String): Completable

    fun fetchMetadata(hostName: String, storageName: String, path: String, name: String) : Single<FidataFileApiMetadata>

    fun deleteFile(): Single<CopyResponse>

    /**
     * UNKNOWN is a third value beside LEFT and RIGHT, so any matching on side has to handle it.
     */
    enum class FileOperationSide {
        LEFT, RIGHT, UNKNOWN
    }

    enum class ListingKind {
        UNKNOWN, SERVER, STORAGE, INTERNAL_ROOT, FILE_DIR
    }
}
