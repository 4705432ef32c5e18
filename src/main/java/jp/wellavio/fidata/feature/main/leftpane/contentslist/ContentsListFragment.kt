/*
 * Keeps a stack of content panes as child fragments in one container, mirroring the list the
 * presenter sends. showContentsList matches that list index by index against the child back stack,
 * reuses entries whose name matches, and otherwise pops and adds through replaceContents. Entry
 * names and fragment tags derive from the same content, and only the top pane stays visible.
 */
package jp.wellavio.fidata.feature.main.leftpane.contentslist

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentTransaction
import app.ui.ext.getBackStackEntryAtOrNull
import dagger.android.support.DaggerFragment
import timber.log.Timber
import javax.inject.Inject
import jp.wellavio.fidata.R
import jp.wellavio.fidata.feature.main.MainScreenView
import jp.wellavio.fidata.feature.main.leftpane.contentslist.itemlistcontents.ItemListContentsFragment
import jp.wellavio.fidata.feature.main.leftpane.contentslist.rankingcontents.RankingFragment
import jp.wellavio.fidata.feature.main.leftpane.contentslist.serverlistcontents.ServerListContentsFragment

class ContentsListFragment : DaggerFragment(), ContentsListView {

    @Inject
    lateinit var mainView: MainScreenView

    @Inject
    lateinit var lazyPresenter: dagger.Lazy<ContentsListPresenter>

    /**
     * The dagger.Lazy is resolved on first access, so the presenter is built when onViewCreated
     * registers it.
     */
    private val presenter by lazy { lazyPresenter.get() }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Added after creation, the presenter still receives a replayed ON_CREATE and so starts
        // observing the contents list.
        lifecycle.addObserver(presenter)
    }
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_contents_list, container, false)
    }

    override fun hideContentsPane() {
        mainView.setVisible(false)
    }

    override fun showContentsList(contentsList: List<ContentsListView.Content>) {

        // When an entry exists at the new list's last index, popping to it with flag 0 keeps it
        // and removes all entries above it; a 4-entry stack and a 2-item list leave entries 0 and
        // 1.
        childFragmentManager.getBackStackEntryAtOrNull(contentsList.lastIndex)?.let { clearingEntry ->
            val isPopped =
                childFragmentManager.popBackStackImmediate(clearingEntry.name, 0)
            Timber.d(
                "clear backStackEntry." +
                    " index=${contentsList.lastIndex}, isPopped=$isPopped"
            )
        }

        for (currentContentsIndex in contentsList.indices) {
            val currentContents = contentsList[currentContentsIndex]
            val nextEntry =
                childFragmentManager.getBackStackEntryAtOrNull(currentContentsIndex)

            // The stack is shorter than the list here, so this content is simply added on top.
            if (nextEntry == null) {
                replaceContents(currentContents)
                Timber.d(
                    "add new contents fragment. contents=$currentContents," +
                        " index=$currentContentsIndex"
                )
            } else if (nextEntry.name != getBackStackEntryName(contents = currentContents)) {
                // A different content sits at this depth: pop this entry and everything above it,
                // then add the wanted one on top.
                childFragmentManager.popBackStackImmediate(
                    nextEntry.name, FragmentManager.POP_BACK_STACK_INCLUSIVE
                )
                replaceContents(currentContents)
                Timber.d(
                    "clear backStackEntry and add new contents fragment." +
                        " contents=$currentContents, index=$currentContentsIndex"
                )
            } else {
                Timber.d(
                    "we have same contents at same index, then we reuse it." +
                        " contents=$currentContents, index=$currentContentsIndex"
                )
            }

            // The tag comes from the same content as the entry name, and replaceContents executes
            // its transaction at once, so the fragment is already present here.
            val fragment =
                childFragmentManager.findFragmentByTag(getFragmentTag(currentContents))!!
            val nextView = fragment.view!!
            // Panes are added, not replaced, into one container, so lower ones stay alive but
            // hidden while the top one shows.
            nextView.visibility =
                if (currentContentsIndex == contentsList.lastIndex) View.VISIBLE else View.GONE
        }
    }

    private fun replaceContents(contents: ContentsListView.Content) {
        val newContentsFragment = when (contents) {
            is ContentsListView.ServerListContent -> {
                ServerListContentsFragment.create()
            }
            is ContentsListView.RankingContent ->
                RankingFragment.newInstance(contents.serverDeviceUdn)
            is ContentsListView.ItemListContent -> ItemListContentsFragment.newInstance(
                serverDeviceUdn = contents.serverDeviceUdn,
                containerObjectId = contents.objectId,
                isMusicRootContainer = contents.isMusicRootContainer,
                isCdContainer = contents.isCDContainer
            )
            else -> {
                throw IllegalStateException(
                    "unsupported contents. contents=$contents"
                )
            }
        }
        childFragmentManager.beginTransaction().run {
            add(
                R.id.contents,
                newContentsFragment,
                getFragmentTag(contents)
            )
            setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN)
            addToBackStack(getBackStackEntryName(contents))
            commit()
        }
        // Runs the commit now, since showContentsList looks up this fragment and the next back
        // stack entry right after this call.
        childFragmentManager.executePendingTransactions()
    }

    /**
     * Server list and ranking use fixed names, while item lists use server UDN and object ID, e.g.
     * abc and 12 give abc_12, so an item list with the same pair counts as the same content and is
     * reused.
     */
    private fun getBackStackEntryName(contents: ContentsListView.Content): String {
        return when (contents) {
            is ContentsListView.ServerListContent ->
                BACK_STACK_ENTRY_NAME_SERVER_LIST
            is ContentsListView.RankingContent ->
                BACK_STACK_ENTRY_NAME_RANKING
            is ContentsListView.ItemListContent ->
                "${contents.serverDeviceUdn}_${contents.objectId}"
            else ->
                throw IllegalStateException("unknown contents type. contents=$contents")
        }
    }

    /**
     * E.g. abc_12 becomes FRAGMENT_TAG_abc_12.
     */
    private fun getFragmentTag(contents: ContentsListView.Content): String {
        return "FRAGMENT_TAG_${getBackStackEntryName(contents)}"
    }

    companion object {
        private const val BACK_STACK_ENTRY_NAME_SERVER_LIST =
            "BACK_STACK_ENTRY_NAME_SERVER_LIST"
        private const val BACK_STACK_ENTRY_NAME_RANKING =
            "BACK_STACK_ENTRY_NAME_RANKING"

        fun createFragment(): Fragment {
            return ContentsListFragment()
        }
    }
}
