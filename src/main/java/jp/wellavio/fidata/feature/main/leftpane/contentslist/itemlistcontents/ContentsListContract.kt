/*
 * Declares a container-content loader that exposes loading, title, error and phase as LiveData,
 * with retry and clearing. ContentsListException wraps one of four error types. Of these, only
 * LimitReachedError carries a value, the limit that was hit.
 */
package jp.wellavio.fidata.feature.main.leftpane.contentslist.itemlistcontents

import androidx.lifecycle.LiveData
import jp.wellavio.fidata.data.api.response.FidataFileApiStorage
import jp.wellavio.fidata.feature.fidatacontrol.openhome.OHItem

interface ContentsListContract {
    class ContentsListException(val errorType: ContentsListErrorType) : Exception() {

        sealed class ContentsListErrorType {
            class TimeoutError : ContentsListErrorType()
            class EmptyListError : ContentsListErrorType()
            class LimitReachedError(val limit: Int) : ContentsListErrorType()
            class UnknownError : ContentsListErrorType()
        }
    }

    enum class ContentsListPhase {
        Start, End
    }

    /**
     * A nullable Int, unlike phase, which uses the ContentsListPhase enum.
     */
    val loading: LiveData<Int?>

    fun loadContents(serverDeviceUdn: String, containerObjectId: String)

    fun getHasMore(): LiveData<Boolean>

    val title: LiveData<String>

    val error: LiveData<ContentsListException.ContentsListErrorType?>

    fun clear2()

    fun retry()

    fun getPhase(): LiveData<ContentsListPhase?>

    fun addItems(serverDeviceUdn: String, items: List<OHItem>)

    fun setStorage(storage: FidataFileApiStorage?)

    fun setFlags(hasMore: Boolean, hasShuffle: Boolean)
}
