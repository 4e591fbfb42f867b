/*
 * Collects UI and formatting helpers in one singleton object: dialogs, circular reveal, resize,
 * fade and flip animations, drawable lookup, image spans, unit conversion, hex encoding, date
 * comparison, key click sounds, region choice and a silent low-priority notification. Most helpers
 * act on the view they are given and start their animation at once. Where they read a view's width
 * and height, that view should already be laid out. The only state kept between calls is the
 * AudioManager cached by playClick, while region choice reads the current shop data from
 * StatusManager before falling back to locale settings.
 */
package com.lorrerio.restlibrary.utils

import android.Manifest
import android.animation.Animator
import android.animation.AnimatorInflater
import android.animation.AnimatorSet
import android.animation.ValueAnimator
import android.app.AlertDialog
import android.app.Notification
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.content.res.Resources
import android.graphics.ColorMatrix
import android.graphics.ColorMatrixColorFilter
import android.media.AudioManager
import android.text.Spannable
import android.text.SpannableString
import android.text.style.ImageSpan
import android.util.TypedValue
import android.view.View
import android.view.ViewAnimationUtils
import android.view.ViewStub
import android.view.animation.AlphaAnimation
import android.view.animation.Animation
import android.widget.ImageView
import android.widget.TextView

import androidx.core.app.ActivityCompat
import androidx.core.app.NotificationCompat
import androidx.core.content.ContextCompat
import androidx.fragment.app.DialogFragment

import com.lorrerio.restlibrary.R
import com.lorrerio.restlibrary.communications.StatusManager

import java.util.Calendar
import java.util.Date
import java.util.Locale

object Utils {

    var dialogFragment: DialogFragment? = null
    /**
     * Upper-case hex digits indexed by a nibble value from 0 to 15, read by hexToString.
     */
    internal val hexArray = "0123456789ABCDEF".toCharArray()
    /**
     * Filled lazily by playClick from the first context it receives and reused on every later
     * call.
     */
    private var am: AudioManager? = null

    /**
     * Builds the dialog but does not show it, so the caller must call show(); the single button
     * only dismisses it and reports no result back.
     */
    fun createErrorDialog(context: Context?, titleId: Int, contentId: Int): AlertDialog {
        val builder = AlertDialog.Builder(context)
        builder.setTitle(titleId)
            .setMessage(contentId)
            .setPositiveButton("OK") { dialog, _ -> dialog.dismiss() }
        return builder.create()
    }

    /**
     * Replaces any color filter on the image with a zero-saturation matrix, so the drawable is
     * drawn in grays while the image data itself is unchanged.
     */
    fun setBlackAndWhite(imageview: ImageView) {
        val matrix = ColorMatrix()
        matrix.setSaturation(0f) //0 means grayscale
        val cf = ColorMatrixColorFilter(matrix)
        imageview.colorFilter = cf
    }

    /**
     * Same as the resource-id overload, but the message is passed as a ready string, for text
     * built at runtime.
     */
    fun createErrorDialog(context: Context?, titleId: Int, content: String?): AlertDialog {
        val builder = AlertDialog.Builder(context)
        builder.setTitle(titleId)
            .setMessage(content)
            .setPositiveButton("OK") { dialog, _ -> dialog.dismiss() }
        return builder.create()
    }

    fun createShowAnim(view: View, duration: Int, startDelay: Int?) {
        // A circular reveal cannot start on a view that is not attached to a window, so a detached
        // view is simply made visible with no animation.
        if (!view.isAttachedToWindow) {
            view.visibility = View.VISIBLE
            return
        }
        // The reveal grows from the view centre, radius 0 up to the full width; a 200x100 view
        // grows from (100,50) to radius 200.
        val anim1 =
            ViewAnimationUtils.createCircularReveal(
                view,
                view.width / 2,
                view.height / 2,
                0f, view.width.toFloat()
            )

        // Visibility switches only when the reveal actually starts, so the view stays hidden
        // during any startDelay.
        anim1.addListener(object : Animator.AnimatorListener {
            override fun onAnimationStart(animation: Animator) {
                view.visibility = View.VISIBLE
            }
            override fun onAnimationEnd(animation: Animator) {}
            override fun onAnimationCancel(animation: Animator) {}
            override fun onAnimationRepeat(animation: Animator) {}

        })
        if (startDelay != null)
            anim1.startDelay = startDelay.toLong()
        anim1.duration = duration.toLong()
        anim1.start()
    }

