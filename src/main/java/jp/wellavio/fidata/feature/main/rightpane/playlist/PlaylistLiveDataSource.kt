/*
 * Declares the LiveData streams for the playlist's album source and title, each wrapped in Option.
 */
package jp.wellavio.fidata.feature.main.rightpane.playlist

import androidx.lifecycle.LiveData
import app.core.Option

interface PlaylistLiveDataSource {
    val albumsLiveData: LiveData<Option<PlaylistPresenter.PlaylistSource>>
    val titleLiveData: LiveData<Option<String>>
}
