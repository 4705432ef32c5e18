/*
 * Keeps the contents stack in LiveData and signals close by setting Unit. popContents and
 * addContents edit the held list in place and set the same instance back, which notifies observers
 * again. setValue must be called on the main thread.
 */
package jp.wellavio.fidata.feature.main.leftpane.localplaylist

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

class LocalPlaylistViewModelImpl(
    private val mutableContents: MutableLiveData<List<LocalPlaylistView.Contents>> = MutableLiveData(),
    private val mutableClose: MutableLiveData<Unit> = MutableLiveData()
) : ViewModel(), LocalPlaylistViewModel {

    override val contents: LiveData<List<LocalPlaylistView.Contents>>
        get() = mutableContents

    override val closeEvent: LiveData<Unit>
        get() = mutableClose

    override fun setContents(contents: List<LocalPlaylistView.Contents>) {
        // Keeps the caller's list instance, which popContents and addContents later mutate in
        // place.
        mutableContents.value = contents
    }

    override fun close() {
        mutableClose.value = Unit
    }

    override fun popContents(): Boolean {
        // The cast requires a non-null list. With [nav, save], lastIndex is 1, so save is removed
        // and true is returned; a single-entry list returns false.
        val currentList = mutableContents.value as MutableList<LocalPlaylistView.Contents>
        if (currentList.lastIndex <= 0) {
            return false
        }
        currentList.removeAt(currentList.lastIndex)
        mutableContents.value = currentList
        return true
    }

    override fun addContents(contents: LocalPlaylistView.Contents) {
        (mutableContents.value as? MutableList<LocalPlaylistView.Contents> ?: mutableListOf()).also {
            it.add(contents)
            mutableContents.value = it
        }
    }
}
