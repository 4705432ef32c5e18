/*
 * Search view that stays expanded, uses its own search and close icons, styles the hint color and
 * text size of its inner text field, and colors the typed text by app theme. The constructor finds
 * the inner views by the SearchView layout ids and keeps the text field, which setThemeColor later
 * recolors.
 */
package jp.wellavio.fidata.feature.theme

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.util.TypedValue
import android.widget.EditText
import android.widget.ImageView

import androidx.annotation.ColorInt
import androidx.appcompat.widget.SearchView
import androidx.core.content.ContextCompat

import app.resources.AttrSets

import jp.wellavio.fidata.R
import jp.wellavio.fidata.feature.main.AppTheme

internal class ThemeColorSwitchableSearchView : SearchView, ThemeColorSwitcher {

    private var white: Drawable? = null
    private var black: Drawable? = null

    constructor(context: Context) : this(context, null)

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    @SuppressLint("CustomViewStyleable")
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        context.obtainStyledAttributes(attrs, AttrSets.secondAttrSet).run {
            white = getDrawable(2)
            black = getDrawable(0)

            // Text colors come from fixed color resources, not from the typed attributes: the
            // white theme gets the black text color and the black theme gets the white one.
            colorForWhiteText = ContextCompat.getColor(context, R.color.colorTextBlack)
            colorForBlackText = ContextCompat.getColor(context, R.color.colorTextWhite)

            recycle()
        }

        //Iconを変更
        (findViewById<ImageView>(R.id.search_mag_icon)).setImageResource(R.drawable.ic_search_24dp)
        (findViewById<ImageView>(R.id.search_close_btn)).setImageResource(R.drawable.ic_close_24dp)

        // The field is assigned here rather than at its declaration, which Kotlin allows because
        // the class has no primary constructor. Every constructor reaches this one, so it is
        // always set.
        searchEditText = findViewById(R.id.search_src_text)
        searchEditText.setHintTextColor(ContextCompat.getColor(context, R.color.colorItemListContentsSearchViewHintText))
        // getDimension already returns pixels, so the size is set in COMPLEX_UNIT_PX to avoid
        // scaling it a second time.
        searchEditText.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.resources.getDimension(R.dimen.item_list_contents_search_view_text_size))

        // to stop editText draggable
        searchEditText.setOnDragListener { _, _ -> true }

        setIconifiedByDefault(false)//常に表示する
    }

    private val searchEditText: EditText

    @ColorInt
    private var colorForWhiteText = 0

    @ColorInt
    private var colorForBlackText = 0

    override fun setThemeColor(fidataAppTheme: AppTheme) {
        searchEditText.setTextColor(
                when (fidataAppTheme) {
                    AppTheme.THEME_WHITE -> colorForWhiteText
                    AppTheme.THEME_BLACK -> colorForBlackText
                }
        )
    }
}
