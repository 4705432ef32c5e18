/*
 * Hosts a left pane, a draggable split bar and a right pane, and sizes both panes from the split
 * bar's left edge. Touch events on the bar drag it, snap it to 0 or 100 percent on release near an
 * edge, and report edge taps; public setters move it by percent or pixels, either animated or at
 * once. Before the first draw a requested percent is only stored, and onDraw lays the bar out once
 * the width is known. Every move funnels through notifyPositionListener, which removes repeats,
 * records the settled percent, toggles the handle images and posts the listener call.
 */
package jp.wellavio.fidata.twopanesplitview

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Canvas
import android.util.AttributeSet
import android.view.GestureDetector
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.widget.ImageView
import androidx.appcompat.widget.LinearLayoutCompat
import jp.wellavio.fidata.R

class TwoPaneSplitView : LinearLayoutCompat {
    private lateinit var leftPaneWrap: View
    private lateinit var rightPane: View
    private lateinit var splitBar: View
    private lateinit var splitBarCenterButton: ImageView
    private lateinit var splitBarRightEdgeButton: ImageView
    private lateinit var splitBarLeftEdgeButton: ImageView
    private lateinit var splitBarShadow: View
    private var rightPaneMinimumWidthPx = 0
    /**
     * Called with the percent, the bar's left edge in pixels, a flag that is true when the
     * position has settled rather than changing mid-drag or mid-animation, and a flag that is true
     * only for positions applied by the internal setters.
     */
    private var onSplitBarPositionChangeListener: ((Int, Int, Boolean, Boolean) -> Unit)? = null
    fun setOnSplitBarPositionChangeListener(l: ((Int, Int, Boolean, Boolean) -> Unit)?) {
        onSplitBarPositionChangeListener = l
    }
    enum class SplitterTheme(
        val handleLeftRes: Int,
        val handleCenterRes: Int,
        val handleRightRes: Int,
        val shadowRes: Int,
    ) {
        THEME_BLACK(
            R.drawable.handle_left_black,
            R.drawable.handle_center_black,
            R.drawable.handle_right_black,
            R.drawable.split_bar_shadow_black,
        ),
        THEME_WHITE(
            R.drawable.handle_left_white,
            R.drawable.handle_center_white,
            R.drawable.handle_right_white,
            R.drawable.split_bar_shadow_white,
        );
        companion object {
            /**
             * Used as the initial value of splitterTheme, so a view that is never themed shows the
             * black drawables.
             */
            fun getDefaultTheme() = THEME_BLACK
        }
    }
    enum class EdgeSide {LEFT,
        Right
    }
    private var onEdgeButtonClickListener: ((EdgeSide) -> Unit)? = null
    fun setOnEdgeButtonClickListener(l: ((EdgeSide) -> Unit)?) {
        onEdgeButtonClickListener = l
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) { initViews() }

     fun getLeftPaneResId(): Int {
        return R.id.leftPane
    }

     fun getLeftPaneOverlayResId(): Int {
        return R.id.leftPaneOverlay
    }

     fun getRightPaneResId(): Int {
        return R.id.rightPane
    }

    private fun pxToPercent(pos: Int): Int {
        // Converts a left-edge pixel offset into a percent of the free travel, which is the parent
        // width minus the bar width; with a parent of 1000 and a bar of 20, 490 px becomes 50.
        return (pos / ((splitBar.parent as View).width - splitBar.width).toDouble() * 100).toInt()
    }

    private fun percentToPx(pos: Int): Int {
        // Inverse of pxToPercent with the same travel; 50 percent of 980 gives 490 px, truncated
        // toward zero.
        return (((splitBar.parent as View).width - splitBar.width) * pos / 100.0).toInt()
    }

    private fun animateToPx(newValue: Int, ms: Long) {
        translateAnimationX(
            splitBar,
            splitBar.left,
            newValue,
            ms,
            { updatePaneWidths(); notifyPositionListener(getSplitBarPositionInternal(), getSplitBarPositionPxInternal(), false, false) },
            { setSplitBarPositionPxInternal(newValue) },
        )
    }

    private fun animateToPercent(newValue: Int, ms: Long) {
        translateAnimationX(
            splitBar,
            splitBar.left,
            percentToPx(newValue),
            ms,
            { updatePaneWidths(); notifyPositionListener(getSplitBarPositionInternal(), getSplitBarPositionPxInternal(), false, false) },
            { setSplitBarPositionInternal(newValue) },
        )
    }
    /**
     * Last settled percent; 50 until something moves the bar, and the value onDraw applies on the
     * first draw.
     */
    private var splitBarPercent: Int = 50

