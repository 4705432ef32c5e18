/*
 * Exposes the current server's name as LiveData wrapped in an Option.
 */
package jp.wellavio.fidata.feature.main.serverselect

import androidx.lifecycle.LiveData
import app.core.Option

interface CurrentServerNameViewModel {
    val currentServerNameLiveData: LiveData<Option<String?>>
}
