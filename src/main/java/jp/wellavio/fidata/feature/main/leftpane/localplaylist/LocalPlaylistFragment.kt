/*
 * Hosts a stack of child fragments that mirrors a list of contents held by a view model. The
 * presenter observes that list and calls showContents, which pops child back stack entries past
 * the list's end and adds a fragment for each index not yet on the stack, using the contents name
 * as both fragment tag and back stack name. onCreate registers the presenter as a lifecycle
 * observer, so its observers are attached before onViewCreated seeds the list on first creation.
 * Back presses go to the presenter through isEnabled, and the close event switches the main screen
 * to now playing once.
 */
package jp.wellavio.fidata.feature.main.leftpane.localplaylist

import timber.log.Timber
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentTransaction
import app.ui.ext.getBackStackEntryAtOrNull as findBackStackEntryAt
import javax.inject.Inject
import jp.wellavio.fidata.R
import jp.wellavio.fidata.feature.common.Enableable
import jp.wellavio.fidata.feature.main.MainScreenView
import jp.wellavio.fidata.feature.main.leftpane.localplaylist.contents.edit.EditLocalPlaylistFragment
import jp.wellavio.fidata.feature.main.leftpane.localplaylist.contents.edit.save.LocalPlaylistSaveFragment
import jp.wellavio.fidata.feature.main.leftpane.localplaylist.contents.recentlyplayed.RecentlyPlayedTunesFragment
import jp.wellavio.fidata.feature.main.leftpane.localplaylist.contents.search.SmartPlaylistFragment
import jp.wellavio.fidata.feature.main.leftpane.localplaylist.nav.LocalPlaylistNavFragment

class LocalPlaylistFragment : dagger.android.support.DaggerFragment(), LocalPlaylistView, Enableable {

    @Inject
    lateinit var mainView: MainScreenView

    @Inject
    lateinit var lazyPresenter: dagger.Lazy<LocalPlaylistPresenter>
    /**
     * Not thread-safe lazy: the presenter is taken from the injected dagger.Lazy the first time a
     * callback touches it, which is onCreate's addObserver call.
     */
    private val presenter by lazy(LazyThreadSafetyMode.NONE) {
        lazyPresenter.get()
    }

    @Inject
    lateinit var animation: LocalPlaylistAnimation

    @JvmField
    var withEnterAnimation: Boolean = false

    /**
     * True when onCreate received a saved state, meaning the fragment is being recreated;
     * onCreateAnimation uses it to skip the enter slide.
     */
    private var hasSavedState: Boolean = false
    /**
     * Makes close act at most once per instance, so repeated close events do not switch the main
     * screen again.
     */
    private var closed = false

    /**
     * Enter skips the slide when no enter animation was requested or the fragment was restored;
     * exit always slides.
     */
    override fun onCreateAnimation(transit: Int, enter: Boolean, nextAnim: Int): Animation? {
        // For example, a fresh instance with withEnterAnimation=true gets the vertical slide on
        // enter, the same instance after recreation gets null, and any exit gets the slide.
        return if (enter && (!withEnterAnimation || hasSavedState)) null else {
            animation.createVerticalSlide(transit, enter)
        }
    }

