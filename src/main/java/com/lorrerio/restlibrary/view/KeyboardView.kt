/*
 * Adapts the platform keyboard view's listener to a smaller interface.
 * setOnMKeyboardActionListener wraps the given listener in a platform listener that forwards key
 * taps and the four swipes and ignores press, release and text events.
 */
package com.lorrerio.restlibrary.view

import android.content.Context
import android.util.AttributeSet

/**
 * The platform's keyboard view, reporting to a listener that handles only key taps and swipes.
 */
@Suppress("DEPRECATION")
class KeyboardView(context: Context, attrs: AttributeSet) : android.inputmethodservice.KeyboardView(context, attrs) {

    interface OnKeyboardActionListener {
        fun onKey(primaryCode: Int, keyCodes: IntArray)
        fun swipeDown()
        fun swipeUp()
        fun swipeRight()
        fun swipeLeft()
    }

    fun setOnMKeyboardActionListener(listener: OnKeyboardActionListener) {
        // The platform view holds a single action listener, so each call replaces the one set
        // before.
        setOnKeyboardActionListener(object : android.inputmethodservice.KeyboardView.OnKeyboardActionListener {
            override fun onKey(primaryCode: Int, keyCodes: IntArray) = listener.onKey(primaryCode, keyCodes)
            override fun swipeDown() = listener.swipeDown()
            override fun swipeUp() = listener.swipeUp()
            override fun swipeRight() = listener.swipeRight()
            override fun swipeLeft() = listener.swipeLeft()
            // Press, release and text events are dropped, so keys that send text rather than a
            // code never reach the listener.
            override fun onPress(primaryCode: Int) {}
            override fun onRelease(primaryCode: Int) {}
            override fun onText(text: CharSequence) {}
        })
    }
}
