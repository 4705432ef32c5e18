/*
 * Keeps one album-browse session in serialized BehaviorSubjects: a primary status, search results,
 * the chosen album, artwork URLs, the artist's albums, a paged news list, and a separate secondary
 * album with its own status. Setters return Completables. Getters read the latest value
 * synchronously by subscribing and disposing at once, because a BehaviorSubject replays its
 * current value during subscribe. The usual order is searchAlbums, then setAlbumInfo (status
 * becomes decided), then setArtwork, which needs that decided album. clear() moves both statuses
 * through clearing to idle and empties every subject.
 */
package app.preferences

import app.core.Option
import app.core.valueOrNull
import io.reactivex.Completable
import io.reactivex.Observable
import io.reactivex.subjects.BehaviorSubject
import io.reactivex.subjects.Subject
import jp.wellavio.fidata.data.api.response.CDRecoApiAlbumResponseResult
import jp.wellavio.fidata.data.api.response.CDRecoApiArtistResponseType2
import jp.wellavio.fidata.data.api.response.CDRecoApiNewsResponseData
import jp.wellavio.fidata.data.api.response.CDRecoApiNewsResponseDataResult

class CDJournalRepositoryImpl : BrowseRepository {
    /**
     * Starts at idle; toSerialized makes onNext calls from different threads reach observers one
     * at a time.
     */
    private val statusSubject: Subject<BrowseRepository.BrowseState> =
        BehaviorSubject.createDefault(BrowseRepository.BrowseState.idle).toSerialized()
    /**
     * Observers get no repeat when the same state is pushed twice in a row.
     */
    override val statusStream = statusSubject.distinctUntilChanged()
    override val status: BrowseRepository.BrowseState
        get() {
            var ret = BrowseRepository.BrowseState.idle
            // The replayed current value is assigned during subscribe, so ret already holds it
            // when dispose runs.
            statusSubject.subscribe { ret = it }.dispose()
            return ret
        }

    /**
     * Nothing is pushed until the Completable is subscribed, and each subscription pushes the
     * status again.
     */
    override fun setStatus(status: BrowseRepository.BrowseState): Completable {
        return Completable.create {
            statusSubject.onNext(status)
            it.onComplete()
        }
    }

    /**
     * Has no initial value; an empty Option marks results that were cleared.
     */
    private val searchResultsSubject: Subject<Option<List<CDRecoApiAlbumResponseResult>>> =
        BehaviorSubject.create<Option<List<CDRecoApiAlbumResponseResult>>>().toSerialized()
    override val selectedItems: List<CDRecoApiAlbumResponseResult>?
        get() {
            val st = status
            // Gated by status: this returns null while the status is idle, clearing, searching or
            // error, even if results are stored. After a search with no hits, the status is
            // no_result, so this returns an empty list.
            return when (st) {
                BrowseRepository.BrowseState.idle,
                BrowseRepository.BrowseState.clearing,
                BrowseRepository.BrowseState.searching,
                BrowseRepository.BrowseState.error -> {
                    null
                }
                else -> {
                    var ret: List<CDRecoApiAlbumResponseResult>? = null
                    searchResultsSubject
                        .subscribe { ret = it.valueOrNull() }.dispose()
                    ret
                }
            }

        }

    override fun searchAlbums(
        album: String,
        artist: String,
        results: List<CDRecoApiAlbumResponseResult>
    ): Completable {
        return Completable.create {
            // Empties all data tied to the previous album before publishing new results. A stale
            // album or its artwork is then never shown next to the new results.
            albumInfoSubject.onNext(Option.of(null))
            artworkUrlSubject.onNext(Option.of(null))
            artworkUrlsSubject.onNext(Option.of(null))
            newsSubject.onNext(Option.of(null))
            artistAlbumsSubject.onNext(Option.of(null))
            albumNameSubject.onNext(album)
            artistNameSubject.onNext(artist)
            searchResultsSubject.onNext(Option.of(results))
            // Status is pushed last, so an observer reacting to searched or no_result already sees
            // the new list through selectedItems. Example: 0 results gives no_result; 3 results
            // gives searched.
            statusSubject.onNext(
                if (results.size == 0) {
                    BrowseRepository.BrowseState.no_result
                } else {
                    BrowseRepository.BrowseState.searched
                }
            )
            it.onComplete()
        }

    }

    override fun setAlbumInfo(albumInfo: CDRecoApiAlbumResponseResult): Completable {
        return Completable.create {
            // send data
            albumInfoSubject.onNext(Option.of(albumInfo))
            // The album is stored before decided is pushed, so device returns it as soon as
            // observers see the new state.
            statusSubject.onNext(BrowseRepository.BrowseState.decided)
            it.onComplete()
        }
    }

