package jp.wellavio.fidata.feature.main.leftpane.localplaylist.contents.search

import androidx.lifecycle.LifecycleObserver

/**
 * 条件を指定してプレイリストを作成するGUIのプレゼンター
 * @see SmartPlaylistFragment
 */
interface SmartPlaylistPresenter : LifecycleObserver {
	/**
	 * 検索停止ボタンをクリックした
	 */
	fun onSearchStopClick()

	/**
	 * 「スキャン」ボタンをクリックした
	 */
	fun onScanButtonClick()

	/**
	 * 「戻る」ボタンをクリックした
	 */
	fun onBackButtonClick()

	/**
	 * 「閉じる」ボタンをクリックした
	 */
	fun onCloseButtonClick()

	/**
	 * 検索条件編集ボタンをクリックした
	 */
	fun onEditSearchCriteriaButtonClick()

	/**
	 * 全選択/全選択解除ボタンをクリックした
	 * @param checked trueなら全選択、falseなら全選択解除
	 */
	fun onAllCheckButtonClick(checked: Boolean)

	/**
	 * 「ローカルプレイリスト編集」ボタンをクリックした
	 */
	fun onEditLocalPlaylistButtonClick()
}
