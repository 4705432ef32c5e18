/*
 * Two app themes, each with a stored integer code and resource ids for its background colour, text
 * colour and display name. applyToWindow switches the window's system bars between light and dark
 * icons. The companion turns a stored code back into a theme and gives THEME_BLACK as the default
 * to fall back on.
 */
package jp.wellavio.fidata.feature.main

import android.os.Build
import android.view.View
import android.view.Window
import jp.wellavio.fidata.R

enum class AppTheme(private val rawValue: Int) {
    /**
     * The codes 1 and 2 are what value exposes and what fromValue matches, so changing them
     * changes how stored codes map to themes.
     */
    THEME_BLACK(1), THEME_WHITE(2);

    val value: Int get() = rawValue

    val backgroundColor: Int
        get() = if (this == THEME_BLACK) R.color.colorBackgroundBlack else R.color.colorBackgroundWhite

    val textColor: Int
        get() = if (this == THEME_BLACK) R.color.colorTextWhite else R.color.colorTextBlack

    val themeNameRes: Int
        get() = if (this == THEME_BLACK) R.string.fidata_app_theme_black else R.string.fidata_app_theme_white

    /**
     * Each step ORs in or masks out one bit of the current flags, so any other system UI flags on
     * the decor view are kept; for example, THEME_WHITE on API 26 ends with both light flags set.
     */
    fun applyToWindow(window: Window) {
        when (this) {
            THEME_BLACK -> {
                window.decorView.systemUiVisibility = window.decorView.systemUiVisibility and View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR.inv()
                // The navigation-bar flag is only changed on API 26 (O) or later; below that only
                // the status-bar flag changes.
                if (supportsLightStatusBar()) {
                    window.decorView.systemUiVisibility = window.decorView.systemUiVisibility and View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR.inv()
                }
            }
            THEME_WHITE -> {
                window.decorView.systemUiVisibility = window.decorView.systemUiVisibility or View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
                if (supportsLightStatusBar()) {
                    window.decorView.systemUiVisibility = window.decorView.systemUiVisibility or View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR
                }
            }
        }
    }

    companion object {

        fun supportsLightStatusBar(): Boolean {
            return Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
        }

        val default: AppTheme get() = THEME_BLACK

        /**
         * An unknown value returns null, and the caller must fall back, for example to default.
         */
        fun fromValue(value: Int): AppTheme? = values().find { it.value == value }
    }
}
