/*
 * Adds a vertical index strip along the right edge of a RecyclerView; touching or dragging over it
 * picks a section label and scrolls the list to that label's position. setMapIndex supplies the
 * ordered label-to-position map. layoutSections turns that map into strip geometry (sx, sy,
 * scaledHeight), and onDraw refreshes it against the current size. onTouchEvent maps a y
 * coordinate back to a label through that geometry, and a Handler clears showLetter 100 ms after
 * the finger lifts.
 */
package jp.wellavio.fidata.feature.main.leftpane.contentslist.itemlistcontents

import android.annotation.SuppressLint
import android.content.Context
import android.content.res.Configuration
import android.graphics.Canvas
import android.os.Handler
import android.os.Message
import android.util.AttributeSet
import android.view.MotionEvent
import androidx.recyclerview.widget.RecyclerView
import jp.wellavio.fidata.R
import java.util.Locale
import kotlin.math.floor

class ItemNameIndexFastScrollRecyclerView : RecyclerView {

    private val isTablet = resources.getBoolean(R.bool.isTablet)

    private var mapIndex: Map<String, Int?> = LinkedHashMap()
    /**
     * Starting row height in dp per label. Tablets that are in landscape at construction time use
     * 11 instead, and later rotations do not change it here.
     */
    private var itemHeightDp = 20
    private val orientation get() = resources.configuration.orientation
    var sections: Array<String> = arrayOf()
    var scaledWidth = 0f
    var scaledHeight = 0f
    var sx = 0f
    var sy = 0f
    private var selectedSection: String? = null
    var showLetter = false
    private var hideHandler: Handler? = null

    init {
        if (this.orientation == Configuration.ORIENTATION_LANDSCAPE && isTablet) {
            itemHeightDp = 11
        }
    }

    constructor(context: Context, attrs: AttributeSet) : this(context, attrs, 0)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    fun setMapIndex(mapIndex: Map<String, Int?>) {
        this.mapIndex = mapIndex
        layoutSections()
    }

    /**
     * An empty map leaves the previous geometry untouched. sy serves both as the top offset and as
     * the gap after each row, so rows repeat every scaledHeight + sy pixels. The row height
     * shrinks one dp at a time until the labels fit. For example, with height 1000 px, density 2.0
     * and 26 labels, 20 dp gives 40 px and sy = (1000 - 1040) / 26 ≈ -1.5, so 19 dp gives 38 px
     * and sy ≈ 0.46. At 1 dp, sy may stay negative.
     */
    private fun layoutSections() {
        if (mapIndex.isEmpty()) return
        sections = mapIndex.keys.toTypedArray()
        scaledWidth = resources.getDimension(R.dimen.contentslist_grid_padding_end)
        var rowHeightDp = itemHeightDp
        scaledHeight = (rowHeightDp * context.resources.displayMetrics.density)
        sx = width - scaledWidth
        sy = (height.toFloat() - scaledHeight * sections.size) / sections.size
        while (sy < 0 && rowHeightDp > 1) {
            rowHeightDp--
            scaledHeight = (rowHeightDp * context.resources.displayMetrics.density)
            sy = (height.toFloat() - scaledHeight * sections.size) / sections.size
        }
    }

    /**
     * Recomputes the geometry on every draw, so sx and sy follow the view's current width and
     * height.
     */
    override fun onDraw(c: Canvas) {
        layoutSections()
        super.onDraw(c)
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(event: MotionEvent): Boolean {
        // カスタム操作以外はスーパークラスに任せる
        val x = event.x
        val y = event.y
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                if (sections.isNotEmpty() &&
                    x >= sx && y >= sy && y <= (sy + scaledHeight) * sections.size
                ) {
                    // Maps y to a row by the row pitch and clamps it to the first or last label;
                    // for example, y = 100 with a pitch of 38.46 gives row 2.
                    var i = floor(y / (scaledHeight + sy)).toInt()
                    if (i < 0) i = 0
                    selectedSection = sections[if (i >= sections.size) sections.size - 1 else i]
                    if (!selectedSection.isNullOrEmpty()) {
                        showLetter = true
                        var index: Int? = null
                        // The lookup uses the label upper-cased in the default locale, so a key
                        // that is not already upper case finds no position. No scroll then
                        // happens, but the touch is still consumed.
                        if (mapIndex.containsKey(selectedSection!!.uppercase(Locale.getDefault()))) {
                            index = mapIndex[selectedSection!!.uppercase(Locale.getDefault())]
                        }
                        if (index != null) {
                            scrollToPosition(index)
                            layoutManager!!.scrollToPosition(index)
                            invalidate()
                        }
                        return true
                    }
                }
            }
            MotionEvent.ACTION_MOVE -> {
                val isOutside = x < sx || y < sy || y > (sy + scaledHeight) * sections.size
                if (sections.isNotEmpty()) {
                    // Once a drag has selected a label, it keeps tracking even after the finger
                    // leaves the strip, with y clamped to the end labels.
                    if (showLetter || !isOutside) {
                        var i = floor(y / (scaledHeight + sy)).toInt()
                        if (i < 0) i = 0
                        selectedSection = sections[if (i >= sections.size) sections.size - 1 else i]
                        if (!selectedSection.isNullOrEmpty()) {
                            showLetter = true
                            var index: Int? = null
                            if (mapIndex.containsKey(selectedSection!!.uppercase(Locale.getDefault()))) {
                                index = mapIndex[selectedSection!!.uppercase(Locale.getDefault())]
                            }
                            if (index != null) {
                                scrollToPosition(index)
                                layoutManager!!.scrollToPosition(index)
                                invalidate()
                            }
                            return true
                        }
                    }
                }
            }
            MotionEvent.ACTION_UP -> {
                // A fresh handler is created on each lift, bound to the looper of the thread
                // handling touches, and it resets showLetter after 100 ms. A lift inside the strip
                // is then consumed, so the list does not also receive it.
                hideHandler = HideLetterHandler()
                hideHandler!!.sendEmptyMessageDelayed(0, 100)
                val isInside =
                    sections.isNotEmpty() && x >= sx && y >= sy && y <= (sy + scaledHeight) * sections.size
                if (isInside) {
                    return true
                }
            }
        }
        return super.onTouchEvent(event)
    }

    @SuppressLint("HandlerLeak")
    private inner class HideLetterHandler : Handler() {
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            showLetter = false
            invalidate()
        }
    }
}
