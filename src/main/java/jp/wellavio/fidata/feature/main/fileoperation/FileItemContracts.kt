/*
 * Defines the item types shown in a file-operation pane and the view calls a pane's presenter
 * drives. Path entries (root, directory, titled, header and empty-state items) all extend the
 * marker PathItem. List entries extend the Parcelable FileItem, which ContentItem,
 * PreviewableItem, PinnableItem, ServerItem and StorageItem build on. ContentItem adds where an
 * item lives (location, host, storage, path) and text helpers for its size and date. FileCategory
 * picks a pair of icon resources from a file name.
 */
package jp.wellavio.fidata.feature.main.fileoperation

import android.annotation.SuppressLint
import android.content.Context
import android.net.Uri
import android.os.Parcelable
import android.text.format.DateFormat
import app.preferences.FileOperationRepository
import java.text.SimpleDateFormat
import java.util.Locale
import java.util.TimeZone
import jp.wellavio.fidata.R
import jp.wellavio.fidata.data.api.response.FidataFileApiMetadata
import jp.wellavio.fidata.data.api.response.FidataFileProcessStatusDetail
import jp.wellavio.fidata.feature.main.AppTheme

interface FileItemContracts {

    interface TitledItem : PathItem {
        val title: String
    }

    interface HeaderItem : TitledItem

    interface EmptyState : PathItem

    /**
     * Defaults make an item selectable, not a folder and not read-only; an implementer overrides
     * only what differs, as StorageItem does for isFolder.
     */
    interface FileItem : Parcelable {
        val itemId: String
        val isSelectable: Boolean
            get() = true

        val isFolder: Boolean // Whether the item is a folder
            get() = false

        val isReadOnly: Boolean // Whether the item is read-only
            get() = false
    }

    interface ContentItem : FileItem {
        override val itemId: String
        val size: Long?
        val location: String
        val host: String
        val storageName: String
        val path: String
        val modifiedDate: String
        val isDirectory: Boolean
        val isInternalRootDirectory: Boolean

        /**
         * Returns null when size is null. Otherwise it starts in KB and divides by 1024 while the
         * value is at least 1024, stopping at TB whatever the size. For example, 5,242,880 bytes
         * gives 5120 KB, then 5.00 MB. Zero bytes gives 0.00 KB. The decimal separator follows the
         * default locale.
         */
        fun formatSize(context: Context): String? {
            this.size?.let { sizeBytes ->
                var size = sizeBytes / 1024f
                val sizeValues = listOf("%.2f KB", "%.2f MB", "%.2f GB", "%.2f TB")
                sizeValues.forEach { sizeString ->
                    if (size < 1024 || sizeValues.last() == sizeString) return String.format(sizeString, size)
                    else size /= 1024
                }
            }
            return null
        }

        /**
         * Parses modifiedDate in GMT with the shared dateFormat and throws ParseException if the
         * text does not match its pattern. Android's DateFormat then formats the result in the
         * device's default time zone. The "kk" pattern gives hours 1 to 24, so midnight shows as
         * 24.
         */
        fun formatDate(): Any {
            dateFormat.timeZone = TimeZone.getTimeZone("GMT")
            return DateFormat.format("yyyy-MM-dd kk:mm", dateFormat.parse(modifiedDate)) as String
        }

