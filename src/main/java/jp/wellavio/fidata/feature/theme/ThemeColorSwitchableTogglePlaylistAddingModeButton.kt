/*
 * Image button that cycles through four playlist-adding modes and swaps its image between a black
 * and a white drawable. Setting currentAddingMode, directly or through toggle, calls
 * refreshDrawableState. That reaches onCreateDrawableState, which merges the mode's own state
 * attribute into the drawable state. setThemeColor chooses the image separately, so theme and mode
 * combine.
 */
package jp.wellavio.fidata.feature.theme

import android.content.Context
import android.graphics.drawable.Drawable
import android.util.AttributeSet

import androidx.appcompat.widget.AppCompatImageButton

import app.resources.AttrSets

import jp.wellavio.fidata.R
import jp.wellavio.fidata.feature.main.AppTheme

class ThemeColorSwitchableTogglePlaylistAddingModeButton : AppCompatImageButton, ThemeColorSwitcher {

    private var white: Drawable? = null
    private var black: Drawable? = null

    /**
     * Starts at MODE_LATER, so the first toggle yields MODE_NEW.
     */
    private var addingMode = PlaylistAddingMode.MODE_LATER

    constructor(context: Context) : this(context, null)
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        // Only indices 0 (black) and 2 (white) of AttrSets.secondAttrSet are read, the same slots
        // as the seek bar's main drawables.
        val typedArray = context.obtainStyledAttributes(attrs, AttrSets.secondAttrSet)
        this.white = typedArray.getDrawable(2)
        this.black = typedArray.getDrawable(0)
        typedArray.recycle()
    }

    override fun onCreateDrawableState(extraSpace: Int): IntArray {
        // Two slots are reserved beyond what the caller asked for. mergeDrawableStates copies the
        // mode's one-element array into that free space.
        val drawableState = super.onCreateDrawableState(extraSpace + 2)
        val mode = currentAddingMode
        mergeDrawableStates(drawableState, mode.state())
        return drawableState
    }

    var currentAddingMode: PlaylistAddingMode
        get() = addingMode
        set(newAddingMode) {
            addingMode = newAddingMode
            refreshDrawableState()
        }

    override fun setThemeColor(fidataAppTheme: AppTheme) {
        val drawable = when(fidataAppTheme) {
            AppTheme.THEME_BLACK -> black
            AppTheme.THEME_WHITE -> white
        }
        setImageDrawable(drawable)
    }

    /**
     * Advances one step in the cycle NEW, NOW, NEXT, LATER, then back to NEW. For example, from
     * MODE_NEXT it returns MODE_LATER.
     */
    fun toggle(): PlaylistAddingMode {
        currentAddingMode = currentAddingMode.nextMode()
        return currentAddingMode
    }

    /**
     * Each mode supplies its successor and a new one-element array holding its own state
     * attribute.
     */
    enum class PlaylistAddingMode {
        MODE_NEW {
            override fun nextMode(): PlaylistAddingMode {
                return MODE_NOW
            }

            override fun state(): IntArray {
                return intArrayOf(R.attr.state_new)
            }
        },
        MODE_NOW {
            override fun nextMode(): PlaylistAddingMode {
                return MODE_NEXT
            }

            override fun state(): IntArray {
                return intArrayOf(R.attr.state_now)
            }
        },
        MODE_NEXT {
            override fun nextMode(): PlaylistAddingMode {
                return MODE_LATER
            }

            override fun state(): IntArray {
                return intArrayOf(R.attr.state_next)
            }
        },
        MODE_LATER {
            override fun nextMode(): PlaylistAddingMode {
                return MODE_NEW
            }

            override fun state(): IntArray {
                return intArrayOf(R.attr.state_later)
            }
        };
        abstract fun nextMode(): PlaylistAddingMode
        abstract fun state(): IntArray
    }
}
