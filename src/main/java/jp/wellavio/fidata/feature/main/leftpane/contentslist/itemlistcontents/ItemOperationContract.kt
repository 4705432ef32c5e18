package jp.wellavio.fidata.feature.main.leftpane.contentslist.itemlistcontents

/**
 * Errors of the operations on the listed items (transfer, download, delete of downloaded copies).
 */
interface ItemOperationContract {
    class OperationException(val errorType: ErrorType) : Exception() {
        sealed class ErrorType {
            class LimitExceeded(val limit: Int) : ErrorType()
            class Timeout : ErrorType()
            class NotFound : ErrorType()
            class DeleteFailed : ErrorType()
            class DownloadFailed : ErrorType()
        }
    }
}
