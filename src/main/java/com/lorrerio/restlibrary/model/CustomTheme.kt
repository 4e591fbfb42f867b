package com.lorrerio.restlibrary.model

import android.graphics.Color
import android.os.Parcelable

import androidx.core.graphics.ColorUtils

import kotlinx.parcelize.Parcelize

@Parcelize
data class CustomTheme(
    val primaryColor: String?,
    val secondaryColor: String?,
    val coin_image_url: String?
) : Parcelable {
    companion object {
        /**
         * 4.5:1 is the WCAG threshold for normal text; 3:1 is the one for large text.
         */
        const val MIN_CONTRAST = 4.5   // testo normale
        const val MIN_CONTRAST_LARGE = 3.0

        @JvmField
        val DARK_ON_COLOR = 0xFF0B1F3A.toInt()

        @JvmStatic
        @JvmOverloads
        fun readableOn(background: Int, soglia: Double = MIN_CONTRAST): Int {
            // Alpha is forced to opaque because contrast is only defined against an opaque
            // background.
            val bg = ColorUtils.setAlphaComponent(background, 255)
            val contrastWhite = ColorUtils.calculateContrast(Color.WHITE, bg)
            if (contrastWhite >= soglia) return Color.WHITE

            // altrimenti la tinta scura del brand, se contrasta meglio del bianco
            val contrastDark = ColorUtils.calculateContrast(DARK_ON_COLOR, bg)
            return if (contrastWhite >= contrastDark) Color.WHITE else DARK_ON_COLOR
        }

        /**
         * Accento leggibile quando lo sfondo è chiaro (bianco):
         * - se il colore ha già contrasto ≥ 4.5 sul bianco → lo restituisce uguale
         * - altrimenti lo scurisce in modo progressivo (HSL.L) fino a ≥ 4.5
         * - se non basta, ripiega su DARK_ON_COLOR (#0B1F3A)
                 */
        @JvmStatic
        fun accentOnLight(color: Int): Int {
            val base = ColorUtils.setAlphaComponent(color, 255)
            val onWhite = Color.WHITE

            // già ok sul bianco?
            if (ColorUtils.calculateContrast(base, onWhite) >= MIN_CONTRAST) return base

            // rampa di scurimento in HSL
            val hsl = FloatArray(3)
            ColorUtils.colorToHSL(base, hsl)
            val step = 0.02f            // passo di scurimento
            // Lightness falls by 0.02 each step, e.g. 0.60, 0.58, 0.56, and is clamped at 0, so
            // the loop ends after at most about 50 steps.
            while (hsl[2] > 0f) {
                val darker = hsl[2] - step
                hsl[2] = darker.coerceAtLeast(0f)
                val candidate = ColorUtils.HSLToColor(hsl)
                if (ColorUtils.calculateContrast(candidate, onWhite) >= MIN_CONTRAST) {
                    return candidate
                }
            }
            // fallback estremo (di solito non serve arrivarci)
            return DARK_ON_COLOR
        }
    }

    /**
     * Alpha 120 of 255 gives about 47% opacity; parseColor throws on a malformed string.
     */
    val lowerOpacityColor: Int? get() = primaryColor?.let {ColorUtils.setAlphaComponent(Color.parseColor(primaryColor), 120)}
    /**
     * Throws if primaryColor is null or unparseable.
     */
    val primaryColorInt : Int get() = Color.parseColor(primaryColor!!)
    /**
     * Without a secondary color, the primary's HSV value is multiplied by 0.8, e.g. V 1.0 becomes
     * 0.8 with hue and saturation unchanged.
     */
    val secondaryColorInt : Int get() = secondaryColor?.let { Color.parseColor(secondaryColor) } ?: run {
        val shop_color = Color.parseColor(primaryColor!!)
        val hsv = FloatArray(3)
        Color.colorToHSV(shop_color, hsv)
        hsv[2] = hsv[2] * 0.8f // Scurisce del 20%
        Color.HSVToColor(hsv)
    }
    fun getOnPrimaryColorInt() : Int = readableOn(primaryColorInt)
    fun getOnSecondaryColorInt() : Int = readableOn(secondaryColorInt)
}
