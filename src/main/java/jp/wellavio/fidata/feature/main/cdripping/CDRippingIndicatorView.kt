/*
 * Draws a circular progress indicator by revealing a drawable clockwise from the top as a pie
 * wedge whose angle follows percentage. Every draw builds a view-sized masked bitmap, draws it to
 * the canvas and then recycles it.
 */
package jp.wellavio.fidata.feature.main.cdripping

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.Rect
import android.graphics.RectF
import android.util.AttributeSet

import androidx.appcompat.widget.AppCompatImageView

import jp.wellavio.fidata.R

class CDRippingIndicatorView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet?,
    defStyleAttr: Int = 0
) : AppCompatImageView(context, attrs, defStyleAttr) {

    private val bitmapPaint = Paint().apply {
        isAntiAlias = true
    }

    private val arcPaint = Paint().apply {
        isAntiAlias = true
        color = Color.WHITE
    }

    private var bounds: Rect? = null
    private var sourceRect: Rect? = null

    /**
     * percentage is on a 0 to 100 scale. Values below 0.3 are raised to 0.3, and each assignment
     * triggers a redraw. The initial 0 never passes through the setter, so it draws an empty
     * wedge.
     */
    var percentage = 0.0f
        set(value) {
            field = if (value < 0.3f) 0.3f else value
            invalidate()
        }
    private var indicatorBitmap: Bitmap? = BitmapFactory.decodeResource(
        context.resources,
        R.drawable.cdrip_indicate
    )

    override fun onDraw(canvas: Canvas) {
        // Both rectangles are computed on the first draw and reused afterwards.
        if (bounds == null) {
            bounds = Rect(0, 0, width, height)
        }
        if (sourceRect == null) {
            sourceRect = Rect(0, 0, indicatorBitmap!!.width, indicatorBitmap!!.height)
        }
        val bitmap = applyArcMask(indicatorBitmap!!)
        // The masked bitmap already has the view's size, so the same rect serves as source and
        // destination.
        canvas.drawBitmap(bitmap, bounds!!, bounds!!, bitmapPaint)
        bitmap.recycle()
    }

    // Draws a pie arc for the current percentage and keeps only the part of the bitmap inside it
    private fun applyArcMask(bitmap: Bitmap): Bitmap {
        val newBitmap = Bitmap.createBitmap(
            bounds!!.width(),
            bounds!!.height(),
            Bitmap.Config.ARGB_8888
        )
        val canvas = Canvas(newBitmap)
        canvas.drawARGB(0, 0, 0, 0)
        // Converts percentage to a sweep angle, for example 50 gives 180 degrees and 0.3 gives
        // 1.08 degrees.
        var currentPos = 360.0f * percentage * 0.01f
        if (currentPos < 1.0f && percentage > 0.0f) {
            currentPos = 1.0f
        }
        // The shared paint still carries SRC_IN from the previous draw, so it is reset before the
        // wedge is painted.
        arcPaint.xfermode = null
        canvas.drawArc(
            RectF(bounds!!),
            270.0f,
            currentPos,
            true,
            arcPaint
        )
        // SRC_IN keeps the drawable's pixels only where the white wedge was painted and leaves the
        // rest transparent.
        arcPaint.xfermode = PorterDuffXfermode(PorterDuff.Mode.SRC_IN)
        canvas.drawBitmap(bitmap, sourceRect!!, bounds!!, arcPaint)
        return newBitmap
    }
}
