package com.lorrerio.attivitapp_smartphone

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.lorrerio.attivitapp_smartphone.ui.LoginActivity
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import java.io.File
import java.time.Duration

/**
 * The app's start under Robolectric, as Android starts it: the Application from the manifest,
 * then the launcher activity, then each activity the app starts. It prints each screen's texts and
 * saves a PNG of it under target/screens. Run with `mvn test -Dtest=StartApp`.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class StartApp : AppTest() {
    @Test
    fun start() {
        val host = startApp()
        host.launch(LoginActivity::class.java)
        // The run length is wall-clock seconds from the `start.seconds` property, 20 by default.
        val end = System.currentTimeMillis() + System.getProperty("start.seconds", "20").toLong() * 1000
        var shown: Activity? = host.top
        var count = 1
        show(shown!!, count)
        while (System.currentTimeMillis() < end) {
            host.run(500)
            val top = host.top
            // Identity comparison, so a new instance of the same activity counts as a new screen.
            if (top != null && top !== shown) {
                shown = top
                show(top, ++count)
            }
        }
    }

    private fun show(activity: Activity, number: Int) {
        // Frames come with the clock: one passes so the screen is laid out before it is drawn.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
        val root = activity.window.decorView
        println("== ${activity.javaClass.simpleName}")
        printTexts(root)
        // Width and height are kept at least 1, because `createBitmap` throws on a zero size, as
        // for a view not yet laid out.
        val bitmap = Bitmap.createBitmap(root.width.coerceAtLeast(1), root.height.coerceAtLeast(1), Bitmap.Config.ARGB_8888)
        root.draw(Canvas(bitmap))
        // The running number keeps the files in order and separates repeat visits to one activity.
        val file = File("target/screens/$number-${activity.javaClass.simpleName}.png")
        file.parentFile!!.mkdirs()
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("   saved ${file.path}")
    }

    private fun printTexts(view: View) {
        // A hidden view is skipped together with all its children.
        if (view.visibility != View.VISIBLE) return
        if (view is TextView && view.text.isNotBlank()) println("   ${view.text}")
        if (view is ViewGroup) for (i in 0 until view.childCount) printTexts(view.getChildAt(i))
    }
}
