/*
 * Runs an overlay window from a foreground service and lets subclasses place a content view in it.
 * onCreate posts the foreground notification, picks the context whose WindowManager will host the
 * overlay, and creates the handler. A subclass then calls attachView, which sizes the window,
 * wraps the view in a pinch-zoom container and restores the saved drag offset. It also wires
 * dragging and resizing to updateViewLayout through the one shared params object. close removes
 * the window and stops the service, and onDestroy calls it and clears the static isRunning flag.
 */
package com.lorrerio.attivitapp_smartphone.rch

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.Service
import android.content.Context
import android.content.Intent
import android.content.pm.ServiceInfo
import android.graphics.PixelFormat
import android.hardware.display.DisplayManager
import android.os.Build
import android.os.Handler
import android.os.IBinder
import android.view.Display
import android.view.Gravity
import android.view.View
import android.view.WindowManager
import android.view.WindowManager.BadTokenException
import androidx.core.app.NotificationCompat
import androidx.core.app.ServiceCompat
import com.lorrerio.attivitapp_smartphone.R
import com.lorrerio.restlibrary.communications.StatusManager

open class RchFloatinService : Service() {
    /**
     * wm and visualContext are set in onCreate and params in attachView; subclasses may use them
     * only after super.onCreate, and the private helpers below assume params is already set.
     */
    protected var wm: WindowManager? = null
    protected var visualContext: Context? = null
    protected var params: WindowManager.LayoutParams? = null
    protected var view: View? = null
    protected var mHandler: Handler? = null
    private var container: ScalableFloatingContainer? = null

    companion object {
        /**
         * Static, so it is shared by every subclass: any instance's onCreate sets it and any
         * instance's onDestroy clears it.
         */
        var isRunning = false;
    }

    // Chiave sotto cui l'istanza persiste la propria posizione (subclassi diverse = sessioni indipendenti).
    protected open fun getPositionKey(): String = this::class.java.simpleName

    override fun onBind(intent: Intent): IBinder? {
        return null
    }

