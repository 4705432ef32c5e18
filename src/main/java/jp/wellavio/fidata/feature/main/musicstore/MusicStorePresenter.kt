/*
 * Declares the store-screen presenter as a LifecycleObserver: store responses arrive as JSONObject
 * values, and relative paths map to URLs or null.
 */
package jp.wellavio.fidata.feature.main.musicstore

import androidx.lifecycle.LifecycleObserver
import org.json.JSONObject

interface MusicStorePresenter : LifecycleObserver {
    fun refresh()


    fun showAlbumInfo(resolveUrl: String, index: Int)

    fun showSearchResults(result: JSONObject)

    fun saveCredentials(credentials: String, encodedCredentials: String)

    fun getMusicUrl(relPath: String): String?

    fun showTrackList(trackList: JSONObject, index: Int)
}
