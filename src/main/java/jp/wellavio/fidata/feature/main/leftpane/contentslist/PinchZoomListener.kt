/*
 * Reduces a pinch gesture to direction changes: each onScale classifies the scale factor as in
 * (1), out (-1) or none (0). The listener is called only when that class changes to 1 or -1.
 * onScaleBegin clears the state so each new pinch can report again.
 */
package jp.wellavio.fidata.feature.main.leftpane.contentslist

import android.view.ScaleGestureDetector

internal class PinchZoomListener(private val listener: (Int) -> Unit) : ScaleGestureDetector.SimpleOnScaleGestureListener() {

    private var scaleState = 0

    override fun onScale(detector: ScaleGestureDetector): Boolean {
        val scaleFactor = detector.scaleFactor
        val newScaleState = if (scaleFactor > 1f) {
            // zoomed in
            1
        } else if (scaleFactor < 1f) {
            // zoomed out
            -1
        } else {
            0
        }
        // A steady pinch in one direction calls the listener once; going back to 0 calls nothing
        // but still lets a later change fire.
        if (newScaleState != scaleState) {
            when (newScaleState) {
                1 -> listener.invoke(1)
                -1 -> listener.invoke(-1)
            }
        }
        scaleState = newScaleState
        // Returning false leaves the event unhandled, so the detector keeps measuring scaleFactor
        // from the gesture's start and does not reset it each step.
        return false
    }

    override fun onScaleBegin(detector: ScaleGestureDetector): Boolean {
        scaleState = 0
        return super.onScaleBegin(detector)
    }
}
