/*
 * Shows the screen that follows a customer transaction: a receipt that earns coins, or a gift (a
 * prize, a promo or a redeemed right), chosen by the boolean "gift" intent extra. onCreate
 * inflates one of two layouts and wires its buttons. For gifts and for users with isFrom_search,
 * it also starts a progress countdown and a delayed runnable that leaves the screen and clears the
 * current user. onResume fills in the gift details or posts the receipt once, refreshes the user
 * header, and registers a local user-update receiver and this activity with SmartphoneDataHandler.
 * onPause undoes both registrations.
 */
package com.lorrerio.attivitapp_smartphone.ui

import android.annotation.SuppressLint
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.os.Handler
import android.util.TypedValue
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast

import androidx.localbroadcastmanager.content.LocalBroadcastManager

import com.google.gson.Gson
import com.google.gson.JsonParser
import com.squareup.picasso.Picasso
import com.lorrerio.attivitapp_smartphone.R
import com.lorrerio.attivitapp_smartphone.communications.SmartphoneDataHandler
import com.lorrerio.restlibrary.attivitapp.RestClient
import com.lorrerio.restlibrary.attivitapp.httpQueue.RestQueuePersistManager
import com.lorrerio.restlibrary.communications.StatusManager
import com.lorrerio.restlibrary.model.CurrentShop
import com.lorrerio.restlibrary.model.CurrentUser
import com.lorrerio.restlibrary.model.PrizePost
import com.lorrerio.restlibrary.model.PromoPost
import com.lorrerio.restlibrary.model.ReceiptPost
import com.lorrerio.restlibrary.model.ReceiptResponse
import com.lorrerio.restlibrary.model.RightRedeemed
import com.lorrerio.restlibrary.model.Socket.CloseTransaction
import com.lorrerio.restlibrary.utils.GenericCallback
import com.lorrerio.restlibrary.view.ProgressView

import de.hdodenhof.circleimageview.CircleImageView

/**
 * Each view field below is set only when its layout has that id, so receipt-only and gift-only
 * views stay null in the other mode.
 */
class UpdateCoinsActivity : BaseActivity() {

    /**
     * Cached CurrentUser singleton; it can be null, and onResume and CurrentUserReceiver re-read
     * it.
     */
    private var user: CurrentUser? = null
    private var progressCoins: ProgressBar? = null
    private var updateLayout: LinearLayout? = null
    private var receipt_text: TextView? = null
    private var receipt_good: TextView? = null
    private var coins_text: TextView? = null
    private var actual_coins_text: TextView? = null
    private var actual_bonus_coins_text: TextView? = null
    private var progressView: ProgressView? = null
    private var coins_img: ImageView? = null
    /**
     * Created in onCreate with the no-argument constructor, so it posts to the looper of the
     * thread that ran onCreate; it runs the countdown start, the auto-finish and the receipt
     * result.
     */
    private var mHandler: Handler? = null
    /**
     * Set only on the countdown path. onDestroy always removes it, and onPause removes it for gift
     * screens.
     */
    private var finishRunnable: Runnable? = null
    private var receiptPost: ReceiptPost? = null
    /**
     * onResume runs on every return to the screen; this flag lets sendReceipt post the receipt at
     * most once per instance.
     */
    private var receiptSent: Boolean = false
    private var currUserReceiver: CurrentUserReceiver? = null
    private var prize_text: TextView? = null
    private var user_text: TextView? = null
    private var update_gift_layout: RelativeLayout? = null
    private var prize_img: ImageView? = null
    private var prizePost: PrizePost? = null
    private var promoPost: PromoPost? = null
    private var rightRedeemed: RightRedeemed? = null
    /**
     * Read once in onCreate and never changed; it picks the layout and every later gift-or-receipt
     * branch.
     */
    private var gift: Boolean = false
    private var cancel_button: Button? = null
    private var per_questo_premio: TextView? = null
    private var userName: TextView? = null

