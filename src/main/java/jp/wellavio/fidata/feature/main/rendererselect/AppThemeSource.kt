/*
 * Exposes the app theme both as a live stream and a snapshot.
 */
package jp.wellavio.fidata.feature.main.rendererselect

import androidx.lifecycle.LiveData
import jp.wellavio.fidata.feature.main.AppTheme

interface AppThemeSource {

  val themeLiveData: LiveData<AppTheme>

  val currentAppTheme: AppTheme
}