    /**
     * Raw x of the previous touch event, so each move shifts the bar by the distance since that
     * event rather than since ACTION_DOWN.
     */
    private var lastTouchX = 0

    private fun dragSplitBar(view: View, xBeforeDrag: Int, event: MotionEvent) {
        val dx = Math.round(event.rawX) - xBeforeDrag
        var newLeft = view.left + dx
        // Clamps the new left edge so the bar stays fully inside its parent at both ends.
        if (newLeft <= 0) {
            newLeft = 0
        } else if (newLeft + view.width >= (view.parent as View).width) {
            newLeft = (view.parent as View).width - view.width
        }
        layoutAt(view, newLeft, view.top)
    }

    private fun translateAnimationX(
        view: View,
        fromValue: Int,
        toValue: Int,
        durationInMs: Long,
        updateGraphics: (() -> (Unit))?,
        endAnimation: (() -> (Unit))?
    ) {
        ValueAnimator.ofInt(fromValue, toValue).apply {
            duration = durationInMs
            // Each animated value moves the view; the update callback then lets the caller resize
            // panes and report.
            addUpdateListener { animator -> applyAnimatedTranslation(view, updateGraphics, animator) }
            addListener(object : AnimatorListenerAdapter() {
                override fun onAnimationEnd(animation: Animator?) {
                    endAnimation?.invoke()
                }
            })
            start()
        }
    }

    private fun applyAnimatedTranslation(
        view: View,
        updateGraphics: (() -> (Unit))?,
        animator: ValueAnimator
    ) {
        // Lays the view out directly at the animated left edge with its current size, without a
        // layout pass.
        view.layout(
            animator.animatedValue as Int,
            view.top,
            animator.animatedValue as Int + view.width,
            view.top + view.height
        )
        if (updateGraphics != null) {
            updateGraphics()
        }
    }

    private fun updatePaneWidths() {
        val leftParams = leftPaneWrap.layoutParams
        // Left pane ends where the bar starts and the right pane fills what is right of the bar;
        // with parent 1000 and a bar from 490 to 510, each pane gets 490.
        leftParams.width = splitBar.left
        leftPaneWrap.layoutParams = leftParams
        val rightParams = rightPane.layoutParams
        rightParams.width = (rightPane.parent as View).width - splitBar.right
        rightPane.layoutParams = rightParams
    }

    private fun updateEdgeButtons(newVal: Int) {
        // Exactly one handle shows: the left one at 0, the right one at 100, and the center one
        // anywhere else.
        splitBarLeftEdgeButton.visibility = when(newVal) {
            0 -> View.VISIBLE
            else -> View.GONE
        }
        splitBarCenterButton.visibility = when(newVal) {
            0, 100 -> View.GONE
            else -> View.VISIBLE
        }

        splitBarRightEdgeButton.visibility = when(newVal) {
            100 -> View.VISIBLE
            else -> View.GONE
        }
    }

    private fun getSplitBarPositionInternal(): Int {
        // Reads the live percent from the bar's current left edge, so it follows drags and
        // animation frames, unlike splitBarPercent.
        return (splitBar.left.toFloat() / ((splitBar.parent as View).width - splitBar.width) *
            100).toInt()
    }
    private fun getSplitBarPositionPxInternal(): Int {
        return splitBar.left
    }

