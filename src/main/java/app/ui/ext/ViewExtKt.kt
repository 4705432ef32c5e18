package app.ui.ext

import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import jp.wellavio.fidata.R

/**
 * ViewTreeをたどり、すべてのViewの有効/無効を設定する
 *
 */
fun View.setEnabledRecursive(enabled: Boolean) {
    isEnabled = enabled
    if (this is ViewGroup) {
        (0 until childCount).forEach { getChildAt(it).setEnabledRecursive(enabled) }
    }
}

/**
 * OnLongClickしたViewに対して指のスライドの許容範囲を持たせたOnLongClickListener
 */
fun View.setOnRestrictedLongClickListener(rawListener: (View) -> Boolean) {
    // The TouchPoints is kept in a view tag, so a later call reuses the stored instance.
    val touchPoints = lazy { getTag(R.id.view_tag_strict_long_click) as? TouchPoints ?: TouchPoints() }
    // Returning false leaves the event to the view, so long-click detection still runs.
    setOnTouchListener { _, event ->
        when (event.action and MotionEvent.ACTION_MASK) {
            MotionEvent.ACTION_DOWN -> {
                touchPoints.value.apply {
                    beginX = event.x
                    beginY = event.y
                }
            }
            MotionEvent.ACTION_MOVE -> touchPoints.value
            else -> return@setOnTouchListener false
        }.apply {
            endX = event.x
            endY = event.y
        }
        false
    }

    setOnLongClickListener {
        // 8 dp rounded to pixels, so a density of 2.0 gives 16 px.
        val restriction = (8 * resources.displayMetrics.density + 0.5f).toInt()
        if (touchPoints.value.isWithinSlop(restriction).not())  return@setOnLongClickListener false
        rawListener(this)
    }

    // Storing the tag here also creates the lazy value right away.
    setTag(R.id.view_tag_strict_long_click, touchPoints.value)
}
