/*
 * Shows the recently played tunes panel: it inflates the layout, hosts a
 * LocalPlaylistItemListFragment in VIEW mode as a child, and routes header clicks to a lazily
 * injected RecentlyPlayedTunesPresenter. The presenter calls back through the
 * RecentlyPlayedTunesView methods here to theme the header, flip the all-check button, open the
 * upload dialog, or ask LocalPlaylistViewModel to pop or close the contents. The presenter joins
 * the lifecycle in onCreate, and the child list reference is set in onCreateView.
 */
package jp.wellavio.fidata.feature.main.leftpane.localplaylist.contents.recentlyplayed

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import android.widget.FrameLayout

import androidx.lifecycle.ViewModel

import dagger.android.support.DaggerFragment

import javax.inject.Inject

import jp.wellavio.fidata.R
import jp.wellavio.fidata.feature.main.AppTheme
import jp.wellavio.fidata.feature.main.leftpane.localplaylist.LocalPlaylistAnimation
import jp.wellavio.fidata.feature.main.leftpane.localplaylist.LocalPlaylistViewModel
import jp.wellavio.fidata.feature.main.leftpane.localplaylist.contents.PlaylistContentsContract
import jp.wellavio.fidata.feature.main.leftpane.localplaylist.contents.LocalPlaylistItemListFragment
import jp.wellavio.fidata.feature.main.leftpane.localplaylist.contents.PlaylistContentsState
import jp.wellavio.fidata.feature.main.leftpane.localplaylist.contents.upload.LocalPlaylistUploadFragment
import jp.wellavio.fidata.feature.theme.ThemeColorSwitchableImageButton
import jp.wellavio.fidata.feature.theme.ThemeColorSwitchableTextView

