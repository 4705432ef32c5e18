package app.preferences

import app.core.Option
import io.reactivex.Completable
import io.reactivex.Observable
import jp.wellavio.fidata.data.api.response.CDRecoApiAlbumResponseResult
import jp.wellavio.fidata.data.api.response.CDRecoApiArtistResponseType2
import jp.wellavio.fidata.data.api.response.CDRecoApiNewsResponseData
import jp.wellavio.fidata.data.api.response.CDRecoApiNewsResponseDataResult

//ブラウズリポジトリ
interface BrowseRepository {
    /**
     * States of a browse; the repository keeps both the current and the previous state.
     */
    enum class BrowseState {

        idle,

        //検索中
        searching,

        //検索完了
        searched,

        //選択待ち
        selecting,

        //選択完了
        decided,

        //表示中
        displaying,

        //表示完了
        displayed,

        //クリア
        clearing,

        //検索結果無し
        no_result,

        //エラー
        error,
    }

    //選択したアイテムを設定する
    fun searchAlbums(
            album: String,
            artist: String,
            results: List<CDRecoApiAlbumResponseResult>,
    ): Completable

    /**
     * Containers are the news items collected through addNews.
     */
    val containers: List<CDRecoApiNewsResponseDataResult>

    val selectedUdn: String?

    val artworkUrls: List<String>?

    val searchKeyword: String?


    /**
     * Returns the decided album, not an OHDevice.
     */
    val device: CDRecoApiAlbumResponseResult?

    //ブラウズ対象を選択する
    fun setSecondaryAlbumInfo(albumInfo: CDRecoApiAlbumResponseResult, searchKeyword: String?): Completable

    fun addNews(news: CDRecoApiNewsResponseData): Completable

    val selectedItems: List<CDRecoApiAlbumResponseResult>?

    //選択したアイテムを取得する
    val secondaryAlbumInfo: CDRecoApiAlbumResponseResult?

    //選択したアイテムを設定する
    fun setAlbumInfo(albumInfo: CDRecoApiAlbumResponseResult): Completable

    //現在の状態を取得する
    val status: BrowseState

    val secondaryStatus: BrowseState

    //次の状態を設定する
    fun setStatus(status: BrowseState): Completable

    fun setSecondaryStatus(status: BrowseState): Completable

    //リポジトリをクリアする
    fun clear(): Completable

    /**
     * Streams are wrapped in Option so that "nothing selected" can be emitted without using null.
     */
    val albumInfoStream: Observable<Option<CDRecoApiAlbumResponseResult>>

    val artworkUrlStream: Observable<Option<String>>

    val artworkUrlsStream: Observable<Option<List<String>>>

    val secondaryAlbumInfoStream: Observable<Option<CDRecoApiAlbumResponseResult>>

    //選択した検索キーワードを監視する
    val secondaryArtworkUrlStream: Observable<Option<String>>

    val newsStream: Observable<Option<List<CDRecoApiNewsResponseDataResult>>>

    /**
     * statusStream and secondaryStatusStream are separate streams of the same BrowseState type.
     */
    val statusStream: Observable<BrowseState>

    val secondaryStatusStream: Observable<BrowseState>

    /**
     * The getter returns null until artwork is set and after a clear.
     */
    fun setArtwork(artwork: CDRecoApiArtistResponseType2): Completable

    val artistAlbums: CDRecoApiArtistResponseType2?

    val artistAlbumsStream: Observable<Option<CDRecoApiArtistResponseType2>>


}
