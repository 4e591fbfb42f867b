package com.lorrerio.restlibrary.view

import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View
import android.view.animation.LinearInterpolator

/**
 * A countdown bar: full [setSize] pixels long when started, it shrinks to nothing over the total
 * time. The emptied part shows the view's own background. Callers keep their own timers for what
 * happens at the end.
 */
class ProgressView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {

    /**
     * START is the only state; setting it again restarts from full.
     */
    enum class State { START }

    private val progressPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = Color.GREEN }
    /** Milliseconds. */
    private var totalTime = 0f
    /** Full length of the bar, in pixels. */
    private var size = 0
    /** Part of the time still left, 1 to 0. */
    private var remaining = 1f
    private var animator: ValueAnimator? = null

    /** @param totalTime the countdown's length in milliseconds. */
    fun setTotalTime(totalTime: Float) {
        this.totalTime = totalTime
    }

    fun setProgressPaintColor(color: Int) {
        progressPaint.color = color
        invalidate()
    }

    fun setSize(size: Int) {
        this.size = size
        invalidate()
    }

    fun setCurrentState(state: State) {
        when (state) {
            State.START -> start()
        }
    }

    private fun start() {
        // A running countdown is dropped, so two animators never write remaining at once.
        animator?.cancel()
        animator = ValueAnimator.ofFloat(1f, 0f).apply {
            // A zero total time empties the bar at once.
            duration = totalTime.toLong()
            interpolator = LinearInterpolator()
            addUpdateListener {
                remaining = it.animatedValue as Float
                invalidate()
            }
            start()
        }
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        // For example, size 600 with a quarter left draws 150 pixels from the left edge. size is
        // not tied to the view's width.
        canvas.drawRect(0f, 0f, size * remaining, height.toFloat(), progressPaint)
    }

    override fun onDetachedFromWindow() {
        // Stops updates to a view no longer shown; reattaching doesn't resume the countdown.
        animator?.cancel()
        super.onDetachedFromWindow()
    }
}
