/*
 * Holds the state of a CD ripping session and publishes it as RxJava streams. The ripping options
 * (encode format, accurate-rip and retry) are written to SharedPreferences and mirrored into
 * BehaviorSubjects. Album title, artist, artwork, track list, rip state and tray state live only
 * in subjects. Server responses enter through applySettings, applyMetadata and applyTrackInfo, and
 * UI edits enter through the set, rename and select methods; each publishes a new value that
 * observers see through distinctUntilChanged views. Baseline subjects keep the metadata and
 * artwork as received, so the change checks can compare them with the edited values, and reset
 * clears both sides.
 */
package app.preferences

import android.content.SharedPreferences
import android.graphics.Bitmap

import io.reactivex.Completable
import io.reactivex.Observable
import io.reactivex.subjects.BehaviorSubject

import app.core.Option
import app.core.valueOrNull

import jp.wellavio.fidata.data.api.response.FidataRippingApiGetSetting
import jp.wellavio.fidata.data.api.response.FidataRippingApiGetMetadata
import jp.wellavio.fidata.data.api.response.RippingProcessStatusResult
import jp.wellavio.fidata.feature.main.cdripping.CDRippingViewModel

/**
 * Every subject here is a BehaviorSubject, so a new subscriber first receives the latest value.
 * Several readers below depend on that by subscribing and disposing at once to sample the current
 * state synchronously.
 */
class CdRippingStore(preference: SharedPreferences) : CdRippingRepository {

    private val preferences = preference

    /**
     * toSerialized lets several threads call onNext without overlapping emissions, and
     * distinctUntilChanged on the public view stops an unchanged state from being emitted twice.
     */
    private val ripStatusSubject = BehaviorSubject.createDefault(CDRippingViewModel.RippingState.NONE).toSerialized()
    private val ripStatusObservable = ripStatusSubject.distinctUntilChanged()

    private val traySubject = BehaviorSubject.createDefault(CDRippingViewModel.DriveStatus.UNKNOWN).toSerialized()
    private val trayStatusObservable = traySubject.distinctUntilChanged()

    /**
     * Has no default and no public stream; it holds only the metadata baseline that
     * hasMetadataChanged compares against, and it stays empty until applyMetadata or reset runs.
     */
    private val metadataSubject = BehaviorSubject.create<CDMetaInfo>().toSerialized()

    /**
     * Artwork baseline, written only by fetchArtwork and reset, so that hasArtworkChanged can tell
     * a user-chosen image from the fetched one.
     */
    private val fetchedArtworkSubject = BehaviorSubject.create<Option<Bitmap>>().toSerialized()

    private val albumTitleSubject = BehaviorSubject.createDefault("").toSerialized()
    private val albumTitleObservable = albumTitleSubject.distinctUntilChanged()
    private val albumArtistSubject = BehaviorSubject.createDefault("").toSerialized()
    private val albumArtistObservable = albumArtistSubject.distinctUntilChanged()
    private val trackListSubject = BehaviorSubject.createDefault(emptyList<CdTrackInfo>()).toSerialized()
    private val trackListObservable = trackListSubject.distinctUntilChanged()
    private val artworkSubject = BehaviorSubject.create<Option<Bitmap>>().toSerialized()
    private val artworkObservable = artworkSubject.distinctUntilChanged()


    private val accurateRipSubject = BehaviorSubject.createDefault(false).toSerialized()
    private val accurateRipObservable = accurateRipSubject.distinctUntilChanged()
    /**
     * Unlike the subjects above, this one and retrySubject are not wrapped with toSerialized.
     */
    private val encodeSubject = BehaviorSubject.createDefault(CDRippingEncode.WAVE)
    private val encodeObservable = encodeSubject.distinctUntilChanged()
    private val retrySubject = BehaviorSubject.createDefault(false)
    private val retryObservable = retrySubject.distinctUntilChanged()

    override fun artworkObservable(): Observable<Option<Bitmap>> {
        return artworkObservable
    }

    override fun albumTitleObservable(): Observable<String> {
        return albumTitleObservable
    }

    override fun albumArtistObservable(): Observable<String> {
        return albumArtistObservable
    }

    override fun ripStatusObservable(): Observable<CDRippingViewModel.RippingState> {
        return ripStatusObservable
    }

    override fun currentRipStatus(): CDRippingViewModel.RippingState {
        // Because the subject always holds a value, blockingFirst returns the current state at
        // once instead of waiting.
        return ripStatusSubject.blockingFirst()
    }

