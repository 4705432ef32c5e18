package app.preferences

import android.content.SharedPreferences
import android.graphics.Bitmap

import h.a.b
import h.a.l0.a
import h.a.o_2

import app.core.Option
import app.core.valueOrNull

import jp.wellavio.fidata.data.api.response.FidataRippingApiGetSetting
import jp.wellavio.fidata.data.api.response.MetadataResponse
import jp.wellavio.fidata.data.api.response.RippingProcessStatusResult
import jp.wellavio.fidata.feature.main.cdripping.CDRippingViewModel

class CdRippingStore(preference: SharedPreferences) : CdRippingRepository {

    private val preferences = preference

    private val ripStatusSubject = a.C0(CDRippingViewModel.RippingState.NONE).z0()
    private val ripStatusObservable = ripStatusSubject.y()

    private val traySubject = a.C0(CDRippingViewModel.DriveStatus.UNKNOWN).z0()
    private val trayStatusObservable = traySubject.y()

    /**
     * This holds the metadata as first applied. It is read only by hasMetadataChanged() as the
     * baseline.
     */
    private val metadataSubject = a.B0<CDMetaInfo>().z0()

    /**
     * This holds the artwork as fetched. It is read only by hasArtworkChanged() as the baseline.
     */
    private val fetchedArtworkSubject = a.B0<Option<Bitmap>>().z0()

    private val albumTitleSubject = a.C0("").z0()
    private val albumTitleObservable = albumTitleSubject.y()
    private val albumArtistSubject = a.C0("").z0()
    private val albumArtistObservable = albumArtistSubject.y()
    private val trackListSubject = a.C0(emptyList<CdTrackInfo>()).z0()
    private val trackListObservable = trackListSubject.y()
    private val artworkSubject = a.B0<Option<Bitmap>>().z0()
    private val artworkObservable = artworkSubject.y()


    private val accurateRipSubject = a.C0(false).z0()
    private val accurateRipObservable = accurateRipSubject.y()
    private val encodeSubject = a.C0(CDRippingEncode.WAVE)
    private val encodeObservable = encodeSubject.y()
    private val retrySubject = a.C0(false)
    private val retryObservable = retrySubject.y()

    override fun artworkObservable(): o_2<Option<Bitmap>> {
        return artworkObservable
    }

    override fun albumTitleObservable(): o_2<String> {
        return albumTitleObservable
    }

    override fun albumArtistObservable(): o_2<String> {
        return albumArtistObservable
    }

    override fun ripStatusObservable(): o_2<CDRippingViewModel.RippingState> {
        return ripStatusObservable
    }

    override fun currentRipStatus(): CDRippingViewModel.RippingState {
        return ripStatusSubject.h()
    }

    override fun loadEncode(): CDRippingEncode {
        // If the key has never been written, WAVE's format string is used, so the first load
        // yields WAVE.
        val s = preferences.getString("KEY_CD_RIP_OPTION_ENCODE", CDRippingEncode.WAVE.toFormatString())!!
        val encode = CDRippingEncode.parse(s)
        encodeSubject.d(encode)
        return encode
    }

    override fun loadAccurateRip(): Boolean {
        val accurateRip = preferences.getBoolean("KEY_CD_RIP_OPTION_ACCURATE_RIP", false)
        accurateRipSubject.d(accurateRip)
        return accurateRip
    }

    override fun setAccurateRip(enabled: Boolean): b {
        return b.i { cont ->

            preferences.edit().putBoolean("KEY_CD_RIP_OPTION_ACCURATE_RIP", enabled).apply()
            accurateRipSubject.d(enabled)
            cont.a()

        }
    }

    override fun setTrayStatus(status: CDRippingViewModel.DriveStatus): b {
        return b.m { traySubject.d(status) }
    }


    override fun loadRetry(): Boolean {
        val r = preferences.getBoolean("KEY_CD_RIP_OPTION_RETRY", false)
        retrySubject.d(r)
        return r
    }

    override fun deselectAllTracks(): b {
        return b.i { cont ->
            val values = mutableListOf<CdTrackInfo>()
            // When no track list is available, the step completes without publishing anything.
            val tracks = trackListSubject.i(null) ?: return@i cont.a()

            for (track in tracks) {
                values += CdTrackInfo(track.trackNo, track.title, track.duration, false, track.rippingInfo)
            }

            trackListSubject.d(values.toList())
            cont.a()
        }
    }

    override fun retryObservable(): o_2<Boolean> {
        return retryObservable
    }

    override fun accurateRipObservable(): o_2<Boolean> {
        return accurateRipObservable
    }

    override fun applySettings(settings: FidataRippingApiGetSetting): b {
        return b.i { cont ->

            saveAccurateRip(settings.ar == "on")
            saveEncode(CDRippingEncode.fromSettings(settings.encode, settings.flacLevel))
            // Retry is enabled only when the device reports exactly 3. Every other count is stored
            // as false.
            saveRetry(settings.retry.toInt() == 3)
            cont.a()
        }
    }

