/*
 * Shows a floating card that asks the current user to accept or reject a subscription, gift card
 * or wallet request, then reports the answer and closes itself. onCreate checks that a user and a
 * shop exist, picks a size set, inflates and attaches the layout, and registers two local
 * broadcast receivers. onStartCommand stores the request extras, and showRequest fills in the
 * title and the button handlers. Each accept or reject path ends in showFeedback, and every path
 * reaches scheduleClose. The shared closeRunnable keeps at most one pending close on mHandler, and
 * onDestroy cancels it.
 */
package com.lorrerio.attivitapp_smartphone.rch

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.graphics.Point
import android.os.Build
import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.ProgressBar
import android.widget.TextView

import androidx.appcompat.view.ContextThemeWrapper
import androidx.cardview.widget.CardView
import androidx.core.content.ContextCompat
import androidx.core.text.HtmlCompat
import androidx.localbroadcastmanager.content.LocalBroadcastManager

import com.google.gson.Gson
import com.squareup.picasso.Picasso
import com.lorrerio.attivitapp_smartphone.R
import com.lorrerio.attivitapp_smartphone.communications.SmartphoneDataHandler
import com.lorrerio.restlibrary.attivitapp.RestClient
import com.lorrerio.restlibrary.communications.StatusManager
import com.lorrerio.restlibrary.model.CurrentUser
import com.lorrerio.restlibrary.model.GenericError
import com.lorrerio.restlibrary.model.SubscriptionProduct
import com.lorrerio.restlibrary.model.SubscriptionProductPost
import com.lorrerio.restlibrary.model.WalletGiftcardPost
import com.lorrerio.restlibrary.model.WalletPost
import com.lorrerio.restlibrary.model.WalletUser
import com.lorrerio.restlibrary.utils.GenericCallback
import com.lorrerio.restlibrary.utils.Logger

import de.hdodenhof.circleimageview.CircleImageView

class RequestFloating : RchFloatinService() {
    /**
     * These size arrays are passed to attachView through SIZES. medium_sizes and default_sizes are
     * the same array object as small_sizes, so several width cases in populateSizes share one
     * array.
     */
    private val very_big_sizes = arrayOf(540, 300, 308, 397)
    private val big_sizes = arrayOf(500, 290, 350, 227)
    private val small_sizes = arrayOf(480, 280, 214, 285)
    private val medium_sizes = small_sizes
    private val default_sizes = medium_sizes
    /**
     * Used for every shop whose is_rch flag is not true, without any width check.
     */
    private val non_rch_sizes = arrayOf(400, 200, 0, 0)

    /**
     * Set by populateSizes before attachView. It stays unset when onCreate returns early because
     * there is no user or shop.
     */
    private lateinit var SIZES: Array<Int>

    private var userName: TextView? = null
    private lateinit var userGender: CircleImageView
    private var userStatsCoin: TextView? = null
    private var userStatsCheckin: TextView? = null
    private var userStatsPrize: TextView? = null
    private var requestCard: CardView? = null
    private var requestTitle: TextView? = null
    private var requestProgress: ProgressBar? = null
    private var requestButtons: View? = null
    private var rejectButton: Button? = null
    private var acceptButton: Button? = null

    /**
     * The request data set by onStartCommand. A subscription takes priority over a gift card, and
     * a gift card over a wallet recharge of walletAmount coins.
     */
    private var subscription: SubscriptionProduct? = null
    private var giftcard: WalletGiftcardPost? = null
    private var walletAmount: Int = 0
    private var closePendingReceiver: BroadcastReceiver? = null
    private var giftcardReceiver: BroadcastReceiver? = null

    /**
     * Holds the single pending auto-close, so it can be replaced by scheduleClose and cancelled in
     * onDestroy.
     */
    private var closeRunnable: Runnable? = null

    override fun getPositionKey() = "UserFloating"

