/*
 * Gives a dialog height as a share of the screen height: 65% in portrait and 80% in any other
 * orientation.
 */
package app.ui.ext

import android.content.res.Configuration
import androidx.fragment.app.DialogFragment

fun DialogFragment.calculateDialogHeight(): Int {
    val h = resources.displayMetrics.heightPixels
    val hRatio = if (resources.configuration.orientation == Configuration.ORIENTATION_PORTRAIT) {
        0.65
    } else {
        0.80
    }
    // The result is truncated, so a 1920 px screen in portrait gives 1248.
    return (h * hRatio).toInt()
}