    private fun saveEncode(encode: CDRippingEncode) {
        preferences.edit().putString("KEY_CD_RIP_OPTION_ENCODE", encode.toFormatString()).apply()
        encodeSubject.d(encode)
    }

    private fun saveAccurateRip(enabled: Boolean) {
        preferences.edit().putBoolean("KEY_CD_RIP_OPTION_ACCURATE_RIP", enabled).apply()
        accurateRipSubject.d(enabled)
    }

    private fun saveRetry(enabled: Boolean) {
        preferences.edit().putBoolean("KEY_CD_RIP_OPTION_RETRY", enabled).apply()
        retrySubject.d(enabled)
    }

    override fun setArtwork(artwork: Bitmap?): b {
        return b.i { cont ->
            artworkSubject.d(Option.of(artwork))
            cont.a()
        }
    }

    override fun setTrackSelected(selected: Boolean, trackNo: Int): b {
        return b.i { cont ->
            val replace = mutableListOf<CdTrackInfo>()
            val tracks = trackListSubject.i(null) ?: return@i cont.a()
            replace.addAll(0, tracks)

            // trackNo is used as a position in the list, not matched against CdTrackInfo.trackNo.
            // An index outside the list leaves every entry as it was, but the list is still
            // published again.
            val value = replace.getOrNull(trackNo)
            if (value != null) {
                // The entry is removed and then re-inserted at the same index, so the order of the
                // other tracks does not change.
                replace.remove(value)
                replace.add(trackNo, CdTrackInfo(value.trackNo, value.title, value.duration, selected, value.rippingInfo))
            }

            trackListSubject.d(replace.toList())
            cont.a()
        }
    }

    override fun renameTrack(trackTitle: String, trackNo: Int): b {
        return b.i { cont ->
            val replace = mutableListOf<CdTrackInfo>()
            val tracks = trackListSubject.i(null) ?: return@i cont.a()
            replace.addAll(0, tracks)

            // trackNo is a list position here as well. An index out of range leaves the titles
            // unchanged.
            val value = replace.getOrNull(trackNo)
            if (value != null) {
                replace.remove(value)
                replace.add(trackNo, CdTrackInfo(value.trackNo, trackTitle, value.duration, value.selected, value.rippingInfo))
            }

            trackListSubject.d(replace.toList())
            cont.a()
        }
    }

    override fun applyMetadata(metadata: MetadataResponse): b {
        return b.i { cont ->


            albumTitleSubject.d( metadata.result.albumTitle ?: "")
            albumArtistSubject.d(metadata.result.albumArtist ?: "")

            // A null track title becomes "", and the album title and artist get the same
            // treatment. Entries are built without the selection or ripping arguments.
            val f = metadata.result.tracks.map {
                CdTrackInfo(it.tracknumber, it.title ?: "", it.duration)
            }
            trackListSubject.d(f)

            // Keeps the metadata as received so later edits can be detected
            metadataSubject.d(CDMetaInfo(metadata.result.albumTitle ?: "", metadata.result.albumArtist ?: "", f))

            cont.a()
        }


    }

    override fun applyTrackInfo(info: RippingProcessStatusResult): b {


        return b.i { cont ->
            val allowedTracks = Regex(",").split(info.tracks).map {
                it.toInt()
            }

            val failedTracks: MutableList<CdTrackInfo> = mutableListOf()

            val value = trackListSubject.i(null) ?: return@i cont.a()

            for (track in value) {
                // Tracks missing from info.tracks get null ripping info. Listed tracks with no
                // status entry get a default CdTrackRippingInfo(), so callers can tell "not being
                // ripped" from "queued but not reported".
                if (track.trackNo in allowedTracks) {
                    // If several status entries share a track number, only the first one is used.
                    val status = info.status.filter { it.tracknumber == track.trackNo }.firstOrNull()
                    if (status != null) {
                        val totalBytes = status.total
                        val progressBytes = status.done
                        // An unrecognised status value is shown as Waiting. A missing accurateRip
                        // value means DoNotCheck, and one that fromRaw cannot parse means Unknown.
                        val statusEnum = RippingStatus.fromValue(status.status) ?: RippingStatus.Waiting
                        var accurateRip = AccuracyCheckStatus.DoNotCheck
                        if (status.accurateRip != null) {
                            accurateRip = AccuracyCheckStatus.fromRaw(status.accurateRip) ?: AccuracyCheckStatus.Unknown
                        }

                        val tryCount = status.trycounts

                        failedTracks += CdTrackInfo(track.trackNo, track.title, track.duration, track.selected, CdTrackRippingInfo(statusEnum, accurateRip, totalBytes, progressBytes, tryCount))
                    } else {
                        failedTracks += CdTrackInfo(track.trackNo, track.title, track.duration, track.selected, CdTrackRippingInfo())
                    }
                } else {
                    failedTracks += CdTrackInfo(track.trackNo, track.title, track.duration, track.selected, null)
                }
            }

            trackListSubject.d(failedTracks.toList())

            cont.a()
        }
    }

