/*
 * Wraps a list of FileItem values as the only case of this sealed result type.
 */
package jp.wellavio.fidata.feature.main.fileoperation

import jp.wellavio.fidata.feature.main.fileoperation.FileItemContracts.FileItem

sealed class FileItemList {

    data class FileItemListData(val itemList: List<FileItem>) : FileItemList()
}