    /**
     * Delegates to the presenter, which pops the top contents; true means the back press was
     * consumed, and false means at most one contents was left.
     */
    override fun isEnabled() = presenter.handleBackPressed()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.fragment_local_playlist, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Skipped on recreation, so the contents list is seeded only once per fresh instance.
        if (savedInstanceState == null) {
            val initialContents = mutableListOf<LocalPlaylistView.Contents>().apply {
                add(LocalPlaylistView.Contents.ContentsLocalPlaylist)

                // arguments!! requires creation through newInstance. With the flag set, the list
                // becomes [nav, save], and the save screen opens without its own enter animation.
                if (arguments!!.getBoolean(ARGS_SHOW_AS_NEW_LOCAL_PLAYLIST)) {
                    add(LocalPlaylistView.Contents.SaveContents(null, overrideByPlaylist = true, needEnterAnimation = false))
                }
            }
            Timber.d("#onActivityCreated(initialContents=$initialContents)")
            presenter.initContents(initialContents)
        }
    }

    /**
     * The top child fragment must implement NewLocalPlaylistSupportable, otherwise the cast
     * throws.
     */
    fun requestNewPlaylist() {
        (getTopFragment() as LocalPlaylistView.NewLocalPlaylistSupportable).showNewPlaylistInput()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        hasSavedState = savedInstanceState != null
        // A value in the arguments always wins; the ?: fallback applies only when arguments is
        // null.
        withEnterAnimation = arguments?.getBoolean(ARGS_WITH_ENTER_ANIMATION, withEnterAnimation) ?: withEnterAnimation
        lifecycle.addObserver(presenter)
    }

    /**
     * Maps the top child fragment's new-playlist mode to the main screen's creation state; a top
     * fragment that does not implement NewLocalPlaylistSupportable yields UNAVAILABLE.
     */
    override val creationState: MainScreenView.CreationStateProvider.CreationState get() {
        return when ((getTopFragment() as? LocalPlaylistView.NewLocalPlaylistSupportable)?.getNewPlaylistMode()) {
            LocalPlaylistView.NewLocalPlaylistSupportable.NewPlaylistMode.NEW -> {
                MainScreenView.CreationStateProvider.CreationState.AVAILABLE_NEW_CREATION
            }
            LocalPlaylistView.NewLocalPlaylistSupportable.NewPlaylistMode.NEW_BY_OVERRIDE -> {
                MainScreenView.CreationStateProvider.CreationState.AVAILABLE_NEW_CREATION_BY_OVERRIDE
            }
            null -> {
                MainScreenView.CreationStateProvider.CreationState.UNAVAILABLE
            }
        }
    }

    /**
     * Back stack entry i holds contents i, and entries are matched by index only, so an existing
     * entry is kept even if its contents type differs. For example, stack [nav, edit, save] with
     * contents [nav, edit] pops back to the entry at index 1 (flag 0 keeps that entry) and drops
     * save, while stack [nav] with contents [nav, recent] adds only recent.
     */
    override fun showContents(contents: List<LocalPlaylistView.Contents>) {
        // Pops every back stack entry above the one at the last contents index
        childFragmentManager.findBackStackEntryAt(contents.lastIndex)?.let { backStackEntry ->
            val isPopped = childFragmentManager.popBackStackImmediate(backStackEntry.name, 0)
            Timber.d("clear local playlist backStackEntry. index=${contents.lastIndex}, isPopped=$isPopped")
        }
        // contents.last() throws on an empty list, so callers must pass at least one contents.
        val topModal = contents.last().modal

        contents.forEachIndexed { i, c ->
            if (childFragmentManager.findBackStackEntryAt(i) == null) {
                Timber.d("add new local playlist contents fragment. contents=$c, index=$i")
                val f = when (c) {
                    LocalPlaylistView.Contents.ContentsLocalPlaylist -> {
                        LocalPlaylistNavFragment.newInstance()
                    }
                    is LocalPlaylistView.Contents.EditContents -> {
                        EditLocalPlaylistFragment.newInstance(c.initialPlaylistName)
                    }
                    is LocalPlaylistView.Contents.SaveContents -> {
                        // When the save screen sits directly above an edit screen, the edit
                        // fragment (found by its tag) becomes the save fragment's target with
                        // request code -1; the !! requires that fragment to exist already, which
                        // the previous loop pass guarantees by adding it.
                        LocalPlaylistSaveFragment.newInstance(
                            c.needEnterAnimation,
                            c.initialPlaylistName,
                            c.overrideByPlaylist
                        ).also { addedFragment ->
                            contents.getOrNull(i - 1)?.let { beforeContents ->
                                if (beforeContents is LocalPlaylistView.Contents.EditContents) {
                                    val f = childFragmentManager.findFragmentByTag(beforeContents.name)!!
                                    addedFragment.setTargetFragment(f, -1)
                                }
                            }
                        }
                    }
                    LocalPlaylistView.Contents.RecentlyPlayedContents -> {
                        RecentlyPlayedTunesFragment.newInstance()
                    }
                    LocalPlaylistView.Contents.SmartPlaylistContents -> {
                        SmartPlaylistFragment.newInstance()
                    }
                }
                // The tag and the back stack name are both the contents name, which is how the
                // visibility step, the save target lookup and getTopFragment find fragments again.
                childFragmentManager.beginTransaction()
                    .add(R.id.localPlaylistContent, f, c.name)
                    .setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN)
                    .addToBackStack(c.name)
                    .commit()

                // Runs the commit now so the fragment is attached and has a view before the
                // visibility step below and before the next index checks the back stack.
                childFragmentManager.executePendingTransactions()
            } else {
                Timber.d("we have same local playlist contents at same index, then we reuse it. contents=$c, index=$i")
            }
            // A modal top contents keeps the contents right below it visible
            (childFragmentManager.findFragmentByTag(c.name)!!).view!!.run {
                // && binds tighter than ||. With 3 contents and a modal top, indices 1 and 2 are
                // visible; without a modal top only index 2 is. Every contents type is currently
                // non-modal, so only the top is shown.
                visibility = if (topModal && contents.lastIndex - 1 <= i || contents.lastIndex == i) {
                    View.VISIBLE
                } else {
                    View.INVISIBLE
                }
            }
        }
    }

    /**
     * Reached through the presenter when the view model posts its close event.
     */
    override fun close() {
        if (closed) {
            return
        }
        mainView.run {
            showNowPlaying()
        }
        closed = true
    }

    private fun getTopFragment(): Fragment? {
        // Requires a non-empty child back stack; with zero entries the index is -1 and
        // getBackStackEntryAt throws.
        val topBackStackEntry = childFragmentManager.getBackStackEntryAt(childFragmentManager.backStackEntryCount - 1)
        return childFragmentManager.findFragmentByTag(topBackStackEntry.name)
    }

    companion object {
        private const val ARGS_WITH_ENTER_ANIMATION = "ARGS_WITH_ENTER_ANIMATION"
        private const val ARGS_SHOW_AS_NEW_LOCAL_PLAYLIST = "ARGS_SHOW_AS_NEW_LOCAL_PLAYLIST"

        /**
         * The flags travel in the arguments bundle, which onCreate and onViewCreated read back,
         * also after recreation.
         */
        fun newInstance(withEnterAnimation: Boolean, showAsNewLocalPlaylist: Boolean): LocalPlaylistFragment {
            return LocalPlaylistFragment().also {
                it.arguments = (bundleOf(
                    ARGS_WITH_ENTER_ANIMATION to withEnterAnimation,
                    ARGS_SHOW_AS_NEW_LOCAL_PLAYLIST to showAsNewLocalPlaylist
                ))
            }
        }
    }
}
