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
            protected class HttpStatusError : ErrorType() {
                var statusCode: Int = 0
                    private set
            }

            class UnknownError : ErrorType()
        }
    }

    /**
     * Values for listBoundary, which is nullable and so can also hold neither.
     */
    enum class ListBoundary {
        Start,
        End
    }

    fun setTitle(rawTitle: String, rawIconUrl: String)
    fun setItemName(title: String, iconUrl: String?)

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
    val error: LiveData<ContentsListException.ErrorType?>

    /**
     * Get the loading state of the view.
     */
    val loading: LiveData<Boolean>

    val progress: LiveData<Option<Pair<Int, Int>>>

    /**
     * Refresh the list of items in the view.
     */
    fun refresh()

    /**
     * Tells when the user scrolled to the beginning or the end of the list.
     */
    val listBoundary: LiveData<ListBoundary?>

    /**
     * If there's a title, provide it here via LiveData.
     */
    val title: LiveData<String?>

    /**
     * The count of the total selection(s) in the view.
     */
    val selectedCount: LiveData<Int>

    fun reset()

    fun replaceOpenHomeItems(mediaServerUdn: String, data: List<OHItem>)
    fun addItemsToOpenHome(mediaServerUdn: String, data: List<OHItem>)
}