    fun createHideAnim(view: View, duration: Int) {
        // Unlike createShowAnim, a detached view keeps its current visibility here.
        if (!view.isAttachedToWindow) {
            return
        }
        val anim2 = ViewAnimationUtils.createCircularReveal(
            view,
            view.width / 2,
            view.height / 2,
            view.width.toFloat(), 0f
        )
        // INVISIBLE at the end keeps the view's layout space, so neighbouring views do not shift
        // when it disappears.
        anim2.addListener(object : Animator.AnimatorListener {
            override fun onAnimationStart(animator: Animator) {

            }

            override fun onAnimationEnd(animator: Animator) {
                view.visibility = View.INVISIBLE
            }

            override fun onAnimationCancel(animator: Animator) {}
            override fun onAnimationRepeat(animator: Animator) {}
        })
        anim2.duration = duration.toLong()
        anim2.start()
    }


    interface LorrerioAnimListener {
        fun onAnimationStart()
        fun onAnimationEnd()
    }
    /**
     * Needs non-null layoutParams and reads the current size once, at call time, so a view not yet
     * measured starts from 0x0.
     */
    fun changeDimensions(view: View, newWidth: Int, newHeight: Int, duration: Long, listener: LorrerioAnimListener?) {
        val widthAnimator = ValueAnimator.ofFloat(0f, 1f)

        val width = view.width
        val height = view.height
        val widthChange = newWidth - width
        val heightChange = newHeight - height

        // Each frame interpolates linearly from the captured size: going from 100 to 300 wide, a
        // fraction of 0.5 gives 100 + 200 * 0.5 = 200 px, truncated to Int.
        widthAnimator.addUpdateListener { valueAnimator ->
            val animationPercentage = valueAnimator.animatedValue as Float

            view.layoutParams.width = (width + widthChange * animationPercentage).toInt()

            view.layoutParams.height = (height + heightChange * animationPercentage).toInt()

            // Editing layoutParams in place does not relayout the view by itself, so requestLayout
            // is needed on every frame.
            view.requestLayout()
        }

        widthAnimator.duration = duration
        if (listener != null) {
            widthAnimator.addListener(object : Animator.AnimatorListener {
                override fun onAnimationStart(animation: Animator) {
                    listener.onAnimationStart()
                }

                // Animator also calls onAnimationEnd after a cancel, so the listener hears the end
                // either way.
                override fun onAnimationEnd(animation: Animator) {
                    listener.onAnimationEnd()
                }

                override fun onAnimationCancel(animation: Animator) {

                }

                override fun onAnimationRepeat(animation: Animator) {

                }

            })
        }
        widthAnimator.start()
    }

    fun fadeText(context: Context, mSwitcher: View, stringRes: Int, animDuration: Int) {
        fadeText(mSwitcher, context.resources.getString(stringRes), animDuration)
    }

    /**
     * Fades the view out, swaps the text while it is invisible, then fades back in, so the whole
     * effect lasts twice animDuration. A view that is not a TextView just fades out and back in
     * unchanged.
     */
    @JvmStatic
    fun fadeText(mSwitcher: View, stringRes: String?, animDuration: Int) {
        val anim_in: Animation = AlphaAnimation(0.0f, 1.0f)
        anim_in.duration = animDuration.toLong()
        val anim_out = AlphaAnimation(1.0f, 0.0f)
        anim_out.duration = animDuration.toLong()

        mSwitcher.startAnimation(anim_out)
        anim_out.setAnimationListener(object : Animation.AnimationListener {
            override fun onAnimationStart(animation: Animation) {}
            override fun onAnimationRepeat(animation: Animation) {}
            override fun onAnimationEnd(animation: Animation) {
                if (mSwitcher is TextView) {
                    mSwitcher.text = stringRes
                }
                mSwitcher.startAnimation(anim_in)
            }
        })
    }

    /**
     * Makes the view visible first, because an alpha animation alone does not change visibility.
     */
    @JvmStatic
    fun fadeView(view: View, animDuration: Int) {
        view.visibility = View.VISIBLE
        val animation = AlphaAnimation(0f, 1f)
        animation.duration = animDuration.toLong()
        view.startAnimation(animation)
    }

    /**
     * inflate replaces the stub with its layout and the inflated view is faded in; a stub can be
     * inflated only once, so a second call on the same stub throws.
     */
    fun fadeStubView(view: ViewStub, animDuration: Int) {
        val animation = AlphaAnimation(0f, 1f)
        animation.duration = animDuration.toLong()
        view.inflate().apply {
            startAnimation(animation)
        }

    }

