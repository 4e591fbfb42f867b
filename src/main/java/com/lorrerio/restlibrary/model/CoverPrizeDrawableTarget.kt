/*
 * Picasso target that writes each loaded bitmap into the top-level cover_prize_bitmap, which every
 * instance of this class shares.
 */
package com.lorrerio.restlibrary.model

import android.graphics.Bitmap
import android.graphics.drawable.Drawable

import com.squareup.picasso.Picasso
import com.squareup.picasso.Target

class CoverPrizeDrawableTarget : Target {
    override fun onPrepareLoad(placeHolderDrawable: Drawable?) {

    }

    /**
     * A failed load leaves cover_prize_bitmap unchanged.
     */
    override fun onBitmapFailed(e: Exception?, errorDrawable: Drawable?) {

    }

    override fun onBitmapLoaded(bitmap: Bitmap?, from: Picasso.LoadedFrom?) {
        cover_prize_bitmap = bitmap
    }
}
