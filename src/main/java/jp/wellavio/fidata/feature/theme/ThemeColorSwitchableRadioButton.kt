/*
 * Radio button whose background is swapped between two drawables, which are read from attributes
 * at construction and picked by setThemeColor.
 */
package jp.wellavio.fidata.feature.theme

import android.content.Context
import android.graphics.drawable.Drawable
import android.util.AttributeSet

import androidx.appcompat.widget.AppCompatRadioButton

import app.resources.AttrSets

import jp.wellavio.fidata.feature.main.AppTheme

internal class ThemeColorSwitchableRadioButton : AppCompatRadioButton, ThemeColorSwitcher {

    constructor(context: Context) : this(context, null)

    /**
     * This calls super directly instead of delegating to the three-argument constructor, so the
     * attribute reading is repeated in both. A change to one has to be copied to the other.
     */
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        context.obtainStyledAttributes(attrs, AttrSets.secondAttrSet).run {
            white = getDrawable(2)
            black = getDrawable(0)
            recycle()
        }
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        context.obtainStyledAttributes(attrs, AttrSets.secondAttrSet).run {
            white = getDrawable(2)
            black = getDrawable(0)
            recycle()
        }
    }

    private var white: Drawable? = null
    private var black: Drawable? = null

    override fun setThemeColor(fidataAppTheme: AppTheme) {
        // This sets the view background, not the radio button's check drawable. A missing
        // attribute gives null and removes the background.
        background = when (fidataAppTheme) {
            AppTheme.THEME_WHITE -> white
            AppTheme.THEME_BLACK -> black
        }
    }
}
