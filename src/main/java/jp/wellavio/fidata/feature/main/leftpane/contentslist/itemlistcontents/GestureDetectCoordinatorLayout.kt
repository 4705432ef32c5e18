/*
 * Wraps a CoordinatorLayout so that a quick rightward horizontal fling anywhere over it fires a
 * registered back callback. Every touch passes through a GestureDetector before normal dispatch.
 * When the detector reports the event as handled, it is not passed on to the child views.
 */
package jp.wellavio.fidata.feature.main.leftpane.contentslist.itemlistcontents

import android.content.Context
import android.content.res.Resources
import android.util.AttributeSet
import android.view.GestureDetector
import android.view.MotionEvent
import androidx.coordinatorlayout.widget.CoordinatorLayout
import kotlin.math.abs

class GestureDetectCoordinatorLayout : CoordinatorLayout {
    private lateinit var gestureDetector: GestureDetector

    private var backGestureListener: (() -> Unit)? = null

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        initGestureDetector()
    }

    /**
     * Converts dp to whole pixels using the system display density, rounding half up; for example,
     * 50 dp at density 3.0 gives 150 px.
     */
    private fun toPixels(dp: Int): Int = (dp * Resources.getSystem().displayMetrics.density + 0.5f).toInt()

    private fun initGestureDetector() {
        gestureDetector = GestureDetector(context, object : GestureDetector.SimpleOnGestureListener() {
            override fun onFling(e1: MotionEvent, e2: MotionEvent, velocityX: Float, velocityY: Float): Boolean {
                val horizontalDiff = e2.x - e1.x
                val verticalDiff = e2.y - e1.y

                // Ensure horizontal swipe
                if (abs(e1.y - e2.y) > toPixels(50)) return false
                // Only left-to-right movement counts, since horizontalDiff must be positive. At
                // density 2.0 the finger must travel more than 100 px right, drift at most 100 px
                // vertically, and move faster than 200 px/s.
                if (abs(horizontalDiff) > abs(verticalDiff) &&
                    horizontalDiff > toPixels(50) &&
                    abs(velocityX) > toPixels(100)) {
                    backGestureListener?.invoke()
                    return true
                }
                return false
            }
        })
    }

    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        return gestureDetector.onTouchEvent(ev) || super.dispatchTouchEvent(ev)
    }

    fun setOnBackGestureListener(listener: () -> Unit) {
        backGestureListener = listener
    }
}