    override fun reset(): b {
        // Only in-memory album and track state is cleared. Encode, AccurateRip and retry stay in
        // preferences, and tray status is kept.
        return b.i { _ ->
            ripStatusSubject.d(CDRippingViewModel.RippingState.NONE)
            albumTitleSubject.d("")
            albumArtistSubject.d("")
            artworkSubject.d(Option.of(null))
            trackListSubject.d(emptyList())
            // Clearing the baseline to empty tracks makes hasMetadataChanged() return false until
            // new metadata is applied.
            metadataSubject.d(CDMetaInfo("","",emptyList()))

            fetchedArtworkSubject.d(Option.of(null))
        }
    }

    override fun setEncode(encode: CDRippingEncode): b {
        return b.i { cont ->
            preferences.edit().putString("KEY_CD_RIP_OPTION_ENCODE", encode.toFormatString()).apply()
            encodeSubject.d(encode)
            cont.a()
        }
    }

    override fun setRetry(enabled: Boolean): b {
        return b.i { cont ->

            preferences.edit().putBoolean("KEY_CD_RIP_OPTION_RETRY", enabled).apply()
            retrySubject.d(enabled)
            cont.a()

        }
    }

    override fun setAlbumTitle(artist: String): b {
        return b.i { cont ->
            albumTitleSubject.d(artist)
            cont.a()
        }
    }

    override fun trackListObservable(): o_2<List<CdTrackInfo>> {
        return trackListObservable
    }

    override fun setAlbumArtist(artist: String): b {
        return b.i { cont ->
            albumArtistSubject.d(artist)
            cont.a()
        }
    }

    override fun selectAllTracks(): b {
        return b.i { cont ->
            val values = mutableListOf<CdTrackInfo>()
            val tracks = trackListSubject.i(null) ?: return@i cont.a()

            for (track in tracks) {
                values += CdTrackInfo(track.trackNo, track.title, track.duration, true, track.rippingInfo)
            }

            trackListSubject.d(values.toList())
            cont.a()
        }
    }

    override fun fetchArtwork(artwork: Bitmap?): b {
        // The same bitmap is stored as both the fetched baseline and the current artwork, so the
        // two start out equal.
        return b.i { _ ->
            fetchedArtworkSubject.d(Option.of(artwork))
            artworkSubject.d(Option.of(artwork))
        }
    }

    override fun trayStatusObservable2(): o_2<CDRippingViewModel.DriveStatus> {
        return trayStatusObservable
    }

    // Compares the fetched artwork with the one currently set
    override fun hasArtworkChanged(): Boolean {
        var original: Bitmap? = null
        var current: Bitmap? = null

        fetchedArtworkSubject.l0 { option ->
            original = option.valueOrNull()
        }.f()

        artworkSubject.l0 { option ->
            current = option.valueOrNull()
        }.f()


        // Two absent artworks (both null) compare equal, so no change is reported.
        return original != current
    }

    override fun hasMetadataChanged(): Boolean {
        val current = snapshotMetadata()

        // An empty current track list always counts as unchanged, even if the album title or
        // artist was edited.
        if (current.tracks.size == 0) {
            return false
        }

        var original: CDMetaInfo? = null

        metadataSubject.l0 { s ->
            original = s
        }.f()

        // With no stored baseline, no change is reported.
        if (original == null) return false


        if (original!!.albumTitle != current.albumTitle) {
            return true
        }
        if (original!!.albumArtist != current.albumArtist) {
            return true
        }

        // The size check must come before the loop so that current.tracks[i] stays within range.
        if (original!!.tracks.size != current.tracks.size) {
            return true
        }

        // Only track titles are compared. Selection, duration and ripping info never count as a
        // metadata change.
        for (i in original!!.tracks.indices) {

            if (original!!.tracks[i].title != current.tracks[i].title) {
                return true
            }

        }

        return false
    }

    override fun setRipStatus(status: CDRippingViewModel.RippingState): b {
        return b.m { ripStatusSubject.d(status) }
    }

    override fun snapshotMetadata(): CDMetaInfo {
        var title = ""
        var artist = ""
        var listOfTracks = emptyList<CdTrackInfo>()
        var scannedArtwork: Option<Bitmap>? = null


        albumTitleSubject.l0 { s ->
            title = s

        }.f()

        albumArtistSubject.l0 { s ->
            artist = s

        }.f()

        trackListSubject.l0 { list ->
            listOfTracks = list
        }.f()

        artworkSubject.l0 { artwork ->
            scannedArtwork = artwork
        }.f()


        // An absent artwork is passed on as null.
        return CDMetaInfo(title, artist, listOfTracks, scannedArtwork?.valueOrNull())
    }


}
