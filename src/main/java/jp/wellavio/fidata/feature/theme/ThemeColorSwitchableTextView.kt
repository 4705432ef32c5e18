/*
 * Text view that holds one text colour per AppTheme, read from layout attributes at construction,
 * and applies it when setThemeColor is called. It is the selectable text view without the selected
 * colours.
 */
package jp.wellavio.fidata.feature.theme

import android.content.Context
import android.util.AttributeSet

import androidx.appcompat.widget.AppCompatTextView

import app.resources.AttrSets

import jp.wellavio.fidata.feature.main.AppTheme

class ThemeColorSwitchableTextView: AppCompatTextView, ThemeColorSwitcher {
    private var colorForWhiteTheme = 0
    private var colorForBlackTheme = 0

    constructor(context: Context) : this(context, null)
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        // Reads only index 0 (black) and index 3 (white) of AttrSets.thirdAttrSet, the same
        // indices as the selectable text view. An absent attribute gives 0, which is transparent.
        val typedArray = context.obtainStyledAttributes(attrs, AttrSets.thirdAttrSet, defStyleAttr, 0)
        this.colorForWhiteTheme = typedArray.getColor(3, 0)
        this.colorForBlackTheme = typedArray.getColor(0, 0)
        typedArray.recycle()
    }

    /**
     * Nothing changes until this is called. Before that, the text keeps the colour from the layout
     * or style.
     */
    override fun setThemeColor(fidataAppTheme: AppTheme) {
        val color = when (fidataAppTheme) {
            AppTheme.THEME_BLACK -> colorForBlackTheme
            AppTheme.THEME_WHITE -> colorForWhiteTheme
            else -> return
        }
        setTextColor(color)
    }
}
