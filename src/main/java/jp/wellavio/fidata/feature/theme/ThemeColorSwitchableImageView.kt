/*
 * Image view that shows one of two cached drawables depending on the app theme. The drawables come
 * from attributes at construction or from setDrawable.
 */
package jp.wellavio.fidata.feature.theme

import android.content.Context
import android.graphics.drawable.Drawable
import android.util.AttributeSet

import androidx.annotation.DrawableRes
import androidx.appcompat.widget.AppCompatImageView

import app.resources.AttrSets

import jp.wellavio.fidata.feature.main.AppTheme

internal class ThemeColorSwitchableImageView : AppCompatImageView, ThemeColorSwitcher {

    constructor(context: Context) : this(context, null)

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        context.obtainStyledAttributes(attrs, AttrSets.secondAttrSet).run {
            white = getDrawable(2)
            black = getDrawable(0)
            recycle()
        }
    }

    private var white: Drawable? = null
    private var black: Drawable? = null

    /**
     * This only replaces the cached drawables; the shown image changes on the next setThemeColor
     * call, not here. Context.getDrawable throws for a resource id that does not exist.
     */
    fun setDrawable(@DrawableRes whiteRes: Int, @DrawableRes blackRes: Int) {
        white = context.getDrawable(whiteRes)
        black = context.getDrawable(blackRes)
    }

    override fun setThemeColor(fidataAppTheme: AppTheme) {
        val drawable = when (fidataAppTheme) {
            AppTheme.THEME_WHITE -> white
            AppTheme.THEME_BLACK -> black
        }
        // A null drawable, from a missing attribute, clears the image.
        setImageDrawable(drawable)
    }
}