    /**
     * Must run after setContentView, because both layouts are searched for these ids. It runs at
     * the end of onCreate, so updateStats in onResume finds the header views set. The counter
     * icons come from the current shop data; if that value is null, the safe calls pass a null
     * bitmap.
     */
    private fun findStatsView() {
        userName = findViewById(R.id.userName)
        userGender = findViewById(R.id.userGender)
        userStatsCoin = findViewById(R.id.userStatsCoin)
        userStatsCheckin = findViewById(R.id.userStatsCheckin)
        userStatsPrize = findViewById(R.id.userStatsPrize)
        statcoin = findViewById(R.id.statcoin)
        statcheckin = findViewById(R.id.statcheckin)
        statprize = findViewById(R.id.statprize)
        statcoin!!.setImageBitmap(StatusManager.currentShopData.value?.getCoinDrawable(this))
        statprize!!.setImageBitmap(StatusManager.currentShopData.value?.getPrizeCounterDrawable(this))
        statcheckin!!.setImageBitmap(StatusManager.currentShopData.value?.getReceiptsCounterDrawable(this))
    }


    private var statcoin: ImageView? = null
    private var statcheckin: ImageView? = null
    private var statprize: ImageView? = null
    private var userStatsCoin: TextView? = null
    private var userStatsCheckin: TextView? = null
    private var userStatsPrize: TextView? = null
    private var userGender: CircleImageView? = null

    @SuppressLint("SetTextI18n")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The "gift" extra defaults to false, so an intent without it opens the receipt layout.
        gift = intent.getBooleanExtra("gift", false)
        receiptPost = intent.getSerializableExtra("receiptPost") as ReceiptPost?
        if (gift) {
            // Prize, promo and redeemed-right extras are read only for gifts; onResume shows
            // whichever one is present, checking them in that order.
            prizePost = intent.getSerializableExtra("prizePost") as PrizePost?
            promoPost = intent.getSerializableExtra("promoPost") as PromoPost?
            rightRedeemed = intent.getSerializableExtra("rightRedeemed") as RightRedeemed?
        }

        user = CurrentUser.getInstance()
        mHandler = Handler()
        if(gift) {
            setContentView(R.layout.update_prize_layout)
            coins_text = findViewById(R.id.coins_text)
            update_gift_layout = findViewById(R.id.update_gift_layout)
            progressCoins = findViewById(R.id.progressCoinsGift)
            coins_img = findViewById(R.id.coins_img)
            prize_img = findViewById(R.id.prize_img)
            prize_text = findViewById(R.id.prize_text)
            user_text = findViewById(R.id.user_text)
            per_questo_premio = findViewById(R.id.per_questo_premio)
            // Closes this screen, opens CoinsActivity and sends a close with true to the paired
            // device.
            findViewById<Button>(R.id.receipt_button).setOnClickListener {
                finish()
                startActivity(
                    Intent(
                        applicationContext,
                        CoinsActivity::class.java
                    )
                )
                SmartphoneDataHandler.getInstance().sendClose(true)
            }
            cancel_button = findViewById(R.id.cancel_button)
            cancel_button!!.setOnClickListener {
                // Removes the queued prize job for this prizePost from the persisted request queue
                // before the cancellation is announced to the paired device.
                RestQueuePersistManager.getInstance(this)
                    .deleteLastPrizeJob(prizePost)
                Toast.makeText(
                    this,
                    "Il Premio è stato annullato",
                    Toast.LENGTH_SHORT
                ).show()
                SmartphoneDataHandler.getInstance().sendPrizeCancelled(prizePost)
                finish()
                // The CloseTransaction(false) object goes through Gson to a JSON string and is
                // parsed back, because isCloseTransaction takes a JsonObject.
                SmartphoneDataHandler.getInstance().isCloseTransaction(
                    JsonParser.parseString(
                    Gson().toJson(
                        CloseTransaction(
                            false
                        )
                    )
                ).asJsonObject
                )
                CurrentUser.setNull()
            }

            update_gift_layout!!.visibility = View.VISIBLE
            progressCoins!!.visibility = View.GONE
            // The cast requires the current shop data to be set when a gift screen opens.
            coins_img!!.setImageBitmap((StatusManager.currentShopData.value as CurrentShop).getCoinDrawable(this))
            // Marks the user as just prized, if a user is present.
            if(user != null) user!!.setJust_prized(true)
        } else {
            setContentView(R.layout.update_receipt_layout)
            coins_text = findViewById(R.id.coins_text)
            actual_coins_text = findViewById(R.id.actual_coins_text)
            actual_bonus_coins_text = findViewById(R.id.actual_bonus_coins_text)
            updateLayout = findViewById(R.id.update_layout)
            progressCoins = findViewById(R.id.progressCoins)
            coins_img = findViewById(R.id.coins_img)
            receipt_good = findViewById(R.id.receipt_good)
            receipt_text = findViewById(R.id.receipt_text)
        }

