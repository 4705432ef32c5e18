/*
 * Supplies a drag shadow that draws nothing, so a drag can run without visible feedback.
 */
package jp.wellavio.fidata.feature.common

import android.graphics.Canvas
import android.graphics.Point
import android.view.View

class InvisibleDragShadowBuilder : View.DragShadowBuilder() {

    override fun onDrawShadow(canvas: Canvas?) {
        // Draw nothing
    }

    override fun onProvideShadowMetrics(outShadowSize: Point, outShadowTouchPoint: Point) {
        // Reports a 1×1 shadow with the touch point at its top-left corner.
        outShadowSize.set(1, 1)
        outShadowTouchPoint.set(0, 0)
    }
}