    /**
     * Returns three drawable ids named bg_<id>_1 to bg_<id>_3, falling back to bg_1 to bg_3 when
     * the first is missing; getIdentifier returns 0 for a name it cannot find.
     */
    fun getHeaderImgList(context: Context, id: String): IntArray {
        val res = intArrayOf(0, 0, 0)
        try {
            res[0] = context.resources.getIdentifier("bg_${id}_1", "drawable", context.packageName)
            res[1] = context.resources.getIdentifier("bg_${id}_2", "drawable", context.packageName)
            res[2] = context.resources.getIdentifier("bg_${id}_3", "drawable", context.packageName)
        } catch (_: Resources.NotFoundException) {
        }
        // Only the first id decides the fallback, so an id with bg_x_1 present but no bg_x_3
        // returns 0 in the third slot.
        if (res[0] == 0 ) {
            res[0] = context.resources.getIdentifier("bg_1", "drawable", context.packageName)
            res[1] = context.resources.getIdentifier("bg_2", "drawable", context.packageName)
            res[2] = context.resources.getIdentifier("bg_3", "drawable", context.packageName)
        }
        return res
    }


    /**
     * Example: bytes {0x0A, -1} give "0AFF"; the output is always twice the input length, and
     * empty for an empty array.
     */
    fun hexToString(bytes: ByteArray): String {
        val hexChars = CharArray(bytes.size * 2)
        for (j in bytes.indices) {
            // Masking with 0xFF turns the signed byte into 0..255; without it -1 would stay
            // negative and ushr 4 would give an index far outside hexArray.
            val v = (bytes[j].toInt() and 0xFF)
            hexChars[j * 2] = hexArray[v ushr 4]
            hexChars[j * 2 + 1] = hexArray[v and 0x0F]
        }
        return String(hexChars)
    }

    /**
     * True when the first date is later than or equal to the second once milliseconds are dropped;
     * seconds still count. 10:00:00.900 against 10:00:00.100 gives true both ways, but
     * 10:00:00.900 against 10:00:01.000 gives false.
     */
    @JvmStatic
    fun isAfterDateWithoutMillisec(updated_at: Date, updated_at1: Date): Boolean {
        val cal = Calendar.getInstance()
        cal.time = updated_at
        cal[Calendar.MILLISECOND] = 0
        val cal1 = Calendar.getInstance()
        cal1.time = updated_at1
        cal1[Calendar.MILLISECOND] = 0

        return cal.after(cal1) || cal == cal1
    }
    /**
     * Puts the drawable over the first occurrence of spanText only; an empty or absent spanText
     * returns the text with no span.
     */
    @JvmStatic
    fun spanImageInText(
        spanText: String,
        string: String,
        context: Context,
        drawable: Int,
        textview: TextView,
        pixelSubtract: Int
    ): SpannableString {
        val spannableStringBuilder = SpannableString(string)
        val startIndex = string.indexOf(spanText)
        if (spanText.isEmpty()) return spannableStringBuilder
        if (startIndex == -1) return spannableStringBuilder
        val endIndex = startIndex + spanText.length
        val myDrawable = ContextCompat.getDrawable(context, drawable)!!
        val lh = textview.lineHeight
        // The bounds run from pixelSubtract to the line height on both axes: line height 48 and
        // pixelSubtract 8 give a 40x40 image drawn 8 px in from the top-left.
        myDrawable.setBounds(pixelSubtract, pixelSubtract, lh, lh)
        spannableStringBuilder.setSpan(
            ImageSpan(
                myDrawable
            ), startIndex, endIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        return spannableStringBuilder
    }

    /**
     * Example: 16 dp on a density-2.0 screen gives 32.0 px.
     */
    @JvmStatic
    fun dpToPx(context: Context, dip: Int): Float {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
            dip.toFloat(), context.resources.displayMetrics)
    }