    private fun initViews() {
        // Lets onDraw run once so the stored percent can be applied after the view has a width.
        setWillNotDraw(false)
        LayoutInflater.from(context)
            .inflate(R.layout.two_pane_split_view, this, true)
        leftPaneWrap = findViewById(R.id.leftPaneWrap)
        findViewById<View>(R.id.leftPane)
        findViewById<View>(R.id.leftPaneOverlay)
        rightPane = findViewById(R.id.rightPane)
        splitBar = findViewById(R.id.splitBar)
        splitBarCenterButton = findViewById<ImageView>(R.id.splitBarCenterButton).apply {
                visibility = View.VISIBLE
                setImageResource(splitterTheme.handleCenterRes)
            }

        splitBarRightEdgeButton = findViewById<ImageView>(R.id.splitBarRightEdgeButton).apply {
            visibility = View.GONE
            setImageResource(splitterTheme.handleRightRes)
        }

        splitBarLeftEdgeButton = findViewById<ImageView>(R.id.splitBarLeftEdgeButton).apply {
            visibility = View.GONE
            setImageResource(splitterTheme.handleLeftRes)
        }

        splitBarShadow = findViewById<View>(R.id.splitBarShadow).apply {
            setBackgroundResource(splitterTheme.shadowRes)
        }
        val edgeButtonClickHandler =
            GestureDetector(getContext(), object : GestureDetector.SimpleOnGestureListener() {
                override fun onSingleTapUp(e: MotionEvent?): Boolean {
                    var handled = false
                    // Prefers the last reported percent over the stored setting, so a tap is
                    // judged by where the bar was last shown; below 5 reports LEFT and above 95
                    // reports Right, and any other tap is not consumed.
                    val localPos = if (lastSplitState != null) lastSplitState!!.first else getSplitBarPosition()
                    if (localPos < 5) {
                        handled = true
                        if (onEdgeButtonClickListener != null) {
                            onEdgeButtonClickListener!!.invoke(
                                EdgeSide.LEFT)
                        }
                    } else if (localPos > 95) {
                        handled = true
                        if (onEdgeButtonClickListener != null) {
                            onEdgeButtonClickListener!!.invoke(
                                EdgeSide.Right)
                        }
                    }
                    return handled
                }
            })

        splitBar.setOnTouchListener { v, event ->
            edgeButtonClickHandler.onTouchEvent(event)
            var doMove = true
            val x = Math.round(event.rawX)
            when (event.action) {
                MotionEvent.ACTION_DOWN -> doMove = false
                // A release or cancel that triggers a snap leaves the settled report to the snap
                // animation; otherwise the current spot is reported as settled.
                MotionEvent.ACTION_UP -> doMove = !snapSplitBar()
                MotionEvent.ACTION_MOVE -> {
                    dragSplitBar(v, lastTouchX, event)
                    doMove = false
                }
                MotionEvent.ACTION_CANCEL -> doMove = !snapSplitBar()
            }
            lastTouchX = x
            updatePaneWidths()
            // Runs after every event kind, including down and move, so panes track the finger
            // while the bar is dragged.
            notifyPositionListener(getSplitBarPositionInternal(), getSplitBarPositionPxInternal(), doMove, false)
            true
        }

        addOnLayoutChangeListener { _, _, _, newRight, _, _, _, oldRight, _ ->
            onLayoutChanged(newRight, oldRight)
        }
    }

    private fun onLayoutChanged(newRight: Int, oldRight: Int) {
        // Only a change in the right edge refreshes the panes; the bar keeps its pixel position
        // rather than its percent.
        if (newRight != oldRight) {
            updatePaneWidths()
        }
    }

    private fun setSplitBarPositionInternal(positionInPercentageFromRightEdge: Int) {
        val px = percentToPx(positionInPercentageFromRightEdge)
        layoutAt(splitBar, px, splitBar.top)
        updatePaneWidths()
        // Reports with both flags true, which records this percent as splitBarPercent.
        notifyPositionListener(positionInPercentageFromRightEdge, px, true, true)
    }

    private fun setSplitBarPositionPxInternal(positionInPxFromLeftEdge: Int) {
        layoutAt(splitBar, positionInPxFromLeftEdge, splitBar.top)
        updatePaneWidths()
        notifyPositionListener(pxToPercent(positionInPxFromLeftEdge), positionInPxFromLeftEdge, true, true)
    }

    private fun layoutAt(view: View, left: Int, top: Int) {
        view.layout(left, top, left + view.width, top + view.height)
    }

