package app.preferences

import android.graphics.Bitmap
import android.net.Uri
import android.os.Bundle
import app.core.Option
import h.a.o_2
import io.reactivex.Completable
import io.reactivex.Single
import java.net.MalformedURLException
import jp.wellavio.fidata.data.api.response.CopyResponse
import jp.wellavio.fidata.data.api.response.FidataFileApiMetadata
import jp.wellavio.fidata.data.api.response.FidataFileProcessStatusDetail
import jp.wellavio.fidata.data.api.response.FileObjectResponse
import jp.wellavio.fidata.feature.main.fileoperation.FileOperationState2
import jp.wellavio.fidata.feature.main.fileoperation.FileOperationView2.FileItem

/**
 * Members that return o_2 are streams. isProcessing, hasSelection and getOperation return a value
 * at call time instead.
 */
interface FileOperationRepository {
    fun isBusy(): o_2<Boolean>
    fun isProcessing(): Boolean
    fun isReady(): o_2<Boolean>

    fun reportError(kind: ListingKind): Completable
    fun clearError(kind: ListingKind): Completable
    fun errorKind(): o_2<ListingKind>
    /**
     * Option.None means no message is present. It does not mean an empty string.
     */
    fun errorMessage(): o_2<Option<String>>
    fun onOperationFailure(): o_2<ListingKind>
    fun messages(): o_2<Option<String>>
    @Throws(MalformedURLException::class)
    fun setThumbnail(key: Int, thumbnail: Bitmap) : Completable
    @Throws(MalformedURLException::class)
    fun setExtras(page: Int, name: Bundle, options: Bundle): Completable
    fun loadThumbnail(metadata: String, type: String, hostName: String, version: String): Single<Option<Bitmap>>
    fun setAutoRetry(enabled: Boolean): Completable
    fun deleteAll(): Completable

    fun retry(): Completable
    fun notifyStatus(status: FidataFileProcessStatusDetail): Completable
    fun getFileMetadata(): Single<FileObjectResponse>
    fun status(): o_2<Option<FidataFileProcessStatusDetail>>

    fun setRecursive(yes: Boolean): Completable
    fun setSortOrder(sortBy: Int, ascending: Int): Completable
    fun removeFile(path: String): Completable
    fun cancel(): Completable
    fun observePaths(): o_2<List<String>>
    fun selectFile(path: String): Completable

    /**
     * Option.None means there is no progress to report.
     */
    fun progress(): o_2<Option<Pair<Int, Int>>>
    fun progressPair(): o_2<Option<Pair<FileOperationState2.OperationType, Int>>>
    fun recordResult(operationType: FileOperationState2.OperationType, count: Int): Completable
    fun startOperation(operation: FileOperationState2): Completable

    fun operation(): o_2<FileOperationState2>
    /**
     * Synchronous counterpart of operation(). It returns null when no operation is set.
     */
    fun getOperation(): FileOperationState2?

    fun moveFiles(targetList: List<FileItem>, side: FileOperationSide): Completable

    fun deleteFiles(targetList: List<String>): Completable

    fun observeTargets(): o_2<Pair<List<FileItem>, FileOperationSide>>
    fun setSide(side: FileOperationSide): Completable
    /**
     * Each Triple keeps the same order as the arguments of addSelection: metadata, uri, then item.
     */
    fun observeSelection(): o_2<List<Triple<FidataFileApiMetadata, Uri, FileItem>>>
    fun hasSelection(): Boolean
    fun clearSelection(): Completable
    fun addSelection(metadata: FidataFileApiMetadata, uri: Uri, side: FileItem): Completable

    fun createFolder(path: String, volume: String, folderName: String, currentPath: String, hostname: String, storageName: String, subdirectoryPath: String, targetName: String): Single<CopyResponse>

    fun renameFile(oldPath: String, newName: String): Completable

    fun createNewFolder(hostname: String, volume: String, name: String): Single<CopyResponse>

    fun uploadFile(newFullPath: String, subdirectoryPath: String, volume: String, folderName: String, originalPath: String, baseUri: String, queryParams: String, targetPath: String): Single<CopyResponse>

    fun copyFile(copyFrom: String, volume: String, folderName: String, targetPath: String): Completable

    fun fetchMetadata(copyFrom: String, volume: String, folderName: String, targetPath: String) : Single<FidataFileApiMetadata>

    fun uploadResult(): Single<CopyResponse>

    /**
     * UNKNOWN is the value to use when a target belongs to neither pane.
     */
    enum class FileOperationSide {
        LEFT, RIGHT, UNKNOWN
    }

    /**
     * UNKNOWN is the first constant, so its ordinal is 0.
     */
    enum class ListingKind {
        UNKNOWN, SERVER, STORAGE, INTERNAL_ROOT, FILE_DIR
    }
}
