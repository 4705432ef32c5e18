/*
 * Tab layout that recolours its tab text and its selected-tab indicator for the two AppTheme
 * values. Unlike the other switchers, its colours come from fixed colour resources resolved once
 * in the constructor, not from layout attributes, so XML cannot change them. setThemeColor picks
 * one set of three colours. It sets the indicator at once, then sets the normal and selected text
 * colours together.
 */
package jp.wellavio.fidata.feature.theme

import android.content.Context
import android.util.AttributeSet

import androidx.core.content.ContextCompat

import com.google.android.material.tabs.TabLayout

import jp.wellavio.fidata.R
import jp.wellavio.fidata.feature.main.AppTheme

class ThemeColorSwitchableTabLayout : TabLayout, ThemeColorSwitcher {
    private var colorNormalTextForWhite = 0
    private var colorSelectedTextForWhite = 0
    private var colorSelectedIndicatorForWhite = 0
    private var colorNormalTextForBlack = 0
    private var colorSelectedTextForBlack = 0
    private var colorSelectedIndicatorForBlack = 0

    constructor(context: Context) : this(context, null)
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        // The white theme uses the resources named Black, and the black theme uses those named
        // White. For white, the selected text and the indicator share one resource.
        colorNormalTextForWhite = ContextCompat.getColor(context, R.color.colorUnselectedTabTextBlack)
        colorSelectedTextForWhite = ContextCompat.getColor(context, R.color.colorSelectedAsBlack)
        colorSelectedIndicatorForWhite = ContextCompat.getColor(context, R.color.colorSelectedAsBlack)
        colorNormalTextForBlack = ContextCompat.getColor(context, R.color.colorUnselectedTabTextWhite)
        colorSelectedTextForBlack = ContextCompat.getColor(context, R.color.colorTextWhite)
        colorSelectedIndicatorForBlack = ContextCompat.getColor(context, R.color.colorSelectedAsWhite)
    }

    override fun setThemeColor(fidataAppTheme: AppTheme) {
        val normalColor: Int
        val selectedColor: Int
        when (fidataAppTheme) {
            AppTheme.THEME_BLACK -> {
                setSelectedTabIndicatorColor(colorSelectedIndicatorForBlack)
                normalColor = colorNormalTextForBlack
                selectedColor = colorSelectedTextForBlack
            }
            AppTheme.THEME_WHITE -> {
                setSelectedTabIndicatorColor(colorSelectedIndicatorForWhite)
                normalColor = colorNormalTextForWhite
                selectedColor = colorSelectedTextForWhite
            }
            else -> return
        }
        // Both colours go in one call, which gives every tab the same normal/selected colour pair.
        setTabTextColors(normalColor, selectedColor)
    }
}
