package jp.wellavio.fidata.feature.main.leftpanelayout

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import app.ui.ext.moveViewTo
import dagger.Lazy
import dagger.android.support.DaggerFragment
import javax.inject.Inject
import jp.wellavio.fidata.R
import jp.wellavio.fidata.feature.common.Enableable
import jp.wellavio.fidata.feature.main.LayoutPattern
import jp.wellavio.fidata.feature.main.SelectedItemControl
import jp.wellavio.fidata.feature.main.leftpane.contentslist.ContentsListFragment
import jp.wellavio.fidata.feature.main.leftpane.serverpath.ServerPathFragment
import jp.wellavio.fidata.feature.main.leftpane.shortcut.ShortcutFragment

/**
 * Hosts the shortcut list, path bar and contents list as child fragments. Whenever the layout
 * pattern changes, it moves their views between the top and bottom slots of fragment_left_pane.
 */
class LeftPaneFragment : DaggerFragment(), Enableable {

    /** 画面レイアウトのパターンを保持するViewModel */
    @Inject lateinit var lazyLayoutPatternViewModel: Lazy<SelectedItemControl>

    /**
     * Resolved on first access in onCreate, after DaggerFragment has injected the field in
     * onAttach.
     */
    private val layoutPatternViewModel
            by lazy { lazyLayoutPatternViewModel.get() }

    /**
     * @return 有効ならtrue, 無効ならfalse
     */
    override fun isEnabled(): Boolean {
        // The tag must match the one used when adding the child in onViewCreated. Until that child
        // exists, this reports false.
        val serverPathFragment =
            childFragmentManager.findFragmentByTag("FRAGMENT_ID_SERVER_PATH")
                as? ServerPathFragment ?: return false

        // Checking the state has a side effect: when the path bar is shown, openRootIfHidden is
        // called before true is returned.
        return if (serverPathFragment.isPathBarHidden()) {
            false
        } else {
            // navigate to root folder.
            serverPathFragment.openRootIfHidden()
            true
        }
    }

    /**
     * Called immediately after [.onCreateView]
     * has returned, but before any saved state has been restored in to the view.
     * This gives subclasses a chance to initialize themselves once
     * they know their view hierarchy has been completely created.  The fragment's
     * view hierarchy is not however attached to its parent at this point.
     * @param view The View returned by [.onCreateView].
     * @param savedInstanceState If non-null, this fragment is being re-constructed
     * from a previous saved state as given here.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // After recreation the FragmentManager restores the children with their tags, so adding
        // them again would create duplicates.
        if (savedInstanceState == null) {
            // 初回生成時のみ子 Fragment を追加する
            childFragmentManager.beginTransaction().apply {
                // ショートカットリスト
                add(R.id.fragments, ShortcutFragment.createFragment(), "FRAGMENT_ID_SHORTCUT")
                // パスバー
                add(R.id.fragments, ServerPathFragment.newInstance(), "FRAGMENT_ID_SERVER_PATH")
                // 一覧リスト
                add(R.id.fragments, ContentsListFragment.createFragment(), "FRAGMENT_ID_CONTENTS_LIST")

            }.commit()
        }
    }

    /**
     * The observer runs only while this fragment is started, so its view exists when
     * placeFragments uses it. A null pattern throws.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // 画面レイアウトの配置制御
        layoutPatternViewModel.selectedItemLive.observe(this) { placeFragments(it!!) }
    }

    /**
     * Children not found by tag are skipped, and a missing slot view throws. A pattern other than
     * TYPE_1, TYPE_2 or TYPE_3 leaves every view where it is.
     */
    private fun placeFragments(pattern: LayoutPattern) {
        val transactionManager = this.childFragmentManager

        val contentsList: Fragment
        val target: ViewGroup
        when (pattern) {
            // TYPE_1 and TYPE_3 share the same arrangement.
            LayoutPattern.TYPE_1, LayoutPattern.TYPE_3 -> {
                // ショートカット・パスバーを上段、一覧リストを下段に配置する
                val shortcutList = transactionManager.findFragmentByTag(
                    "FRAGMENT_ID_SHORTCUT" )
                if (shortcutList != null) {
                    val topShortcut = view?.findViewById<ViewGroup>(R.id.topShortcut)
                    shortcutList.moveViewTo(topShortcut!!)
                }

                val serverPath = transactionManager.findFragmentByTag(
                    "FRAGMENT_ID_SERVER_PATH" )
                if (serverPath != null) {
                    val topServerPath = view?.findViewById<ViewGroup>(R.id.topServerPath)
                    serverPath.moveViewTo(topServerPath!!)
                }

                // If the contents list is missing, this returns after the shortcut list and path
                // bar have already moved.
                contentsList = transactionManager.findFragmentByTag(
                    "FRAGMENT_ID_CONTENTS_LIST" ) ?: return

                target = view?.findViewById<ViewGroup>(R.id.bottomContentsList)!!
            }

            LayoutPattern.TYPE_2 -> {
                // ショートカット・パスバーを下段、一覧リストを上段に配置する
                val shortcutList = transactionManager.findFragmentByTag(
                    "FRAGMENT_ID_SHORTCUT" )
                if (shortcutList != null) {
                    val bottomShortcut = view?.findViewById<ViewGroup>(R.id.bottomShortcut)
                    shortcutList.moveViewTo(bottomShortcut!!)
                }

                val serverPath = transactionManager.findFragmentByTag(
                    "FRAGMENT_ID_SERVER_PATH" )
                if (serverPath != null) {
                    val bottomServerPath = view?.findViewById<ViewGroup>(R.id.bottomServerPath)
                    serverPath.moveViewTo(bottomServerPath!!)
                }

                contentsList = transactionManager.findFragmentByTag(
                    "FRAGMENT_ID_CONTENTS_LIST" ) ?: return

                target = view?.findViewById<ViewGroup>(R.id.topContentsList)!!
            }

            else -> {
                return
            }
        }
        // The contents list is moved last, into the slot opposite the shortcut list and path bar.
        contentsList.moveViewTo(target)
    }

    // region create view

    /**
     * Called to have the fragment instantiate its user interface view.
     * This is optional, and non-graphical fragments can return null (which
     * is the default implementation).  This will be called between
     * [.onCreate] and [.onViewCreated].
     *
     *
     * If you return a View from here, you will later be called in
     * [.onDestroyView] when the view is being released.
     * @param inflater The LayoutInflater object that can be used to inflate
     * any views in the fragment,
     * @param container If non-null, this is the parent view that the fragment's
     * UI should be attached to.  The fragment should not add the view itself,
     * but this can be used to generate the LayoutParams of the view.
     * @param savedInstanceState If non-null, this fragment is being re-constructed
     * from a previous saved state as given here.
     *
     * @return Return the View for the fragment's UI, or null.
     */
    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_left_pane, container, false)
    }

    // endregion create view

    companion object {

        fun create(): Fragment {
            return LeftPaneFragment()
        }
    }
}
