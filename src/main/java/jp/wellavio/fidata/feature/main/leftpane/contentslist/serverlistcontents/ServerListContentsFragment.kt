/*
 * Shows the server list as an auto-column grid in a RecyclerView and passes item clicks and column
 * changes to the presenter. onViewCreated builds the adapter and layout manager. It then waits for
 * the first layout pass before it registers a split-bar listener, attaches the grid with the
 * current pane width and adds the presenter as a lifecycle observer. Two-finger pinches step the
 * grid scale by one. onDestroyView removes the listener and disposes what setup registered.
 */
package jp.wellavio.fidata.feature.main.leftpane.contentslist.serverlistcontents

import android.os.Bundle
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.ScaleGestureDetector
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import app.ui.ext.disposeWith
import app.view.DisposableBag
import app.view.LayoutChangeDisposable
import dagger.Lazy
import dagger.android.support.DaggerFragment
import javax.inject.Inject
import jp.wellavio.fidata.R
import jp.wellavio.fidata.autocolumngrid.AutoColumnGridLayoutManager
import jp.wellavio.fidata.feature.main.AppTheme
import jp.wellavio.fidata.feature.main.MainScreenView
import jp.wellavio.fidata.feature.main.leftpane.contentslist.PinchZoomListener
import jp.wellavio.fidata.feature.theme.ThemeColorSwitcher

class ServerListContentsFragment : DaggerFragment(), ServerListView {
    companion object {
        fun create() = ServerListContentsFragment()
    }

    /********************************** FIELD : Injected **********************************/
    /**
     * プレゼンターの参照.
     */
    @Inject
    lateinit var lazyPresenter: Lazy<ServerListContentsPresenter>

    /**
     * Main画面への参照
     */
    @Inject
    lateinit var mainView: MainScreenView

    @Inject
    lateinit var autoColumnGridConfig: AutoColumnGridLayoutManager.GridConfig

    /********************************** FIELD : Local **********************************/
    /**
     * レイアウトマネージャ.
     */
    private lateinit var layoutManager: AutoColumnGridLayoutManager

    /**
     * サーバーリストのアダプター.
     */
    private var adapter: ServerListContentsAdapter? = null

    /**
     * Calls get() on the injected Lazy at first access and reuses that instance for every later
     * use of presenter.
     */
    private val presenterLazy by lazy { lazyPresenter.get() }

    private val presenter get() = presenterLazy
    private val gestureHelper = DisposableBag()

    /**
     * Split-bar callback that returns true only after it moves the bar itself to the grid's
     * content width; every guard below returns false without touching the bar. Example: an
     * animated, non-touch change from 40 to 60 on the last fragment with content width 55 calls
     * setPosition(55, true) and returns true, while a content width of 60 returns false.
     */
    private val pageChangeCallback = pcb@{ oldWidth: Int, newWidth: Int, animated: Boolean, atTouch: Boolean ->
        view!!.findViewById<RecyclerView>(R.id.fragment_root_list).takeIf { it.visibility == View.VISIBLE } ?: return@pcb false
        if (!animated) return@pcb false
        if (oldWidth == 0 || oldWidth == 100) return@pcb false
        if (!isLastFragment()) return@pcb false
        if (atTouch) return@pcb false
        val currentCW = layoutManager.getContentWidth()
        if (currentCW == newWidth) return@pcb false
        mainView.setPosition(currentCW, true)
        return@pcb true
    }

    /**
     * True only when this fragment is the last entry in its fragment manager's fragment list.
     */
    private fun Fragment.isLastFragment(): Boolean {
        return fragmentManager!!.fragments.last() == this
    }

