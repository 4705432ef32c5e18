package jp.wellavio.fidata.feature.main.fileoperation

import android.os.Bundle
import androidx.lifecycle.j_2
import app.core.data.file.event.FileEventSource.FileEvent

/**
 * Commands the file-operation screen must handle; none of them return a value.
 */
interface FileOperationView : j_2 {

    fun clearSelection()
    /**
     * Both bundles are required and must not be null.
     */
    fun restoreState(savedState: Bundle, persistentState: Bundle)
    fun dismiss()
    fun hideError()
    fun hideProgress()
    fun onCancel()
    fun onFileEvent(fileEvent: FileEvent)
    fun onPause()
    fun onResume()
    fun refresh()
    fun showEmpty()
    fun showMessage()
}
