/*
 * Exposes a theme paired with an index, both as a current value and as observable LiveData.
 */
package jp.wellavio.fidata.feature.main.fileoperation

import androidx.lifecycle.LiveData
import jp.wellavio.fidata.feature.main.AppTheme

interface FileOperationState {
    fun getThemeAndIndex(): Pair<AppTheme, Int>

    fun getThemeAndIndexLiveData(): LiveData<Pair<AppTheme, Int>>
}