        /**
         * extensions is a var, so the lists can be replaced at run time. OTHER and
         * META_EDITABLE_MUSIC have empty lists.
         */
        enum class FileCategory(
            var extensions: Array<String>,
            val blackIconRes: Int,
            val whiteIconRes: Int,
        ) {
            MUSIC(
                arrayOf("Mp3", "wma", "m4a", "m4b", "ogg", "aac", "mp2", "ac3", "mpa", "aif", "aiff", "dff"),
                R.drawable.file_music,
                R.drawable.file_music_2,
            ),
            PLAYLIST(
                arrayOf("m3u"),
                R.drawable.file_m3u,
                R.drawable.file_m3u_2,
            ),
            OTHER(
                arrayOf(),
                R.drawable.file_other,
                R.drawable.file_other_2,
            ),
            META_EDITABLE_MUSIC(
                arrayOf(),
                R.drawable.file_editable_music,
                R.drawable.file_editable_music_2,
            ),
            ;

            companion object {
                /**
                 * This matches the extension, after a dot, as a suffix of fileName. MUSIC is
                 * tested before PLAYLIST. The match ignores case. It returns only MUSIC, PLAYLIST or
                 * OTHER.
                 */
                fun fromFileName(fileName: String): FileCategory {
                    // Each extension is lowercased before a case-insensitive suffix test, so
                    // "song.MP3" matches "Mp3". A bare name "mp3" with no dot does not match and
                    // falls through to OTHER.
                    val musicExtension = MUSIC.extensions.find { fileName.endsWith(".${it.lowercase(Locale.getDefault())}", ignoreCase = true) }
                    if (musicExtension != null) return MUSIC
                    val playListExtension = PLAYLIST.extensions.find { fileName.endsWith(".${it.lowercase(Locale.getDefault())}", ignoreCase = true) }
                    // For example, "list.m3u" gives PLAYLIST and "track.flac" gives OTHER.
                    return playListExtension?.let { PLAYLIST } ?: OTHER
                }
            }
        }

        /**
         * One formatter is shared by every ContentItem. Its pattern reads the trailing Z as a
         * literal, so the zone comes only from the timeZone that formatDate sets.
         */
        companion object {
            @SuppressLint("SimpleDateFormat")
            val dateFormat = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'")

        }

    }

    interface PreviewableItem : FileItem {
        override val itemId: String
        val isPreview: Boolean
            get() = true
    }

    interface PinnableItem : FileItem {
        override val itemId: String
        val subtitle: String

        val isPinned: Boolean
            get() = true
    }

    fun restoreScrollPosition(firstVisibleItemPosition: Pair<Int, Int>)
    fun getSelectedCount(): Int
    fun setLoadingVisible(visible: Boolean)
    fun showRefreshing()
    fun setSwipeRefreshing(refreshing: Boolean)
    fun showErrorMessage()
    fun setSelectionMode(inActionMode: Boolean)
    fun clearSelection()
    fun setItemSelected(item: FileItem, selected: Boolean, isLoading: Boolean)
    fun setHeaderVisible(visible: Boolean)
    fun finishActivity()
    fun showSearchResults(results: Pair<List<ContentItem>, FileOperationRepository.FileOperationSide>)

    fun setThemeColor(themeAndIndex: Pair<AppTheme, Int>, duration: Long = 0)
    fun setButtonsEnabled(enabled: Boolean, pasteEnabled: Boolean)
    fun setUploadEnabled(enabled: Boolean)
    fun setDragEnabled(enabled: Boolean)
    fun showUploadItems(items: List<Pair<FidataFileApiMetadata, Uri?>>)
    fun showNoFiles()
    fun refreshList()
    fun setSearchVisible(visible: Boolean)
    fun showProcessStatus(processStatus: FidataFileProcessStatusDetail)
    fun hideLoading()
    fun setSortOrder(sortBySize: FileOperationRepository.FileOperationSide)
    fun setRetryEnabled(isSelectable: Boolean)
    fun hideMenu()

    fun showMenu()
    fun showScrollPosition(position: Pair<Int, Int>)
    fun showEmptyFolder()
    fun showNewFolderDialog()
    fun showOperationProgress(operationType: FileOperationState2.OperationType, checksSum: Int)

    interface PathItem

    /** A music server in a pane's list; its subtitle is the server's icon address. */
    interface ServerItem : FileItem {
        val subtitle: String
        val hostName: String
    }

    /** A storage of the selected server. */
    interface StorageItem : FileItem {
        val isWritable: Boolean
        override val isFolder: Boolean
            get() = true
    }

    /** The top of a pane's path, above the servers. */
    interface RootItem : PathItem

    interface PathItemWithTitle : PathItem {
        val title: String
        val path: String
    }

    /** A folder on a storage, below the server and storage entries. */
    interface DirectoryPathItem : PathItem
}
