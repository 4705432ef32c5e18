/*
 * Defines the contract the presenter drives and SmartPlaylistFragment implements: disabling
 * controls during a search, opening the criteria and upload dialogs, applying the theme, showing
 * protocol info, navigating back or closing, and reflecting the all-checked state.
 */
package jp.wellavio.fidata.feature.main.leftpane.localplaylist.contents.search

import jp.wellavio.fidata.feature.main.AppTheme

interface SmartPlaylistView {
	/**
	 * デフォルトサーバーが見つからないエラーを知らせる。
	 */
	fun showServerNotFoundError()

	/**
	 * コントロールを無効化する.
	 */
	fun disableControls()

	/**
	 * コントロールを有効化する.
	 */
	fun enableControls()

	/**
	 * 検索条件編集画面を表示する.
	 */
	fun showEditSearchConditions()

	/**
	 * テーマカラーを反映する
	 */
	fun applyAppTheme(appTheme: AppTheme)

	/**
	 * ドリルダウンを閉じる
	 */
	fun close()

	/**
	 * ドリルダウンに、レンダラーのプロトコル情報を伝える.
	 * @param renderersProtocolInfo プロトコル情報。
	 */
	fun showRenderersProtocolInfo(renderersProtocolInfo: String)

	/**
	 * ドリルさダウンを１つ戻る
	 */
	fun navigateBack()

	/**
	 * アップロード実行ダイアログを表示する
	 */
	fun showUploadDialog()

	/**
	 * 全選択状態を反映する.
	 */
	fun setAllChecked(checked: Boolean)
}