    override fun loadEncode(): CDRippingEncode {
        // Falls back to WAVE's format string when nothing is stored yet, then pushes the parsed
        // value so encode observers match what was read.
        val s = preferences.getString("KEY_CD_RIP_OPTION_ENCODE", CDRippingEncode.WAVE.toFormatString())!!
        val encode = CDRippingEncode.parse(s)
        encodeSubject.onNext(encode)
        return encode
    }

    override fun loadAccurateRip(): Boolean {
        val accurateRip = preferences.getBoolean("KEY_CD_RIP_OPTION_ACCURATE_RIP", false)
        accurateRipSubject.onNext(accurateRip)
        return accurateRip
    }

    override fun setAccurateRip(enabled: Boolean): Completable {
        // create defers the work, so neither the preference nor the subject changes until
        // something subscribes. apply() updates the in-memory preferences at once and writes to
        // disk in the background.
        return Completable.create { cont ->

            preferences.edit().putBoolean("KEY_CD_RIP_OPTION_ACCURATE_RIP", enabled).apply()
            accurateRipSubject.onNext(enabled)
            cont.onComplete()

        }
    }

    override fun setTrayStatus(status: CDRippingViewModel.DriveStatus): Completable {
        // Tray status is kept only in memory and is never persisted.
        return Completable.fromAction { traySubject.onNext(status) }
    }


    override fun loadRetry(): Boolean {
        val r = preferences.getBoolean("KEY_CD_RIP_OPTION_RETRY", false)
        retrySubject.onNext(r)
        return r
    }

    override fun deselectAllTracks(): Completable {
        return Completable.create { cont ->
            val values = mutableListOf<CdTrackInfo>()
            // blockingFirst(null) returns the current list at once; the elvis branch completes
            // without emitting anything.
            val tracks = trackListSubject.blockingFirst(null) ?: return@create cont.onComplete()

            for (track in tracks) {
                values += CdTrackInfo(track.trackNo, track.title, track.duration, false, track.rippingInfo)
            }

            // Copies each track with isSelected false but keeps title, duration and ripping info,
            // then emits the list as one new value.
            trackListSubject.onNext(values.toList())
            cont.onComplete()
        }
    }

    override fun retryObservable(): Observable<Boolean> {
        return retryObservable
    }

    override fun accurateRipObservable(): Observable<Boolean> {
        return accurateRipObservable
    }

    override fun applySettings(settings: FidataRippingApiGetSetting): Completable {
        return Completable.create { cont ->

            saveAccurateRip(settings.ar == "on")
            // The encode format is built from both the encode name and the FLAC level in the
            // settings.
            saveEncode(CDRippingEncode.fromSettings(settings.encode, settings.flacLevel))
            // Retry is enabled only when the retry value converts to 3; for example "3" enables it
            // and "1" disables it. Accurate rip is enabled only when ar equals "on".
            saveRetry(settings.retry.toInt() == 3)
            cont.onComplete()
        }
    }

    /**
     * These private savers do the same work as the public setters, but they run right away and are
     * not wrapped in a Completable.
     */
    private fun saveEncode(encode: CDRippingEncode) {
        preferences.edit().putString("KEY_CD_RIP_OPTION_ENCODE", encode.toFormatString()).apply()
        encodeSubject.onNext(encode)
    }

    private fun saveAccurateRip(enabled: Boolean) {
        preferences.edit().putBoolean("KEY_CD_RIP_OPTION_ACCURATE_RIP", enabled).apply()
        accurateRipSubject.onNext(enabled)
    }

    private fun saveRetry(enabled: Boolean) {
        preferences.edit().putBoolean("KEY_CD_RIP_OPTION_RETRY", enabled).apply()
        retrySubject.onNext(enabled)
    }

    override fun setArtwork(artwork: Bitmap?): Completable {
        // Changes only the current artwork and leaves the fetched baseline alone, so afterwards
        // hasArtworkChanged reports a difference unless the same Bitmap object is passed.
        return Completable.create { cont ->
            artworkSubject.onNext(Option.of(artwork))
            cont.onComplete()
        }
    }

    override fun setTrackSelected(selected: Boolean, trackNo: Int): Completable {
        return Completable.create { cont ->
            val replace = mutableListOf<CdTrackInfo>()
            // A copy is taken so that the list held by the subject is never changed in place.
            val tracks = trackListSubject.blockingFirst(null) ?: return@create cont.onComplete()
            replace.addAll(0, tracks)

            // trackNo is used as a list position, not matched against the track's trackNo field.
            // For example, trackNo 2 replaces the third entry. An out-of-range index leaves the
            // entries as they are, but a copy is still emitted.
            val value = replace.getOrNull(trackNo)
            if (value != null) {
                replace.remove(value)
                replace.add(trackNo, CdTrackInfo(value.trackNo, value.title, value.duration, selected, value.rippingInfo))
            }

            trackListSubject.onNext(replace.toList())
            cont.onComplete()
        }
    }

