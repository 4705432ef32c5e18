/*
 * Draws a pinned header over a RecyclerView that uses a LinearLayoutManager, inside a FrameLayout
 * supplied by the caller. On each onDraw pass, the first visible adapter position is mapped to its
 * header position through HeaderPositionProvider. The header holder is created once and kept in
 * the wrap layout's tag, then rebound, measured, shifted upward when the next header row reaches
 * it, and clipped out of the canvas. Subclasses supply createHeader and bindHeader, and callers
 * can wait for the header's next layout.
 */
package jp.wellavio.fidata.feature.common

import android.graphics.Canvas
import android.graphics.Region
import android.os.Build
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

abstract class AbstractStickyHeaderDecoration<I, V : AbstractStickyHeaderDecoration.HeaderHolder>(
    private val headerPositionProvider: HeaderPositionProvider<I>,
    private val headerWrapLayout: FrameLayout
) : RecyclerView.ItemDecoration() {

    /**
     * The width is forced to the RecyclerView's width and the height is left unspecified, both
     * less the parent padding. Layout is at the origin, so the only vertical placement comes from
     * translationY.
     */
    private fun measureAndLayout(parent: ViewGroup, view: View) {
        val parentSpecW = View.MeasureSpec.makeMeasureSpec(parent.width, View.MeasureSpec.EXACTLY)
        val parentSpecH = View.MeasureSpec.makeMeasureSpec(parent.height, View.MeasureSpec.UNSPECIFIED)
        val childSpecW = ViewGroup.getChildMeasureSpec(
            parentSpecW, parent.paddingLeft + parent.paddingRight, view.layoutParams.width
        )
        val childSpecH = ViewGroup.getChildMeasureSpec(
            parentSpecH, parent.paddingTop + parent.paddingBottom, view.layoutParams.height
        )
        view.measure(childSpecW, childSpecH)
        view.layout(0, 0, view.measuredWidth, view.measuredHeight)
    }

    /**
     * If the row under the header's bottom edge is itself a header, the pinned header is pushed up
     * by the overlap. For example, with height 48 and that row's top at 30, the result is -18.
     * Otherwise the result is 0.
     */
    private fun getHeaderTranslationY(rv: RecyclerView, header: View): Float =
        findChildUnder(rv, header.bottom)?.let { (position, view) ->
            when (headerPositionProvider.isHeader(position)) {
                true -> (view.top - header.height).toFloat()
                else -> 0f
            }
        } ?: 0f

    /**
     * On API 26 and later this uses clipOutRect; before that it uses the deprecated DIFFERENCE op.
     * Either way, drawing that follows on this canvas skips the header rectangle.
     */
    private fun clipHeader(canvas: Canvas, left: Float, top: Float, right: Float, bottom: Float) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            canvas.clipOutRect(left, top, right, bottom)
        } else {
            @Suppress("DEPRECATION")
            canvas.clipRect(left, top, right, bottom, Region.Op.DIFFERENCE)
        }
    }

    /**
     * An empty RecyclerView gives -1, which equals NO_POSITION, so onDraw hides the header. The
     * layout manager must be a LinearLayoutManager or the cast throws.
     */
    private fun getHeaderPosition(rv: RecyclerView): Int =
        if (rv.childCount > 0)
            headerPositionProvider.getHeaderPosition((rv.layoutManager as LinearLayoutManager).findFirstVisibleItemPosition())
        else -1

    /**
     * The holder is created only while the wrap layout has no children. After that, the tag is the
     * sole reference to it, so the wrap layout must hold nothing else.
     */
    private fun getOrCreateHeader(rv: RecyclerView): V =
        if (headerWrapLayout.childCount == 0) createHeader(rv).apply {
            headerWrapLayout.addView(this.getHeaderView())
            headerWrapLayout.tag = this
        } else @Suppress("UNCHECKED_CAST") headerWrapLayout.tag as V

    /**
     * Returns the first child whose span contains y, with the top inclusive and the bottom
     * exclusive. Children without an adapter position are skipped.
     */
    private fun findChildUnder(rv: RecyclerView, y: Int): Pair<Int, View>? {
        for (inx in 0 until rv.childCount) {
            val view = rv.getChildAt(inx)
            if (view.bottom > y && view.top <= y) {
                val pos = rv.getChildAdapterPosition(view)
                if (pos != RecyclerView.NO_POSITION) {
                    return Pair(pos, view)
                }
            }
        }
        return null
    }

    // Binds and positions the sticky header, then clips its area out of the canvas
    override fun onDraw(canvas: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        super.onDraw(canvas, parent, state)

        val headerPosition = getHeaderPosition(parent)
        if (headerPosition != RecyclerView.NO_POSITION) {
            headerWrapLayout.visibility = View.VISIBLE
            bindHeader(
                position = headerPosition,
                item = headerPositionProvider.getHeaderItem(headerPosition),
                holder = getOrCreateHeader(parent)
            )
            measureAndLayout(parent, headerWrapLayout)
            headerWrapLayout.let { h ->
                h.translationY = getHeaderTranslationY(parent, h)
                clipHeader(
                    canvas = canvas,
                    left = h.translationX, top = h.translationY,
                    right = h.translationX + h.width, bottom = h.translationY + h.height
                )
            }
        } else {
            headerWrapLayout.visibility = View.GONE
        }
    }

    /**
     * Removes itself before running the action, so each registration fires on exactly one layout
     * change.
     */
    class OneShotLayoutListener(
        private val action: (View) -> Unit
    ) : View.OnLayoutChangeListener {

        override fun onLayoutChange(
            v: View, left: Int, top: Int, right: Int, bottom: Int,
            oldLeft: Int, oldTop: Int, oldRight: Int, oldBottom: Int
        ) {
            v.removeOnLayoutChangeListener(this)
            action(v)
        }
    }

    /**
     * Each call adds a separate listener, so repeated calls run every action on the next layout.
     */
    fun doOnHeaderLayout(action: (View) -> Unit) {
        headerWrapLayout.addOnLayoutChangeListener(OneShotLayoutListener(action))
    }

    /**
     * This is 0 until the wrap layout has been laid out.
     */
    fun getHeaderHeight(): Int = headerWrapLayout.height

    abstract fun bindHeader(position: Int, item: I, holder: V)

    abstract fun createHeader(rv: RecyclerView): V

    abstract class HeaderHolder(private val headerView: View) {
        fun getHeaderView(): View = headerView
    }

    /**
     * getHeaderPosition maps an adapter position to the position of its header, with -1 meaning
     * none. isHeader drives the push-up effect.
     */
    interface HeaderPositionProvider<T> {
        fun getHeaderPosition(position: Int): Int
        fun isHeader(position: Int): Boolean
        fun getHeaderItem(position: Int): T
    }
}