    // ==========================================
    // LIFECYCLE
    // ==========================================

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        if (intent != null) {
            // Each start overwrites all three fields, so a missing extra clears a value from an
            // earlier request. A missing wallet_amount becomes 0.
            subscription = intent.getSerializableExtra("subscription_received") as SubscriptionProduct?
            giftcard = intent.getSerializableExtra("giftcard") as WalletGiftcardPost?
            walletAmount = intent.getIntExtra("wallet_amount", 0)
            // if view is already attached (service was running), update immediately
            if (view != null) showRequest()
        }
        return super.onStartCommand(intent, flags, startId)
    }

    override fun onCreate() {
        super.onCreate()

        // Later code reads both the user and the shop data. Returning right after close() skips
        // inflation, so SIZES and the views are never set.
        if (CurrentUser.getInstance() == null || StatusManager.currentShopData.value == null) {
            Logger.error("RequestFloating: no current user or shop, stopping service")
            close()
            return
        }

        populateSizes()

        // The theme wrapper makes the inflated widgets use AppTheme even when the base is the
        // service context, which is used when visualContext is null.
        val inflater = LayoutInflater.from(ContextThemeWrapper(visualContext ?: this, R.style.AppTheme))
        val rootView = inflater.inflate(R.layout.request_rch, null)
        // populateSizes must run first, because SIZES is lateinit and read here.
        attachView(SIZES, rootView)

        // user header views; keyboard and tags sections are not used by this service, hide them
        userName = rootView.findViewById(R.id.userName)
        userGender = rootView.findViewById(R.id.userGender)
        userStatsCoin = rootView.findViewById(R.id.userStatsCoin)
        userStatsCheckin = rootView.findViewById(R.id.userStatsCheckin)
        userStatsPrize = rootView.findViewById(R.id.userStatsPrize)
        rootView.findViewById<View>(R.id.keyboard_open_layout).visibility = View.GONE
        rootView.findViewById<View>(R.id.userTagsLayout).visibility = View.GONE

        requestCard = rootView.findViewById(R.id.request_card)
        requestTitle = rootView.findViewById(R.id.request_title)
        requestProgress = rootView.findViewById(R.id.request_progress)
        requestButtons = rootView.findViewById(R.id.request_buttons)
        rejectButton = rootView.findViewById(R.id.request_reject_button)
        acceptButton = rootView.findViewById(R.id.request_accept_button)

        updateUserHeader()

        // Any broadcast with this action closes the card, whatever extras it carries.
        closePendingReceiver = object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                close()
            }
        }
        LocalBroadcastManager.getInstance(this).registerReceiver(
            closePendingReceiver!!, IntentFilter("ACTION_CLOSE_ACTION_PENDING"))

        giftcardReceiver = object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                // Closes only when the broadcast gift card has a non-null pass. A missing or
                // pass-less gift card leaves the card open.
                val gift = intent.getSerializableExtra("giftcard") as WalletGiftcardPost?
                if (gift?.pass != null) close()
            }
        }
        LocalBroadcastManager.getInstance(this).registerReceiver(
            giftcardReceiver!!, IntentFilter("ACTION_WALLET_GIFTCARD_POST_RECEIVER"))
    }

    override fun onDestroy() {
        super.onDestroy()
        // Without this, a delayed close could still fire on mHandler after the service is
        // destroyed.
        closeRunnable?.let { mHandler?.removeCallbacks(it) }
        closePendingReceiver?.let {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(it)
        }
        giftcardReceiver?.let {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(it)
        }
    }

    // ==========================================
    // UI
    // ==========================================

    private fun updateUserHeader() {
        // With no current user, the header keeps whatever it showed before.
        val user = CurrentUser.getInstance() ?: return
        userName?.text = user.first_name
        // The placeholder checks the non-binary flag first, then female; any other user gets the
        // male avatar.
        Picasso.get().load(user.avatar_url)
            .placeholder(if (user.isGenderNotBinary) R.drawable.default_user_avatar_o
            else if (user.isFemale) R.drawable.default_user_avatar_f
            else R.drawable.default_user_avatar_m)
            .into(userGender)
        userStatsCoin?.text = user.coins.toString()
        userStatsCheckin?.text = user.receipts_counter.toString()
        userStatsPrize?.text = user.prizes_counter.toString()
    }

    // ==========================================
    // REQUEST FLOW
    // ==========================================

    private fun showRequest() {
        // A request with no current user closes the card instead of showing a title.
        val user = CurrentUser.getInstance() ?: run { close(); return }
        // The fields are copied into locals so the when branches can smart-cast them, and the
        // accept listener captures these exact values.
        val sub = subscription
        val gift = giftcard

        // Restores the normal color, buttons and hidden progress, in case an earlier request left
        // the card in its feedback state.
        resetCard()

        requestTitle!!.text = when {
            // The product name is looked up by id in the current shop. If the shop or product is
            // missing, the title is just "Richiesta " with an empty name.
            sub != null -> "Richiesta ${StatusManager.currentShopData.value?.getSubscription_product(sub.id)?.getName(this) ?: ""}"
            // The localized format string gets the user's first name and the amount, and the
            // result is parsed as HTML.
            gift != null -> HtmlCompat.fromHtml(String.format(getString(R.string.wallet_giftcard_request_title), user.first_name, gift.amount), HtmlCompat.FROM_HTML_MODE_LEGACY)
            else -> HtmlCompat.fromHtml(String.format(getString(R.string.wallet_request_title), user.first_name, walletAmount), HtmlCompat.FROM_HTML_MODE_LEGACY)
        }

        rejectButton!!.setOnClickListener { reject() }
        acceptButton!!.setOnClickListener {
            when {
                sub != null -> acceptSubscription(sub)
                gift != null -> acceptGiftcard(gift)
                else -> acceptWallet(walletAmount)
            }
        }

        // The user has 40 seconds to answer; this replaces any close already pending.
        scheduleClose(40000)
    }

    private fun resetCard() {
        requestCard!!.setCardBackgroundColor(ContextCompat.getColor(this, R.color.blu_lorrerio_dark2))
        requestProgress!!.visibility = View.GONE
        requestButtons!!.visibility = View.VISIBLE
    }

    private fun reject() {
        // A GenericError built with true is serialized by Gson and sent through the smartphone
        // data handler as the reply.
        SmartphoneDataHandler.getInstance().sendData(Gson().toJson(GenericError<Any>(true)))
        showFeedback(getString(R.string.request_rejected), R.color.red_error_background)
    }

    private fun acceptSubscription(subscription: SubscriptionProduct) {
        CurrentUser.getInstance() ?: run { close(); return }
        showLoading()
        val subscriptionPost = SubscriptionProductPost(subscription.id)
        // The REST callbacks post their work to mHandler, so the views and the close timer are
        // touched on that handler's thread.
        RestClient.getInstance().postSubscription(subscriptionPost, object : GenericCallback<GenericError<*>> {
            override fun success(ge: GenericError<*>) {
                mHandler!!.post {
                    SmartphoneDataHandler.getInstance().sendSubscriptionCreated(subscriptionPost)
                    // The local user record is updated only after the creation has been sent on,
                    // and only if a user still exists.
                    CurrentUser.getInstance()?.addNewSubscription_products(subscriptionPost.subscription_id)
                    showFeedback(getString(R.string.request_accepted), R.color.green_dark)
                }
            }
            override fun failure(error_code: Int?, message: String?) {
                mHandler!!.post { showFeedback(getString(R.string.error_generic), R.color.red_error_background) }
            }
        })
    }

    private fun acceptWallet(coins: Int) {
        CurrentUser.getInstance() ?: run { close(); return }
        showLoading()
        RestClient.getInstance().postWallet(WalletPost(coins), object : GenericCallback<WalletUser> {
            override fun success(wu: WalletUser) {
                mHandler!!.post {
                    SmartphoneDataHandler.getInstance().sendWalletCreated(wu)
                    CurrentUser.getInstance()?.addNewOrUpdateWallet(wu.current_balance, wu.expire_at)
                    // temporary_disabled is copied separately because addNewOrUpdateWallet
                    // receives only the balance and the expiry.
                    CurrentUser.getInstance()?.wallet?.let { it.temporary_disabled = wu.temporary_disabled }
                    // Receivers of ACTION_CURR_USER_UPDATED can read EXTRA_WALLET_RECHARGED to
                    // tell a recharge apart from other user updates.
                    LocalBroadcastManager.getInstance(this@RequestFloating)
                        .sendBroadcast(Intent("ACTION_CURR_USER_UPDATED").putExtra(UserFloating.EXTRA_WALLET_RECHARGED, true))
                    showFeedback(getString(R.string.request_accepted), R.color.green_dark)
                }
            }
            override fun failure(error_code: Int?, message: String?) {
                mHandler!!.post {
                    // A wallet failure also sends the same payload as reject(); a subscription
                    // failure only shows the error.
                    SmartphoneDataHandler.getInstance().sendData(Gson().toJson(GenericError<Any>(true)))
                    showFeedback(getString(R.string.error_generic), R.color.red_error_background)
                }
            }
        })
    }

    private fun acceptGiftcard(giftcard: WalletGiftcardPost) {
        // No REST call is made here: the gift card is sent on at once, and the instructions stay
        // visible for 20 seconds instead of the usual 1.5.
        SmartphoneDataHandler.getInstance().sendWalletGiftcardCreated(giftcard)
        // The instruction text depends on whether StatusManager reports NFC as true.
        val msgResId = if (StatusManager.isNfc.value == true) R.string.giftcard_accepted_howto_wonfc
        else R.string.giftcard_accepted_howto
        showFeedback(getString(msgResId), R.color.green_dark, 20000)
    }

    private fun showLoading() {
        requestButtons!!.visibility = View.GONE
        requestProgress!!.visibility = View.VISIBLE
    }

    /**
     * duration is how long the message stays before closing, 1500 ms by default. Both the progress
     * bar and the buttons are hidden, so no further answer is possible.
     */
    private fun showFeedback(msg: String, colorRes: Int, duration: Long = 1500) {
        requestProgress!!.visibility = View.GONE
        requestButtons!!.visibility = View.GONE
        requestCard!!.setCardBackgroundColor(ContextCompat.getColor(this, colorRes))
        @Suppress("DEPRECATION")
        requestTitle!!.text = HtmlCompat.fromHtml(msg, HtmlCompat.FROM_HTML_MODE_LEGACY)
        scheduleClose(duration)
    }

    private fun scheduleClose(delay: Long) {
        // Only one close is ever pending. For example, showRequest schedules a close at 40000 ms,
        // and an accept that succeeds after 3 s reschedules it, so the card closes 1.5 s later
        // rather than at 40 s.
        closeRunnable?.let { mHandler!!.removeCallbacks(it) }
        closeRunnable = Runnable { close() }
        mHandler!!.postDelayed(closeRunnable!!, delay)
    }

    // ==========================================
    // SIZES
    // ==========================================

    private fun populateSizes() {
        val currentShop = StatusManager.currentShopData.value
        // A null shop and an is_rch value of false are handled the same way.
        if (currentShop?.is_rch != true) {
            SIZES = non_rch_sizes
            return
        }
        val width: Int
        // From API 30 the width comes from the current window bounds; older versions use the
        // deprecated display size.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            width = wm!!.currentWindowMetrics.bounds.width()
        } else {
            val size = Point()
            @Suppress("DEPRECATION") wm!!.defaultDisplay.getSize(size)
            width = size.x
        }
        // Only exact pixel widths are matched. For example, a width of 1280 maps to medium_sizes,
        // which is small_sizes, and so does 1080 through the else branch.
        SIZES = when (width) {
            1366 -> big_sizes
            1024 -> small_sizes
            1280 -> medium_sizes
            1920 -> very_big_sizes
            else -> default_sizes
        }
    }
}
