/*
 * Declares the callbacks a file-operation screen implements: selection clearing, saved-state
 * restore, hiding progress and errors, pause and resume, and file events.
 */
package jp.wellavio.fidata.feature.main.fileoperation

import android.os.Bundle
import androidx.lifecycle.LifecycleObserver
import app.preferences.FileOperationRepository.FileOperationSide as FileEvent

interface FileOperationView : LifecycleObserver {

    fun clearSelection()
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
