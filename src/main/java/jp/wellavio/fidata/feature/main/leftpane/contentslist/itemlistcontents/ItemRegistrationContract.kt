/*
 * Defines registering items to P1 and observing the result. registerItems takes the container and
 * track ids, an adding mode and a container flag. Three LiveData getters expose the collected
 * items with their adding mode, a Start/End loading state and an error type.
 */
package jp.wellavio.fidata.feature.main.leftpane.contentslist.itemlistcontents

import androidx.lifecycle.LiveData
import jp.wellavio.fidata.feature.fidatacontrol.DeviceController
import jp.wellavio.fidata.feature.fidatacontrol.openhome.OHItem

interface ItemRegistrationContract {
    /**
     * The value is nullable, so observers must handle null.
     */
    fun getCollectiveRegistrationInfo(): LiveData<CollectiveRegistrationInfo?>

    /**
     * エラー発生を通知するイベント
     * @see RegistrationException.ErrorType
     */
    fun getError(): LiveData<RegistrationException.ErrorType?>

    fun getLoadingState(): LiveData<LoadingState>

    /**
     * 指定したアイテムをP1に登録する
     * @param addingMode OHItemをP1に登録する位置(タイミング)
     * @param isContainer Containerタイプかどうか
     */
    fun registerItems(
        containerId: String,
        trackId: String,
        addingMode: DeviceController.AddingMode,
        isContainer: Boolean
    )
    enum class LoadingState {
        Start,
        End
    }

    /**
     * @property items P1に登録するOHItem
     * @property addingMode OHItemをP1に登録する位置(タイミング)
     */
    data class CollectiveRegistrationInfo(
        val items: List<OHItem>,
        val addingMode: DeviceController.AddingMode
    )

    /**
     * P1への登録でエラーが発生したことを示すException
     */
    class RegistrationException(val errorType: ErrorType) : Exception() {
        /**
         * ErrorType is sealed, so a when expression over it can cover NoConnection, LimitExceeded,
         * Timeout and UnknownError exhaustively.
         */
        sealed class ErrorType {
            class NoConnection : ErrorType()
            /**
             * Only LimitExceeded carries data, its limit value.
             */
            class LimitExceeded(val limit: Int) : ErrorType()
            class Timeout : ErrorType()
            class UnknownError : ErrorType()
        }
    }
}