    /**
     * Reading the list and the reset at offset 0 happen when this is called. Only the final
     * emission waits for subscription.
     */
    override fun addNews(news: CDRecoApiNewsResponseData): Completable {
        if (news.offset == 0) newsSubject.onNext(Option.of(null))
        var newsList: List<CDRecoApiNewsResponseDataResult>? = null
        newsSubject.subscribe { newsList = it.valueOrNull() }.dispose()

        val newContainers: ArrayList<CDRecoApiNewsResponseDataResult> = arrayListOf()
        newsList?.forEach {
            newContainers.add(it)
        }
        // A page is appended only if the list has no more than offset items. Example: 20 stored,
        // offset 20 appends the page. 40 stored, offset 20 is treated as already loaded: the list
        // is re-emitted unchanged.
        if (newContainers.size <= news.offset) {
            for (c in news.results) {
                newContainers.add(c)
            }
        }
        return Completable.create {
            newsSubject.onNext(Option.of(newContainers))
            it.onComplete()
        }
    }

    override fun setArtwork(artwork: CDRecoApiArtistResponseType2): Completable {
        // device is null unless the status is past searching and an album was decided. In that
        // case the returned Completable fails when subscribed.
        val album = device ?: return Completable.create {
            it.onError(Throwable("no album info"))
        }
        var artworkUrl: String? = null
        val artworkUrls = artwork.path
        val collectedUrls: ArrayList<String> = arrayListOf()
        // Collects the image path of every album with imgflg 1. The image of the album whose kcd
        // matches the decided album is moved to the front and becomes artworkUrl. Example: A(img),
        // B(img, match), C(no img) gives [B, A] with artworkUrl B. An empty albums list gives an
        // empty range, [] and null.
        for (i in 0 .. (artwork.albums.size - 1)) {
            val artworkAlbum = artwork.albums[i]
            if (artworkAlbum.imgflg == 1) {
                collectedUrls.add(artwork.getImagePath(i))
                if (artworkAlbum.kcd == album.kcd) {
                    artworkUrl = artwork.getImagePath(i)
                    collectedUrls.remove(artworkUrl)
                    collectedUrls.add(0, artworkUrl)
                }
            }
        }
        // The URLs are worked out when setArtwork is called; they are pushed only on subscription.
        return Completable.create {
            artworkUrlSubject.onNext(Option.of(artworkUrl))
            artworkUrlsSubject.onNext(Option.of(collectedUrls))
            artistAlbumsSubject.onNext(Option.of(artwork))
            it.onComplete()
        }
    }

    /**
     * Separate from the primary status: searchAlbums and setAlbumInfo leave it alone. Only
     * setSecondaryStatus, setSecondaryAlbumInfo and clear change it.
     */
    private val secondaryStatusSubject: Subject<BrowseRepository.BrowseState> =
        BehaviorSubject.createDefault(BrowseRepository.BrowseState.idle).toSerialized()
    override val secondaryStatusStream = secondaryStatusSubject.distinctUntilChanged()
    override val secondaryStatus: BrowseRepository.BrowseState
        get() {
            var ret = BrowseRepository.BrowseState.idle
            secondaryStatusSubject.subscribe { ret = it }.dispose()
            return ret
        }

    override fun setSecondaryStatus(status: BrowseRepository.BrowseState): Completable {
        return Completable.create {
            secondaryStatusSubject.onNext(status)
            it.onComplete()
        }
    }

    /**
     * Hold the album and artist terms of the last search; clear sets both to empty strings.
     */
    private val albumNameSubject = BehaviorSubject.create<String>().toSerialized()
    private val artistNameSubject = BehaviorSubject.create<String>().toSerialized()
    override val searchKeyword: String?
        get() {
            var ret: String? = null
            // setSecondaryAlbumInfo stores its searchKeyword argument in
            // secondaryArtworkUrlSubject, so this returns that keyword, or null after clear.
            secondaryArtworkUrlSubject.subscribe { ret = it.valueOrNull() }.dispose()
            return ret
        }

    init {
        searchResultsSubject.distinctUntilChanged()
        albumNameSubject.distinctUntilChanged()
        artistNameSubject.distinctUntilChanged()
    }

