package com.lorrerio.restlibrary.view

import android.content.Context

/**
 * A key layout read by the platform's keyboard from an XML resource: a <Keyboard> root with its
 * key sizes and gaps, <Row> children, and <Key> elements whose first android:codes value is the
 * primary code.
 */
@Suppress("DEPRECATION")
class Keyboard(context: Context, xmlLayoutResId: Int) : android.inputmethodservice.Keyboard(context, xmlLayoutResId)
