/*
 * Shows the table of local playlists in the left pane and turns user actions into presenter calls.
 * showNavItems groups incoming NavItems into sections for LocalPlaylistAdapter; taps, long presses
 * and overflow taps come back through ItemClickListener and go to the presenter. The presenter in
 * turn calls the view methods here, several of which push a Contents value into the injected
 * LocalPlaylistViewModel to switch what the pane shows. The presenter is created lazily and joins
 * the fragment's lifecycle in onActivityCreated, and deletions chosen in the playlist menu dialog
 * reach this fragment through the listener returned by createDialog.
 */
package jp.wellavio.fidata.feature.main.leftpane.localplaylist.nav

import timber.log.Timber
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.recyclerview.widget.RecyclerView
import dagger.Lazy
import dagger.android.support.DaggerFragment
import javax.inject.Inject
import jp.wellavio.fidata.R
import jp.wellavio.fidata.feature.common.BaseDialogFragment
import jp.wellavio.fidata.feature.main.AppTheme
import jp.wellavio.fidata.feature.main.leftpane.localplaylist.LocalPlaylistAnimation
import jp.wellavio.fidata.feature.main.leftpane.localplaylist.LocalPlaylistView
import jp.wellavio.fidata.feature.main.leftpane.localplaylist.LocalPlaylistViewModel
import jp.wellavio.fidata.feature.main.leftpane.localplaylist.nav.NavLocalPlaylistView.FindPlaylistItem
import jp.wellavio.fidata.feature.main.leftpane.localplaylist.nav.NavLocalPlaylistView.NavItem
import jp.wellavio.fidata.feature.main.leftpane.localplaylist.nav.NavLocalPlaylistView.Section
import jp.wellavio.fidata.feature.main.leftpane.localplaylist.nav.NavLocalPlaylistView.Section.SectionType
import jp.wellavio.fidata.feature.theme.ThemeColorSwitchableImageButton

/**
 * ローカルプレイリスト目次表示画面
 */
