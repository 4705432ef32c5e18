/*
 * Holds the start and end points of a touch and checks whether the movement stays within a slop
 * distance on both axes.
 */
package app.ui.ext

import kotlin.math.abs

internal class TouchPoints(
    var beginX: Float = Float.MIN_VALUE,
    var beginY: Float = Float.MIN_VALUE,
    var endX: Float = Float.MIN_VALUE,
    var endY: Float = Float.MIN_VALUE
) {
    fun isWithinSlop(slop: Int): Boolean =
        abs(endX - beginX) <= slop && abs(endY - beginY) <= slop
}
