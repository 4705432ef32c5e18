/*
 * Progress bar that tints its indeterminate animation solid black for the white theme and solid
 * white for the black theme.
 */
package jp.wellavio.fidata.feature.theme

import android.content.Context
import android.graphics.PorterDuff
import android.util.AttributeSet
import android.widget.ProgressBar

import jp.wellavio.fidata.feature.main.AppTheme

internal class ThemeColorSwitchableProgressbar : ProgressBar, ThemeColorSwitcher {

    constructor(context: Context) : this(context, null)

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, android.R.attr.progressBarStyle)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    // ===== ThemeColorSwitcher =====
    override fun setThemeColor(fidataAppTheme: AppTheme) {
        // SRC_IN keeps the drawable's shape and alpha but replaces every color with the given one.
        // Only the indeterminate drawable is tinted, so a determinate progress drawable keeps its
        // own colors.
        when (fidataAppTheme) {
            AppTheme.THEME_WHITE -> {
                indeterminateDrawable.setColorFilter(context.getColor(android.R.color.black), PorterDuff.Mode.SRC_IN)
            }
            AppTheme.THEME_BLACK -> {
                indeterminateDrawable.setColorFilter(context.getColor(android.R.color.white), PorterDuff.Mode.SRC_IN)
            }
        }
    }
}
