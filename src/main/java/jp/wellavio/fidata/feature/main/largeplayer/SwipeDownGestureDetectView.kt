/*
 * Image view that reports a downward fling to a callback set through setOnDownGestureListener.
 * Every touch goes first to a GestureDetector whose onFling tests direction, distance and speed.
 * Events the detector consumes never reach the image view's own handling.
 */
package jp.wellavio.fidata.feature.main.largeplayer

import android.content.Context
import android.content.res.Resources
import android.util.AttributeSet
import android.view.GestureDetector
import android.view.MotionEvent
import androidx.appcompat.widget.AppCompatImageView
import kotlin.math.abs
import kotlin.math.sqrt

class SwipeDownGestureDetectView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet?,
    defStyleAttr: Int = 0) :
        AppCompatImageView(context, attrs, defStyleAttr) {
    private var onDownGesture: (() -> Unit)? = null
    private lateinit var gestureDetector: GestureDetector

    // Converts dp to pixels, rounded to the nearest pixel
    private fun toPixels(dp: Int): Int {
        // Uses the system display density: for example, 50 dp at density 2.625 gives 131.25 + 0.5
        // = 131.75, truncated to 131 px.
        return (dp * Resources.getSystem().displayMetrics.density + 0.5f).toInt()
    }

    init {
        // Initialize the GestureDetector
        gestureDetector = GestureDetector(context, object : GestureDetector.SimpleOnGestureListener() {
            override fun onFling(
                    e1: MotionEvent?,
                    e2: MotionEvent?,
                    velocityX: Float,
                    velocityY: Float): Boolean {
                // Determine the difference in the x and y axis
                val diffX = (e2 as MotionEvent).x - (e1 as MotionEvent).x
                val diffY = e2.y - e1.y

                // Needs mostly vertical motion, at least 50 dp downward and a vertical speed above
                // 60 dp per second; an upward swipe fails because diffY is negative.
                if (abs(diffY) > abs(diffX) && diffY > toPixels(50) && abs(velocityY) > toPixels(60)) {
                    // Downward swipe detected
                    onDownGesture?.invoke()
                    return true
                }
                // Long flings that are not downward swipes are still consumed, without calling
                // back.
                val distance = sqrt((diffX * diffX + diffY * diffY).toDouble())
                if (distance > toPixels(50)) {
                    return true
                }
                return false
            }
        })
    }

    // Override the dispatchTouchEvent method to capture touch events
    override fun dispatchTouchEvent(ev: MotionEvent?): Boolean {
        return gestureDetector.onTouchEvent(ev) || super.dispatchTouchEvent(ev)
    }

    // Function to set the callback
    fun setOnDownGestureListener(listener: () -> Unit) {
        onDownGesture = listener
    }
}
