/*
 * Builds 250 ms slide animations for fragment transitions. createHorizontalSlide moves a view
 * sideways by its own width, and createVerticalSlide moves it up and down by its own height. Both
 * return an animation only for the fragment open and close transits and null for any other
 * transit. On enter the view slides in from one full size away (right or below) to its resting
 * place, and on exit it slides back out the same way, so one method serves both the pushed and the
 * popped fragment.
 */
package jp.wellavio.fidata.feature.main.leftpane.localplaylist

import android.view.animation.Animation
import android.view.animation.TranslateAnimation
import androidx.fragment.app.FragmentTransaction

class LocalPlaylistAnimation {

    /**
     * X deltas are fractions of the view's own width, so 1f is one full width to the right and 0f
     * is its resting place, while Y stays at zero pixels.
     */
    private fun createTranslateAnimation(from: Float, to: Float, duration: Long): TranslateAnimation {
        return TranslateAnimation(
            Animation.RELATIVE_TO_SELF,
            from,
            Animation.RELATIVE_TO_SELF,
            to,
            Animation.ABSOLUTE,
            0f,
            Animation.ABSOLUTE,
            0f
        ).apply {
            setDuration(duration)
        }
    }

    fun createHorizontalSlide(transit: Int, enter: Boolean): Animation? {
        return when (transit) {
            FragmentTransaction.TRANSIT_FRAGMENT_OPEN, FragmentTransaction.TRANSIT_FRAGMENT_CLOSE -> {
                if (enter) {
                    createTranslateAnimation(1f, 0f, 250L)
                } else {
                    createTranslateAnimation(0f, 1f, 250L)
                }
            }
            else -> null
        }
    }

    /**
     * Builds the animation inline with the axes swapped: X stays at zero pixels while Y runs from
     * 1f (one view height below) to 0f on enter and from 0f to 1f on exit.
     */
    fun createVerticalSlide(transit: Int, enter: Boolean): Animation? {
        return when (transit) {
            FragmentTransaction.TRANSIT_FRAGMENT_OPEN, FragmentTransaction.TRANSIT_FRAGMENT_CLOSE -> {
                if (enter) {
                    TranslateAnimation(
                        Animation.ABSOLUTE,
                        0f,
                        Animation.ABSOLUTE,
                        0f,
                        Animation.RELATIVE_TO_SELF,
                        1f,
                        Animation.RELATIVE_TO_SELF,
                        0f
                    ).apply {
                        setDuration(250L)
                    }
                } else {
                    TranslateAnimation(
                        Animation.ABSOLUTE,
                        0f,
                        Animation.ABSOLUTE,
                        0f,
                        Animation.RELATIVE_TO_SELF,
                        0f,
                        Animation.RELATIVE_TO_SELF,
                        1f
                    ).apply {
                        setDuration(250L)
                    }
                }
            }
            else -> null
        }
    }
}
