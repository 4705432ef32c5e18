/*
 * Image button whose image and disabled tint follow the app theme. The constructor caches both
 * drawables and both disabled filter colors. setThemeColor picks the image and the filter for the
 * theme, then re-applies the enabled state, so setEnabled adds or clears the tint using the new
 * color.
 */
package jp.wellavio.fidata.feature.theme

import android.content.Context
import android.graphics.drawable.Drawable
import android.util.AttributeSet

import androidx.annotation.ColorInt
import androidx.appcompat.widget.AppCompatImageButton

import app.resources.AttrSets

import jp.wellavio.fidata.R
import jp.wellavio.fidata.feature.main.AppTheme

internal class ThemeColorSwitchableImageButton : AppCompatImageButton, ThemeColorSwitcher {

    constructor(context: Context) : this(context, null)

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        context.obtainStyledAttributes(attrs, AttrSets.secondAttrSet).run {
            white = getDrawable(2)
            black = getDrawable(0)
            recycle()
        }

        disabledFilterForBlackTheme = context.getColor(R.color.colorDisabledButtonFilterAsBlack)
        disabledFilterForWhiteTheme = context.getColor(R.color.colorDisabledButtonFilterAsWhite)
    }

    private var white: Drawable? = null
    private var black: Drawable? = null

    @ColorInt
    private var disabledFilterForWhiteTheme = 0

    @ColorInt
    private var disabledFilterForBlackTheme = 0

    @ColorInt
    private var disabledFilterColor: Int = 0

    /**
     * While the button is disabled, the image gets disabledFilterColor as a color filter. Until
     * setThemeColor has run, that color is still 0.
     */
    override fun setEnabled(enabled: Boolean) {
        super.setEnabled(enabled)
        if (enabled) {
            clearColorFilter()
        } else {
            setColorFilter(disabledFilterColor)
        }
    }

    override fun setThemeColor(fidataAppTheme: AppTheme) {
        val drawable = when (fidataAppTheme) {
            AppTheme.THEME_WHITE -> white
            AppTheme.THEME_BLACK -> black
        }
        setImageDrawable(drawable)

        // This has to be set before the isEnabled reassignment below, because setEnabled reads it
        // when it sets the filter.
        disabledFilterColor = when (fidataAppTheme) {
            AppTheme.THEME_WHITE -> disabledFilterForWhiteTheme
            AppTheme.THEME_BLACK -> disabledFilterForBlackTheme
        }

        //色を再設定する．
        isEnabled = isEnabled
    }
}
