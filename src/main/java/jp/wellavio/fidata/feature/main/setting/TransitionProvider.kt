/*
 * Supplies titles and default horizontal slide animations for fragment transitions. Implementers
 * must give a title and may report an override, which defaults to false.
 */
package jp.wellavio.fidata.feature.main.setting

import android.content.Context
import android.view.animation.Animation
import android.view.animation.TranslateAnimation
import androidx.fragment.app.FragmentTransaction

interface TransitionProvider {
    fun hasOverride(): Boolean {
        return false
    }

    fun getTitle(context: Context): String

    /**
     * On open, the entering fragment slides in from the right and the leaving one slides out to
     * the left. Close mirrors this, and other transits get null.
     */
    fun onCreateAnimation(
        transit: Int,
        enter: Boolean,
        nextAnim: Int
    ): Animation? {
        // デフォルトのアニメーション
        return when (transit) {
            FragmentTransaction.TRANSIT_FRAGMENT_OPEN -> {
                if (enter) createSlideAnimation(+1f, 0f) // 進む
                else createSlideAnimation(0f, -1f) // 戻る
            }
            FragmentTransaction.TRANSIT_FRAGMENT_CLOSE -> {
                if (enter) createSlideAnimation(-1f, 0f) // 戻る
                else createSlideAnimation(0f, +1f) // 進む
            }
            else -> null
        }
    }

    /**
     * Offsets are fractions of the view's own width, so 1f is one full width. Vertical offset
     * stays 0, and each slide lasts 300 ms.
     */
    private fun createSlideAnimation(
        fromX: Float,
        toX: Float
    ): Animation {
        return TranslateAnimation(
            Animation.RELATIVE_TO_SELF, fromX,
            Animation.RELATIVE_TO_SELF, toX,
            Animation.ABSOLUTE, 0f,
            Animation.ABSOLUTE, 0f
        ).apply { duration = 300 }
    }
}
