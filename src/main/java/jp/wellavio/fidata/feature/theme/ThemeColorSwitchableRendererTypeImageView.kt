/*
 * Image view that combines a theme-dependent drawable with custom drawable states for the current
 * renderer. setThemeColor chooses the white or black drawable. setStateRendererType and
 * resetStateRenderer change the flags that onCreateDrawableState merges into the view's state, so
 * a state-aware drawable can show a different image for each renderer type.
 */
package jp.wellavio.fidata.feature.theme

import android.content.Context
import android.graphics.drawable.Drawable
import android.util.AttributeSet

import androidx.appcompat.widget.AppCompatImageView

import app.resources.AttrSets

import jp.wellavio.fidata.R
import jp.wellavio.fidata.feature.main.AppTheme
import jp.wellavio.fidata.feature.main.rightpane.playlist.PlaylistPresenter.PlaylistSource

internal class ThemeColorSwitchableRendererTypeImageView : AppCompatImageView, ThemeColorSwitcher {

    companion object {
        /**
         * Each array holds one custom state attribute, the form mergeDrawableStates takes.
         */
        private val STATE_RENDERER = intArrayOf(R.attr.state_renderer)
        private val STATE_RENDERER_TYPE_DMR = intArrayOf(R.attr.state_renderer_type_dmr)
        private val STATE_RENDERER_TYPE_LOCAL_PLAYER = intArrayOf(R.attr.state_renderer_type_local_player)
    }

    private var stateRenderer: Boolean = false
    private var stateRendererType: PlaylistSource = PlaylistSource.OPEN_HOME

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
        // Two extra slots are reserved: at most one for state_renderer and one for the renderer
        // type. For example, with the renderer set and DMR chosen, both states are added and both
        // slots are filled.
        val drawableState = super.onCreateDrawableState(extraSpace + 2)

        if(stateRenderer) {
            mergeDrawableStates(drawableState, ThemeColorSwitchableRendererTypeImageView.STATE_RENDERER)
        }
        // OPEN_HOME and any other source add no type state, so only state_renderer can appear for
        // them.
        when(stateRendererType) {
            PlaylistSource.DMR -> {
                mergeDrawableStates(drawableState, ThemeColorSwitchableRendererTypeImageView.STATE_RENDERER_TYPE_DMR)
            }

            PlaylistSource.LOCAL_PLAYER -> {
                mergeDrawableStates(drawableState, ThemeColorSwitchableRendererTypeImageView.STATE_RENDERER_TYPE_LOCAL_PLAYER)
            }

            else -> {}
        }

        return drawableState
    }

    fun resetStateRenderer() {
        this.stateRenderer = false
        stateRenderer = false
        // refreshDrawableState makes the view rebuild its state through onCreateDrawableState and
        // hand it to its drawables.
        refreshDrawableState()
    }

    fun setStateRendererType(rendererType: PlaylistSource) {
        // Choosing a type also turns state_renderer on.
        this.stateRenderer= true
        this.stateRendererType = rendererType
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
