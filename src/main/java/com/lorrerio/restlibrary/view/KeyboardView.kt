package com.lorrerio.restlibrary.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.view.Gravity
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.widget.PopupWindow
import com.lorrerio.restlibrary.databinding.KayboardPreviewBinding
import kotlin.math.abs

/**
 * Draws a [Keyboard]'s keys stretched across this view's width and reports taps to the listener:
 * a touch lifted inside a key gives onKey(primary code, all codes); a drag of more than a third of
 * the view gives a swipe instead. With [isPreviewEnabled] the pressed key's label pops up above it.
 */
class KeyboardView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {

    interface OnKeyboardActionListener {
        fun onKey(primaryCode: Int, keyCodes: IntArray)
        fun swipeDown()
        fun swipeUp()
        fun swipeRight()
        fun swipeLeft()
    }

    var keyboard: Keyboard? = null
        set(value) {
            field = value
            requestLayout()
            invalidate()
        }
    var isPreviewEnabled = true

    private var listener: OnKeyboardActionListener? = null
    private var pressedKey: Keyboard.Key? = null
    private var downX = 0f
    private var downY = 0f
    private var preview: PopupWindow? = null

    private val density = resources.displayMetrics.density
    private val keyPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = Color.rgb(224, 224, 224) }
    private val pressedKeyPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = Color.rgb(158, 158, 158) }
    private val labelPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = Color.rgb(33, 33, 33)
        textAlign = Paint.Align.CENTER
    }
    private val keyRect = RectF()

    fun setOnMKeyboardActionListener(listener: OnKeyboardActionListener) {
        this.listener = listener
    }

    /** Keyboard x positions are multiplied by this to fill the width between the paddings. */
    private fun scale(keyboard: Keyboard): Float =
        if (keyboard.minWidth == 0) 1f else (width - paddingLeft - paddingRight).toFloat() / keyboard.minWidth

    private fun keyBounds(keyboard: Keyboard, key: Keyboard.Key, rect: RectF) {
        val scale = scale(keyboard)
        rect.set(
            paddingLeft + key.x * scale, (paddingTop + key.y).toFloat(),
            paddingLeft + (key.x + key.width) * scale, (paddingTop + key.y + key.height).toFloat()
        )
    }

    private fun keyAt(x: Float, y: Float): Keyboard.Key? {
        val keyboard = keyboard ?: return null
        val rect = RectF()
        return keyboard.keys.firstOrNull { keyBounds(keyboard, it, rect); rect.contains(x, y) }
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val keyboard = keyboard
        val width = (keyboard?.minWidth ?: 0) + paddingLeft + paddingRight
        val height = (keyboard?.height ?: 0) + paddingTop + paddingBottom
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec))
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        val keyboard = keyboard ?: return
        val inset = density
        val radius = 4 * density
        for (key in keyboard.keys) {
            keyBounds(keyboard, key, keyRect)
            keyRect.inset(inset, inset)
            canvas.drawRoundRect(keyRect, radius, radius, if (key === pressedKey) pressedKeyPaint else keyPaint)
            val label = key.label
            if (!label.isNullOrEmpty()) {
                labelPaint.textSize = key.height * if (label.length > 1) 0.3f else 0.45f
                val baseline = keyRect.centerY() - (labelPaint.descent() + labelPaint.ascent()) / 2
                canvas.drawText(label, 0, label.length, keyRect.centerX(), baseline, labelPaint)
            } else key.icon?.let { icon ->
                val left = (keyRect.centerX() - icon.intrinsicWidth / 2f).toInt()
                val top = (keyRect.centerY() - icon.intrinsicHeight / 2f).toInt()
                icon.setBounds(left, top, left + icon.intrinsicWidth, top + icon.intrinsicHeight)
                icon.draw(canvas)
            }
        }
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        if (!isEnabled || keyboard == null) return false
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                downX = event.x
                downY = event.y
                pressedKey = keyAt(event.x, event.y)
                pressedKey?.let { showPreview(it) }
                invalidate()
            }
            MotionEvent.ACTION_UP -> {
                val dx = event.x - downX
                val dy = event.y - downY
                when {
                    abs(dx) > width / 3f && abs(dx) > abs(dy) -> if (dx > 0) listener?.swipeRight() else listener?.swipeLeft()
                    abs(dy) > height / 3f && abs(dy) > abs(dx) -> if (dy > 0) listener?.swipeDown() else listener?.swipeUp()
                    else -> keyAt(event.x, event.y)?.takeIf { it.codes.isNotEmpty() }?.let {
                        listener?.onKey(it.codes[0], it.codes)
                    }
                }
                release()
            }
            MotionEvent.ACTION_CANCEL -> release()
        }
        return true
    }

    private fun release() {
        pressedKey = null
        preview?.dismiss()
        preview = null
        invalidate()
    }

    private fun showPreview(key: Keyboard.Key) {
        if (!isPreviewEnabled || key.label.isNullOrEmpty() || windowToken == null) return
        val keyboard = keyboard ?: return
        preview?.dismiss()
        val previewBinding = KayboardPreviewBinding.inflate(LayoutInflater.from(context))
        previewBinding.root.text = key.label
        keyBounds(keyboard, key, keyRect)
        val location = IntArray(2)
        getLocationInWindow(location)
        preview = PopupWindow(previewBinding.root, keyRect.width().toInt(), key.height).apply {
            isTouchable = false
            showAtLocation(this@KeyboardView, Gravity.NO_GRAVITY,
                location[0] + keyRect.left.toInt(), location[1] + keyRect.top.toInt() - key.height)
        }
    }

    override fun onDetachedFromWindow() {
        release()
        super.onDetachedFromWindow()
    }
}
