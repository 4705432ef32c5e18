/*
 * Connects the upload dialog to its ViewModel. Three ON_CREATE handlers start observing the
 * initial file name, the server list and the upload result, with the dialog as owner, and the
 * dialog's actions become ViewModel calls. The upload state drives the view: InProgress shows
 * progress, Success closes the dialog, and Failure hides progress and shows a toast chosen by the
 * error cause.
 */
package jp.wellavio.fidata.feature.main.leftpane.localplaylist.contents.upload

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import androidx.lifecycle.OnLifecycleEvent
import app.result.Result
import jp.wellavio.fidata.R
import jp.wellavio.fidata.feature.main.leftpane.localplaylist.contents.upload.UploadLocalPlaylistViewModel.UploadException
import jp.wellavio.fidata.feature.main.leftpane.localplaylist.contents.upload.UploadLocalPlaylistViewModel.UploadException.UploadErrorCause

class UploadLocalPlaylistPresenterImpl(
    private val view: UploadLocalPlaylistView,
    private val viewModel: UploadLocalPlaylistViewModel
) : UploadLocalPlaylistPresenter {

    @OnLifecycleEvent(Lifecycle.Event.ON_CREATE)
    fun observeInitialFileName(owner: LifecycleOwner) {
        // After recreation the initial name is not observed, so it does not overwrite the field's
        // current text.
        if (view.isRestored) {
            return
        }

        viewModel.initialFileName.observe(
            owner,
            { it?.let { view.setFileName(it) } }
        )
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_CREATE)
    fun observeServerDevices(owner: LifecycleOwner) {
        viewModel.serverDevices.observe(
            owner,
            { devices ->
                devices?.let {
                    // An empty list only shows a toast and leaves the rows and the upload item as
                    // they were; a null value is ignored.
                    if (devices.isEmpty()) {
                        view.showToast(R.string.local_playlist_upload_toast_error_not_found_available_server)
                    } else {
                        view.showServerDevices(devices)
                    }
                }
            }
        )
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_CREATE)
    fun observeUploadResult(owner: LifecycleOwner) {
        // Seeded with the value held at registration. LiveData hands that value to a new observer
        // at once, and the identity check then skips it, so a result from before recreation is not
        // acted on again.
        viewModel.uploadResult.observe(
            owner,
            UploadResultObserver(viewModel.uploadResult.value)
        )
    }

    /**
     * Progress is hidden first, so the toast appears once the dialog is usable again.
     */
    private fun showUploadError(e: UploadException) {
        view.setProgressVisible(false)
        view.showToast(
            when (e.errorCause) {
                UploadErrorCause.INVALID_FILE_NAME -> R.string.local_playlist_upload_toast_error_invalid_file_name
                UploadErrorCause.NOT_INCLUDE_CONTENTS -> R.string.local_playlist_upload_toast_error_not_include_contents_selected_server
                UploadErrorCause.DUPLICATE_FILE_NAME -> R.string.local_playlist_upload_toast_error_duplicate_filename
                UploadErrorCause.TOO_LARGE_FILE -> R.string.local_playlist_upload_toast_error_too_large_file
                UploadErrorCause.UNKNOWN -> R.string.local_playlist_upload_toast_error_unknown_cause
            }
        )
    }

    override fun cancel() {
        view.close()
    }

    override fun uploadFile(fileName: String): Boolean {
        // A second tap while an upload is running is ignored. Otherwise the first checked server
        // is used; the list must be loaded and hold a checked item, or the !! or first throws.
        if (viewModel.uploadResult.value !is Result.InProgress) {
            val device = viewModel.serverDevices.value!!.first { it.isChecked }
            viewModel.uploadToDevice(device.ohDevice, fileName)
        }

        // Always true, so the toolbar treats the click as handled.
        return true
    }

    override fun onItemSelected(selectedItem: UploadLocalPlaylistView.ServerItem) {
        // The cast holds for rows that came from serverDevices, which is the only source the
        // dialog's list is filled from.
        viewModel.selectServerDevice(selectedItem as UploadLocalPlaylistViewModel.ServerDeviceItemData)
    }

    inner class UploadResultObserver(private var previousResult: Result<Unit>?) :
        Observer<Result<Unit>> {
        override fun onChanged(result: Result<Unit>?) {
            // Results are compared by identity: the same Result object arriving again does
            // nothing, while a new object with equal content is still handled.
            if (previousResult !== result) {
                when (result) {
                    is Result.InProgress -> {
                        view.setProgressVisible(true)
                    }

                    is Result.Success -> {
                        // アップロード成功したらダイアログを閉じる
                        view.close()
                    }

                    is Result.Failure -> {
                        // Failures are expected to carry an UploadException; the cast throws for
                        // any other exception type.
                        showUploadError(result.e as UploadException)
                    }

                    null -> {}
                }
            }
            previousResult = result
        }
    }
}