    override fun renameTrack(trackTitle: String, trackNo: Int): Completable {
        return Completable.create { cont ->
            val replace = mutableListOf<CdTrackInfo>()
            val tracks = trackListSubject.blockingFirst(null) ?: return@create cont.onComplete()
            replace.addAll(0, tracks)

            // Same index rule as setTrackSelected: only the title is replaced, and selection and
            // ripping info are kept.
            val value = replace.getOrNull(trackNo)
            if (value != null) {
                replace.remove(value)
                replace.add(trackNo, CdTrackInfo(value.trackNo, trackTitle, value.duration, value.isSelected, value.rippingInfo))
            }

            trackListSubject.onNext(replace.toList())
            cont.onComplete()
        }
    }

    override fun applyMetadata(metadata: FidataRippingApiGetMetadata): Completable {
        return Completable.create { cont ->


            albumTitleSubject.onNext( metadata.result.album ?: "")
            albumArtistSubject.onNext(metadata.result.albumartist ?: "")

            // Tracks from metadata start with no title replaced by "" and with the remaining
            // CdTrackInfo fields at their defaults.
            val f = metadata.result.tracks.map {
                CdTrackInfo(it.tracknumber, it.title ?: "", it.duration)
            }
            trackListSubject.onNext(f)

            // Keeps the metadata as received so later edits can be detected
            metadataSubject.onNext(CDMetaInfo(metadata.result.album ?: "", metadata.result.albumartist ?: "", f))

            cont.onComplete()
        }


    }

    override fun applyTrackInfo(info: RippingProcessStatusResult): Completable {


        return Completable.create { cont ->
            val allowedTracks = Regex(",").split(info.tracks).map {
                it.toInt()
            }

            val failedTracks: MutableList<CdTrackInfo> = mutableListOf()

            val value = trackListSubject.blockingFirst(null) ?: return@create cont.onComplete()

            for (track in value) {
                // Tracks in the parsed list take their progress from the status entry with the
                // same track number. Listed tracks without a status get a default
                // CdTrackRippingInfo, and unlisted tracks get null ripping info.
                if (track.trackNo in allowedTracks) {
                    val status = info.status.filter { it.tracknumber == track.trackNo }.firstOrNull()
                    if (status != null) {
                        val totalBytes = status.total
                        val progressBytes = status.done
                        // A status string that fromStatus does not recognise is treated as
                        // Waiting.
                        val statusEnum = RippingStatus.fromStatus(status.status) ?: RippingStatus.Waiting
                        var accurateRip = AccuracyCheckStatus.DoNotCheck
                        if (status.accurateRip != null) {
                            // A missing accurateRip field means DoNotCheck, while a present but
                            // unrecognised one means Unknown.
                            accurateRip = AccuracyCheckStatus.fromStatus(status.accurateRip) ?: AccuracyCheckStatus.Unknown
                        }

                        val tryCount = status.trycounts

                        failedTracks += CdTrackInfo(track.trackNo, track.title, track.duration, track.isSelected, CdTrackRippingInfo(statusEnum, accurateRip, progressBytes, totalBytes, tryCount))
                    } else {
                        failedTracks += CdTrackInfo(track.trackNo, track.title, track.duration, track.isSelected, CdTrackRippingInfo())
                    }
                } else {
                    failedTracks += CdTrackInfo(track.trackNo, track.title, track.duration, track.isSelected, null)
                }
            }

            // The rebuilt list keeps the original order and length; only rippingInfo differs from
            // the input.
            trackListSubject.onNext(failedTracks.toList())

            cont.onComplete()
        }
    }

    override fun reset(): Completable {
        return Completable.create { cont ->
            ripStatusSubject.onNext(CDRippingViewModel.RippingState.NONE)
            albumTitleSubject.onNext("")
            albumArtistSubject.onNext("")
            artworkSubject.onNext(Option.of(null))
            trackListSubject.onNext(emptyList())
            // The baseline becomes empty rather than absent, so later change checks compare
            // against empty values.
            metadataSubject.onNext(CDMetaInfo("","",emptyList()))

            fetchedArtworkSubject.onNext(Option.of(null))
            cont.onComplete()
        }
    }

