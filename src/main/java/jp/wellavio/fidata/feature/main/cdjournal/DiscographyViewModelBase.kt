/*
 * Exposes the primary album detail, secondary album, title and secondary art, each both as a
 * current value and as LiveData for observers.
 */
package jp.wellavio.fidata.feature.main.cdjournal

import androidx.lifecycle.LiveData
import jp.wellavio.fidata.data.api.response.CDRecoApiAlbumResponseResult

interface DiscographyViewModelBase {

    val detail: CDRecoApiAlbumResponseResult?

    val secondaryAlbum: CDRecoApiAlbumResponseResult?

    val title: String?

    val secondaryArt: String?

    val secondaryArtLiveData: LiveData<String?>

    val detailLiveData: LiveData<CDRecoApiAlbumResponseResult?>

    val secondaryAlbumLiveData: LiveData<CDRecoApiAlbumResponseResult?>

    val titleLiveData: LiveData<String?>
}