    /**
     * Only events with two or more pointers reach the scale detector; a single-finger event
     * returns false, so the RecyclerView handles it as usual.
     */
    private fun onPinchTouch(pinchZoomDetector: ScaleGestureDetector, v: View, e: MotionEvent): Boolean {
        val pointerCount = e.pointerCount
        return pointerCount >= 2 && pinchZoomDetector.onTouchEvent(e)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_server_list_contents, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        adapter = ServerListContentsAdapter(requireContext())
        adapter!!.setOnItemClickListener { presenter.onServerSelected(it) }
        this.view!!.findViewById<RecyclerView>(R.id.fragment_root_list).adapter = adapter

        layoutManager = AutoColumnGridLayoutManager(view.context, autoColumnGridConfig)
        layoutManager.setSpanSizeLookup(adapter!!.spanSizeLookup)
        layoutManager.setSpanCountListener { presenter.onColumnCountChanged(it) }

        // The listener detaches itself on the first layout change, so the split-bar registration,
        // grid attachment and presenter observation run once per view. It is kept in gestureHelper
        // so that onDestroyView disposes it even if no layout change ever arrived.
        LayoutChangeDisposable(view) { listener, _, _, _, _, _, _, _, _ ->
            listener.detach()
            mainView.addSplitBarListener(pageChangeCallback)
            layoutManager.attachRecyclerView(this.view!!.findViewById<RecyclerView>(R.id.fragment_root_list),mainView.panesWidth)
            lifecycle.addObserver(presenter)
        }.apply { attach() }.disposeWith(gestureHelper)

        val pinchZoomListener = PinchZoomListener { scale ->
            val prev = layoutManager.currentScale
            // The listener reports -1 or 1, and the scale moves one step while staying within
            // 1..maxScale. Example: with prev 3 and maxScale 3, a 1 leaves it at 3 and a -1 sets
            // 2.
            if (scale == -1) {
                if (prev > 1) layoutManager.setScale(prev - 1)
            } else if (scale == 1) {
                if (prev < layoutManager.maxScale) layoutManager.setScale(prev + 1)
            }
        }
        val pinchZoomDetector = ScaleGestureDetector(context, pinchZoomListener)
        this.view!!.findViewById<RecyclerView>(R.id.fragment_root_list).setOnTouchListener { v: View, e: MotionEvent -> onPinchTouch(pinchZoomDetector, v, e) }
    }

    override fun onDestroyView() {
        mainView.removeSplitBarListener(pageChangeCallback)
        gestureHelper.disposeAll()
        super.onDestroyView()
    }

    override fun setServerList(serverList: List<ServerListView.ServerListItem>) {
        // DeviceItem entries go to bank1 and every other item goes to bank2, each in input order.
        // bank1 is dropped when it is empty, but bank2 is always passed even when empty. Example:
        // [Custom A, Device B, NamedDevice C] gives [[B], [A, C]], and a list with no devices
        // gives [[A, C]].
        val bank1 = ServerListView.ServerItemList()
        val bank2 = ServerListView.ServerItemList()
        serverList.forEach { item ->
            when(item){
                is ServerListProvider.AbstractServerListItem.DeviceItem -> {
                    bank1.add(item)
                }
                else -> {
                    bank2.add(item)
                }
            }
        }
        val list = ArrayList<ServerListView.ServerItemList>(2)
        if (!bank1.isEmpty()) list += bank1
        list += bank2
        adapter!!.setServerList(list)
    }

    override fun scrollToColumn(column: Int) {
        // The scale index serves as the column setting, and setScale runs only when it differs
        // from the requested value.
        val currentIndex = layoutManager.currentScale
        if (currentIndex != column) layoutManager.setScale(column)
    }

    override fun setThemeColor(fidataAppTheme: AppTheme) {
        val r = view!!.findViewById<RecyclerView>(R.id.fragment_root_list)
        // Recolors only the direct children of each current item view that implement
        // ThemeColorSwitcher, then hands the theme to the adapter too.
        for (idx in 0 until r.childCount) {
            val child = r.getChildAt(idx)
            if (child is ViewGroup) {
                for (jdx in 0 until child.childCount) {
                    val viewGroupChild = child.getChildAt(jdx)
                    if (viewGroupChild is ThemeColorSwitcher) viewGroupChild.setThemeColor(fidataAppTheme)
                }
            }
        }
        adapter!!.setAppTheme(fidataAppTheme)
    }
}