    override fun onCreate() {
        super.onCreate()
        // Below Android O no channel or foreground notification is created, so the service runs
        // without one.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val channelId = "lorrerio-rch"
            val channel = NotificationChannel(
                channelId,
                "Lorrerio Floating",
                NotificationManager.IMPORTANCE_LOW
            )
            channel.setSound(null, null)
            val notificationManager =
                getSystemService(NOTIFICATION_SERVICE) as NotificationManager
            notificationManager.createNotificationChannel(channel)
            val notification = NotificationCompat.Builder(this, channelId)
                .setSmallIcon(R.mipmap.ic_launcher)
                .setPriority(NotificationCompat.PRIORITY_MIN)
                .setContentTitle("Lorrerio")
                .setContentText("Lorrerio è in esecuzione")
                .build()
            // From Android 14 the foreground type is passed explicitly, here special use; older
            // versions use the untyped call.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
                ServiceCompat.startForeground(
                    this,
                    2,
                    notification,
                    ServiceInfo.FOREGROUND_SERVICE_TYPE_SPECIAL_USE
                )
            } else {
                startForeground(1, notification)
            }
        }
        isRunning = true
        // The no-argument Handler binds to the calling thread's looper; onCreate runs on the main
        // thread, so runnables posted by subclasses run there.
        mHandler = Handler()
        // On Android R and later the overlay uses a window context of the overlay type for the
        // default display; if that display is missing, or on older versions, the service itself is
        // the context.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            val displayManager =
                (getSystemService(DISPLAY_SERVICE)) as DisplayManager;
            val display: Display? = displayManager.getDisplay(Display.DEFAULT_DISPLAY)
            if (display != null) {
                val defaultContext = createDisplayContext(display)
                visualContext = defaultContext.createWindowContext(
                    WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY,
                    null
                )
            }
        }
        if (visualContext == null) {
            visualContext = this
        }
        wm = visualContext!!.getSystemService(WINDOW_SERVICE) as WindowManager
    }

    protected fun attachView(sizes: Array<Int>, contentView: View) {
        // Fuori da RCH le misure sono in dp: vengono convertite in pixel con la densità del device.
        val metrics = resources.displayMetrics;
        // sizes holds width, height, x and y. With is_rch true they are used as pixels; otherwise
        // width and height are dp scaled by density and x, y become 0. For example, 480 x 64 at
        // density 2.0 gives 960 x 128.
        val (w, h, x, y) = if (StatusManager.currentShopData.value?.is_rch == true) {
            sizes
        } else {
            arrayOf(
                (sizes[0] * metrics.density).toInt(),
                (sizes[1] * metrics.density).toInt(),
                0,
                0
            )
        }

        // Capping at the screen keeps both ratios below at least 1. maxScale is the smallest of 2
        // and those ratios: a 960 x 128 window on a 1080 x 2340 screen gives 1080/960 = 1.125, so
        // zooming never exceeds the screen width.
        val height = if (h > metrics.heightPixels) metrics.heightPixels else h
        val width = if (w > metrics.widthPixels) metrics.widthPixels else w

        // Zoom personale (persistito): parte da quello salvato, capato dallo schermo.
        val maxScale = minOf(
            2.0f,
            minOf(
                metrics.widthPixels.toFloat() / width,
                metrics.heightPixels.toFloat() / height
            )
        )

        // Contenitore ridimensionabile via pinch; lo zoom scelto viene salvato.
        val scalable = ScalableFloatingContainer(
            visualContext ?: this,
            contentView, width, height,
            initialScale = FloatingScale.get(this),
            maxScale = maxScale,
            onScaleChanged = { resizeWindow() },
            onZoomProfileChanged = { scale -> FloatingScale.set(this, scale) }
        )
        container = scalable

        // Finestra overlay non focalizzabile: l'app sotto resta utilizzabile.
        params = WindowManager.LayoutParams(
            scalable.scaledWidth(), scalable.scaledHeight(),
            x, y,
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) WindowManager.LayoutParams.TYPE_SYSTEM_ALERT else WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY,
            WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE or WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH,
            PixelFormat.TRANSLUCENT
        )
        // With centre gravity x and y are offsets from the centre; with END the x offset counts
        // inward from the right edge, which clampX and the drag handler account for.
        if (StatusManager.currentShopData.value?.is_rch == true)
            params!!.gravity = Gravity.CENTER_HORIZONTAL or Gravity.CENTER_VERTICAL
        else
            params!!.gravity = Gravity.END
        // Ripristina l'ultima posizione trascinata (se presente), mantenendo l'area entro lo schermo.
        // FloatingPosition salva un delta relativo al punto di ancoraggio di partenza, quindi va
        // sommato all'origine (x,y) del layout iniziale.
        val saved = FloatingPosition.get(this, getPositionKey())
        // The restore runs after gravity and size are set, because clampX and clampY read
        // params.gravity, width and height.
        if (saved != null) {
            params!!.x = clampX(x + saved.first)
            params!!.y = clampY(y + saved.second)
        }
        try {
            val manager = wm!!
            manager.addView(scalable, params)
            view = scalable

            // Trascinamento: lo spostamento parte dalla posizione all'inizio del drag.
            val layout = params!!
            // Both bases are captured by the listeners below; dx and dy are added to the position
            // held at drag start, so they are totals since that start, not per-event steps.
            var baseX = 0
            var baseY = 0
            scalable.setOnDragStart {
                baseX = layout.x
                baseY = layout.y
            }
            // When anchored right, x grows leftward from the right edge, so a rightward dx must
            // lower it.
            scalable.setOnDrag { dx, dy ->
                layout.x = if (isAnchoredRight()) baseX - dx else baseX + dx
                layout.y = baseY + dy
                layout.x = clampX(layout.x)
                layout.y = clampY(layout.y)
                manager.updateViewLayout(scalable, layout)
            }
            // The offset is saved relative to the initial x, y, matching the addition done on
            // restore; for a window starting at 0, 0 it is the clamped position itself.
            scalable.setOnDragEnd {
                FloatingPosition.set(
                    this, getPositionKey(),
                    layout.x - x, layout.y - y
                )
            }
        } catch (exception: BadTokenException) {
            // If the window is refused, view stays null and no drag listeners are set, so close
            // later skips removeView.
            exception.printStackTrace()
        }
    }

    // Ancorato a destra quando la gravità orizzontale lo indica.
    private fun isAnchoredRight(): Boolean =
        (params!!.gravity and Gravity.HORIZONTAL_GRAVITY_MASK) == Gravity.RIGHT

    /**
     * Right-anchored, x is a gap from the right edge in 0..spare width; centred, it may move half
     * the spare width either way. For a 1080 screen and a 960 window the spare is 120, so a
     * centred x stays within -60..60; a window wider than the screen pins x to 0.
     */
    private fun clampX(x: Int): Int {
        val maxOffsetX =
            (resources.displayMetrics.widthPixels - params!!.width).coerceAtLeast(0)
        return if (isAnchoredRight()) x.coerceIn(0, maxOffsetX)
        else x.coerceIn(-maxOffsetX / 2, maxOffsetX / 2)
    }

    /**
     * The vertical offset is always kept within half the spare height up or down.
     */
    private fun clampY(y: Int): Int {
        val maxOffsetY =
            (resources.displayMetrics.heightPixels - params!!.height).coerceAtLeast(0)
        return y.coerceIn(-maxOffsetY / 2, maxOffsetY / 2)
    }

    // Area tattile/finestra proporzionale al nuovo zoom, applicata subito durante il pinch.
    private fun resizeWindow() {
        // Pinch callbacks can come before attachView sets these fields or after the view is
        // removed; these guards skip an updateViewLayout call that would fail on a detached view.
        val scalable = container ?: return
        val layout = params ?: return
        if (!scalable.isAttachedToWindow) return
        layout.width = scalable.scaledWidth()
        layout.height = scalable.scaledHeight()
        wm!!.updateViewLayout(scalable, layout)
    }

    /**
     * A second call, as from onDestroy after an explicit close, finds the view detached and only
     * calls stopSelf again.
     */
    fun close() {
        if (view != null && view!!.isAttachedToWindow) {
            try {
                // Removal errors are only logged so that stopSelf is still reached.
                wm!!.removeView(view)
            } catch (e: IllegalArgumentException) {
                e.printStackTrace()
            } catch (e: IllegalStateException) {
                e.printStackTrace()
            }
        }
        stopSelf()
    }

    override fun onDestroy() {
        // close runs here too, so the overlay is removed however the service is stopped.
        super.onDestroy();
        close()
        isRunning = false
    }
}
