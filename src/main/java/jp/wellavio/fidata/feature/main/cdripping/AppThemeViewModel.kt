/*
 * Declares the contract for reading and observing the current theme and its integer value.
 */
package jp.wellavio.fidata.feature.main.cdripping

import androidx.lifecycle.LiveData

import jp.wellavio.fidata.feature.main.AppTheme

interface AppThemeViewModel {
    fun getCurrentThemeColor(): Pair<AppTheme, Int>
    fun observeThemeColor(): LiveData<Pair<AppTheme, Int>>
}
