package com.lorrerio.restlibrary.model

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Shader
import android.graphics.drawable.BitmapDrawable

import com.squareup.picasso.Target

/**
 * Shared process-wide bitmaps filled by the Picasso targets; they stay null until a load succeeds.
 */
var coin_bitmap: Bitmap? = null

var cover_prize_bitmap: Bitmap? = null

var statprize_bitmap: Bitmap? = null

var statcheckin_bitmap: Bitmap? = null

var statunipoint_bitmap: Bitmap? = null

var prize_pattern: Bitmap? = null

/**
 * Picasso holds targets only weakly, so these fields keep them reachable until the load completes.
 */
var coin_target: Target? = null

var cover_prize_target: Target? = null

var statprize_target: Target? = null

var statcheckin_target: Target? = null

var statunipoint_target: Target? = null

fun CurrentShop.addShopPrizes(shop_prizes: List<Product>) {
    // Throws if products is null; duplicates are appended as-is.
    products!!.addAll(shop_prizes)
}

/**
 * Wraps the bitmap as a drawable that tiles in both directions, for use as a repeating pattern.
 */
fun generateBitmap(context: Context, bitmap: Bitmap): BitmapDrawable {

    val bitmap_drawable = BitmapDrawable(context.resources, bitmap)

    bitmap_drawable.apply {
        tileModeX = Shader.TileMode.REPEAT; tileModeY = Shader.TileMode.REPEAT; isDither =
        true
    }

    return bitmap_drawable
}
