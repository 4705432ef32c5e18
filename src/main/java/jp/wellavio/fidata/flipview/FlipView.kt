/*
 * A ViewFlipper that changes pages when the user flings horizontally, and also through flipToNext,
 * flipToPrevious and setPosition. Each touch event goes to a GestureDetector first. Its onFling
 * ignores gestures that are mostly vertical, short, slow or started inside an area the supplier
 * defines, and otherwise picks a direction. Page changes set temporary slide animations and then
 * put the previous ones back. Changes reach setDisplayedChild, which ViewAnimator's showNext and
 * showPrevious also call, and it notifies the flip listener.
 */
package jp.wellavio.fidata.flipview

import android.content.Context
import android.graphics.RectF
import android.util.AttributeSet
import android.view.GestureDetector
import android.view.MotionEvent
import android.view.animation.Animation
import android.view.animation.TranslateAnimation
import android.widget.ViewFlipper
import kotlin.math.abs

/**
 * 画面スクロール用のViewGroup。
 * [android.widget.ViewFlipper] を継承している。
 */
class FlipView(context: Context, attrs: AttributeSet) : ViewFlipper(context, attrs) {

    /** スライドアニメーションの詳細設定。 */
    private lateinit var slideOutToLeft: Animation

    private lateinit var slideOutToRight: Animation
    /**
     * Built once in initialize and reused for every flip; the X values are fractions of the view's
     * own width.
     */
    private lateinit var slideInFromLeft: Animation
    private lateinit var slideInFromRight: Animation
    private lateinit var flingDetector: GestureDetector

    /** 画面スクロール時に呼び出されるリスナー。 */
    private var onFlipListener: ((position: Int) -> Unit)? = null

    /**
     * The supplier receives a RectF preset to this view's bounds and edits it in place to the area
     * where a fling must not start.
     */
    private var invalidFlipAreaSupplier: ((area: RectF) -> Unit)? = null

    /**
     * fromX and toX are fractions of the animated view's width, so -1f to 0f enters from one full
     * width to the left; Y stays fixed.
     */
    private fun createSlide(fromX: Float, toX: Float, duration: Long): TranslateAnimation {
        return TranslateAnimation(
            Animation.RELATIVE_TO_SELF, fromX,
            Animation.RELATIVE_TO_SELF, toX,
            Animation.ABSOLUTE, 0f,
            Animation.ABSOLUTE, 0f
        ).also {
            it.duration = duration
        }
    }

    /**
     * The action can replace inAnimation and outAnimation temporarily, and the saved ones are put
     * back afterwards.
     */
    private fun runPreservingAnimations(action: () -> Unit) {
        val inAnimation = inAnimation
        val outAnimation = outAnimation
        action()
        this.inAnimation = inAnimation
        this.outAnimation = outAnimation
    }

    private fun initialize() {
        slideInFromLeft = createSlide(-1f, 0f, 250)
        slideInFromRight = createSlide(1f, 0f, 250)
        slideOutToLeft = createSlide(0f, -1f, 250)
        slideOutToRight = createSlide(0f, 1f, 250)
        flingDetector = GestureDetector(
            context,
            object : GestureDetector.SimpleOnGestureListener() {
                override fun onFling(
                    e1: MotionEvent,
                    e2: MotionEvent,
                    velocityX: Float,
                    velocityY: Float
                ): Boolean {
                    // 縦方向の移動量が大きい場合は無視する。
                    if (abs(velocityX) < abs(velocityY) ||
                        abs(e1.y - e2.y) > 200 ||
                        abs(e1.x - e2.x) < 120
                    ) {
                        // Rejects flings that are more vertical than horizontal, drift more than
                        // 200 px vertically or travel under 120 px horizontally; a 100 px swipe is
                        // ignored.
                        return false
                    }

                    // 移動が遅い場合は無視する。
                    val absVelocityX = abs(velocityX)
                    // Velocity is in pixels per second, so a fling at -150 fails because 150 <
                    // 200.
                    if (absVelocityX < 200) {
                        return false
                    }

                    invalidFlipAreaSupplier?.also { supplier ->
                        val area = RectF(
                            left.toFloat(),
                            top.toFloat(),
                            right.toFloat(),
                            bottom.toFloat()
                        ).also {
                            supplier.invoke(it)
                        }
                        // If the fling starts inside the rectangle as the supplier left it, no
                        // page changes; without a supplier this check is skipped.
                        if (area.contains(e1.x, e1.y)) {
                            // 無効エリアならなにもしない
                            return false
                        }
                    }
                    // A start x at or right of the end x means a leftward swipe and goes to the
                    // next page; at the first or last page the flip returns false, and so does
                    // onFling.
                    return if (e1.x - e2.x >= 0) flipToNext()
                    else flipToPrevious()
                }
            }
        )
    }

    init {
        initialize()
    }

    /**
     * The detector sees each event before the children do, and super runs only when the detector
     * does not consume the event.
     */
    override fun dispatchTouchEvent(ev: MotionEvent): Boolean =
        flingDetector.onTouchEvent(ev) || super.dispatchTouchEvent(ev)

    /** 次のページへ移動。 */
    fun flipToNext() =
        if (displayedChild < childCount - 1) {
            runPreservingAnimations {
                inAnimation = slideInFromRight
                // Entering from the right while leaving to the left moves the content leftward,
                // following the swipe.
                outAnimation = slideOutToLeft
                showNext()
            }
            true
        } else {
            false
        }

    /** 前のページへ移動。 */
    fun flipToPrevious() =
        if (displayedChild > 0) {
            runPreservingAnimations {
                inAnimation = slideInFromLeft
                outAnimation = slideOutToRight
                showPrevious()
            }
            true
        } else {
            false
        }

    override fun setDisplayedChild(whichChild: Int) {
        // Out-of-range indices throw IllegalStateException with the index in the message.
        check((whichChild in 0..childCount)) {
            "invalid child. whichChild=$whichChild"
        }
        // The listener fires only on an actual change, so moving to the current page does nothing.
        if (displayedChild != whichChild) {
            super.setDisplayedChild(whichChild)
            onFlipListener?.invoke(whichChild)
        }
    }

    fun setInvalidFlipAreaSupplier(supplier: (area: RectF) -> Unit) {
        invalidFlipAreaSupplier = supplier
    }

    fun setOnFlipListener(listener: ((position: Int) -> Unit)?) {
        onFlipListener = listener
    }

    /** アニメーションなしで指定ページに移動。 */
    fun setPosition(position: Int) {
        runPreservingAnimations {
            // Null animations make the switch instant; the earlier ones are restored afterwards.
            inAnimation = null
            outAnimation = null
            setDisplayedChild(position)
        }
    }
}