    private val albumInfoSubject: Subject<Option<CDRecoApiAlbumResponseResult>> = BehaviorSubject.create<Option<CDRecoApiAlbumResponseResult>>().toSerialized()
    private val secondaryAlbumInfoSubject: Subject<Option<CDRecoApiAlbumResponseResult>>
            = BehaviorSubject.create<Option<CDRecoApiAlbumResponseResult>>().toSerialized()
    override val albumInfoStream = albumInfoSubject.distinctUntilChanged()
    override val secondaryAlbumInfoStream = secondaryAlbumInfoSubject.distinctUntilChanged()
    /**
     * Gated like selectedItems. After searchAlbums the status is searched, but the album was just
     * emptied, so this stays null until setAlbumInfo.
     */
    override val device: CDRecoApiAlbumResponseResult?
        get() {
            val state = status
            return when(state) {
                BrowseRepository.BrowseState.idle,
                    BrowseRepository.BrowseState.clearing,
                    BrowseRepository.BrowseState.searching,
                    BrowseRepository.BrowseState.error -> {
                    null
                }
                else -> {
                    var ret: CDRecoApiAlbumResponseResult? = null
                    albumInfoSubject.subscribe { ret = it.valueOrNull() }.dispose()
                    ret
                }
            }
        }
    /**
     * Not gated by any status; it returns whatever setSecondaryAlbumInfo last stored.
     */
    override val secondaryAlbumInfo: CDRecoApiAlbumResponseResult?
        get() {
            var ret: CDRecoApiAlbumResponseResult? = null
            secondaryAlbumInfoSubject.subscribe { ret = it.valueOrNull() }.dispose()
            return ret
        }

    override fun setSecondaryAlbumInfo(albumInfo: CDRecoApiAlbumResponseResult, searchKeyword: String?): Completable {
        return Completable.create {
            // send data
            secondaryAlbumInfoSubject.onNext(Option.of(albumInfo))
            secondaryArtworkUrlSubject.onNext(Option.of(searchKeyword))
            // decided is pushed after the album and keyword, so observers of the secondary status
            // read both values already in place.
            secondaryStatusSubject.onNext(BrowseRepository.BrowseState.decided)
            it.onComplete()
        }
    }

    private val artworkUrlSubject = BehaviorSubject.create<Option<String>>().toSerialized()
    private val artworkUrlsSubject = BehaviorSubject.create<Option<List<String>>>().toSerialized()
    private val artistAlbumsSubject = BehaviorSubject.create<Option<CDRecoApiArtistResponseType2>>().toSerialized()
    private val secondaryArtworkUrlSubject = BehaviorSubject.create<Option<String>>().toSerialized()
    override val artworkUrlStream = artworkUrlSubject.distinctUntilChanged()
    override val artworkUrlsStream = artworkUrlsSubject.distinctUntilChanged()
    override val secondaryArtworkUrlStream = secondaryArtworkUrlSubject.distinctUntilChanged()
    override val artistAlbumsStream = artistAlbumsSubject.distinctUntilChanged()
    override val selectedUdn: String?
        get() {
            var ret: String? = null
            // Returns the artwork URL chosen by setArtwork for the decided album. It is null when
            // no album matched or after a reset.
            artworkUrlSubject.subscribe { ret = it.valueOrNull() }.dispose()
            return ret
        }
    override val artworkUrls: List<String>?
        get() {
            var ret: List<String>? = null
            artworkUrlsSubject.subscribe { ret = it.valueOrNull() }.dispose()
            return ret
        }
    override val artistAlbums: CDRecoApiArtistResponseType2?
        get() {
            var ret: CDRecoApiArtistResponseType2? = null
            artistAlbumsSubject.subscribe { ret = it.valueOrNull() }.dispose()
            return ret
        }

    private val newsSubject = BehaviorSubject.create<Option<List<CDRecoApiNewsResponseDataResult>>>().toSerialized()
    /**
     * Unlike the other streams, this has no distinctUntilChanged, so every addNews emission
     * reaches observers even when the list is unchanged.
     */
    override val newsStream: Observable<Option<List<CDRecoApiNewsResponseDataResult>>> = newsSubject.toSerialized()
    override val containers: List<CDRecoApiNewsResponseDataResult>
        get() {
            var ret: List<CDRecoApiNewsResponseDataResult>? = null
            newsSubject.subscribe { ret = it.valueOrNull() }.dispose()
            // Never null: if no news is stored, this returns an empty list.
            return ret ?: emptyList()
        }


    override fun clear(): Completable {
        return Completable.create {
            // Pushing clearing first makes the gated getters return null while the subjects are
            // emptied. Observers of the status stream see clearing, then idle.
            statusSubject.onNext(BrowseRepository.BrowseState.clearing)
            secondaryStatusSubject.onNext(BrowseRepository.BrowseState.clearing)
            newsSubject.onNext(Option.of(null))
            artworkUrlSubject.onNext(Option.of(null))
            artworkUrlsSubject.onNext(Option.of(null))
            artistAlbumsSubject.onNext(Option.of(null))
            albumNameSubject.onNext("")
            artistNameSubject.onNext("")
            albumInfoSubject.onNext(Option.of(null))
            searchResultsSubject.onNext(Option.of(null))
            secondaryArtworkUrlSubject.onNext(Option.of(null))
            secondaryAlbumInfoSubject.onNext(Option.of(null))
            statusSubject.onNext(BrowseRepository.BrowseState.idle)
            secondaryStatusSubject.onNext(BrowseRepository.BrowseState.idle)
            it.onComplete()
        }
    }
}
