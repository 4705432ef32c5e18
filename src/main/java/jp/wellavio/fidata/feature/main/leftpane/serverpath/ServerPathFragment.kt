/*
 * Hosts the server path bar: a root button plus a horizontal list driven by PathBarAdapter, with
 * taps on either forwarded to the presenter. The presenter is injected behind dagger.Lazy and is
 * resolved on first use. Once it is registered as a lifecycle observer, it calls setPathItems,
 * setPathBarVisible and setThemeColor to push data back into this fragment.
 */
package jp.wellavio.fidata.feature.main.leftpane.serverpath

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import dagger.android.support.DaggerFragment
import javax.inject.Inject
import jp.wellavio.fidata.R
import jp.wellavio.fidata.feature.main.AppTheme
import jp.wellavio.fidata.feature.theme.ThemeColorSwitcher
import jp.wellavio.fidata.feature.theme.ThemeColorSwitchableImageButton

class ServerPathFragment : DaggerFragment(), ServerPathView {
    companion object {
        fun newInstance(): Fragment {
            return ServerPathFragment()
        }
    }

    @Inject lateinit var lazyPresenter: dagger.Lazy<ServerPathPresenter>
    /**
     * Looked up through requireView on every access, so it is usable only while the fragment has a
     * view.
     */
    private val rootButton get() = requireView().findViewById<ThemeColorSwitchableImageButton>(R.id.rootButton)
    private val pathRecyclerView get() = requireView().findViewById<RecyclerView>(R.id.pathRecyclerView)
    private val presenter: ServerPathPresenter by lazy { lazyPresenter.get() }
    private lateinit var pathBarAdapter: PathBarAdapter

    /**
     * INVISIBLE keeps the button's space in the layout, whereas GONE would not.
     */
    override fun setPathBarVisible(visible: Boolean) {
        rootButton.visibility = if (visible) View.VISIBLE else View.INVISIBLE
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val pathList = pathRecyclerView
        pathList.layoutManager =
            LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
        // Must be assigned before the presenter is registered below, since the presenter's
        // callbacks reach pathBarAdapter.
        pathBarAdapter = PathBarAdapter(context!!).apply {
            setOnItemClickListener { presenter.onPathItemSelected(it) }
        }
        pathList.adapter = pathBarAdapter

        rootButton.setOnClickListener { presenter.onRootClicked() }

        // addObserver brings the presenter up to the current lifecycle state at once. Its
        // ON_CREATE handlers therefore run here and can push the theme straight away.
        lifecycle.addObserver(presenter)
    }

    fun isPathBarHidden() = rootButton.visibility != View.VISIBLE

    /**
     * Calls the presenter only while the root button is visible.
     */
    fun openRootIfHidden() {
        if (!isPathBarHidden()) {
            presenter.onRootClicked()
        }
    }

    override fun setPathItems(pathItems: List<ServerPathView.PathItem>) {
        // The adapter is updated first so that lastIndex refers to the new list. For example,
        // three items scroll to position 2.
        pathBarAdapter.updatePathItems(pathItems)
        val pathList = pathRecyclerView
        // keep the deepest path item in view
        pathList.smoothScrollToPosition(pathBarAdapter.getPathItemsCopy().lastIndex)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? =
        inflater.inflate(R.layout.fragment_server_path, container, false)

    override fun setThemeColor(fidataAppTheme: AppTheme) {
        rootButton.setThemeColor(fidataAppTheme)
        val pathList = pathRecyclerView
        // recolour the rows that are already bound
        for (i in 0 until pathList.childCount) {
            // Each row's root is expected to be a ViewGroup. Only its direct ThemeColorSwitcher
            // children are recoloured.
            val childContainer = pathList.getChildAt(i) as ViewGroup
            (0 until childContainer.childCount).map {
                childContainer.getChildAt(it)
            }.filterIsInstance(ThemeColorSwitcher::class.java).forEach {
                it.setThemeColor(fidataAppTheme)
            }
        }
        // Also stores the theme in the adapter, which rebinds rows so that ones bound later get
        // the new colours too.
        if (pathList.adapter is PathBarAdapter) {
            (pathList.adapter as PathBarAdapter).setFidataAppTheme(fidataAppTheme)
        }
    }
}
