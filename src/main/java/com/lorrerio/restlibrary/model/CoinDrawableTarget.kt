/*
 * Picasso target that stores each loaded bitmap in the top-level coin_bitmap, which
 * CurrentShop.getCoinDrawable returns.
 */
package com.lorrerio.restlibrary.model

import android.graphics.Bitmap
import android.graphics.drawable.Drawable

import com.squareup.picasso.Picasso
import com.squareup.picasso.Target

class CoinDrawableTarget : Target {
    override fun onPrepareLoad(placeHolderDrawable: Drawable?) {

    }

    /**
     * Failures are ignored, so coin_bitmap keeps its earlier value, or null if nothing has loaded
     * yet.
     */
    override fun onBitmapFailed(e: Exception?, errorDrawable: Drawable?) {

    }

    override fun onBitmapLoaded(bitmap: Bitmap?, from: Picasso.LoadedFrom?) {
        coin_bitmap = bitmap
    }
}
