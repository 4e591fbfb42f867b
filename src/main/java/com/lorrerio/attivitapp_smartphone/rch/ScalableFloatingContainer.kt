/*
 * The single child is laid out at the fixed base size and drawn larger or smaller through its view
 * scale, pivoted at the top-left. The container measures itself at base size times that scale, so
 * the window around it matches what is visible. A pinch feeds ScaleGestureDetector, which updates
 * the scale and calls onScaleChanged on each step, then calls onZoomProfileChanged with the final
 * value when the pinch ends. Touches are watched in onInterceptTouchEvent; once a pinch or drag
 * begins, the container owns the gesture and onTouchEvent reports drag offsets. Drag listeners are
 * set after construction and do nothing until then.
 */
package com.lorrerio.attivitapp_smartphone.rch

import android.annotation.SuppressLint
import android.content.Context
import android.view.MotionEvent
import android.view.ScaleGestureDetector
import android.view.View
import android.view.ViewConfiguration
import android.widget.FrameLayout

/**
 * Holds a floating window's content at its base size times a zoom the clerk sets by pinching
 * (up to maxScale), and reports drags so the window can be moved. Taps go through to the content.
 */
@SuppressLint("ViewConstructor")
class ScalableFloatingContainer(
    context: Context,
    private val content: View,
    private val baseWidth: Int,
    private val baseHeight: Int,
    initialScale: Float,
    private val maxScale: Float,
    private val onScaleChanged: () -> Unit,
    private val onZoomProfileChanged: (Float) -> Unit
) : FrameLayout(context) {

    /**
     * Clamped to 0.5..maxScale: a saved 3.0 with maxScale 2.0 starts at 2.0. maxScale must be at
     * least 0.5, or coerceIn throws.
     */
    private var scale = initialScale.coerceIn(MIN_SCALE, maxScale)
    private val touchSlop = ViewConfiguration.get(context).scaledTouchSlop
    private var onDragStart: () -> Unit = {}
    private var onDrag: (Int, Int) -> Unit = { _, _ -> }
    private var onDragEnd: () -> Unit = {}
    private var downX = 0f
    private var downY = 0f
    private var dragging = false
    private var scaling = false

    private val scaleDetector = ScaleGestureDetector(context, object : ScaleGestureDetector.SimpleOnScaleGestureListener() {
        override fun onScale(detector: ScaleGestureDetector): Boolean {
            // Each step multiplies the current scale: 1.0 with a factor of 1.1 gives 1.1. Pinching
            // past a limit leaves the scale at that limit.
            scale = (scale * detector.scaleFactor).coerceIn(MIN_SCALE, maxScale)
            applyScale()
            onScaleChanged()
            return true
        }

        override fun onScaleEnd(detector: ScaleGestureDetector) {
            onZoomProfileChanged(scale)
        }
    })

    init {
        addView(content, LayoutParams(baseWidth, baseHeight))
        // The top-left pivot keeps the scaled content anchored at the origin it is laid out at, so
        // it fills exactly the scaled size measured in onMeasure.
        content.pivotX = 0f
        content.pivotY = 0f
        applyScale()
    }

    private fun applyScale() {
        content.scaleX = scale
        content.scaleY = scale
        // Needed so the container is measured again at the new scaled size.
        requestLayout()
    }

    /**
     * Truncated: base 520 at scale 0.75 gives 390.
     */
    fun scaledWidth(): Int = (baseWidth * scale).toInt()

    fun scaledHeight(): Int = (baseHeight * scale).toInt()

    fun setOnDragStart(listener: () -> Unit) {
        onDragStart = listener
    }

    fun setOnDrag(listener: (dx: Int, dy: Int) -> Unit) {
        onDrag = listener
    }

    fun setOnDragEnd(listener: () -> Unit) {
        onDragEnd = listener
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // The content is always measured at base size; only the container's own size follows the
        // scale.
        content.measure(MeasureSpec.makeMeasureSpec(baseWidth, MeasureSpec.EXACTLY),
            MeasureSpec.makeMeasureSpec(baseHeight, MeasureSpec.EXACTLY))
        setMeasuredDimension(scaledWidth(), scaledHeight())
    }

    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        content.layout(0, 0, baseWidth, baseHeight)
    }

    /**
     * A second finger starts a pinch and a move past the touch slop starts a drag; both take the
     * gesture from the content.
     */
    override fun onInterceptTouchEvent(event: MotionEvent): Boolean {
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                // Raw screen coordinates keep the reference point fixed while the window itself
                // moves under the finger.
                downX = event.rawX
                downY = event.rawY
                dragging = false
                scaling = false
            }
            MotionEvent.ACTION_POINTER_DOWN -> scaling = true
            MotionEvent.ACTION_MOVE -> if (!scaling && isPastSlop(event)) startDrag()
        }
        // Feeding the detector here lets it see the down and the second pointer before
        // interception; after the container intercepts, later events reach only onTouchEvent.
        scaleDetector.onTouchEvent(event)
        // Returning true takes the rest of the gesture away from the content, which receives a
        // cancel.
        return dragging || scaling
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(event: MotionEvent): Boolean {
        scaleDetector.onTouchEvent(event)
        when (event.actionMasked) {
            MotionEvent.ACTION_POINTER_DOWN -> scaling = true
            MotionEvent.ACTION_MOVE -> {
                // A drag can also start here when no child consumed the down and the gesture came
                // straight to the container.
                if (!scaling && !dragging && isPastSlop(event)) startDrag()
                // Offsets are totals from the down point, not per-move steps: a finger 30 px right
                // of where it went down gives dx 30.
                if (dragging) onDrag((event.rawX - downX).toInt(), (event.rawY - downY).toInt())
            }
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                // A tap or a pinch never started a drag, so neither calls onDragEnd; both flags
                // are reset for the next gesture.
                if (dragging) onDragEnd()
                dragging = false
                scaling = false
            }
        }
        return true
    }

    private fun isPastSlop(event: MotionEvent): Boolean =
        Math.abs(event.rawX - downX) > touchSlop || Math.abs(event.rawY - downY) > touchSlop

    private fun startDrag() {
        dragging = true
        onDragStart()
    }

    companion object {
        private const val MIN_SCALE = 0.5f
    }
}