    /**
     * Like dpToPx but also applies the user's font scale, so 16 sp at density 2.0 and font scale
     * 1.3 gives 41.6 px.
     */
    fun spToPx(context: Context, sp: Int): Float {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP,
            sp.toFloat(), context.resources.displayMetrics)
    }


    /**
     * Sets the camera distance scaled by the screen density, so the flip looks alike on every display.
     */
    private fun changeCameraDistanceForFlip(context: Context, front: View, back: View) {
        // At density 3.0 this gives 24000.
        val distance = 8000 * context.resources.displayMetrics.density
        front.cameraDistance = distance
        back.cameraDistance = distance
    }

    /**
     * Starts both flip sets together on the same view, so their relative timing comes entirely
     * from the two animator resources.
     */
    fun rotate3dAnimate(context: Context, view: ImageView) {
        view.visibility = View.VISIBLE

        changeCameraDistanceForFlip(context, view, view)
        val set1 = AnimatorInflater.loadAnimator(context, R.animator.flip_back_y) as AnimatorSet
        val set2 = AnimatorInflater.loadAnimator(context, R.animator.flip_front_y) as AnimatorSet
        set1.setTarget(view)
        set2.setTarget(view)
        set1.start()
        set2.start()
    }

    /**
     * Maps a key code to a system key-click effect at full volume: -5 plays the delete sound, 32
     * the space bar sound and any code not listed the standard key sound.
     */
    @JvmStatic
    fun playClick(keyCode: Int, mAct: Context) {
        if (am == null)
            am =  mAct.getSystemService(Context.AUDIO_SERVICE) as AudioManager
        when (keyCode) {
            -5 -> am!!.playSoundEffect(AudioManager.FX_KEYPRESS_DELETE, 1.0f)
            -4 -> am!!.playSoundEffect(AudioManager.FX_KEYPRESS_RETURN, 1.0f)
            // Key code 10 is the Enter key and plays the return sound, the same as -4.
            10 -> am!!.playSoundEffect(AudioManager.FX_KEYPRESS_RETURN, 1.0f)
            32 -> am!!.playSoundEffect(AudioManager.FX_KEYPRESS_SPACEBAR, 1.0f)
            else -> am!!.playSoundEffect(AudioManager.FX_KEYPRESS_STANDARD, 1.0f)
        }
    }

    /**
     * Picks a two-letter region in priority order: "IT" if the current shop lists "it"; else the
     * region mapped from the app language; else the system default country; else "IT". App
     * language "EN" is lowercased to "en" and gives "GB", while "fr" is not mapped and falls
     * through to the system country.
     */
    fun resolveDefaultRegion(appContext: Context): String? {
        val mapLanguageToDefaultCountry: Map<String, String> = mapOf(
            "it" to "IT", "de" to "DE",
            "es" to "ES", "en" to "GB"
        )
        val languages = (StatusManager.currentShopData.value)?.languages
        if (!languages.isNullOrEmpty() &&
            languages.contains("it")
        ) {
            return "IT"
        }
        val appLang = LocaleHelper.getLocale(appContext)!!
        val result = mapLanguageToDefaultCountry.get(appLang.lowercase())
        if (result != null && !result.isBlank())
            return result

        // get the system default country
        val countryLang = Locale.getDefault().country
        if (countryLang.isNullOrBlank())
            return "IT"
        else
            return countryLang
    }

    /**
     * Returns null without building anything when POST_NOTIFICATIONS is not granted, so callers
     * must handle a missing notification.
     */
    fun createNotification(
        context: Context,
        intent: Intent?,
        notificationResorce: Int
    ): Notification? {
        if (ActivityCompat.checkSelfPermission(
                context,
                Manifest.permission.POST_NOTIFICATIONS
            ) != PackageManager.PERMISSION_GRANTED
        ) {
            Logger.error("SmartphoneAblyService no notification permission conceded")
            return null
        }
        // The notification uses a fixed channel id, is silent and low priority, and is tinted with
        // a color resource.
        val builder = NotificationCompat.Builder(context, "lorrerio")
            .setSmallIcon(notificationResorce)
            .setContentTitle("Lorrerio")
            .setContentText("Lorrerio è in esecuzione")
            .setSilent(true)
            .setPriority(NotificationCompat.PRIORITY_LOW)
            .setColor(ContextCompat.getColor(context, R.color.blu_lorrerio_dark))
        // With an intent, tapping opens that activity and both the short and expanded texts are
        // replaced; without one, the notification has no tap action.
        if (intent != null) {
            // Request code 0 with FLAG_IMMUTABLE means the intent cannot be filled in later, and a
            // later call with an equal intent gets the same PendingIntent back.
            builder.setContentIntent(
                PendingIntent.getActivity(
                    context,
                    0 , // Request code
                    intent,
                    PendingIntent.FLAG_IMMUTABLE
                )
            )
            builder.setContentText("Clicca per aprire la ricerca clienti")
                .setStyle(
                    NotificationCompat.BigTextStyle()
                        .bigText("Clicca per aprire la ricerca clienti e accreditare gettoni manualmente")
                )
        }
        return builder.build()
    }
}
