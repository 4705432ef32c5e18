/*
 * Gives the presenter three LiveData streams (server rows, an initial file name and the upload
 * result) plus commands to pick a server and to upload to it.
 */
package jp.wellavio.fidata.feature.main.leftpane.localplaylist.contents.upload

import androidx.lifecycle.LiveData
import app.result.Result
import jp.wellavio.fidata.feature.fidatacontrol.openhome.OHDevice

interface UploadLocalPlaylistViewModel {
    val serverDevices: LiveData<List<ServerDeviceItemData>>
    val initialFileName: LiveData<String>
    val uploadResult: LiveData<Result<Unit>>
    fun selectServerDevice(device: ServerDeviceItemData)
    fun uploadToDevice(ohDevice: OHDevice, fileName: String)

    /**
     * checked is a constructor property, so it is part of equals and hashCode; the title defaults
     * to the device's friendlyName.
     */
    data class ServerDeviceItemData(
        val ohDevice: OHDevice,
        override val title: String = ohDevice.friendlyName,
        private var checked: Boolean = false
    ) : UploadLocalPlaylistView.ServerItem {

        override val isChecked: Boolean
            get() = checked

        fun setChecked(checked: Boolean) {
            this.checked = checked
        }
    }

    class UploadException(
        val errorCause: UploadErrorCause
    ) : Exception() {
        /**
         * The presenter maps each cause to its own toast text.
         */
        enum class UploadErrorCause {
            INVALID_FILE_NAME,
            NOT_INCLUDE_CONTENTS,
            DUPLICATE_FILE_NAME,
            TOO_LARGE_FILE,
            UNKNOWN
        }
    }
}
