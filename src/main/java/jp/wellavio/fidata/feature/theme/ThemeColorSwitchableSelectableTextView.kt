/*
 * Text view that holds a normal and a selected text colour for each AppTheme, read once from
 * layout attributes. setThemeColor and setSelectedThemeColor both end in setTextColor, so
 * whichever ran last decides the colour shown. The view keeps no record of being selected.
 */
package jp.wellavio.fidata.feature.theme

import android.content.Context
import android.util.AttributeSet

import androidx.appcompat.widget.AppCompatTextView

import app.resources.AttrSets

import jp.wellavio.fidata.feature.main.AppTheme

class ThemeColorSwitchableSelectableTextView: AppCompatTextView, ThemeColorSwitcher {
    private var colorForWhiteTheme = 0
    private var colorForBlackTheme = 0
    private var colorSelectedForWhiteTheme = 0
    private var colorSelectedForBlackTheme = 0

    constructor(context: Context) : this(context, null)
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        // Indices follow the order of AttrSets.thirdAttrSet; a missing attribute yields 0,
        // which is a fully transparent colour.
        val typedArray = context.obtainStyledAttributes(attrs, AttrSets.thirdAttrSet, defStyleAttr, 0)
        this.colorForWhiteTheme = typedArray.getColor(3, 0)
        this.colorForBlackTheme = typedArray.getColor(0, 0)
        this.colorSelectedForWhiteTheme = typedArray.getColor(2, 0)
        this.colorSelectedForBlackTheme = typedArray.getColor(1, 0)
        typedArray.recycle()
    }

    /**
     * Call this after setThemeColor to show the selected look. A later setThemeColor, for example
     * on a theme change, brings back the normal colour, so the caller must apply the selection
     * again.
     */
    fun setSelectedThemeColor(fidataAppTheme: AppTheme) {
        val color = when (fidataAppTheme) {
            AppTheme.THEME_BLACK -> colorSelectedForBlackTheme
            AppTheme.THEME_WHITE -> colorSelectedForWhiteTheme
            else -> return
        }
        setTextColor(color)
    }

    /**
     * Until this or setSelectedThemeColor runs, the text keeps the colour given by the layout or
     * style, not the stored ones.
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
