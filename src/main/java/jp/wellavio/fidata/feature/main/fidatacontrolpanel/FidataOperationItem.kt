/*
 * Holds one operation entry: a title, an image id and an operation id.
 */
package jp.wellavio.fidata.feature.main.fidatacontrolpanel

data class FidataOperationItem(
        val title: String?,
        val imageId: Int,
        val operationId: Int
)
