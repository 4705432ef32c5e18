package jp.wellavio.fidata.data.api.response

/**
 * The status of a file operation's task, one detail per file.
 */
data class FileObjectResponse(
    val details: List<FidataFileProcessStatusDetail>
)
