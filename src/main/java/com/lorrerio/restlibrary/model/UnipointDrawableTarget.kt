/*
 * Picasso target that writes each loaded bitmap into the top-level statunipoint_bitmap, which
 * every instance of this class shares.
 */
package com.lorrerio.restlibrary.model

import android.graphics.Bitmap
import android.graphics.drawable.Drawable

import com.squareup.picasso.Picasso
import com.squareup.picasso.Target

class UnipointDrawableTarget : Target {
    override fun onPrepareLoad(placeHolderDrawable: Drawable?) {

    }

    override fun onBitmapFailed(e: Exception?, errorDrawable: Drawable?) {

    }

    /**
     * A null bitmap passed here clears statunipoint_bitmap, while failures leave it as it was.
     */
    override fun onBitmapLoaded(bitmap: Bitmap?, from: Picasso.LoadedFrom?) {
        statunipoint_bitmap = bitmap

    }
}
