/*
 * Picasso target that writes each loaded bitmap into the top-level prize_pattern, which every
 * instance of this class shares.
 */
package com.lorrerio.restlibrary.model

import android.graphics.Bitmap
import android.graphics.drawable.Drawable

import com.squareup.picasso.Picasso
import com.squareup.picasso.Target

class PrizePatternTarget : Target {
    override fun onPrepareLoad(placeHolderDrawable: Drawable?) {

    }

    /**
     * Failures are ignored, so prize_pattern keeps its earlier value.
     */
    override fun onBitmapFailed(e: Exception?, errorDrawable: Drawable?) {

    }

    override fun onBitmapLoaded(bitmap: Bitmap?, from: Picasso.LoadedFrom?) {
        prize_pattern = bitmap
    }
}
