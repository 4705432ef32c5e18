/*
 * Contract for checking whether a dialog must be shown before an action. The result carries
 * extraData and the shuffle flag back, so an observer can resume that action.
 */
package jp.wellavio.fidata.feature.main.leftpane.contentslist.itemlistcontents

import androidx.lifecycle.LiveData
import app.result.Result

interface NecessityDialogViewModel {
    val necessityResult: LiveData<Result<NecessityOfShowingDialogResult>>

    fun loadNecessityOfShowingDialog(extraData: Any, shuffle: Boolean = false)

    fun setShouldShowDialog(shouldShow: Boolean)

    data class NecessityOfShowingDialogResult(
        val isNecessary: Boolean,
        val extraData: Any?,
        val shuffle: Boolean,
    )
}