        // The countdown and auto-exit apply only to gift screens and search-originated users.
        // Other receipt screens hide the confirm button and stay until the user leaves.
        if ((user != null && user!!.isFrom_search) || gift) {
            findViewById<Button>(R.id.confirm_button).setOnClickListener {
                // Unlike the gift receipt button, confirming sends a close with false and returns
                // to HomeActivity.
                SmartphoneDataHandler.getInstance().sendClose(false)
                finish()
                startActivity(
                    Intent(
                        applicationContext,
                        HomeActivity::class.java
                    )
                )
                CurrentUser.setNull()
            }

            progressView = findViewById(R.id.progressView)
            // The numbers line up: START is set 1000 after onCreate, and this total of 39000
            // brings the bar to its end at 40000. That is the same delay as finishRunnable.
            progressView!!.setTotalTime(39000f)
            progressView!!.setProgressPaintColor(
                resources
                    .getColor(R.color.green_light)
            )
            progressView!!.setBackgroundColor(
                resources
                    .getColor(R.color.green_dark)
            )
            // The view's width is known only after layout. The listener passes it once to setSize,
            // then removes itself so later layout passes do not resize the bar.
            progressView!!.addOnLayoutChangeListener(object : View.OnLayoutChangeListener {
                override fun onLayoutChange(
                    v: View,
                    left: Int,
                    top: Int,
                    right: Int,
                    bottom: Int,
                    oldLeft: Int,
                    oldTop: Int,
                    oldRight: Int,
                    oldBottom: Int
                ) {
                    progressView!!.setSize(progressView!!.width)
                    progressView!!.removeOnLayoutChangeListener(this)
                }
            })
            mHandler!!.postDelayed({ progressView!!.setCurrentState(ProgressView.State.START) }, 1000)

            // Leaves the screen automatically once the countdown has elapsed
            finishRunnable = Runnable {
                finish()
                CurrentUser.setNull()
                // isPaired being false or null both lead to WaitActivity; only true returns to
                // HomeActivity.
                val intent = if (StatusManager.isPaired.value != true) {
                    Intent(this, WaitActivity::class.java)
                } else {
                    Intent(this, HomeActivity::class.java)
                }
                // CLEAR_TOP with SINGLE_TOP brings back an existing Wait or Home instance instead
                // of stacking a new one above this screen.
                intent.flags = (Intent.FLAG_ACTIVITY_CLEAR_TOP
                        or Intent.FLAG_ACTIVITY_SINGLE_TOP
                        or Intent.FLAG_ACTIVITY_REORDER_TO_FRONT or Intent.FLAG_ACTIVITY_NEW_TASK)
                startActivity(intent)
            }
            mHandler!!.postDelayed(finishRunnable!!, 40000)
        } else {
            // Without a countdown there is nothing to confirm, so the whole button row is hidden.
            findViewById<View>(R.id.confirm_button_layout).visibility = View.GONE
        }
        findStatsView()
    }

    /**
     * Sends receiptPost through RestClient and shows the result through goForReceipt. A failure
     * shows a toast, closes the screen and clears the current user.
     */
    fun sendReceipt() {
        if (!receiptSent) {
            receiptSent = true

            val cb = object : GenericCallback<ReceiptResponse> {
                override fun success(t: ReceiptResponse) {
                    // The success path is posted through mHandler, so goForReceipt touches the
                    // views on the handler's looper.
                    mHandler!!.post {
                        goForReceipt(
                            t
                        )
                    }
                }

                override fun failure(error: Int?, errorMsg: String?) {
                    // A null error code gets the internet error message, and any code at all gets
                    // the generic one.
                    if (error == null) Toast.makeText(this@UpdateCoinsActivity, R.string.error_internet, Toast.LENGTH_LONG).show()
                    else Toast.makeText(this@UpdateCoinsActivity, R.string.error_generic, Toast.LENGTH_LONG).show()

                    finish()
                    CurrentUser.setNull()
                }
            }

            // A non-null wallet_amount chooses postReceiptsHttp; otherwise postReceipts is used.
            if (receiptPost!!.wallet_amount != null)
                RestClient.getInstance().postReceiptsHttp(receiptPost!!, cb)
            else
                RestClient.getInstance().postReceipts(receiptPost!!, cb)
        }
    }

    /**
     * Shows the receipt result. For example, amount 12.5 becomes "12.50", then "12,50€"; the
     * replace also covers locales that print a dot. With base coins 10 and receipt coins 15, the
     * bonus line reads " (10 + 5)". When they are equal, the bonus view keeps its layout text.
     * Finally the header is refreshed and the response goes to the paired device.
     */
    private fun goForReceipt(response: ReceiptResponse) {
        updateLayout!!.visibility = View.VISIBLE
        progressCoins!!.visibility = View.GONE
        coins_text!!.text = String.format("%.2f", receiptPost!!.amount).replace(".", ",") + "€"
        val baseCoins = response.receipt_coinsWithoutExtra
        val receiptCoins = response.receipt_coins
        actual_coins_text!!.text = "" + receiptCoins
        if (baseCoins != receiptCoins) {
            actual_bonus_coins_text!!.text = " (" + baseCoins + " + " + (receiptCoins - baseCoins) + ")"
        }
        if (receiptPost!!.wallet_amount != null) {
            // Wallet receipts swap the headings for the wallet texts and shrink both coin texts to
            // 40%, so a 50px size becomes 20px.
            receipt_good!!.setText(R.string.wallet_good)
            receipt_text!!.setText(R.string.wallet_success)
            // TextView.textSize returns pixels, so the reduced size is set in pixels too.
            actual_coins_text!!.setTextSize(TypedValue.COMPLEX_UNIT_PX, actual_coins_text!!.textSize * 0.4f)
            actual_bonus_coins_text!!.setTextSize(TypedValue.COMPLEX_UNIT_PX, actual_bonus_coins_text!!.textSize * 0.4f)
            // The coin count already set above becomes the argument of the accreditando format
            // string.
            actual_coins_text!!.text = String.format(getString(R.string.accreditando), actual_coins_text!!.text)
        }
        userStatsCoin!!.text = StringBuilder("" + user!!.coins)
        userStatsCheckin!!.text = StringBuilder("" + user!!.receipts_counter)
        SmartphoneDataHandler.getInstance().sendReceiptCreated(response)
    }

    override fun onResume() {
        super.onResume()
        // With no current user there is nothing to show, so the screen closes before any receiver
        // is registered.
        if(CurrentUser.getInstance() == null) {
            finish()
            return
        }
        user = CurrentUser.getInstance()
        if (gift) {
            var prizeName = ""
            if (prizePost != null) {
                // For a prize, coins_text shows the coins it cost. The prize name stays empty if
                // the shop cannot resolve the prize from the post.
                coins_text!!.text = StringBuilder("" + prizePost!!.prize_coins)
                val prize = CurrentShop.Factory.getPrizeFromPrizePost(prizePost!!)
                if (prize != null) {
                    prizeName = prize.getName(this) ?: ""
                    Picasso.get().load(prize.getImage_url()).into(prize_img)
                }
                prize_text!!.text = prizeName
                user_text!!.text = String.format(getString(R.string.ha_speso), user!!.first_name)
                user!!.coins = user!!.coins
            } else if (rightRedeemed != null) {
                // A redeemed right is removed from the cached user. Its row has no cancel action,
                // and the coin views are hidden because no coins were spent.
                val right = rightRedeemed!!.right
                user!!.removeRight(right.id)
                (cancel_button!!.parent as View).setVisibility(View.GONE)
                prize_text!!.text = right.title
                user_text!!.text = String.format(getString(R.string.ha_promo), user!!.first_name)
                coins_text!!.visibility = View.GONE
                coins_img!!.visibility = View.GONE
                per_questo_premio!!.visibility = View.GONE
                Picasso.get().load(right.image_url).into(prize_img)
            } else {
                // A promo hides the same cancel and coin views as a right and shows the product's
                // name and image.
                if(promoPost != null) {
                    prizeName = promoPost!!.product?.getName(this) ?: ""
                    (cancel_button!!.parent as View).setVisibility(View.GONE)
                    prize_text!!.text = prizeName
                    user_text!!.text = String.format(getString(R.string.ha_promo), user!!.first_name)
                    coins_text!!.visibility = View.GONE
                    coins_img!!.visibility = View.GONE
                    per_questo_premio!!.visibility = View.GONE
                    Picasso.get().load(promoPost!!.product!!.getImage_url()).into(prize_img)
                }
            }
        }
        updateStats()
        // Only receipt screens post anything, and receiptSent keeps a second resume from sending
        // again.
        if (!gift) sendReceipt()
        // A new receiver is registered on each resume and unregistered in onPause, so updates
        // arrive only while the screen is in the foreground.
        currUserReceiver = CurrentUserReceiver()
        LocalBroadcastManager.getInstance(this)
            .registerReceiver(currUserReceiver!!, IntentFilter("ACTION_CURR_USER_UPDATED"))

        SmartphoneDataHandler.getInstance().registerActivity(this)
    }

    override fun onPause() {
        super.onPause()
        // Any IllegalArgumentException from unregistering is printed rather than propagated, so
        // the rest of onPause still runs.
        if (currUserReceiver != null) {
            try {
                LocalBroadcastManager.getInstance(this).unregisterReceiver(
                    currUserReceiver!!
                )
            } catch (e: IllegalArgumentException) {
                e.printStackTrace()
            }
        }
        // The auto-finish runnable is cancelled on pause only for gift screens. A
        // search-originated receipt screen can still finish itself and start the next activity
        // while paused, until it is destroyed.
        if (gift) {
            if (finishRunnable != null) mHandler!!.removeCallbacks(finishRunnable!!)
        }
        // Pairs with registerActivity in onResume.
        SmartphoneDataHandler.getInstance().unregisterActivity()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Once the screen is gone, its countdown must not clear the next customer.
        if (finishRunnable != null) mHandler!!.removeCallbacks(finishRunnable!!)
    }

    @SuppressLint("SetTextI18n")
    private fun updateStats() {
        // Shortens the last name to its first letter plus a dot: "Neri" becomes "N.", "N" stays
        // "N." and an empty name gives ".". A null last name leaves no suffix.
        val shortName = if (user != null && user!!.last_name != null)
            (if (user!!.last_name.length > 1) user!!.last_name.substring(
                0,
                1
            ) else user!!.last_name) + '.' else null
        userName!!.text = StringBuilder(user!!.first_name + " " + (shortName ?: ""))
        // The placeholder shows while the avatar loads. Non-binary takes precedence over female,
        // and all other users get the male default.
        Picasso.get()
            .load(user!!.avatar_url).placeholder(
                if (user!!.isGenderNotBinary) R.drawable.default_user_avatar_o else if (user!!.isFemale) R.drawable.default_user_avatar_f else R.drawable.default_user_avatar_m
            )
            .into(userGender)
        userStatsCoin!!.text =
            StringBuilder("" + user!!.coins)
        userStatsCheckin!!.text =
            StringBuilder("" + user!!.receipts_counter)
        userStatsPrize!!.text =
            StringBuilder("" + user!!.prizes_counter)
    }

    /**
     * Inner class so it can reach the activity's user and views. On each broadcast it re-reads the
     * singleton and redraws the header.
     */
    inner class CurrentUserReceiver : BroadcastReceiver() {
        override fun onReceive(
            context: Context,
            intent: Intent
        ) {
            user = CurrentUser.getInstance()
            updateStats()
        }
    }
}
