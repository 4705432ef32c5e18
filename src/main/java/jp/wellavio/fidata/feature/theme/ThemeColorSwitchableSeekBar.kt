/*
 * Seek bar that keeps a progress drawable and a thumb drawable for each AppTheme, all read from
 * layout attributes at inflation. The constructors fill the four fields. setThemeColor later
 * assigns the black or white pair, so the look changes only when a caller invokes it.
 */
package jp.wellavio.fidata.feature.theme

import android.content.Context
import android.graphics.drawable.Drawable
import android.util.AttributeSet

import androidx.appcompat.widget.AppCompatSeekBar

import app.resources.AttrSets

import jp.wellavio.fidata.feature.main.AppTheme

class ThemeColorSwitchableSeekBar : AppCompatSeekBar, ThemeColorSwitcher {

    /**
     * All four stay null when their attribute is missing. setThemeColor assigns that null as it
     * is.
     */
    private var white: Drawable? = null
    private var black: Drawable? = null
    private var whiteSecondary: Drawable? = null
    private var blackSecondary: Drawable? = null

    constructor(context: Context) : this(context, null)
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        // obtainStyledAttributes returns entries in the order of the styleable array, so indices 0
        // to 3 must match AttrSets.secondAttrSet. An absent attribute reads as null.
        val typedArray = context.obtainStyledAttributes(attrs, AttrSets.secondAttrSet)
        this.white = typedArray.getDrawable(2)
        this.black = typedArray.getDrawable(0)
        this.whiteSecondary = typedArray.getDrawable(3)
        this.blackSecondary = typedArray.getDrawable(1)
        typedArray.recycle()
    }

    /**
     * Unlike the two-argument form, this path forwards defStyleAttr to the superclass. The
     * attribute lookup below still passes only attrs, so a default style does not feed these
     * drawables.
     */
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        val typedArray = context.obtainStyledAttributes(attrs, AttrSets.secondAttrSet)
        this.white = typedArray.getDrawable(2)
        this.black = typedArray.getDrawable(0)
        this.whiteSecondary = typedArray.getDrawable(3)
        this.blackSecondary = typedArray.getDrawable(1)
        typedArray.recycle()
    }

    override fun setThemeColor(fidataAppTheme: AppTheme) {
        val drawable = when(fidataAppTheme) {
            AppTheme.THEME_BLACK -> black
            AppTheme.THEME_WHITE -> white
        }
        progressDrawable = drawable

        val secondaryDrawable = when(fidataAppTheme) {
            AppTheme.THEME_BLACK -> blackSecondary
            AppTheme.THEME_WHITE -> whiteSecondary
        }
        // Each theme's secondary drawable becomes the thumb, not a secondary progress layer.
        thumb = secondaryDrawable
    }

}
