/*
 * Models the steps of a browsing path: a single root object, then server, storage and directory
 * entries, each with a title and a path.
 */
package jp.wellavio.fidata.feature.main.fileoperation

import jp.wellavio.fidata.feature.main.fileoperation.FileItemContracts.DirectoryPathItem
import jp.wellavio.fidata.feature.main.fileoperation.FileItemContracts.PathItem
import jp.wellavio.fidata.feature.main.fileoperation.FileItemContracts.PathItemWithTitle
import jp.wellavio.fidata.feature.main.fileoperation.FileItemContracts.RootItem

sealed class FilePathItem : PathItem {
    object RootPathItem : FilePathItem(), RootItem

    /**
     * Server and storage entries have a default path, so only directory entries must be given one;
     * storage entries also record whether they are writable.
     */
    data class ServerPathItemData(override val title: String, override val path: String = "") : FilePathItem(), PathItemWithTitle
    data class StoragePathItemData(override val title: String, val writable: Boolean, override val path: String = "") : FilePathItem(), PathItemWithTitle
    data class DirectoryPathItemData(override val title: String, override val path: String) : FilePathItem(), PathItemWithTitle, DirectoryPathItem
}
