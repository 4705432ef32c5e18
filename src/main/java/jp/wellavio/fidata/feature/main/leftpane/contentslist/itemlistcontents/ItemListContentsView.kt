package jp.wellavio.fidata.feature.main.leftpane.contentslist.itemlistcontents

import androidx.lifecycle.LiveData
import jp.wellavio.fidata.feature.fidatacontrol.openhome.OHItem
import app.core.Option

interface ItemListContentsView {
    /**
     * Carries the error kind for the contents list; ErrorType is the type that the error LiveData
     * exposes.
     */
    class ContentsListException(
        val errorType: ErrorType
    ) : Exception() {
        /**
         * Sealed, so a when over ErrorType can be exhaustive without an else branch.
         */
        sealed class ErrorType {
            class UnauthorizedError : ErrorType()
            class NotFoundError : ErrorType()
            class OfflineError : ErrorType()
            class HttpStatusError(statusCode: Int = 0) : ErrorType() {
                var statusCode: Int = statusCode
                    private set
            }

            class UnknownError : ErrorType()
            class TimeoutError : ErrorType()
            class EmptyError : ErrorType()
        }
    }

    /**
     * Values for getLoading, which may also hold null between loads.
     */
    enum class ListBoundary {
        Start,
        End
    }

    fun addContainerItems(serverDeviceUdn: String, containerObjectId: String)
    fun setItemName(serverDeviceUdn: String, containerObjectId: String)

    /**
     *
     * 複数選択状態の開始/終了を設定する
     *
     * @param isMulti 複数選択機能の開始/終了
     * @param isFromSearch 検索中、又は検索結果からの複数選択機能の開始/終了
     */
    fun setSelectionMode(isMulti: Boolean, isFromSearch: Boolean)

    /**
     * Called to clear this view to show nothing.
     */
    fun clearItems()

    /**
     * Get the error type of the view.
     */
    fun getError(): LiveData<ContentsListException.ErrorType>

    /**
     * True once given items have been queued.
     */
    fun getItemsAdded(): LiveData<Boolean>

    fun getProgress(): LiveData<Option<Pair<Int, Int>>>

    /**
     * Refresh the list of items in the view.
     */
    fun refresh()

    /**
     * Start and End bracket a load.
     */
    fun getLoading(): LiveData<ListBoundary>

    /**
     * If there's a title, provide it here via LiveData.
     */
    fun getTitle2(): LiveData<String>

    /**
     * The count of the total selection(s) in the view.
     */
    fun getSelectedCount(): LiveData<Int>

    fun reset()

    fun replaceOpenHomeItems(mediaServerUdn: String, data: List<OHItem>)
    fun addItemsToOpenHome(mediaServerUdn: String, data: List<OHItem>)
}
