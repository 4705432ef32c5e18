package app.preferences

import app.core.Option
import app.data.json.ConditionFilter
import io.reactivex.Completable
import io.reactivex.Single
import jp.wellavio.fidata.feature.fidatacontrol.openhome.OHItem

/**
 * Smart Playlist用の設定や再生リストを保存する。
 */
interface SmartPlaylistRepository {
    /**
     * Smart Playlist用の設定を保存する。
     *
     * @param searchCriteria 設定内容。
     */
    fun saveSearchCriteria(searchCriteria: ConditionFilter): Completable

    /**
     * Smart Playlistの設定を取得する。
     *
     * @return Smart Playlistの設定内容（[Option.Some]）または値無し状態（[Option.None]）。
     */
    fun observeSearchCriteria(): Single<Option<ConditionFilter>>

    /**
     * Smart Playlistの再生リストを保存する。
     *
     * @param tracks 再生リスト。
     */
    fun savePlaylist(tracks: List<OHItem>): Completable

    /**
     * Smart Playlistの再生リストを取得する。
     *
     * @return 再生リスト。
     */
    fun loadPlaylist(): Single<List<OHItem>>
    /**
     * 保存された再生リストと設定を削除する。
     */
    fun reset(): Completable
}
