/*
 * Stores the current item count and exposes it as observable LiveData.
 */
package jp.wellavio.fidata.feature.main.leftpane.contentslist.itemlistcontents

import androidx.lifecycle.LiveData

/**
 * 現在のアイテム数を扱う
 */
interface ItemCountHolder {

    fun setItemCount(itemCount: Int)

    fun getItemCountLive(): LiveData<Int>
}
