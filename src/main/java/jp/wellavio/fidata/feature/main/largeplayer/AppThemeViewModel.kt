/*
 * Gives screens the current app theme and a live stream of a theme paired with an Int.
 */
package jp.wellavio.fidata.feature.main.largeplayer

import androidx.lifecycle.LiveData
import jp.wellavio.fidata.feature.main.AppTheme

interface AppThemeViewModel {
  val appTheme: AppTheme

  val themeLiveData: LiveData<Pair<AppTheme, Int>>
}
