/*
 * Runs album searches against a CD lookup service and feeds the results, search states and the
 * chosen album into BrowseRepository, exposing them to the UI as LiveData. searchCDJournal is the
 * entry point: with media set, it picks the one result whose kcd matches media and drives the
 * secondary status; without media, it stores every result and the primary status is used.
 * selectTrack then stores one stored result and fetches its artwork and paged tracks. Repository
 * writes run on the io scheduler and follow-up work runs on the main thread. Every subscription
 * goes into one CompositeDisposable, which onCleared disposes.
 */
package jp.wellavio.fidata.feature.main

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import app.preferences.BrowseRepository
import app.preferences.BrowseRepository.BrowseState
import app.preferences.PlayerController
import app.preferences.ServerDiscovery
import app.core.SchedulerProvider
import io.reactivex.Completable
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.rxkotlin.addTo
import io.reactivex.rxkotlin.plusAssign
import jp.wellavio.fidata.data.api.response.CDRecoApiAlbumResponseResult
import jp.wellavio.fidata.data.api.response.CDRecoApiAlbumResponseSearch
import java.util.concurrent.TimeUnit

/**
 * CDリコ検索の結果と状態を扱うビューモデル。
 */
class CdRecoViewModel(private val fidataControllerRepository: PlayerController,
                      private val schedulerProvider: SchedulerProvider,
                      private val cdRecoApiServiceRepository: ServerDiscovery,
                      private val cdJournalRepository: BrowseRepository)
    : ViewModel(), CdJournalSearchView {

  private val disposables = CompositeDisposable()
  /**
   * Lazy, so the repository status stream is subscribed only when selectedAlbumLiveData is first
   * read; the subscription lives until onCleared.
   */
  private val resultStatus by lazy {
    MutableLiveData<BrowseRepository.BrowseState>().apply {
      @Suppress("LeakingThis")
      cdJournalRepository.statusStream
          .subscribeOn(schedulerProvider.io())
          .observeOn(schedulerProvider.mainThread())
          .subscribe { value = it }
          .addTo(disposables)
    }
  }
  /**
   * Same as resultStatus, but mirrors the secondary status stream and is exposed through
   * albumLiveData.
   */
  private val secondaryStatus by lazy {
    MutableLiveData<BrowseRepository.BrowseState>().apply {
      @Suppress("LeakingThis")
      cdJournalRepository.secondaryStatusStream
          .subscribeOn(schedulerProvider.io())
          .observeOn(schedulerProvider.mainThread())
          .subscribe { value = it }
          .addTo(disposables)
    }
  }

  private val albumName = MutableLiveData<String>()
  /**
   * messageLiveData carries the album name and titleLiveData carries the artist name, both set
   * when a search stores its results.
   */
  override val messageLiveData: LiveData<String> = albumName
  private val artistName = MutableLiveData<String>()
  override val titleLiveData: LiveData<String> = artistName
  private val selectedInfo = MutableLiveData<CDRecoApiAlbumResponseResult?>()

  override fun searchCDJournal(album: String, artist: String, media: String?,
                               channel: String?) {
    // An empty album or artist returns with no status change and no request.
    if (album == "" || artist == "") return
    // The whole if-expression evaluates to the search subscription's Disposable, so either
    // branch's subscription is added here. A device that is not the target device skips the web
    // search and stores an empty result list.
    disposables += if (fidataControllerRepository.getDevice()?.isTargetDevice == true) {
      // CDリコ Web API からアルバムを検索する。
      disposables += (if (media == null)
        cdJournalRepository.setStatus(BrowseState.searching)
      else
        cdJournalRepository.setSecondaryStatus(BrowseState.searching))
          .subscribeOn(schedulerProvider.io()).subscribe()
      // The searching state goes to the primary status for null media, otherwise to the
      // secondary; results are handled on the main thread.
      cdRecoApiServiceRepository.searchAlbum(album, artist)
          .subscribeOn(schedulerProvider.io())
          .observeOn(schedulerProvider.mainThread())
          .subscribe(onResult@{
            // With media set, only the match for media is kept, and the album and artist LiveData
            // are left unchanged.
            if (media != null) {
              // kcd が一致するアルバムだけを保存する。
              for (info in ((it.data[0] as CDRecoApiAlbumResponseSearch).results)) {
                // Only the first result whose kcd equals media is stored, and setSelectedInfo runs
                // once that write completes.
                if (info.kcd == media) {
                  disposables += cdJournalRepository.setSecondaryAlbumInfo(info, channel)
                      .subscribeOn(schedulerProvider.io()).observeOn(schedulerProvider.mainThread())
                      .subscribe { setSelectedInfo(this, info) }
                  // Returning here skips the no_result path below, so any later matching results
                  // are ignored.
                  return@onResult
                }
              }
              // 一致するアルバムが無い。
              // Reached only when no result matched media.
              disposables += Completable.timer(500, TimeUnit.MILLISECONDS, schedulerProvider.io())
                  .andThen(cdJournalRepository.setSecondaryStatus(BrowseState.no_result))
                  .subscribeOn(schedulerProvider.io()).subscribe()
            } else {
              // 検索結果を全て保存する。
              albumName.value = album
              artistName.value = artist
              // Stores every result from the first data element for the album and artist pair,
              // which replaces the primary result list.
              disposables += cdJournalRepository.searchAlbums(album, artist,
                  (it.data[0] as CDRecoApiAlbumResponseSearch).results)
                  .subscribeOn(schedulerProvider.io()).observeOn(schedulerProvider.mainThread())
                  .subscribe { }
            }
          }, {
            // A failed search sets both the primary and the secondary status to error, whichever
            // one was set to searching.
            setErrorStatus()
          })
    } else {
      // 検索結果なしで保存する。
      albumName.value = album
      artistName.value = artist
      cdJournalRepository.searchAlbums(album, artist, listOf())
          .subscribeOn(schedulerProvider.io())
          .observeOn(schedulerProvider.mainThread())
          .subscribe {
          }
    }
  }

  /**
   * Both fetches are keyed by the first artist's namecd, and the track pages start at 0.
   */
  private fun fetchAllAlbumDetails(r: CDRecoApiAlbumResponseResult) {
    fetchAlbumDetails(r)
    fetchAlbumPage(r, 0)
  }

  private fun fetchAlbumDetails(albumInfo: CDRecoApiAlbumResponseResult) {
    // A result with no artists fetches nothing.
    if (albumInfo.artists.isEmpty()) {
      return
    }
    disposables +=
        cdRecoApiServiceRepository
            .fetchAlbumByCode(albumInfo.artists.first().namecd)
            .subscribeOn(schedulerProvider.io())
            .observeOn(schedulerProvider.mainThread())
            .subscribe({
              // Stores the fetched album as artwork and ignores any error. A failed fetch is also
              // ignored.
              cdJournalRepository.setArtwork(it)
                  .subscribeOn(schedulerProvider.io()).observeOn(schedulerProvider.mainThread())
                  .subscribe({ }, { })
                  .addTo(disposables)
            }) {
            }
  }

  /**
   * 両方の検索状態をエラーに設定する。
   */
  private fun setErrorStatus() {
    // Both writes run and complete on the io scheduler, because no UI work follows them.
    disposables += cdJournalRepository.setStatus(BrowseState.error)
        .subscribeOn(schedulerProvider.io())
        .observeOn(schedulerProvider.io())
        .subscribe { }
    disposables += cdJournalRepository.setSecondaryStatus(BrowseState.error)
        .subscribeOn(schedulerProvider.io())
        .observeOn(schedulerProvider.io())
        .subscribe()
  }

  private fun setSelectedInfo(vm: CdRecoViewModel, result: CDRecoApiAlbumResponseResult) {
    vm.selectedInfo.value = result
  }

  /**
   * Also ends the status stream subscriptions made by the lazy LiveData.
   */
  override fun onCleared() {
    disposables.dispose()
    super.onCleared()
  }

  /**
   * Writes the given state to the secondary status, the one albumLiveData and currentAlbum read.
   */
  override fun selectAlbum(state: BrowseRepository.BrowseState) {
    cdJournalRepository.setSecondaryStatus(state).subscribeOn(schedulerProvider.io())
        .observeOn(schedulerProvider.mainThread()).subscribe().addTo(disposables)
  }

  /**
   * Set on the caller's thread, so states set one after another are stored in that order.
   */
  override var selectedAlbum: BrowseRepository.BrowseState
    get() = cdJournalRepository.status
    set(value) {
      cdJournalRepository.setStatus(value)
          .observeOn(schedulerProvider.mainThread()).subscribe().addTo(disposables)
    }

  /**
   * Fetches tracks 10 at a time. Each page is stored through addNews before the next one is
   * requested.
   */
  private fun fetchAlbumPage(albumInfo: CDRecoApiAlbumResponseResult, pageNumber: Int) {
    if (albumInfo.artists.isEmpty()) {
      return
    }
    disposables +=
        cdRecoApiServiceRepository
            .fetchTracks(albumInfo.artists.first().namecd, pageNumber, 10)
            .subscribeOn(schedulerProvider.io())
            .observeOn(schedulerProvider.mainThread())
            .subscribe({
              cdJournalRepository.addNews(it.data)
                  .subscribeOn(schedulerProvider.io()).observeOn(schedulerProvider.mainThread())
                  .subscribe {
                    // 残りがあれば次のページをリクエストします。
                    if (it.data.count == it.data.limit) {
                      // The next request passes pageNumber plus the returned count. For example,
                      // count 10 with limit 10 at pageNumber 0 requests 10, while a count of 7
                      // stops the paging.
                      fetchAlbumPage(albumInfo, pageNumber + it.data.count)
                    }
                  }
                  .addTo(disposables)
            }) {
            }
  }

  override val selectedAlbumLiveData: LiveData<BrowseRepository.BrowseState>
    get() = resultStatus

  override val albumLiveData: LiveData<BrowseRepository.BrowseState>
    get() = secondaryStatus

  override val currentAlbum: BrowseState
    get() = cdJournalRepository.secondaryStatus

  override val albumInfos: List<CDRecoApiAlbumResponseResult>?
    get() = cdJournalRepository.selectedItems

  /**
   * The album and artist text and the selected info are reset only after the repository clear
   * completes.
   */
  override fun clearSearch() {
    disposables += cdJournalRepository.clear()
        .subscribeOn(schedulerProvider.io())
        .observeOn(schedulerProvider.mainThread())
        .subscribe {
          albumName.value = ""
          artistName.value = ""
          selectedInfo.value = null
        }
  }

  /**
   * 選択したアルバムを保存し、詳細を取得する。
   */
  override fun selectTrack(index: Int) {
    // Nothing happens when there is no stored result list or when index is not below its size.
    cdJournalRepository.selectedItems?.let {
      if (index < it.size) {
        disposables += cdJournalRepository.setAlbumInfo(it[index])
            .subscribeOn(schedulerProvider.io())
            .observeOn(schedulerProvider.mainThread())
            .subscribe { }
        // Starts the detail fetches right away, without waiting for setAlbumInfo to finish.
        fetchAllAlbumDetails(it[index])
      }
    }
  }
}
