/*
 * Declares the view model that a file-operation screen drives. Command methods restore state,
 * reload, and start, cancel or confirm an operation. LiveData streams let the view observe enabled
 * actions, busy and loading flags, the selection, progress and results.
 */
package jp.wellavio.fidata.feature.main.fileoperation

import android.net.Uri
import android.os.Bundle
import androidx.lifecycle.LiveData
import app.preferences.FileOperationRepository
import app.core.Option
import jp.wellavio.fidata.data.api.response.FidataFileApiMetadata
import jp.wellavio.fidata.data.api.response.FidataFileProcessStatusDetail

interface FileOperationViewModel2 {
    /**
     * Takes both the fragment arguments and a saved-state Bundle, so callers must supply the two
     * together.
     */
    fun restoreState(arguments: Bundle, savedState: Bundle)

    fun reload()

    fun startOperation()

    fun cancelOperation()

    fun confirm()

    fun dismiss()

    fun clearSelection()

    fun onDestroy()

    fun observeTheme(): LiveData<FileOperationState2>

    fun observePathItems(): LiveData<Pair<List<FileItemContracts.ContentItem>, FileOperationRepository.FileOperationSide>>

    fun observeRenameEnabled(): LiveData<Boolean>

    fun observeCopyEnabled(): LiveData<Boolean>

    fun observeMoveEnabled(): LiveData<Boolean>

    fun observeDeleteEnabled(): LiveData<Boolean>

    fun observeUploadEnabled(): LiveData<Boolean>

    fun observeDownloadEnabled(): LiveData<Boolean>

    fun observeSelectAllEnabled(): LiveData<Boolean>

    fun observeBusy(): LiveData<Boolean>

    /**
     * Nullable, so observers must handle null as well as true and false.
     */
    fun observeLoading(): LiveData<Boolean?>

    fun observeSelectedFiles(): LiveData<List<Pair<FidataFileApiMetadata, Uri?>>>

    fun observeDialogVisible(): LiveData<Boolean>

    fun observeMoveResult(): LiveData<Option<Pair<FileOperationState2.OperationType, Int>>>

    fun observeEmpty(): LiveData<Boolean>

    fun observeFileProgress(): LiveData<Option<Pair<Int, Int>>>

    fun observeDeleteProgress(): LiveData<Option<Pair<Int, Int>>>

    fun observeProcessStatus(): LiveData<Option<FidataFileProcessStatusDetail>>
}
