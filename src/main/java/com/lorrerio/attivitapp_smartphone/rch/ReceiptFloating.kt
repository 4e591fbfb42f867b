/*
 * Shows an overlay with the coins just credited, built on the floating-window service base.
 * onCreate picks a size set, inflates the receipt layout, attaches it, slides it in and looks up
 * its views. onStartCommand, which follows onCreate, stores the receipt and wallet amount from the
 * intent and fills those views. When the current user has isFrom_search set, a delayed runnable
 * closes the window and clears the user, and onDestroy cancels it.
 */
package com.lorrerio.attivitapp_smartphone.rch

import android.content.Intent
import android.graphics.Point
import android.os.Build
import android.view.LayoutInflater
import android.view.WindowManager
import android.view.animation.TranslateAnimation
import android.widget.ImageView
import android.widget.TextView
import com.lorrerio.attivitapp_smartphone.R
import com.lorrerio.restlibrary.communications.StatusManager
import com.lorrerio.restlibrary.model.CurrentUser
import com.lorrerio.restlibrary.model.ReceiptResponse

class ReceiptFloating : RchFloatinService() {
    /**
     * Set once in onCreate by populateSizes, in the width, height, x, y form that attachView
     * expects.
     */
    private lateinit var SIZES: Array<Int>;

    private var finishRunnable: Runnable? = null;

    /**
     * The RCH sets are pixel sizes and offsets; non_rch_sizes is in dp with no offset, as
     * attachView converts it.
     */
    private val very_big_sizes = arrayOf(700, 120, 388, 487);
    private val big_sizes = arrayOf(640, 110, 420, 317);
    private val small_sizes = arrayOf(620, 105, 284, 373);
    private val medium_sizes = arrayOf(620, 105, 284, 373);
    private val default_sizes = medium_sizes;
    private val non_rch_sizes = arrayOf(480, 64, 0, 0);


    private var receiptResponse: ReceiptResponse? = null;
    private var receipt_text: TextView? = null;
    private var actual_bonus_coins_text: TextView? = null;
    private var receipt_coin: ImageView? = null;
    private var user: CurrentUser? = null;
    private var walletAmount: Double = 0.0;

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        if (intent != null) {
            // A missing extra leaves the receipt null, so populate does nothing; a missing wallet
            // amount defaults to 0.0 and selects the plain credit message.
            receiptResponse = intent.getParcelableExtra("receiptResponse");
            walletAmount = intent.getDoubleExtra("wallet_amount", 0.0);
            populate();
        }
        return super.onStartCommand(intent, flags, startId);
    }

    private fun populate() {
        // Runs only after views exist and a receipt was delivered; the bonus part is shown only
        // when extra coins were added, and cleared otherwise.
        if (receiptResponse != null && receipt_text != null) {
            // For example, 10 coins without extra and 15 in total show " (10 + 5)".
            val coins = receiptResponse!!.receipt_coinsWithoutExtra;
            val total_coins = receiptResponse!!.receipt_coins;
            if (coins != total_coins) {
                actual_bonus_coins_text!!.setText(" (" + coins + " + " + (total_coins - coins) + ")");
            } else {
                actual_bonus_coins_text!!.setText("");
            }
            // A positive wallet amount selects the wallet variant of the message; both variants
            // are formatted with the total coins.
            var resourcesText =
                if (walletAmount > 0) R.string.hai_accreditato_wallet_rch else R.string.hai_accreditato_rch;
            var congratMsg = String.format(
                getString(resourcesText), total_coins
            );
            receipt_text!!.setText(congratMsg);
            receipt_coin!!.setImageBitmap(
                StatusManager.currentShopData.value?.getCoinDrawable(this)
            );
        }
    }


    override fun onCreate() {
        super.onCreate()


        // This must follow super.onCreate, because populateSizes reads wm, which is set there.
        populateSizes();

        val inflater =
            (if ((visualContext != null)) visualContext!! else this).getSystemService(LAYOUT_INFLATER_SERVICE) as LayoutInflater;
        val view_observe = inflater.inflate(R.layout.receipt_rch, null);
        // The view is attached before the user check, so with no current user the window is added
        // and then removed by close.
        attachView(SIZES, view_observe);
        user = CurrentUser.getInstance();

        if (user == null) {
            //Nessun utente corrente: chiude il floating
            close();
            return
        }

        // Slides the content in from 300 px to the right over 1.5 s; fillAfter keeps it at the end
        // position.
        val animation = TranslateAnimation(
            300.0f, 0.0f,
            0.0f, 0.0f
        )
        animation.duration = 1500
        animation.fillAfter = true
        view_observe.startAnimation(animation)

        receipt_text = view_observe.findViewById(R.id.receipt_text);
        actual_bonus_coins_text = view_observe.findViewById(R.id.actual_bonus_coins_text);
        receipt_coin = view_observe.findViewById(R.id.receipt_coin);


        if (user!!.isFrom_search) {
            finishRunnable = Runnable {
                //Dobbiamo eliminarci
                close();
                CurrentUser.setNull()
            }
            // After 10000 ms, or 10 seconds, the window closes and the current user is cleared.
            mHandler!!.postDelayed(finishRunnable!!, 10000);
        }

    }

    override fun onDestroy() {
        super.onDestroy()
        // This stops a pending dismissal from closing a later window or clearing a later user.
        if (finishRunnable != null) {
            mHandler!!.removeCallbacks(finishRunnable!!)
        }
    }

    private fun populateSizes() {
        val shopData = StatusManager.currentShopData.value;
        if (shopData == null) {
            SIZES = non_rch_sizes;
            return
        }
        if (shopData.is_rch == true) {
            var width: Int = 0;
            // On R and later the width comes from the bounds of the window context's current
            // metrics; older versions read the default display size.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                val windowMetrics = (wm as WindowManager).getCurrentWindowMetrics()
                width = windowMetrics.getBounds().width()
            } else {
                val size =
                    Point()
                (wm as WindowManager).defaultDisplay.getSize(size)
                width = size.x
            }

            // Only these exact widths match; any other width, such as 1440, falls back to
            // default_sizes.
            when (width) {
                1024 -> SIZES = small_sizes;
                1280 -> SIZES = medium_sizes;
                1366 -> SIZES = big_sizes;
                1920 -> SIZES = very_big_sizes;
                else -> SIZES = default_sizes;
            }
        } else {
            SIZES = non_rch_sizes;
        }


    }


}
