/*
 * Exposes the current AppTheme both as observable LiveData and as an immediate value.
 */
package jp.wellavio.fidata.feature.main.leftpane.contentslist.itemlistcontents

import androidx.lifecycle.LiveData
import jp.wellavio.fidata.feature.main.AppTheme

interface ItemListState {
    fun getStateLive(): LiveData<AppTheme>
    fun getState(): AppTheme
}
