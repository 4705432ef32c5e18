package app.preferences

import app.core.Option
import h.a.b
import h.a.o_2
import jp.wellavio.fidata.data.api.response.ArtistAlbumsResponse
import jp.wellavio.fidata.data.api.response.CDRecoApiAlbumResponseResult
import jp.wellavio.fidata.data.api.response.NewsData
import jp.wellavio.fidata.data.api.response.NewsItem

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
    fun setSelection(
            protocol: String,
            value: String,
            containers: List<NewsItem>,
    ): b

    /**
     * Containers are the NewsItem list passed in through setSelection.
     */
    fun getContainers(): List<NewsItem>

    fun getSelectedUdn(): String

    fun getSelectedPaths(): List<String>

    fun getSearchKeyword(): String


    /**
     * Returns a NewsItem, not an OHDevice.
     */
    fun getDevice(): NewsItem

    //ブラウズ対象を選択する
    fun selectItem(item: NewsItem, protocol: String): b

    fun displayNews(items: NewsData): b

    fun getSelectedItems(): List<CDRecoApiAlbumResponseResult>

    //選択したアイテムを取得する
    fun getSelectedItem(): NewsItem

    //選択したアイテムを設定する
    fun setSelectedItem(item: NewsItem): b

    //現在の状態を取得する
    fun getState(): BrowseState

    fun getPreviousState(): BrowseState

    //次の状態を設定する
    fun setState(state: BrowseState): b

    fun updateState(state: BrowseState): b

    //リポジトリをクリアする
    fun clear(): b

    /**
     * Streams are wrapped in Option so that "nothing selected" can be emitted without using null.
     */
    fun observeSelectedAlbum(): o_2<Option<NewsItem>>

    fun observeSelectedUdn(): o_2<Option<String>>

    fun observeSelectedPaths(): o_2<Option<List<String>>>

    fun observeAlbum(): o_2<Option<NewsItem>>

    //選択した検索キーワードを監視する
    fun observeSearchKeyword(): o_2<Option<String>>

    fun observeNews(): o_2<Option<List<CDRecoApiAlbumResponseResult>>>

    /**
     * observeState and observeStateChanges are separate streams of the same BrowseState type.
     */
    fun observeState(): o_2<BrowseState>

    fun observeStateChanges(): o_2<BrowseState>

    /**
     * Passing null is allowed, and the getter may likewise return null.
     */
    fun setArtistAlbums(albums: ArtistAlbumsResponse?): b

    fun getArtistAlbums(): ArtistAlbumsResponse?

    fun observeArtistAlbums(): o_2<Option<ArtistAlbumsResponse>>


}
