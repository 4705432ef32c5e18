/*
 * Holds the contents stack and a close event; popContents reports whether anything was removed.
 */
package jp.wellavio.fidata.feature.main.leftpane.localplaylist

import androidx.lifecycle.LiveData

interface LocalPlaylistViewModel {

    val contents: LiveData<List<LocalPlaylistView.Contents>>
    val closeEvent: LiveData<Unit>

    fun setContents(contents: List<LocalPlaylistView.Contents>)
    fun popContents(): Boolean
    fun addContents(contents: LocalPlaylistView.Contents)

    fun close()
}
