/*
 * Declares the state behind the CD ripping flow: the track list with per-track selection and
 * titles, album title and artist, artwork, encode format, AccurateRip and retry flags, drive tray
 * status and rip status. Writes return Completable, and several values can be read both as an
 * Observable stream and as a call-time load* or current* value. The apply* members take server API
 * responses for settings, metadata and process status as their input.
 */
package app.preferences

import android.graphics.Bitmap
import io.reactivex.Completable
import io.reactivex.Observable
import jp.wellavio.fidata.data.api.response.FidataRippingApiGetSetting
import jp.wellavio.fidata.data.api.response.FidataRippingApiGetMetadata
import jp.wellavio.fidata.data.api.response.RippingProcessStatusResult
import jp.wellavio.fidata.feature.main.cdripping.CDRippingViewModel
import app.core.Option

/**
 * Members returning Observable are streams. The load*, has*, current* and snapshot* members
 * return a value at call time.
 */
interface CdRippingRepository {
    fun accurateRipObservable(): Observable<Boolean>
    fun trackListObservable(): Observable<List<CdTrackInfo>>
    fun snapshotMetadata(): CDMetaInfo
    /**
     * Call-time read of the same RippingState type that ripStatusObservable streams and
     * setRipStatus takes.
     */
    fun currentRipStatus(): CDRippingViewModel.RippingState

    /**
     * trackNo selects which track receives the title.
     */
    fun renameTrack(trackTitle: String, trackNo: Int): Completable
    fun applySettings(settings: FidataRippingApiGetSetting): Completable
    fun reset(): Completable
    /**
     * These change checks answer at call time and have no stream form, unlike the artwork itself,
     * which artworkObservable streams as Option<Bitmap>.
     */
    fun hasMetadataChanged(): Boolean
    fun applyMetadata(metadata: FidataRippingApiGetMetadata): Completable
    fun hasArtworkChanged(): Boolean
    fun loadAccurateRip(): Boolean
    fun applyTrackInfo(info: RippingProcessStatusResult): Completable
    fun artworkObservable(): Observable<Option<Bitmap>>
    fun setArtwork(artwork: Bitmap?): Completable
    fun fetchArtwork(artwork: Bitmap?): Completable
    fun trayStatusObservable2(): Observable<CDRippingViewModel.DriveStatus>
    fun loadRetry(): Boolean
    fun setTrayStatus(status: CDRippingViewModel.DriveStatus): Completable
    fun deselectAllTracks(): Completable
    fun selectAllTracks(): Completable
    fun setAccurateRip(enabled: Boolean): Completable
    fun setAlbumTitle(artist: String): Completable
    /**
     * loadEncode returns the value set here. It is stored as CDRippingEncode.toFormatString.
     */
    fun setEncode(encode: CDRippingEncode): Completable
    /**
     * trackNo is a position in the track list.
     */
    fun setTrackSelected(selected: Boolean, trackNo: Int): Completable
    fun loadEncode(): CDRippingEncode
    fun setRetry(enabled: Boolean): Completable
    fun retryObservable(): Observable<Boolean>
    fun ripStatusObservable(): Observable<CDRippingViewModel.RippingState>
    fun setRipStatus(status: CDRippingViewModel.RippingState): Completable
    fun albumTitleObservable(): Observable<String>
    fun setAlbumArtist(artist: String): Completable
    fun albumArtistObservable(): Observable<String>
}
