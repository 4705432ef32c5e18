/*
 * Image button that shows the repeat mode through custom drawable states on a theme-dependent
 * drawable. setRepeatMode turns the mode into two flags, onCreateDrawableState merges the matching
 * states, and setThemeColor swaps between the white and black drawables that react to them.
 */
package jp.wellavio.fidata.feature.theme

import android.content.Context
import android.graphics.drawable.Drawable
import android.util.AttributeSet

import androidx.appcompat.widget.AppCompatImageButton

import app.resources.AttrSets

import jp.wellavio.fidata.R
import jp.wellavio.fidata.feature.fidatacontrol.RepeatMode
import jp.wellavio.fidata.feature.main.AppTheme

class ThemeColorSwitchableRepeatButton : AppCompatImageButton, ThemeColorSwitcher {

    companion object {
        private val STATE_REPEAT = intArrayOf(R.attr.state_repeat)
        private val STATE_REPEAT_ONE = intArrayOf(R.attr.state_repeat_one)
    }

    private var repeat: Boolean = false
    private var repeatOne: Boolean = false
    private var repeatMode: RepeatMode = RepeatMode.off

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

    override fun onCreateDrawableState(extraSpace: Int): IntArray {
        // Room is reserved for both custom states, since the one mode sets both flags.
        val drawableState = super.onCreateDrawableState(extraSpace + 2)

        if(repeat) {
            mergeDrawableStates(drawableState, ThemeColorSwitchableRepeatButton.STATE_REPEAT)
        }
        if(repeatOne) {
            mergeDrawableStates(drawableState, ThemeColorSwitchableRepeatButton.STATE_REPEAT_ONE)
        }

        return drawableState
    }

    fun setRepeatMode(repeatMode: RepeatMode) {
        this.repeatMode = repeatMode
        // Mapping: off adds no state, all adds state_repeat only, and one adds both state_repeat
        // and state_repeat_one.
        when(repeatMode) {
            RepeatMode.off -> {
                repeat = false
                repeatOne = false
            }
            RepeatMode.all -> {
                repeat = true
                repeatOne = false
            }
            RepeatMode.one -> {
                repeat = true
                repeatOne = true
            }
        }
        // Without this, the shown state stays as it was until something else refreshes the
        // drawable state.
        refreshDrawableState()
    }

    override fun setThemeColor(fidataAppTheme: AppTheme) {
        val drawable = when (fidataAppTheme) {
            AppTheme.THEME_WHITE -> white
            AppTheme.THEME_BLACK -> black
        }
        setImageDrawable(drawable)
    }
}
