/*
 * Declares the store view: it resolves relative paths to URLs or null, exposes device and loading
 * state as LiveData for observers, and displays JSON results, errors and the selected item.
 */
package jp.wellavio.fidata.feature.main.musicstore

import androidx.lifecycle.LiveData
import app.core.Option
import jp.wellavio.fidata.feature.fidatacontrol.openhome.OHDevice
import org.json.JSONObject

interface MusicStoreView {
    fun resolveUrl(relPath: String): String?

    val currentUrl: String?

    fun showErrorMessage(errorMessage: String?)

    val ohDeviceLiveData: LiveData<Option<OHDevice>>

    fun selectItem(index: Int)

    fun showItems(result: JSONObject, i: Int)

    fun showAlbumResults(result: JSONObject)

    val loadingLiveData: LiveData<Boolean>
    fun hideProgress()
    fun saveAccountInfo(login: String, password: String)
}
