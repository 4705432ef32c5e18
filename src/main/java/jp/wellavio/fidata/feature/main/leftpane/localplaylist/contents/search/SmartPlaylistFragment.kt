/*
 * Hosts the smart playlist screen. It inflates the layout and embeds a
 * LocalPlaylistItemListFragment in VIEW mode as a child, which shows the tracks. It wires the
 * buttons to an injected presenter and implements SmartPlaylistView so the presenter can call back
 * to toggle controls, open dialogs, apply the theme and navigate. The presenter is created lazily
 * and registered as a lifecycle observer in onActivityCreated. The all-check button's selected
 * state is the inverse of "all checked", and is saved and restored across recreation.
 */
package jp.wellavio.fidata.feature.main.leftpane.localplaylist.contents.search

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import android.widget.FrameLayout
import android.widget.Toast
import androidx.lifecycle.ViewModel
import jp.wellavio.fidata.R.id as ResourceIds
import dagger.android.support.DaggerFragment
import jp.wellavio.fidata.R
import jp.wellavio.fidata.feature.common.BaseDialogFragment
import jp.wellavio.fidata.feature.main.AppTheme
import jp.wellavio.fidata.feature.main.leftpane.localplaylist.LocalPlaylistAnimation
import jp.wellavio.fidata.feature.main.leftpane.localplaylist.LocalPlaylistViewModel
import jp.wellavio.fidata.feature.main.leftpane.localplaylist.contents.PlaylistContentsState
import jp.wellavio.fidata.feature.main.leftpane.localplaylist.contents.LocalPlaylistItemListFragment
import jp.wellavio.fidata.feature.main.leftpane.localplaylist.contents.PlaylistContentsContract
import jp.wellavio.fidata.feature.main.leftpane.localplaylist.contents.search.dialogs.SearchConditionsDialog
import jp.wellavio.fidata.feature.main.leftpane.localplaylist.contents.upload.LocalPlaylistUploadFragment
import jp.wellavio.fidata.feature.theme.ThemeColorSwitchableImageButton
import jp.wellavio.fidata.feature.theme.ThemeColorSwitchableTextView
import timber.log.Timber
import javax.inject.Inject

/**
 * スマートプレイリスト作成画面
 */
class SmartPlaylistFragment : DaggerFragment(), SmartPlaylistView, BaseDialogFragment.DialogFactory, PlaylistContentsState.ViewModelClassSource {
	@Inject
	lateinit var lazyPresenter: dagger.Lazy<SmartPlaylistPresenter>

	@Inject
	lateinit var navLocalPlaylistViewModel: LocalPlaylistViewModel

	@Inject
	lateinit var animation: LocalPlaylistAnimation

	/**
	 * Set in onCreateView, either to a newly committed child or to the one the fragment manager
	 * restored; the showLoading click and showRenderersProtocolInfo both need it set.
	 */
	private lateinit var localPlaylistItemListView: PlaylistContentsContract

	/**
	 * Set by close() so that onCreateAnimation skips the exit slide when the screen is closed
	 * instead of navigated back.
	 */
	private var closed = false

	/**
	 * Built on first use from the injected dagger.Lazy; NONE skips synchronization, so it must be
	 * touched only from the main thread and only after injection.
	 */
	private val presenter: SmartPlaylistPresenter by lazy(LazyThreadSafetyMode.NONE) { lazyPresenter.get() }
	/**
	 * Returned by createDialog for SearchConditionsDialog; whenever the search conditions change,
	 * any running search is stopped through the presenter.
	 */
	private val dialogProvider = object : SearchConditionsDialog.Listener {
		override fun onConditionsChanged() {
			presenter.onSearchStopClick()
		}
	}

	/**
	 * Reports TrackSearchViewModel as the view model class for
	 * PlaylistContentsState.ViewModelClassSource callers.
	 */
	public override fun getViewModelClass(): Class<out ViewModel> {
		return TrackSearchViewModel::class.java
	}

	/**
	 * Saves the button's selected flag, which is the inverse of "all checked", so onViewCreated
	 * can restore it.
	 */
	override fun onSaveInstanceState(outState: Bundle) {
		outState.putBoolean(EXTRA_KEY_ALL_CHECKED, requireView().findViewById<ThemeColorSwitchableImageButton>(ResourceIds.allCheckButton)!!.isSelected)
		super.onSaveInstanceState(outState)
	}

