/*
 * Connects SmartPlaylistView to SearchViewModel. Button callbacks either start or stop a search or
 * call view navigation. ON_CREATE handlers subscribe to the view model and theme LiveData with the
 * lifecycle owner and turn each emission into a view call. Search status drives the controls:
 * InProgress disables them, Success re-enables them, and Failure re-enables them after an optional
 * server-not-found toast. Two observers start from the value present before subscribing, so a
 * re-delivery of that same instance does nothing.
 */
package jp.wellavio.fidata.feature.main.leftpane.localplaylist.contents.search

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import androidx.lifecycle.OnLifecycleEvent
import app.result.Result
import jp.wellavio.fidata.feature.main.AppTheme
import jp.wellavio.fidata.feature.main.MainScreenContract
import timber.log.Timber

/**
 * @see SmartPlaylistPresenter
 */
internal class SmartPlaylistPresenterImpl(
		private val view: SmartPlaylistView,
		private val appThemeViewModel: MainScreenContract,
		private val searchViewModel: SearchViewModel) : SmartPlaylistPresenter {

	/**
	 * Also reached when SearchConditionsDialog reports changed conditions, through the fragment's
	 * dialog provider.
	 */
	override fun onSearchStopClick() {
		searchViewModel.search(false)
	}

	override fun onScanButtonClick() {
		Timber.d("#onScanButtonClick()")
		searchViewModel.search(true)
	}

	override fun onBackButtonClick() {
		Timber.d("#onBackButtonClick()")
		view.navigateBack()
	}

	override fun onCloseButtonClick() {
		Timber.d("#onCloseButtonClick()")
		view.close()
	}

	override fun onEditSearchCriteriaButtonClick() {
		Timber.d("#onEditSearchCriteriaButtonClick()")
		view.showEditSearchConditions()
	}

	override fun onAllCheckButtonClick(checked: Boolean) {
		Timber.d("#onAllCheckButtonClick(checked=$checked)")
		// The view model's editing state is set before the button is flipped, and both use the
		// same checked value.
		searchViewModel.setEditing(checked)
		view.setAllChecked(checked)
	}

	override fun onEditLocalPlaylistButtonClick() {
		Timber.d("#onEditLocalPlaylistButtonClick()")
		// When the selection is not valid, the click does nothing and no message is shown.
		if (!searchViewModel.isSelectionValid()) {
			return
		}

		view.showUploadDialog()
	}

	@OnLifecycleEvent(Lifecycle.Event.ON_CREATE)
	fun observeAppTheme(owner: LifecycleOwner) {
		// Only the AppTheme half of the pair is used; the Int is ignored and null emissions are
		// skipped.
		appThemeViewModel.resultLiveData.observe(owner, object : Observer<Pair<AppTheme, Int>?> {
			override fun onChanged(nonNullResult: Pair<AppTheme, Int>?) {
				if (nonNullResult != null) {
					val appTheme = nonNullResult.first
					view.applyAppTheme(appTheme)
				}
			}
		})
	}

	@OnLifecycleEvent(Lifecycle.Event.ON_CREATE)
	fun observeHasSearchCriteriaOnce(owner: LifecycleOwner) {
		// The value is captured before observing because LiveData hands the current value to a new
		// active observer. That same instance fails the !== check, so only a later, different
		// SearchCriteria with hasSearchCriteria false opens the editor.
		val currentValue = searchViewModel.hasSearchCriteria.value
		searchViewModel.hasSearchCriteria.observe(owner, object : Observer<SearchViewModel.SearchCriteria?> {
			private var previousValue: SearchViewModel.SearchCriteria? = currentValue

			override fun onChanged(value: SearchViewModel.SearchCriteria?) {
				if (previousValue !== value) {
					// 値が変化した時のみ実行
					if (value != null && !value.hasSearchCriteria) {
						// 検索条件が空の場合は、検索条件編集画面を表示する
						view.showEditSearchConditions()
					}
				}
				previousValue = value
			}
		})
	}

	@OnLifecycleEvent(Lifecycle.Event.ON_CREATE)
	fun observeOnNewTrackItemsEvent(owner: LifecycleOwner) {
		// Every new track list resets the all-check button to the "all checked" appearance.
		searchViewModel.newTrackItemsEvent.observe(owner, object : Observer<Void?> {
			override fun onChanged(u: Void?) {
				Timber.d("#onNewTrackItemsEvent()")
				view.setAllChecked(true)
			}
		})
	}

	@OnLifecycleEvent(Lifecycle.Event.ON_CREATE)
	fun observeRenderersProtocolInfoChange(owner: LifecycleOwner) {
		searchViewModel.renderersProtocolInfo.observe(owner, object : Observer<String?> {
			override fun onChanged(renderersProtocolInfo: String?) {
				if (renderersProtocolInfo != null) {
					view.showRenderersProtocolInfo(renderersProtocolInfo)
				}
			}
		})
	}

	@OnLifecycleEvent(Lifecycle.Event.ON_CREATE)
	fun observeSearchStatus(owner: LifecycleOwner) {
		// Same capture-before-observe pattern: if the status is already Success when this
		// subscribes, that re-delivery is ignored, and controls change only on the next new Result
		// instance.
		val currentValue = searchViewModel.searchStatus.value
		searchViewModel.searchStatus.observe(owner, object : Observer<Result<Unit?>?> {
			private var previousValue: Result<Unit?>? = currentValue

			override fun onChanged(value: Result<Unit?>?) {
				if (previousValue !== value) {
					// 値が変化した時のみ実行
					if (value != null) {
						if (value is Result.InProgress) {
							// 検索状態が変化した.
							// 検索中はボタンを無効化
							view.disableControls()
						} else if (value is Result.Success) {
							// 検索完了
							view.enableControls()
						} else if (value is Result.Failure) {
							// エラー発生時
							handleSearchError(value.e)
						}
					}
				}
				previousValue = value
			}
		})
	}

	/**
	 * Every failure re-enables the controls; only ServerNotFoundException also shows a toast, and
	 * other errors are not reported.
	 */
	private fun handleSearchError(t: Throwable) {
		if (t is SearchViewModel.ServerNotFoundException) {
			view.showServerNotFoundError()
		}

		view.enableControls()
	}
}