class RecentlyPlayedTunesFragment : DaggerFragment(), RecentlyPlayedTunesView,
  PlaylistContentsState.ViewModelClassSource {

  companion object {
    private const val EXTRA_KEY_ALL_CHECKED = "EXTRA_KEY_ALL_CHECKED"
    /**
     * Used both to look for an existing upload dialog and to show a new one, so the duplicate
     * check finds the dialog it created.
     */
    private const val FRAGMENT_TAG = "FRAGMENT_TAG_UPLOAD_LOCAL_PLAYLIST"

    fun newInstance(): RecentlyPlayedTunesFragment {
      return RecentlyPlayedTunesFragment()
    }
  }

  @Inject lateinit var animation: LocalPlaylistAnimation
  @Inject lateinit var navLocalPlaylistViewModel: LocalPlaylistViewModel
  /**
   * Resolved on first use through the presenter getter; dagger.Lazy returns the same instance on
   * each later get().
   */
  @Inject lateinit var lazyPresenter: dagger.Lazy<RecentlyPlayedTunesPresenter>
  /**
   * Assigned only in onCreateView, either to a new child fragment or to the one the child manager
   * restored.
   */
  private lateinit var localPlaylistItemListView: PlaylistContentsContract
  private val presenter: RecentlyPlayedTunesPresenter
    get() = lazyPresenter.get()
  /**
   * Set by close(); once true, onCreateAnimation returns no exit animation.
   */
  private var closed: Boolean = false

  override fun getViewModelClass(): Class<out ViewModel> {
    return RecentlyPlayedTunesViewModelImpl::class.java
  }

  override fun onSaveInstanceState(outState: Bundle) {
    // Saved only while the view exists; otherwise nothing is written and onViewCreated falls back
    // to true.
    view?.findViewById<ThemeColorSwitchableImageButton>(R.id.allCheckButton)?.let {
      outState.putBoolean(EXTRA_KEY_ALL_CHECKED, it.isSelected)
    }
    super.onSaveInstanceState(outState)
  }

  override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
    super.onViewCreated(view, savedInstanceState)
    this.view!!.findViewById<ThemeColorSwitchableTextView>(R.id.backButton).setOnClickListener(::onBackClick)
    // Defaults to selected on first creation or when the key is missing.
    this.view!!.findViewById<ThemeColorSwitchableImageButton>(R.id.allCheckButton).isSelected =
      savedInstanceState?.getBoolean(EXTRA_KEY_ALL_CHECKED, true) ?: true
    this.view!!.findViewById<ThemeColorSwitchableImageButton>(R.id.allCheckButton)
      .setOnClickListener(::onAllCheckClick)
    this.view!!.findViewById<ThemeColorSwitchableImageButton>(R.id.editButton)
      .setOnClickListener(::onEditClick)
    this.view!!.findViewById<ThemeColorSwitchableImageButton>(R.id.itemListButton)
      .setOnClickListener(::onItemListClick)
    this.view!!.findViewById<FrameLayout>(R.id.clearButton).setOnClickListener(::onCloseClick)
  }

  private fun onBackClick(view: View) {
    presenter.onBackButtonClick()
  }

  private fun onAllCheckClick(view: View) {
    // Passes the state before the click, and setAllChecked then stores its inverse. Example:
    // selected true checks all items and leaves the button unselected; the next click passes
    // false, unchecks all and selects it again.
    presenter.onAllCheckButtonClick(view.isSelected)
  }

  private fun onEditClick(view: View) {
    presenter.onEditLocalPlaylistButtonClick()
  }

  private fun onItemListClick(view: View) {
    localPlaylistItemListView.showLoading()
  }

  private fun onCloseClick(view: View) {
    presenter.onCloseButtonClick()
  }

  /**
   * Called from the presenter's theme observer; LiveData delivers only once this fragment is
   * started, after the view exists, which the view!! calls rely on.
   */
  override fun applyTheme(theme: AppTheme) {
    view!!.findViewById<ThemeColorSwitchableTextView>(R.id.titleTextView)
      .setThemeColor(theme)
    view!!.findViewById<ThemeColorSwitchableImageButton>(R.id.allCheckButton)
      .setThemeColor(theme)
    view!!.findViewById<ThemeColorSwitchableImageButton>(R.id.editButton)
      .setThemeColor(theme)
    view!!.findViewById<ThemeColorSwitchableImageButton>(R.id.itemListButton)
      .setThemeColor(theme)
    view!!.findViewById<ThemeColorSwitchableImageButton>(R.id.updateButton)
      .setThemeColor(theme)
    view!!.findViewById<ThemeColorSwitchableTextView>(R.id.backButton).setThemeColor(
      theme)
  }

  override fun close() {
    closed = true
    navLocalPlaylistViewModel.close()
  }

  override fun showRendererProtocolInfo(renderersProtocolInfo: String) {
    localPlaylistItemListView.showPlaylistName(renderersProtocolInfo)
  }

  override fun navigateBack() {
    navLocalPlaylistViewModel.popContents()
  }

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    // Makes the presenter's ON_CREATE handlers subscribe to LiveData with this fragment as owner;
    // this is also the first access to the lazy presenter.
    lifecycle.addObserver(presenter)
  }

  override fun showFindRecentlyPlayedDialog() {
    // Returns early when a fragment with this tag already exists, so repeated edit taps do not
    // stack dialogs.
    if (childFragmentManager.findFragmentByTag(FRAGMENT_TAG) != null) {
      return
    }
    LocalPlaylistUploadFragment
      .newInstance(getString(R.string.local_playlist_section_find_recently_played))
      .show(this, FRAGMENT_TAG)
  }

  override fun onCreateAnimation(transit: Int, enter: Boolean, nextAnim: Int): Animation? {
    // Only the exit after close() runs without animation; back navigation and entry both slide.
    if (!enter && closed) return null
    return animation.createHorizontalSlide(transit, enter)
  }

  override fun setAllChecked(checked: Boolean) {
    view!!
      .findViewById<ThemeColorSwitchableImageButton>(R.id.allCheckButton)
      .isSelected = checked.not()
  }

  override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
      savedInstanceState: Bundle?): View? {
    val root = inflater.inflate(R.layout.fragment_local_playlist_recently_played_tunes, container,
      false)
    // On first creation the child list is created and committed; after recreation the child
    // manager has already restored it into localPlayListContents, so it is looked up instead of
    // adding a second one.
    if (savedInstanceState == null) {
      localPlaylistItemListView = LocalPlaylistItemListFragment.newInstance(
        PlaylistContentsContract.PlaylistContentsMode.VIEW).also {
        childFragmentManager.beginTransaction()
          .replace(R.id.localPlayListContents, it)
          .commit()
      }
    } else {
      localPlaylistItemListView = childFragmentManager.findFragmentById(
        R.id.localPlayListContents) as PlaylistContentsContract
    }
    return root
  }
}
