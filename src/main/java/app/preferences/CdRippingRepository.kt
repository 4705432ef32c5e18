package app.preferences

import android.graphics.Bitmap
import h.a.o_2
import io.reactivex.Completable
import jp.wellavio.fidata.data.api.response.FidataRippingApiGetSetting
import jp.wellavio.fidata.data.api.response.MetadataResponse
import jp.wellavio.fidata.data.api.response.RippingProcessStatusResult
import jp.wellavio.fidata.feature.main.cdripping.CDRippingViewModel
import app.core.Option

/**
 * Members returning o_2 are streams. The get* and is* members return a value at call time.
 */
interface CdRippingRepository {
    fun observeEnabled(): o_2<Boolean>
    fun observeTracks(): o_2<List<CdTrackInfo>>
    fun getRippingSettings(): CDMetaInfo
    fun getCurrentRipOption(): CDRippingViewModel.RippingState

    /**
     * page selects which track receives the title.
     */
    fun setTrackTitle(title: String, page: Int): Completable
    fun applySetting(setting: FidataRippingApiGetSetting): Completable
    fun reload(): Completable
    /**
     * Synchronous check. Callers can use it without subscribing to a stream.
     */
    fun isDirty(): Boolean
    fun setSettings(to: MetadataResponse): Completable
    fun isBusy(): Boolean
    fun isRipping(): Boolean
    fun setMetadata(to: RippingProcessStatusResult): Completable
    fun observeCoverImage(): o_2<Option<Bitmap>>
    fun setCoverImage(newCover: Bitmap): Completable
    fun saveCoverImage(newCover: Bitmap): Completable
    fun observeRipOption(): o_2<CDRippingViewModel.DriveStatus>
    fun isDiscInserted(): Boolean
    fun setRipOption(option: CDRippingViewModel.DriveStatus): Completable
    fun cancelRipping(): Completable
    fun stopRipping(): Completable
    fun setAutoEject(enabled: Boolean): Completable
    fun setName(to: String): Completable
    /**
     * getFormat returns the value set here. Its query key comes from CDRippingEncode.getQueryKey.
     */
    fun setFormat(encode: CDRippingEncode): Completable
    /**
     * userValue is passed alongside enable and takes effect only as this method's implementation
     * decides.
     */
    fun setPregap(enable: Boolean, userValue: Int): Completable
    fun getFormat(): CDRippingEncode
    fun setCheckBurn(enabled: Boolean): Completable
    fun observeAutoDetect(): o_2<Boolean>
    fun observeRipStatus(): o_2<CDRippingViewModel.RippingState>
    fun setRipMode(option: CDRippingViewModel.RippingState): Completable
    fun observeTitle(): o_2<String>
    fun setTitle(to: String): Completable
    fun observeArtist(): o_2<String>
}
