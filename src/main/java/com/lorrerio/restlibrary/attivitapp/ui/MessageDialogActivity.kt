/*
 * Shows an HTML message taken from the launching intent. It can also spin a loader while
 * "hard_block" is set and show a progress bar for an in-app update when "internal_update" is set.
 * For an update, onCreate runs the check and download on a single-thread executor. While the
 * activity is resumed, a non-exported receiver for "INTENT_APP_UPDATE_PROGRESS" copies the
 * "progress_app" extra into the bar. onPause schedules finish() 5000 ms later and unregisters the
 * receiver, and onResume cancels that finish and registers the receiver again.
 */
package com.lorrerio.restlibrary.attivitapp.ui

import android.app.Activity
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.Html
import android.view.View
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.lorrerio.restlibrary.R
import com.lorrerio.restlibrary.attivitapp.AppExecutors
import com.lorrerio.restlibrary.communications.StatusManager
import com.lorrerio.restlibrary.utils.GenericCallback
import com.lorrerio.restlibrary.utils.updater.UpdateFeatures
import com.lorrerio.restlibrary.utils.updater.UpdateManager

// L'activity che stampa a video un messaggio.
class MessageDialogActivity : Activity() {

    private var lorrerio_loader: ImageView? = null
    private var message: String? = null
    /**
     * Set once in onCreate and read again in onResume, so the receiver is registered on every
     * resume only for update dialogs.
     */
    private var internal_update: Boolean = false
    private var progressUpdate: ProgressBar? = null
    /**
     * Pairs register and unregister calls: unregisterReceiver throws for a receiver that is not
     * registered, and registering twice must be avoided.
     */
    private var receiverRegistered: Boolean = false
    private var hard_block: Boolean = false
    /** Turns the loader while the hard block shows; interrupted at onDestroy. */
    private var loaderThread: Thread? = null


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.message_dialog_layout)
        lorrerio_loader = findViewById(R.id.lorrerio_loader)

        hard_block = intent.getBooleanExtra("hard_block", false)
        // Created here because onResume and onPause dereference mHandler with !!; onCreate always
        // runs before them, so it is never null there.
        mHandler = Handler(Looper.getMainLooper())
        if(hard_block){
            lorrerio_loader!!.visibility = View.VISIBLE
            // Waits 900 ms, then starts a 700 ms full turn every 900 ms, so each turn ends before
            // the next begins. The loop has no exit of its own: the interrupt from onDestroy makes
            // sleep throw InterruptedException, which ends the thread.
            loaderThread = Thread {
                try {
                    Looper.prepare()
                    Thread.sleep(900)
                    while (true) {
                        lorrerio_loader!!.animate().rotationBy(360F).duration = 700
                        Thread.sleep(900)
                    }
                } catch (e: InterruptedException) {
                    e.printStackTrace()
                }
            }
            loaderThread!!.start()
        }

        message = intent.getStringExtra("message");
        val textView = findViewById<TextView>(R.id.message)
        textView.text = Html.fromHtml(message)
        internal_update = intent.getBooleanExtra("internal_update", false)
        if(internal_update){
            progressUpdate = findViewById(R.id.progressUpdate)
            progressUpdate!!.visibility = View.VISIBLE
            // Checking and downloading run on the executor thread, not on the main thread.
            AppExecutors.singleThreadExecutor.execute {
                val updateManager = UpdateManager()
                // The second argument is true whenever StatusManager.isFloatingWindows.value is
                // false or null.
                val updateFeatures: UpdateFeatures? = updateManager.checkUpdatesFromJava(this, StatusManager.isFloatingWindows.value != true)
                if(updateFeatures != null) {
                    // Both callbacks do nothing; download progress reaches this screen only
                    // through the broadcast handled by receiver.
                    updateManager.downloadUpdatesFromJava(this, updateFeatures, object:GenericCallback<Any>{
                        override fun success(result: Any?) {}
                        override fun failure(error_code: Int?, message: String?) {}
                    })
                }
            }
        }

    }

    override fun onResume(){
        super.onResume();
        // Coming back before the 5 s run out keeps the dialog open.
        mHandler!!.removeCallbacks(finishRunnable)
        if(internal_update && !receiverRegistered){
            val filter = IntentFilter("INTENT_APP_UPDATE_PROGRESS")
            // Not exported, so broadcasts from other apps cannot reach the receiver.
            ContextCompat.registerReceiver(this, receiver, filter, ContextCompat.RECEIVER_NOT_EXPORTED)
            receiverRegistered = true
        }
    }

    private var mHandler: Handler? = null

    override fun onPause(){
        super.onPause()
        // Posts the same finishRunnable instance that onResume removes, so returning within 5000
        // ms cancels the close.
        mHandler!!.postDelayed(finishRunnable, 5000)
        if(receiverRegistered) {
            unregisterReceiver(receiver)
            receiverRegistered = false
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        loaderThread?.interrupt()
    }

    /**
     * Kept as one field so that postDelayed and removeCallbacks refer to the same object.
     */
    private val finishRunnable: Runnable = object: Runnable {
        override fun run() {
            finish()
        }
    }

    private val receiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            // progressUpdate is set whenever the receiver can be registered, since both depend on
            // internal_update. A broadcast without the extra sets the bar to 0.
            progressUpdate!!.progress = intent.getIntExtra("progress_app", 0)
        }
    }

}
