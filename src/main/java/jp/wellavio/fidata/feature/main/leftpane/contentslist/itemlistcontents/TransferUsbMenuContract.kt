/*
 * Describes the USB transfer menu: which menu type was opened, whether the transfer entry can be
 * shown and used, the storage list, selection handling and reset.
 */
package jp.wellavio.fidata.feature.main.leftpane.contentslist.itemlistcontents

import androidx.lifecycle.LiveData
import java.io.Serializable
import jp.wellavio.fidata.data.api.response.FidataFileApiStorage

interface TransferUsbMenuContract {
    /**
     * Serializable, so instances can be placed in a Bundle.
     */
    data class TransferUsbMenuState(val canShow: Boolean, val canUse: Boolean) : Serializable

    data class MenuDialogInfo(
        val type: MenuType,
        val transferUsbMenuState: TransferUsbMenuState,
        val showFileOp: Boolean,
        val isLocal: TransferUsbMenuState
    ) : Serializable

    enum class MenuType {
        Container, Album, Song
    }

    fun getStorageList(): List<FidataFileApiStorage>
    fun getMenuDialogInfo(): LiveData<MenuDialogInfo?>
    fun onMenuSelected(type: MenuType, id: String)
    fun reset()
}
