/*
 * Button that swaps its background drawable and text color between a white and a black variant
 * according to the app theme. The constructor reads both drawables from AttrSets.secondAttrSet and
 * both colors from AttrSets.thirdAttrSet. setThemeColor later picks one pair, so nothing is
 * applied until it is called.
 */
package jp.wellavio.fidata.feature.theme

import android.content.Context
import android.content.res.TypedArray
import android.graphics.drawable.Drawable
import android.util.AttributeSet

import androidx.annotation.ColorInt
import androidx.appcompat.widget.AppCompatButton

import app.resources.AttrSets

import jp.wellavio.fidata.feature.main.AppTheme

internal class ThemeColorSwitchableDrawableButton : AppCompatButton, ThemeColorSwitcher {

    private var drawableForWhiteTheme: Drawable? = null
    private var drawableForBlackTheme: Drawable? = null

    @ColorInt
    private var colorForWhiteTheme = 0

    @ColorInt
    private var colorForBlackTheme = 0

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        // Drawables are read by index, so indices 2 and 0 depend on the attribute order inside
        // AttrSets.secondAttrSet. A missing attribute leaves the field null.
        var a: TypedArray = context.obtainStyledAttributes(attrs, AttrSets.secondAttrSet)
        drawableForWhiteTheme = a.getDrawable(2)
        drawableForBlackTheme = a.getDrawable(0)
        a.recycle()

        // Unlike the first read, this one passes defStyleAttr, so the colors may also come from
        // the default style. A missing color falls back to 0, which is fully transparent.
        a = context.obtainStyledAttributes(attrs, AttrSets.thirdAttrSet, defStyleAttr, 0)
        colorForWhiteTheme = a.getColor(3, 0)
        colorForBlackTheme = a.getColor(0, 0)
        a.recycle()
    }

    override fun setThemeColor(fidataAppTheme: AppTheme) {
        val (background, textColor) = when (fidataAppTheme) {
            AppTheme.THEME_WHITE -> {
                drawableForWhiteTheme to colorForWhiteTheme
            }
            AppTheme.THEME_BLACK -> {
                drawableForBlackTheme to colorForBlackTheme
            }
            else -> {
                // Any other theme leaves the background and text color untouched.
                return
            }
        }
        setBackground(background)
        setTextColor(textColor)
    }
}
