/*
 * Extends the editable playlist contents contract with search control. search(true) starts a
 * search and search(false) stops it. Three LiveData streams report new track lists, whether search
 * criteria exist, and search progress as a Result. SmartPlaylistPresenterImpl observes these
 * streams to drive the screen.
 */
package jp.wellavio.fidata.feature.main.leftpane.localplaylist.contents.search

import androidx.lifecycle.LiveData
import app.result.Result
import jp.wellavio.fidata.feature.main.leftpane.localplaylist.contents.EditablePlaylistContents

/**
 * 検索用のViewModelのベースインターフェース.
 */
interface SearchViewModel : EditablePlaylistContents {
	/**
	 * 新しい曲リストが作成された直後に発行される.
	 */
	val newTrackItemsEvent: LiveData<Void>

	/**
	 * 検索開始/停止
	 * @param start trueの場合は検索開始。falseの場合は停止。
	 */
	fun search(start: Boolean)

	/**
	 * 検索条件が変化した時に発行される.
	 */
	val hasSearchCriteria: LiveData<SearchCriteria>

	/**
	 * 検索状態が変化した時に発行される.
	 */
	val searchStatus: LiveData<Result<Unit>>

	/**
	 * デフォルトサーバーが見つからない時に発生する.
	 */
	class ServerNotFoundException : Exception()

	/**
	 * A plain class, not a data class, so two instances with the same flag are not equal; the
	 * presenter detects a change by reference identity, not by the flag.
	 */
	class SearchCriteria(
			/**
			 * 検索条件あり/なし
			 */
			val hasSearchCriteria: Boolean)
}
