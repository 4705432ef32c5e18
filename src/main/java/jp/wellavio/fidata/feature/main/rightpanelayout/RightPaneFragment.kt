package jp.wellavio.fidata.feature.main.rightpanelayout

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
import jp.wellavio.fidata.feature.main.LayoutPattern
import jp.wellavio.fidata.feature.main.SelectedItemControl
import jp.wellavio.fidata.feature.main.rightpane.buttoncontrol.ButtonControlFragment
import jp.wellavio.fidata.feature.main.rightpane.playlist.PlaylistFragment

/**
 * Hosts the button controls and the playlist as child fragments. It places them in opposite halves
 * of fragment_right_pane according to the layout pattern.
 */
class RightPaneFragment : DaggerFragment() {

    /** 画面レイアウトのパターンを保持するViewModel */
    @Inject lateinit var lazyLayoutPatternViewModel: Lazy<SelectedItemControl>

    /**
     * Resolved on first access in onCreate, after DaggerFragment has injected the field in
     * onAttach.
     */
    private val layoutPatternViewModel
            by lazy { lazyLayoutPatternViewModel.get() }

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

        // After recreation the FragmentManager restores both children by tag, so adding them again
        // would duplicate them.
        if (savedInstanceState == null) {
            // 初回生成時のみ子 Fragment を追加する
            childFragmentManager.beginTransaction().apply {
                add(R.id.fragments, ButtonControlFragment.newInstance(), "FRAGMENT_ID_BUTTON_CONTROL")
                add(R.id.fragments, PlaylistFragment.newInstance(), "FRAGMENT_ID_PLAYLIST")
            }.commit()
        }

        // 画面レイアウトの配置制御
        layoutPatternViewModel.selectedItemLive.observe(viewLifecycleOwner) { placeFragments(it!!) }
    }

    /**
     * The layout pattern is observed in onViewCreated with the view lifecycle as owner, so
     * placeFragments runs only while the fragment is started and its view exists. A null pattern
     * throws.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    /**
     * A pattern other than TYPE_1, TYPE_2 or TYPE_3 changes nothing. A missing slot view throws.
     */
    private fun placeFragments(pattern: LayoutPattern) {
        val transactionManager = this.childFragmentManager

        val playlist: Fragment
        val target: ViewGroup
        when (pattern) {
            LayoutPattern.TYPE_1, LayoutPattern.TYPE_3 -> {
                // ボタン操作を上段、プレイリストを下段に配置する
                val buttonControl = transactionManager.findFragmentByTag(
                    "FRAGMENT_ID_BUTTON_CONTROL" )
                if (buttonControl != null) {
                    val aboveButtonControl = view?.findViewById<ViewGroup>(
                        R.id.aboveButtonControl)

                    buttonControl.moveViewTo(aboveButtonControl!!)
                }

                // Without the playlist, this returns after the button controls have already moved.
                playlist = transactionManager.findFragmentByTag(
                    "FRAGMENT_ID_PLAYLIST" ) ?: return

                target = view?.findViewById<ViewGroup>(R.id.belowPlaylist)!!
            }

            LayoutPattern.TYPE_2 -> {
                // ボタン操作を下段、プレイリストを上段に配置する
                val buttonControl = transactionManager.findFragmentByTag(
                    "FRAGMENT_ID_BUTTON_CONTROL" )
                if (buttonControl != null) {
                    val belowButtonControl = view?.findViewById<ViewGroup>(
                        R.id.belowButtonControl)

                    buttonControl.moveViewTo(belowButtonControl!!)
                }

                playlist = transactionManager.findFragmentByTag(
                    "FRAGMENT_ID_PLAYLIST" ) ?: return

                target = view?.findViewById<ViewGroup>(R.id.abovePlaylist)!!
            }

            else -> {
                return
            }
        }
        // The playlist is moved last, into the half not used by the button controls.
        playlist.moveViewTo(target)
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
        return inflater.inflate(R.layout.fragment_right_pane, container, false)
    }

    // endregion create view

    fun isPlaylistOpen(): Boolean {
        // Returns false until the playlist child has been added under this tag.
        val playlistFragment = childFragmentManager.findFragmentByTag("FRAGMENT_ID_PLAYLIST")
                as? PlaylistFragment ?: return false

        // "Open" is reported as the playlist fragment's focus state.
        return playlistFragment.isFocused()
    }

    companion object {

        fun create(): Fragment {
            return RightPaneFragment()
        }
    }
}
