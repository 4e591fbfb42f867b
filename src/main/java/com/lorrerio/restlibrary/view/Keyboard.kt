package com.lorrerio.restlibrary.view

import android.content.Context
import android.content.res.Resources
import android.content.res.TypedArray
import android.content.res.XmlResourceParser
import android.graphics.drawable.Drawable
import android.util.TypedValue
import org.xmlpull.v1.XmlPullParser

/**
 * A key layout read from an XML resource in the format of the platform's input-method keyboards:
 * a <Keyboard> root with android:keyWidth / keyHeight / horizontalGap / verticalGap (dimensions,
 * or "%p" fractions of the screen width), <Row> children that may override them, and <Key>
 * elements with android:codes (comma-separated, the first is the primary code), keyLabel or
 * keyIcon, and their own keyWidth / horizontalGap. Positions are in pixels for the screen width;
 * KeyboardView stretches them across its own width.
 */
class Keyboard(context: Context, xmlLayoutResId: Int) {

    class Key(
        val codes: IntArray,
        val label: CharSequence?,
        val icon: Drawable?,
        val x: Int,
        val y: Int,
        val width: Int,
        val height: Int
    )

    private class Geometry(val keyWidth: Int, val keyHeight: Int, val horizontalGap: Int, val verticalGap: Int)

    val keys = mutableListOf<Key>()
    /** Widest row, gaps included. */
    var minWidth = 0
        private set
    var height = 0
        private set

    init {
        val resources = context.resources
        val displayWidth = resources.displayMetrics.widthPixels
        var keyboardGeometry = Geometry(displayWidth / 10, TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP, 50f, resources.displayMetrics).toInt(), 0, 0)
        var rowGeometry = keyboardGeometry
        var x = 0
        var y = 0
        val parser = resources.getXml(xmlLayoutResId)
        try {
            var event = parser.next()
            while (event != XmlPullParser.END_DOCUMENT) {
                if (event == XmlPullParser.START_TAG) {
                    when (parser.name) {
                        "Keyboard" -> {
                            keyboardGeometry = readGeometry(resources, parser, keyboardGeometry, displayWidth)
                            rowGeometry = keyboardGeometry
                        }
                        "Row" -> {
                            rowGeometry = readGeometry(resources, parser, keyboardGeometry, displayWidth)
                            x = 0
                        }
                        "Key" -> {
                            val keyGeometry = readGeometry(resources, parser, rowGeometry, displayWidth)
                            x += keyGeometry.horizontalGap
                            keys += readKey(resources, parser, x, y, keyGeometry)
                            x += keyGeometry.keyWidth
                            minWidth = maxOf(minWidth, x)
                        }
                    }
                } else if (event == XmlPullParser.END_TAG && parser.name == "Row") {
                    y += rowGeometry.keyHeight + rowGeometry.verticalGap
                }
                event = parser.next()
            }
        } finally {
            parser.close()
        }
        height = y
    }

    private fun readGeometry(resources: Resources, parser: XmlResourceParser, parent: Geometry, displayWidth: Int): Geometry {
        val attributes = resources.obtainAttributes(parser, GEOMETRY_ATTRIBUTES)
        try {
            return Geometry(
                attributes.dimensionOrFraction(android.R.attr.keyWidth, GEOMETRY_ATTRIBUTES, displayWidth, parent.keyWidth),
                attributes.dimensionOrFraction(android.R.attr.keyHeight, GEOMETRY_ATTRIBUTES, displayWidth, parent.keyHeight),
                attributes.dimensionOrFraction(android.R.attr.horizontalGap, GEOMETRY_ATTRIBUTES, displayWidth, parent.horizontalGap),
                attributes.dimensionOrFraction(android.R.attr.verticalGap, GEOMETRY_ATTRIBUTES, displayWidth, parent.verticalGap)
            )
        } finally {
            attributes.recycle()
        }
    }

    private fun readKey(resources: Resources, parser: XmlResourceParser, x: Int, y: Int, geometry: Geometry): Key {
        val attributes = resources.obtainAttributes(parser, KEY_ATTRIBUTES)
        try {
            val label = attributes.getText(KEY_ATTRIBUTES.indexOf(android.R.attr.keyLabel))
            val icon = attributes.getDrawable(KEY_ATTRIBUTES.indexOf(android.R.attr.keyIcon))
            val codesValue = attributes.peekValue(KEY_ATTRIBUTES.indexOf(android.R.attr.codes))
            // A single code is compiled as an integer, a list ("97,98") stays a string. Without
            // codes the label's first character is the code.
            val codes = when {
                codesValue == null -> if (label.isNullOrEmpty()) intArrayOf() else intArrayOf(label[0].code)
                codesValue.type == TypedValue.TYPE_STRING -> codesValue.string.split(',')
                    .map { it.trim().toInt() }.toIntArray()
                else -> intArrayOf(codesValue.data)
            }
            return Key(codes, label, icon, x, y, geometry.keyWidth, geometry.keyHeight)
        } finally {
            attributes.recycle()
        }
    }

    /** A dimension, or a fraction where "%p" is of [base]; [default] when the attribute is absent. */
    private fun TypedArray.dimensionOrFraction(attribute: Int, attributes: IntArray, base: Int, default: Int): Int {
        val index = attributes.indexOf(attribute)
        val value = peekValue(index) ?: return default
        return when (value.type) {
            TypedValue.TYPE_DIMENSION -> getDimensionPixelOffset(index, default)
            TypedValue.TYPE_FRACTION -> Math.round(getFraction(index, base, base, default.toFloat()))
            else -> default
        }
    }

    companion object {
        // obtainAttributes needs the attribute ids in ascending order.
        private val GEOMETRY_ATTRIBUTES = intArrayOf(
            android.R.attr.keyWidth, android.R.attr.keyHeight,
            android.R.attr.horizontalGap, android.R.attr.verticalGap
        ).sortedArray()
        private val KEY_ATTRIBUTES = intArrayOf(
            android.R.attr.codes, android.R.attr.keyLabel, android.R.attr.keyIcon
        ).sortedArray()
    }
}