	public override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
		val root: View = inflater.inflate(R.layout.fragment_local_playlist_smart_playlist, container, false)
		// On first creation a new child list is committed. After recreation the fragment manager
		// has already restored the child, so it is looked up instead of being replaced again, and
		// the cast fails if it is absent.
		if (savedInstanceState == null) {
			val atomicContents: LocalPlaylistItemListFragment = LocalPlaylistItemListFragment.newInstance(PlaylistContentsContract.PlaylistContentsMode.VIEW)
			localPlaylistItemListView = atomicContents
			val transaction = childFragmentManager.beginTransaction()
			transaction.replace(R.id.localPlayListContents, atomicContents)
			transaction.commit()
		} else {
			localPlaylistItemListView = childFragmentManager.findFragmentById(R.id.localPlayListContents) as PlaylistContentsContract
		}
		return root
	}

	public override fun onViewCreated(root: View, savedInstanceState: Bundle?) {
		super.onViewCreated(root, savedInstanceState)
		requireView().findViewById<ThemeColorSwitchableTextView>(ResourceIds.backButton)!!.setOnClickListener(View.OnClickListener { presenter.onBackButtonClick() })
		// A fresh screen, or a saved state without the key, starts selected, so the first click
		// sends checked=true.
		requireView().findViewById<ThemeColorSwitchableImageButton>(ResourceIds.allCheckButton)!!.setSelected(savedInstanceState == null
				|| savedInstanceState.getBoolean(EXTRA_KEY_ALL_CHECKED, true))
		// Passes the current selected flag as "checked". Because setAllChecked stores the inverse,
		// clicks alternate: selected true sends true and leaves it false, and the next click sends
		// false and leaves it true.
		requireView().findViewById<ThemeColorSwitchableImageButton>(ResourceIds.allCheckButton)!!.setOnClickListener(View.OnClickListener { view: View -> presenter.onAllCheckButtonClick(view.isSelected()) })
		requireView().findViewById<ThemeColorSwitchableImageButton>(ResourceIds.scanButton)!!.setOnClickListener(View.OnClickListener { presenter.onScanButtonClick() })
		requireView().findViewById<ThemeColorSwitchableImageButton>(ResourceIds.editSearchCriteriaButton)!!.setOnClickListener(View.OnClickListener { presenter.onEditSearchCriteriaButtonClick() })
		requireView().findViewById<ThemeColorSwitchableImageButton>(ResourceIds.editLocalPlaylistButton)!!.setOnClickListener(View.OnClickListener { presenter.onEditLocalPlaylistButtonClick() })
		// Calls the child list directly, without going through the presenter.
		requireView().findViewById<ThemeColorSwitchableImageButton>(ResourceIds.showLoadingButton)!!.setOnClickListener(View.OnClickListener { localPlaylistItemListView.showLoading() })
		requireView().findViewById<FrameLayout>(ResourceIds.closeButton)!!.setOnClickListener(View.OnClickListener { presenter.onCloseButtonClick() })
	}

	public override fun onActivityCreated(savedInstanceState: Bundle?) {
		super.onActivityCreated(savedInstanceState)
		// Adding the observer after the create step still makes the Lifecycle dispatch ON_CREATE
		// to it, so the presenter's ON_CREATE subscriptions run now with this fragment, not its
		// view, as the owner.
		lifecycle.addObserver(presenter)
	}

	public override fun onCreate(savedInstanceState: Bundle?) {
		super.onCreate(savedInstanceState)
	}

	public override fun onCreateAnimation(transit: Int, enter: Boolean, nextAnim: Int): Animation? {
		// Only the exit transition after close() has no animation; enter, and exit through
		// navigateBack, both use the horizontal slide.
		if (!enter && closed) {
			// アニメーション無し
			return null
		}
		return animation.createHorizontalSlide(transit, enter)
	}

	/**
	 * Show an error notification when the default server could not be detected.
	 */
	public override fun showServerNotFoundError() {
		Toast.makeText(requireContext(), R.string.local_playlist_search_toast_default_server_not_found_error, Toast.LENGTH_SHORT).show()
	}

	public override fun disableControls() {
		setControlsEnabled(false)
	}

	public override fun enableControls() {
		setControlsEnabled(true)
	}

	/**
	 * The back and close buttons are left out, so they stay usable while a search disables the
	 * other controls.
	 */
	private fun setControlsEnabled(enabled: Boolean) {
		requireView().findViewById<ThemeColorSwitchableImageButton>(ResourceIds.allCheckButton)!!.setEnabled(enabled)
		requireView().findViewById<ThemeColorSwitchableImageButton>(ResourceIds.scanButton)!!.setEnabled(enabled)
		requireView().findViewById<ThemeColorSwitchableImageButton>(ResourceIds.editSearchCriteriaButton)!!.setEnabled(enabled)
		requireView().findViewById<ThemeColorSwitchableImageButton>(ResourceIds.editLocalPlaylistButton)!!.setEnabled(enabled)
		requireView().findViewById<ThemeColorSwitchableImageButton>(ResourceIds.showLoadingButton)!!.setEnabled(enabled)
	}

	/**
	 * 検索条件編集ボタンをクリックされた時に表示する.
	 */
	public override fun showEditSearchConditions() {
		Timber.d("#showEditSearchConditions")
		// Skips showing when a fragment with this tag already exists in childFragmentManager, so
		// repeated clicks or repeated empty-criteria events do not stack dialogs.
		if (childFragmentManager.findFragmentByTag(FRAGMENT_TAG_SEARCH_CONDITIONS) == null) {
			SearchConditionsDialog.newInstance().show(this, FRAGMENT_TAG_SEARCH_CONDITIONS)
		}
	}

	/**
	 * Only SearchConditionsDialog is supported; any other dialog class throws
	 * IllegalStateException.
	 */
	public override fun createDialog(clazz: Class<out BaseDialogFragment>): BaseDialogFragment.DialogProvider {
		if (clazz == SearchConditionsDialog::class.java) {
			return dialogProvider
		}
		throw IllegalStateException("unknown clazz: $clazz")
	}

	/**
	 * The FrameLayout close button is not themed; every other control that has a theme-switchable
	 * type is.
	 */
	public override fun applyAppTheme(appTheme: AppTheme) {
		requireView().findViewById<ThemeColorSwitchableTextView>(ResourceIds.titleText)!!.setThemeColor(appTheme)
		requireView().findViewById<ThemeColorSwitchableTextView>(ResourceIds.backButton)!!.setThemeColor(appTheme)
		requireView().findViewById<ThemeColorSwitchableImageButton>(ResourceIds.allCheckButton)!!.setThemeColor(appTheme)
		requireView().findViewById<ThemeColorSwitchableImageButton>(ResourceIds.scanButton)!!.setThemeColor(appTheme)
		requireView().findViewById<ThemeColorSwitchableImageButton>(ResourceIds.editSearchCriteriaButton)!!.setThemeColor(appTheme)
		requireView().findViewById<ThemeColorSwitchableImageButton>(ResourceIds.editLocalPlaylistButton)!!.setThemeColor(appTheme)
		requireView().findViewById<ThemeColorSwitchableImageButton>(ResourceIds.showLoadingButton)!!.setThemeColor(appTheme)
		requireView().findViewById<ThemeColorSwitchableImageButton>(ResourceIds.iconButton)!!.setThemeColor(appTheme)
	}

	public override fun close() {
		// Must be set before navLocalPlaylistViewModel.close() so that the exit animation created
		// afterwards sees it.
		closed = true
		navLocalPlaylistViewModel.close()
	}

	public override fun showRenderersProtocolInfo(renderersProtocolInfo: String) {
		// The protocol info text is forwarded to the child list as its playlist name.
		localPlaylistItemListView.showPlaylistName(renderersProtocolInfo)
	}

	public override fun navigateBack() {
		navLocalPlaylistViewModel.popContents()
	}

	public override fun showUploadDialog() {
		// Returns early when the upload dialog is already showing under its tag, so it is never
		// shown twice.
		if (childFragmentManager.findFragmentByTag(FRAGMENT_TAG_UPLOAD_LOCAL_PLAYLIST) != null) {
			// 既に表示されている
			return
		}
		LocalPlaylistUploadFragment.newInstance(getString(R.string.local_playlist_section_find_search_playlist)).show(this, FRAGMENT_TAG_UPLOAD_LOCAL_PLAYLIST)
	}

	public override fun setAllChecked(checked: Boolean) {
		// Stores the inverse of checked; for example, setAllChecked(true) leaves the button
		// unselected, so its next click sends false.
		requireView().findViewById<ThemeColorSwitchableImageButton>(ResourceIds.allCheckButton)!!.setSelected(!checked)
	}

	companion object {
		/**
		 * Bundle key for the all-check button's selected flag.
		 */
		private const val EXTRA_KEY_ALL_CHECKED: String = "EXTRA_KEY_ALL_CHECKED"
		/**
		 * Fragment tags used to find the two dialogs so they are not shown twice.
		 */
		private const val FRAGMENT_TAG_SEARCH_CONDITIONS: String = "FRAGMENT_TAG_SEARCH_CONDITIONS"
		private const val FRAGMENT_TAG_UPLOAD_LOCAL_PLAYLIST: String = "FRAGMENT_TAG_UPLOAD_LOCAL_PLAYLIST"

		fun newInstance(): SmartPlaylistFragment {
			return SmartPlaylistFragment()
		}
	}
}
