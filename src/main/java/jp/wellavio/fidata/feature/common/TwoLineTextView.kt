/*
 * Clickable, focusable frame that inflates a layout holding android.R.id.text1 and text2 and
 * exposes them as title and summary, optionally filled from TwoLineTextView attributes.
 */
package jp.wellavio.fidata.feature.common

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView

import jp.wellavio.fidata.R

class TwoLineTextView(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : FrameLayout(context, attrs, defStyleAttr) {
  private val titleView: TextView

  private val summaryView: TextView

  val text1: TextView
    get() = this.titleView

  val text2: TextView
    get() = this.summaryView

  var title: String
    get() = this.titleView.getText().toString()
    set(text) = this.titleView.setText(text)

  var summary: String
    get() = this.summaryView.getText().toString()
    set(text) = this.summaryView.setText(text)

  /**
   * Two-argument form used by XML inflation; it passes defStyleAttr 0, and the init block runs for
   * either constructor.
   */
  constructor(context: Context, set: AttributeSet?) : this(context, set, 0) {
  }

  init {
    View.inflate(context, R.layout.view_two_line_text, this)

    setClickable(true)
    setFocusable(true)

    val titleView = findViewById<View>(android.R.id.text1)

    this.titleView = titleView as TextView
    val summaryView = findViewById<View>(android.R.id.text2)

    this.summaryView = summaryView as TextView

    // Attributes are read by raw index, not by named R.styleable constants: index 1 fills the
    // title view and index 0 the summary view, and a missing attribute or null attrs leaves the
    // layout's own text.
    val attrs = context.obtainStyledAttributes(attrs, R.styleable.TwoLineTextView, 0, 0)
    var value: String?

    value = attrs.getString(1)
    if (value != null) {
      this.text1.setText(value)
    }

    value = attrs.getString(0)

    if (value != null) {
      this.text2.setText(value)
    }

    // Recycling must come after the last read, since the TypedArray may be reused afterwards.
    attrs.recycle()
  }
}
