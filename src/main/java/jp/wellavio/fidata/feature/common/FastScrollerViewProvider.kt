/*
 * Supplies the fast-scroll library's views and behaviours. The handle is a plain view sized from
 * dimension resources, and its showing and hiding goes through a VisibilityAnimationManager
 * wrapped in FastScrollVisibilityAdapter. The bubble is a hidden TextView with no offset and no
 * behaviour. Both views are kept in lateinit fields, so each provide*View call must come before
 * the calls that read its field.
 */
package jp.wellavio.fidata.feature.common

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.futuremind.recyclerviewfastscroll.viewprovider.ScrollerViewProvider
import com.futuremind.recyclerviewfastscroll.viewprovider.ViewBehavior
import com.futuremind.recyclerviewfastscroll.viewprovider.VisibilityAnimationManager
import jp.wellavio.fidata.R

/**
 * The lists' fast-scroll handle: shown while the list scrolls or the handle is held, hidden after.
 * It shows no bubble.
 */
class FastScrollerViewProvider : ScrollerViewProvider() {
    private lateinit var handle: View
    private lateinit var bubble: TextView

    override fun provideHandleView(container: ViewGroup): View {
        // The handle starts INVISIBLE rather than GONE, so it keeps its size in the layout while
        // hidden.
        handle = View(context).apply {
            setBackgroundResource(R.drawable.fast_scroller_handle)
            layoutParams = ViewGroup.LayoutParams(
                resources.getDimensionPixelSize(R.dimen.fast_scroller_handle_width),
                resources.getDimensionPixelSize(R.dimen.fast_scroller_handle_height))
            visibility = View.INVISIBLE
        }
        return handle
    }

    override fun provideBubbleView(container: ViewGroup): View {
        // The bubble is GONE, so it is neither drawn nor laid out. provideBubbleTextView returns
        // this same view, so this method must have run before it.
        bubble = TextView(context).apply { visibility = View.GONE }
        return bubble
    }

    override fun provideBubbleTextView(): TextView = bubble

    override fun getBubbleOffset(): Int = 0

    /**
     * The handle field is lateinit, so reading it before provideHandleView has run throws
     * UninitializedPropertyAccessException.
     */
    override fun provideHandleBehavior(): ViewBehavior =
        FastScrollVisibilityAdapter(VisibilityAnimationManager.Builder(handle).build())

    override fun provideBubbleBehavior(): ViewBehavior? = null
}