class LocalPlaylistNavFragment : DaggerFragment(),
    NavLocalPlaylistView,
    LocalPlaylistAdapter.ItemClickListener, BaseDialogFragment.DialogFactory {

    companion object {
        fun newInstance(): LocalPlaylistNavFragment {
            return LocalPlaylistNavFragment()
        }
    }

    /**
     * Presenter用Delegate
     */
    @Inject
    lateinit var lazyPresenter: Lazy<NavLocalPlaylistPresenter>

    /**
     * Each access goes through dagger Lazy, so the presenter is built on first use and the same
     * instance is returned afterward.
     */
    private val presenter: NavLocalPlaylistPresenter
        get() = lazyPresenter.get()

    @Inject
    lateinit var listAdapter: LocalPlaylistAdapter

    /**
     * This navigation view always reports NEW as its new-playlist mode.
     */
    override fun getNewPlaylistMode() = LocalPlaylistView.NewLocalPlaylistSupportable.NewPlaylistMode.NEW

    @Inject
    lateinit var navLocalPlaylistViewModel: LocalPlaylistViewModel

    @Inject
    lateinit var router: LocalPlaylistAnimation

    /**
     * PresenterをLifecycleに登録する
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Adding the presenter as an observer makes it receive this fragment's lifecycle events;
        // the lazy presenter is built here if nothing has used it yet.
        lifecycle.addObserver(presenter)
    }

    /**
     * Viewが作成された後にできる処理
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The back button ends the navigation by calling presenter.onDismiss.
        view.findViewById<FrameLayout>(R.id.backButtonLayout)
            .setOnClickListener { onCreateButtonClick(it) }

        // Adapterのセットアップ
        view.findViewById<RecyclerView>(R.id.localPlaylistRecyclerView)
            .adapter = listAdapter
    }

    /**
     * Viewが作成された時の処理
     */
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View = inflater.inflate(R.layout.fragment_nav_local_playlist, container, false)

    /**
     * プレイリスト名が長押しされたときの処理
     */
    override fun onPlaylistItemLongClick(playlistItem: NavItem) {
        // A long press is reported as onPlaylistClicked; ItemViewHolder enables long press only on
        // selected rows, so this fires only for those.
        presenter.onPlaylistClicked(playlistItem)
    }

    /**
     * プレイリスト名のOverflowボタンタップ時の処理
     */
    override fun onPlaylistItemOverflowClick(playlistItem: NavItem) {
        // An overflow tap is reported as onNavItemClicked; the overflow button is visible only on
        // selected rows.
        presenter.onNavItemClicked(playlistItem)
    }

    /**
     * プレイリスト名がタップされたときの処理
     */
    override fun onPlaylistItemClick(playlistItem: NavItem) {
        Timber.d("#onPlayListItemClick(${playlistItem.title})")
        // Local playlists and find entries go to different presenter calls; any other NavItem type
        // falls through and nothing happens.
        when (playlistItem) {
            is LocalPlaylistsViewModel.LocalPlaylistItemData -> presenter.onLocalPlaylistClicked(playlistItem)
            is FindPlaylistItem -> presenter.onFindItemClicked(playlistItem)
        }
    }

    /**
     * 戻るボタンの処理
     */
    private fun onCreateButtonClick(v: View) {
        presenter.onDismiss()
    }

    /**
     * 新規プレイリスト入力Viewを閉じて編集モードのViewに遷移する処理
     */
    override fun showNewPlaylistInput() {
        presenter.onBackClicked()
    }

    /**
     * ナビゲーションView（右ペイン）に遷移する
     */
    override fun navigateBack() {
        // Returning to the navigation side is done by pushing SaveContents into the shared view
        // model rather than by a fragment transaction.
        navLocalPlaylistViewModel.addContents(LocalPlaylistView.Contents.SaveContents(null, true))
    }

    /**
     * ローカルプレイリスト編集画面を開く
     * @param localPlaylistTitle LocalPlaylistItemのタイトル
     */
    override fun showLocalPlaylist(localPlaylistTitle: String) {
        navLocalPlaylistViewModel.addContents(LocalPlaylistView.Contents.EditContents(localPlaylistTitle))
    }

    /**
     * スマートプレイリスト編集画面を開く
     */
    override fun showSearchByCriteria() {
        navLocalPlaylistViewModel.addContents(LocalPlaylistView.Contents.SmartPlaylistContents)
    }

    /**
     * 最近再生したアルバム編集画面を開く
     */
    override fun showRecentlyPlayed() {
        navLocalPlaylistViewModel.addContents(LocalPlaylistView.Contents.RecentlyPlayedContents)
    }

    /**
     * ローカルプレイリストのメニューダイアログを表示する（表示中であれば何もしない）
     */
    override fun openPlaylist(localPlaylistTitle: String) {
        // If a fragment with the menu dialog's tag is already in the child fragment manager, the
        // call returns without opening a second one, for example on a quick double tap.
        if (childFragmentManager.findFragmentByTag("FRAGMENT_TAG_LOCAL_PLAYLIST_MENU_DIALOG") != null) return
        LocalPlaylistMenuDialogFragment.newInstance(localPlaylistTitle)
            .show(this, "FRAGMENT_TAG_LOCAL_PLAYLIST_MENU_DIALOG")
    }

    override fun close() {
        navLocalPlaylistViewModel.close()
    }

    /**
     * リストの表示
     *
     * @param playlists リスト
     */
    override fun showNavItems(playlists: List<NavItem>) {
        // 整形をし、セクション別のデータ群へ変換する
        // 一旦変換用Mapを全て空で初期化する
        val typeMap = Section.SectionType.values()
            .fold(mutableMapOf<SectionType, MutableList<NavItem>>()) { m, type ->
                m.put(type, mutableListOf())
                // fold needs the map returned from each step to use as the next accumulator.
                m
            }
        // 各セクション毎に分ける
        playlists.map { playlistItem ->
            when (playlistItem) {
                is LocalPlaylistsViewModel.LocalPlaylistItemData -> playlistItem to SectionType.PLAYLIST
                is FindPlaylistItem -> playlistItem to SectionType.FIND
                else -> error("Unknown item: ${playlistItem.javaClass.simpleName}")
            }
        }.forEach { (playlistItem, type) ->
            typeMap.getValue(type).add(playlistItem)
        }
        // mutableMapOf keeps insertion order, so sections come out in SectionType declaration
        // order and every type yields a section even when empty; for example, two playlists and
        // one find item give a PLAYLIST section of two and a FIND section of one. An unrecognized
        // item type throws IllegalStateException from error before any section is built.
        val sections = typeMap.map { Section(it.key, it.value) }
        // setSections skips the rebuild when these sections equal the ones already shown.
        listAdapter.setSections(sections)
    }

    override fun createDialog(clazz: Class<out BaseDialogFragment>): BaseDialogFragment.DialogProvider {
        // The same delete listener is returned for whatever dialog class is requested.
        return menuListener
    }

    private val menuListener = object : LocalPlaylistMenuDialogFragment.DeleteListener {
        // ローカルプレイリスト削除メニュー選択時の処理
        override fun onDeleteLocalPlaylist(localPlaylistName: String) {
            Timber.d("#onDeleteMenuSelected(title=$localPlaylistName)")
            // The row is removed first, matched by title through a new LocalPlaylistItemData
            // carrying only the name, and only then is the presenter given that name.
            listAdapter.removePlaylistItem(
                SectionType.PLAYLIST,
                LocalPlaylistsViewModel.LocalPlaylistItemData(localPlaylistName)
            )
            presenter.onCreateLocalPlaylist(localPlaylistName)
        }
    }

    override fun applyTheme(fidataAppTheme: AppTheme) {
        // Setting the theme makes the adapter rebind its rows with the new colors.
        listAdapter.theme = fidataAppTheme
        // The panel lies over the left pane: its background follows the theme, as the main screen's does.
        parentFragment?.view?.setBackgroundResource(fidataAppTheme.backgroundColor)
        // The fragment's view must exist here; view!! throws if applyTheme runs before
        // onCreateView or after the view is destroyed.
        view!!.apply {
            // 戻るボタン・アイコンの色分け
            findViewById<ThemeColorSwitchableImageButton>(R.id.backButton).setThemeColor(fidataAppTheme)
        }
    }
}
