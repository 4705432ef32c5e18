/*
 * Circular volume dial drawn around the view's center: a ring with a white handle dot, an arc
 * starting at the top whose sweep is volume percent of a full turn, and a small knob at the arc's
 * end. Radii are derived from the measured width in onMeasure, and every later update rebuilds
 * paths from those radii. A drag changes volume by counting how many step angles the finger has
 * turned, where the step angle shrinks the longer the finger keeps one direction. Touch down and
 * up run a short animation that pulls the ring inward and pushes it back out, and the listener
 * gets start, end and every volume change.
 */
package jp.wellavio.fidata.feature.common

import android.animation.AnimatorSet
import android.animation.ValueAnimator
import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.graphics.PathMeasure
import android.graphics.RectF
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View

import androidx.core.content.ContextCompat

import jp.wellavio.fidata.R

/**
 * フィデータの音量つまみ
 */
class VolumeIndicatorView : View {

  /**
   * Converts the dp values below to pixels.
   */
  private val density = resources.displayMetrics.density

  /**
   * Set by updateLayout: trackRadius is half the width minus 6dp, outer is 21dp inside that and
   * inner 6dp further in; at density 1 and width 200 that gives 94, 73 and 67.
   */
  private var outerRadius: Float = 0f
  private var innerRadius: Float = 0f
  private var trackRadius: Float = 0f
  /**
   * Animated between outerRadius and innerRadius by animateHandle; the ring path and the handle
   * dot both follow it.
   */
  private var handleOrbitRadius: Float = 0f
  private var handleCircleRadius: Float = 0f
  private var handleStrokeWidth: Float = 0f

  private var handleColor = ContextCompat.getColor(context, R.color.colorSelectorDefault)
  private var volumeColor = ContextCompat.getColor(context, R.color.colorVolumeIndicator)
  private var volumeStrokeColor = ContextCompat.getColor(context, R.color.colorVolumeIndicatorStroke)
  private var disabledVolumeColor = ContextCompat.getColor(context, R.color.colorVolumeIndicatorDisabled)
  private var disabledStrokeColor = ContextCompat.getColor(context, R.color.colorSelectorDefault)

  /**
   * Finger angle minus handle angle at touch down, subtracted while dragging so the handle keeps
   * its place relative to the finger instead of jumping under it.
   */
  private var angleOffset: Double = 0.0
  private var touching: Boolean = false

  /**
   * Divisor of a full turn giving the step angle: it starts at 10, a 36° step, and grows by 0.5
   * per step while below 360, so steps shrink toward 1°.
   */
  private var speed: Double = 10.0
  /**
   * 1 for increasing screen angle, which is clockwise since y grows downward, and -1 otherwise; a
   * change of direction resets speed to 10.
   */
  private var lastDirection: Int = 0

  private var changeListener: OnVolumeIndicatorChangeListener? = null

  /**
   * Reference angle that drags are measured from; it moves one step per step event rather than
   * jumping to the finger.
   */
  private var touchAngle: Double = 0.0

  private val handleStrokePaint = Paint()
  private var handlePath = Path()
  private val handleBounds = RectF()

  private val volumeStrokePaint = Paint()
  private var volumePath = Path()
  private val volumeBounds = RectF()

  private val handleFillPaint = Paint()
  private val volumeCirclePaint = Paint()

  /**
   * Offsets from the view center; the vector's direction is the handle's angle, so it is rescaled
   * rather than reset when radii change.
   */
  private var handlePosition = FloatArray(2)
  private var volumeKnobPosition = FloatArray(2)
  private var touchPosition = FloatArray(2)

  /**
   * The setter neither clamps nor notifies the listener; only touch input calls onVolumeChanged.
   */
  var volume: Int = 0
    set(volume) {
      field = volume
      updateVolumePath()
      updateVolumeKnob()
      invalidate()
    }

  /**
   * Upper bound applied only to touch-driven increases.
   */
  var volumeLimit: Int = 100

  /**
   * When set, touch down is passed to super so no drag starts, and the arc switches to the
   * disabled colors.
   */
  var disabled: Boolean = false
    set(disable) {
      field = disable
      updateColors()
      invalidate()
    }

  interface OnVolumeIndicatorChangeListener {
    fun onVolumeChanged(view: VolumeIndicatorView, volume: Int)
    fun onTouchStart(view: VolumeIndicatorView)
    fun onTouchEnd(view: VolumeIndicatorView)
  }

  constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0) {
  }

  constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
  }

  /**
   * Runs on each measure pass and puts the handle back at angle 0, on the right, at the outer
   * radius.
   */
  private fun updateLayout(width: Float) {
    trackRadius = (0.5 * width - 6.0f * density).toFloat()
    outerRadius = trackRadius - 21.0f * density
    innerRadius = outerRadius - 6.0f * density
    handleOrbitRadius = outerRadius
    handleStrokeWidth = getHandleStrokeWidth()
    handleCircleRadius = getHandleCircleRadius()
    handlePosition[0] = handleOrbitRadius
    handlePosition[1] = 0.0f
    volumeKnobPosition[0] = 0.0f
    volumeKnobPosition[1] = -trackRadius

    handleStrokePaint.apply {
      isAntiAlias = true
      isDither = true
      color = handleColor
      strokeWidth = getHandleStrokeWidth()
      style = Paint.Style.STROKE
    }

    handleFillPaint.apply {
      isAntiAlias = true
      isDither = true
      color = Color.WHITE
      style = Paint.Style.FILL
    }

    volumeStrokePaint.apply {
      isAntiAlias = true
      isDither = true
      color = volumeStrokeColor
      strokeWidth = getVolumeIndicatorStrokeWidth()
      style = Paint.Style.STROKE
    }

    volumeCirclePaint.apply {
      isAntiAlias = true
      isDither = true
      color = volumeColor
      style = Paint.Style.FILL
    }

    handleBounds.set(-outerRadius, -outerRadius, outerRadius, outerRadius)
    handlePath.addArc(handleBounds, 0.0f, 360.0f)

    volumeBounds.set(-trackRadius, -trackRadius, trackRadius, trackRadius)

    // Order matters: the arc needs volumeBounds set above, and the knob is measured along the arc
    // just built.
    applyHandleStroke()
    updateHandlePath()
    updateHandlePosition()
    updateVolumePath()
    updateVolumeKnob()
    updateColors()
  }

  private fun applyHandleStroke() {
    handleStrokePaint.color = handleColor
    handleStrokePaint.strokeWidth = handleStrokeWidth
  }

  private fun getHandleActiveStrokeWidth(): Float {
    return 2.0f * density
  }

  private fun getHandleStrokeWidth(): Float {
    return density
  }

  private fun getHandleCircleRadius(): Float {
    return 11.0f * density
  }

  private fun getHandleCircleActiveRadius(): Float {
    return 8.25f * density
  }

  private fun getVolumeIndicatorStrokeWidth(): Float {
    return 3.0f * density
  }

  private fun getVolumeIndicatorStrokeDisabledWidth(): Float {
    return 1.0f * density
  }

  private fun getVolumeIndicatorCircleRadius(): Float {
    return 3.3000002f * density
  }

  /**
   * Angle in radians one volume step takes: 2π/10 ≈ 0.628 at start, 2π/360 ≈ 0.0175 at the top
   * speed.
   */
  private fun getThreshold(): Double {
    return 6.283185307179586 / speed
  }

  private fun updateHandlePath() {
    handleBounds.set(-handleOrbitRadius, -handleOrbitRadius, handleOrbitRadius, handleOrbitRadius)

    handlePath = Path()
    handlePath.addArc(handleBounds, 0.0f, 360.0f)
  }

  /**
   * Keeps the handle's current angle and moves it onto the current orbit radius; a zero vector
   * gives atan2 0, the right side.
   */
  private fun updateHandlePosition() {
    val segmentLength = Math.atan2(handlePosition[1].toDouble(), handlePosition[0].toDouble())
    handlePosition[0] = handleOrbitRadius * Math.cos(segmentLength).toFloat()
    handlePosition[1] = handleOrbitRadius * Math.sin(segmentLength).toFloat()
  }

  /**
   * Places the knob at the end of the arc; if the contour is closed or has no position, it falls
   * back to the top, which is also where a 360° sweep at volume 100 ends.
   */
  private fun updateVolumeKnob() {
    val measure = PathMeasure(volumePath, false)

    if (measure.isClosed()) {
      volumeKnobPosition[0] = 0.0f
      volumeKnobPosition[1] = -trackRadius
    } else if (!measure.getPosTan(measure.getLength(), volumeKnobPosition, null)) {
      volumeKnobPosition[0] = 0.0f
      volumeKnobPosition[1] = -trackRadius
    }
  }

  /**
   * Integer math truncates: volume 25 gives 90°, ending at the right; volume 33 gives 11880/100 =
   * 118°.
   */
  private fun updateVolumePath() {
    val sweepAngle = this.volume * 360 / 100

    volumePath = Path()
    volumePath.addArc(volumeBounds, -90.0f, sweepAngle.toFloat())
  }

  /**
   * Disabled mode also thins the arc stroke from 3dp to 1dp.
   */
  private fun updateColors() {
    if (disabled) {
      volumeStrokePaint.color = disabledStrokeColor
      volumeStrokePaint.strokeWidth = getVolumeIndicatorStrokeDisabledWidth()
      volumeCirclePaint.color = disabledVolumeColor
    } else {
      volumeStrokePaint.color = volumeStrokeColor
      volumeStrokePaint.strokeWidth = getVolumeIndicatorStrokeWidth()
      volumeCirclePaint.color = volumeColor
    }
  }

  /**
   * Only one listener is kept; a new one replaces the old.
   */
  fun setOnVolumeIndicatorChangeListener(l: OnVolumeIndicatorChangeListener) {
    changeListener = l
  }

  private fun onHandlePositionAnimated(view: VolumeIndicatorView, animation: ValueAnimator) {
    val radius = animation.animatedValue as Float

    view.handleOrbitRadius = radius
    view.updateHandlePath()
    view.invalidate()
  }

  private fun onHandleCircleAnimated(view: VolumeIndicatorView, animation: ValueAnimator) {
    val radius = animation.animatedValue as Float

    view.handleCircleRadius = radius
    view.invalidate()
  }

  /**
   * updateHandlePosition here makes the handle dot follow the orbit radius that the position
   * animator changes, since that animator moves only the ring.
   */
  private fun onHandleStrokeAnimated(view: VolumeIndicatorView, animation: ValueAnimator) {
    val radius = animation.animatedValue as Float

    view.handleStrokeWidth = radius
    view.applyHandleStroke()
    view.updateHandlePosition()
    view.invalidate()
  }

  fun isTouching(): Boolean {
    return touching
  }

  /**
   * Down moves the ring from outer to inner radius, shrinks the dot from 11dp to 8.25dp and
   * thickens the stroke from 1dp to 2dp, all together over 100ms; up reverses each. The new
   * handleColor reaches the paint through applyHandleStroke on the stroke animator's ticks.
   */
  fun animateHandle(down: Boolean) {
    handleColor = if (down) Color.WHITE else ContextCompat.getColor(context, R.color.colorSelectorDefault)
    val animator = ValueAnimator.ofFloat(
        if (down) outerRadius else innerRadius,
        if (down) innerRadius else outerRadius)

    animator.addUpdateListener { this.onHandlePositionAnimated(this, it) }

    val animator2 = ValueAnimator.ofFloat(
        if (down) getHandleCircleRadius() else getHandleCircleActiveRadius(),
        if (down) getHandleCircleActiveRadius() else getHandleCircleRadius())

    animator2.addUpdateListener { this.onHandleCircleAnimated(this, it) }

    val animator3 = ValueAnimator.ofFloat(
        if (down) getHandleStrokeWidth() else getHandleActiveStrokeWidth(),
        if (down) getHandleActiveStrokeWidth() else getHandleStrokeWidth())

    animator3.addUpdateListener { this.onHandleStrokeAnimated(this, it) }

    val set = AnimatorSet()
    set.setDuration(100L)
    set.playTogether(animator, animator2, animator3)
    set.start()
  }

  /**
   * Origin moves to the center, matching the center-relative paths and positions; later draws
   * cover earlier ones.
   */
  override fun onDraw(canvas: Canvas) {
    canvas.translate((width / 2).toFloat(), (height / 2).toFloat())
    canvas.drawPath(handlePath, handleStrokePaint)
    canvas.drawCircle(handlePosition[0], handlePosition[1], handleCircleRadius, handleFillPaint)
    canvas.drawPath(volumePath, volumeStrokePaint)
    canvas.drawCircle(volumeKnobPosition[0], volumeKnobPosition[1], getVolumeIndicatorCircleRadius(), volumeCirclePaint)
  }

  /**
   * Only the width spec sets the radii, so height does not bound the drawing.
   */
  override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
    super.onMeasure(widthMeasureSpec, heightMeasureSpec)

    val width = MeasureSpec.getSize(widthMeasureSpec).toFloat()

    updateLayout(width)
  }

  @SuppressLint("ClickableViewAccessibility")
  override fun onTouchEvent(event: MotionEvent?): Boolean {
    if (event == null) {
      return super.onTouchEvent(event)
    }

    // Touch point relative to the center, in the same frame as handlePosition.
    val offsetX = (event.x - width / 2).toDouble()
    val offsetY = (event.y - height / 2).toDouble()

    when (event.actionMasked) {
      MotionEvent.ACTION_DOWN -> {
        if (disabled) {
          return super.onTouchEvent(event)
        } else {
          touching = true
          speed = 10.0
          lastDirection = 0

          // Both angles are brought into 0 to 2π before subtracting, so a handle at 0 touched at
          // the bottom gives an offset of π/2.
          var currentAngleOfHandle = Math.atan2(handlePosition[1].toDouble(), handlePosition[0].toDouble())

          if (currentAngleOfHandle < 0.0) {
            currentAngleOfHandle += 6.283185307179586
          }

          touchPosition[0] = offsetX.toFloat()
          touchPosition[1] = offsetY.toFloat()

          touchAngle = Math.atan2(touchPosition[1].toDouble(), touchPosition[0].toDouble())

          if (touchAngle < 0.0) {
            touchAngle += 6.283185307179586
          }

          angleOffset = touchAngle - currentAngleOfHandle
          animateHandle(true)

          changeListener?.onTouchStart(this)

          return true
        }
      }
      MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
        // Ends with the handle at the inner radius along the last drag angle; the reverse
        // animation then moves it outward.
        val currentAngle = Math.atan2(offsetY, offsetX) - angleOffset
        handlePosition[0] = innerRadius * Math.cos(currentAngle).toFloat()
        handlePosition[1] = innerRadius * Math.sin(currentAngle).toFloat()
        animateHandle(false)

        changeListener?.onTouchEnd(this)

        touching = false

        return true
      }
      MotionEvent.ACTION_MOVE -> {
        val newAngle = Math.atan2(offsetY, offsetX)

        // atan2 jumps between π and -π; shifting the reference by a full turn keeps the difference
        // small, so touchAngle 3.1 and newAngle -3.1 become -3.18 and -3.1, a 0.08 clockwise move.
        if (newAngle - touchAngle > 3.141592653589793) {
          touchAngle += 6.283185307179586
        } else if (touchAngle - newAngle > 3.141592653589793) {
          touchAngle -= 6.283185307179586
        }

        val newDirection = if ((newAngle - touchAngle) > 0.0) 1 else -1

        if (lastDirection != newDirection) {
          speed = 10.0
          lastDirection = newDirection
        }

        // volumeDelta counts whole steps turned: at speed 10, a 1.4 radian counterclockwise turn
        // gives 2, and the result never goes below 0.
        if (touchAngle - newAngle >= getThreshold()) {
          if (volume > 0) {
            val volumeDelta = ((touchAngle - newAngle) / getThreshold()).toInt()

            volume = if ((volume < volumeDelta)) 0 else volume - volumeDelta

            changeListener?.onVolumeChanged(this, volume)

            if (speed < 360.0) {
              speed += 0.5
            }
          }

          // The reference advances by a single step per event, whatever volumeDelta was, and also
          // when volume is already 0.
          touchAngle -= getThreshold()
        } else if (newAngle - touchAngle >= getThreshold()) {
          if (volume < volumeLimit) {
            val volumeDelta = ((newAngle - touchAngle) / getThreshold()).toInt()

            volume = Math.min(volume + volumeDelta, volumeLimit)

            changeListener?.onVolumeChanged(this, volume)

            if (speed < 360.0) {
              speed += 0.5
            }
          }

          // The reference still advances at volumeLimit, so turning back lowers volume without
          // first making up that travel.
          touchAngle += getThreshold()
        }

        // The handle follows the finger's angle minus the touch-down offset, on the inner radius.
        val currentAngle = newAngle - angleOffset

        handlePosition[0] = innerRadius * Math.cos(currentAngle).toFloat()
        handlePosition[1] = innerRadius * Math.sin(currentAngle).toFloat()

        invalidate()

        return true
      }
    }

    return super.onTouchEvent(event)
  }
}