    override fun setEncode(encode: CDRippingEncode): Completable {
        return Completable.create { cont ->
            preferences.edit().putString("KEY_CD_RIP_OPTION_ENCODE", encode.toFormatString()).apply()
            encodeSubject.onNext(encode)
            cont.onComplete()
        }
    }

    override fun setRetry(enabled: Boolean): Completable {
        return Completable.create { cont ->

            preferences.edit().putBoolean("KEY_CD_RIP_OPTION_RETRY", enabled).apply()
            retrySubject.onNext(enabled)
            cont.onComplete()

        }
    }

    override fun setAlbumTitle(artist: String): Completable {
        return Completable.create { cont ->
            albumTitleSubject.onNext(artist)
            cont.onComplete()
        }
    }

    override fun trackListObservable(): Observable<List<CdTrackInfo>> {
        return trackListObservable
    }

    override fun setAlbumArtist(artist: String): Completable {
        return Completable.create { cont ->
            albumArtistSubject.onNext(artist)
            cont.onComplete()
        }
    }

    override fun selectAllTracks(): Completable {
        return Completable.create { cont ->
            val values = mutableListOf<CdTrackInfo>()
            val tracks = trackListSubject.blockingFirst(null) ?: return@create cont.onComplete()

            for (track in tracks) {
                values += CdTrackInfo(track.trackNo, track.title, track.duration, true, track.rippingInfo)
            }

            trackListSubject.onNext(values.toList())
            cont.onComplete()
        }
    }

    override fun fetchArtwork(artwork: Bitmap?): Completable {
        return Completable.create { cont ->
            fetchedArtworkSubject.onNext(Option.of(artwork))
            artworkSubject.onNext(Option.of(artwork))
            cont.onComplete()
        }
    }

    override fun trayStatusObservable2(): Observable<CDRippingViewModel.DriveStatus> {
        return trayStatusObservable
    }

    // Compares the fetched artwork with the one currently set
    override fun hasArtworkChanged(): Boolean {
        var original: Bitmap? = null
        var current: Bitmap? = null

        // The lambda runs synchronously during subscribe if the subject holds a value; otherwise
        // the variable stays null.
        fetchedArtworkSubject.subscribe { option ->
            original = option.valueOrNull()
        }.dispose()

        artworkSubject.subscribe { option ->
            current = option.valueOrNull()
        }.dispose()


        // Compares with equals rather than pixel by pixel; two nulls, such as right after reset,
        // count as unchanged.
        return original != current
    }

    override fun hasMetadataChanged(): Boolean {
        val current = snapshotMetadata()

        // An empty current track list, for example after reset or before metadata arrives, always
        // counts as unchanged.
        if (current.tracks.size == 0) {
            return false
        }

        var original: CDMetaInfo? = null

        metadataSubject.subscribe { s ->
            original = s
        }.dispose()

        // With no baseline recorded yet, nothing can be compared, so this reports no change.
        if (original == null) return false


        if (original!!.albumTitle != current.albumTitle) {
            return true
        }
        if (original!!.albumArtist != current.albumArtist) {
            return true
        }

        // After the size check both lists have the same length, so indexing current with the
        // original's indices stays in range.
        if (original!!.tracks.size != current.tracks.size) {
            return true
        }

        // Only titles are compared; selection state, durations and ripping info are ignored.
        for (i in original!!.tracks.indices) {

            if (original!!.tracks[i].title != current.tracks[i].title) {
                return true
            }

        }

        return false
    }

    override fun setRipStatus(status: CDRippingViewModel.RippingState): Completable {
        // fromAction, like create, does nothing until subscribed.
        return Completable.fromAction { ripStatusSubject.onNext(status) }
    }

    /**
     * Builds a CDMetaInfo from the latest value of each subject, sampled synchronously with
     * subscribe followed by dispose.
     */
    override fun snapshotMetadata(): CDMetaInfo {
        var title = ""
        var artist = ""
        var listOfTracks = emptyList<CdTrackInfo>()
        var scannedArtwork: Option<Bitmap>? = null


        albumTitleSubject.subscribe { s ->
            title = s

        }.dispose()

        albumArtistSubject.subscribe { s ->
            artist = s

        }.dispose()

        trackListSubject.subscribe { list ->
            listOfTracks = list
        }.dispose()

        // artworkSubject has no default, so before any artwork is set scannedArtwork stays null
        // and the snapshot gets null artwork.
        artworkSubject.subscribe { artwork ->
            scannedArtwork = artwork
        }.dispose()


        return CDMetaInfo(title, artist, listOfTracks, scannedArtwork?.valueOrNull())
    }


}
