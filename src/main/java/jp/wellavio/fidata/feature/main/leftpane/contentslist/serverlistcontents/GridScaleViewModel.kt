/*
 * Contract for observing the grid scale and storing a new one.
 */
package jp.wellavio.fidata.feature.main.leftpane.contentslist.serverlistcontents

import androidx.lifecycle.LiveData

interface GridScaleViewModel {
    val gridScaleLiveData: LiveData<Int>
    fun setGridScale(column01: Int)
}