    // Returns true when the split bar was sent to snap to an edge.
    private fun snapSplitBar(): Boolean {
        val curPct = getSplitBarPositionInternal()
        var snapped = true
        val hasMin = rightPaneMinimumWidthPx > 0
        // Below 25 percent snaps left; the right snap needs room for the minimum right pane plus
        // the bar: with a travel of 980 and a minimum of 200, pxToPercent(220) is 22, so above 78
        // snaps right, and above 75 when no minimum is set.
        if (curPct < 25) { // snap to left
            animateToPercent(0, 100L)
        } else if ((hasMin && curPct > 100 - pxToPercent(rightPaneMinimumWidthPx + splitBar.width)) || (!hasMin && curPct > 75)) { // snap to right
            animateToPercent(100, 100L)
        } else {
            snapped = false
        }
        return snapped
    }
    private var lastSplitState: Pair<Int, Boolean>? = null
    private fun notifyPositionListener(positionInPercentageFromRightEdge: Int, positionInPxFromLeftEdge: Int, isSplitUpDown: Boolean, isInMovement: Boolean) {
        val lastPos = if (lastSplitState != null) lastSplitState!!.first else null
        val lastStatus = if (lastSplitState != null) lastSplitState!!.second else null
        // Skips the report when both the percent and the settled flag match the previous one, so
        // repeated move events at the same percent produce one callback.
        if (lastPos == null || lastPos != positionInPercentageFromRightEdge || lastStatus != isSplitUpDown) {
            lastSplitState = Pair(positionInPercentageFromRightEdge, isSplitUpDown)
            if (isSplitUpDown) {
                splitBarPercent = positionInPercentageFromRightEdge
                // Visibility changes wait for a posted run while any handle has not been laid out
                // yet.
                if (!splitBarLeftEdgeButton.isLaidOut || !splitBarCenterButton.isLaidOut || !splitBarRightEdgeButton.isLaidOut) {
                    post { applyButtonVisibility(positionInPercentageFromRightEdge) }
                } else {
                    updateEdgeButtons(positionInPercentageFromRightEdge)
                }
            }
            // The listener runs later on the UI thread, not inside the touch or animation
            // callback.
            post { invokePositionListener(positionInPercentageFromRightEdge, positionInPxFromLeftEdge, isSplitUpDown, isInMovement) }
        }
    }

    private fun applyButtonVisibility(newPos: Int) {
        updateEdgeButtons(newPos)
    }

    private fun invokePositionListener(positionInPercentageFromRightEdge: Int, positionInPxFromLeftEdge: Int, isSplitUpDown: Boolean, isInMovement: Boolean) {
        if (onSplitBarPositionChangeListener != null) {
            onSplitBarPositionChangeListener!!.invoke(positionInPercentageFromRightEdge, positionInPxFromLeftEdge, isSplitUpDown, isInMovement)
        }
    }

    /**
     * With triggerListener the bar animates over 150 ms; otherwise it moves at once only after the
     * first draw has run, and before that onDraw applies the stored value.
     */
    fun setSplitBarPercent(pos: Int, triggerListener: Boolean) {
        splitBarPercent = pos
        if (triggerListener) {
            animateToPercent(splitBarPercent, 150L)
        } else if (willNotDraw()) {
            setSplitBarPositionInternal(pos)
        }
    }

    fun setSplitBarPx(px: Int, triggerListener: Boolean) {
        splitBarPercent = pxToPercent(px)
        // Pixel targets under 25 percent are forced to the left edge, matching the snap rule for
        // drags.
        if (splitBarPercent < 25) {
            splitBarPercent = 0
            if (triggerListener) {
                animateToPercent(0, 100L)
            } else {
                setSplitBarPositionInternal(0)
            }
            return
        }
        if (triggerListener) {
            animateToPx(px, 150L)
        } else if (willNotDraw()) {
            setSplitBarPositionPxInternal(px)
        }
    }

    fun getMaxPaneWidth(): Int {
        // Uses measured sizes, so it is only meaningful after a measure pass.
        return measuredWidth - splitBar.measuredWidth
    }

    fun getSplitBarPosition(): Int {
        return splitBarPercent
    }

    // Applies the stored position on the first draw only.
    override fun onDraw(canvas: Canvas?) {
        super.onDraw(canvas)
        // Marks the view as not drawing itself so later draws skip this method; the bar position
        // is converted here because the parent width is first known.
        setWillNotDraw(true)
        val px = percentToPx(splitBarPercent)
        layoutAt(splitBar, px, splitBar.top)
        updatePaneWidths()
    }

    private var splitterTheme: SplitterTheme = SplitterTheme.getDefaultTheme()

    fun setSplitterTheme(theme: SplitterTheme) {
        // Changes the handle images and shadow at once; the stored theme is also what initViews
        // reads when the view is built.
        splitterTheme = theme
        splitBarLeftEdgeButton.setImageResource(theme.handleLeftRes)
        splitBarCenterButton.setImageResource(splitterTheme.handleCenterRes)
        splitBarRightEdgeButton.setImageResource(splitterTheme.handleRightRes)
        splitBarShadow.setBackgroundResource(splitterTheme.shadowRes)
    }

    fun setRightPaneMinimumWidthInPx(minWidthPx: Int) {
        // Only read by snapSplitBar when deciding the right-edge snap; zero or less falls back to
        // the 75 percent rule.
        rightPaneMinimumWidthPx = minWidthPx
    }
}
