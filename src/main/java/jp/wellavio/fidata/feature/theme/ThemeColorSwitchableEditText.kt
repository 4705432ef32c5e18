/*
 * Edit text whose text color follows the app theme: two colors are read once at construction, and
 * setThemeColor applies one of them.
 */
package jp.wellavio.fidata.feature.theme

import android.content.Context
import android.util.AttributeSet

import androidx.annotation.ColorInt
import androidx.appcompat.widget.AppCompatEditText

import app.resources.AttrSets

import jp.wellavio.fidata.R
import jp.wellavio.fidata.feature.main.AppTheme

internal class ThemeColorSwitchableEditText : AppCompatEditText, ThemeColorSwitcher {

    constructor(context: Context) : this(context, null)

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, R.attr.editTextStyle)

    /**
     * The property initializers below run before this body even though they appear later in the
     * file, so the colors read here are not reset to 0.
     */
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        // Indices 3 and 0 of AttrSets.thirdAttrSet hold the white-theme and black-theme colors. A
        // missing one becomes 0, which is transparent.
        context.obtainStyledAttributes(attrs, AttrSets.thirdAttrSet, defStyleAttr, 0).run {
            colorForWhiteTheme = getColor(3, 0)
            colorForBlackTheme = getColor(0, 0)
            recycle()
        }
    }

    @ColorInt
    private var colorForWhiteTheme = 0

    @ColorInt
    private var colorForBlackTheme = 0

    override fun setThemeColor(fidataAppTheme: AppTheme) {
        @ColorInt val color = when (fidataAppTheme) {
            AppTheme.THEME_WHITE -> colorForWhiteTheme
            AppTheme.THEME_BLACK -> colorForBlackTheme
            else -> return
        }
        setTextColor(color)
    }
}
