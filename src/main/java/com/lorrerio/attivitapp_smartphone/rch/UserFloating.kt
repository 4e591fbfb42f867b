/*
 * Runs a floating overlay service that shows the current user's first name, avatar, coin, receipt
 * and prize counts and wallet state, and hands work off to other floating services. onCreate picks
 * a size set, inflates and attaches the layout, caches its views, fills them from CurrentUser and
 * registers local broadcast receivers. CurrentUserReceiver refreshes the views when the user
 * changes. SubscriptionReceiver forwards a subscription, giftcard or wallet amount to
 * RequestFloating or CoinsFloating. onDestroy unregisters both receivers.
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
import android.view.animation.Animation
import android.view.animation.TranslateAnimation
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.view.ContextThemeWrapper
import androidx.appcompat.widget.SwitchCompat
import androidx.localbroadcastmanager.content.LocalBroadcastManager

import com.squareup.picasso.Picasso
import com.lorrerio.attivitapp_smartphone.R
import com.lorrerio.attivitapp_smartphone.SignupFeedback
import com.lorrerio.attivitapp_smartphone.Utils
import com.lorrerio.restlibrary.communications.StatusManager
import com.lorrerio.restlibrary.model.CurrentUser
import com.lorrerio.restlibrary.model.SignupAssigned
import com.lorrerio.restlibrary.model.SubscriptionProduct
import com.lorrerio.restlibrary.model.WalletGiftcardPost

import de.hdodenhof.circleimageview.CircleImageView

class UserFloating : RchFloatinService() {

    /**
     * Assigned only by populateSizes, which onCreate calls before attachView reads it; reading it
     * earlier throws UninitializedPropertyAccessException.
     */
    private lateinit var SIZES: Array<Int>
    private val very_big_sizes = arrayOf(540, 120, 308, 487)
    private val big_sizes = arrayOf(500, 110, 350, 317)
    private val small_sizes = arrayOf(480, 105, 214, 373)
    /**
     * Holds the same four values as small_sizes.
     */
    private val medium_sizes = arrayOf(480, 105, 214, 373)
    /**
     * The same array instance as medium_sizes; used for any screen width not matched exactly in
     * populateSizes.
     */
    private val default_sizes = medium_sizes
    private val non_rch_sizes = arrayOf(400, 64, 0, 0)
    private var userName: TextView? = null
    private var userGender: CircleImageView? = null
    private var userStatsCoin: TextView? = null
    private var userStatsCheckin: TextView? = null
    private var userStatsPrize: TextView? = null
    private var wallet_layout: LinearLayout? = null
    private var stats_layout_rch: LinearLayout? = null
    private var wallet_balance: TextView? = null
    private var wallet_alert: ImageView? = null
    private var wallet_switch: SwitchCompat? = null
    private var userTagsLayout: LinearLayout? = null
    private var keyboard_open_layout: LinearLayout? = null
    private var currUserReceiver: CurrentUserReceiver? = null
    private var subReceiver: SubscriptionReceiver? = null
    private var user: CurrentUser? = null
    /**
     * Remembers the last signup_assigned value that was toasted, so repeated refreshes with an
     * unchanged assignment don't show the same toast again.
     */
    private var signupShown: SignupAssigned? = null
    /**
     * Kept between onStartCommand calls: a null intent leaves the previous value in place.
     */
    private var fromButton = false

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        if (intent != null) fromButton = intent.getBooleanExtra("fromButton", false)
        if (!fromButton) {
            // Slides the view in horizontally from an offset of 300 pixels to its resting position
            // over 1500 ms; setFillAfter keeps it at the end position.
            val animation: Animation = TranslateAnimation(
                300f,
                0f,
                0f,
                0f
            )
            animation.setDuration(1500)
            animation.setFillAfter(true)
            // onCreate always runs before onStartCommand in a service, so the view has been
            // attached by the time this runs.
            view!!.startAnimation(animation)
        }
        return super.onStartCommand(intent, flags, startId)
    }

    override fun onCreate() {
        super.onCreate()
        // Must run before attachView, which takes SIZES.
        populateSizes()
        val contextThemeWrapper: Context =
            ContextThemeWrapper(if (visualContext == null) this else visualContext, R.style.AppTheme)
        val inflater = LayoutInflater.from(contextThemeWrapper)
        val layout = inflater.inflate(R.layout.user_summary_layout_rch, null)
        attachView(SIZES, layout)
        userName = layout.findViewById(R.id.userName)
        userGender = layout.findViewById(R.id.userGender)
        userStatsCoin = layout.findViewById(R.id.userStatsCoin)
        userStatsCheckin = layout.findViewById(R.id.userStatsCheckin)
        userStatsPrize = layout.findViewById(R.id.userStatsPrize)
        wallet_layout = layout.findViewById(R.id.wallet_layout_rch)
        wallet_balance = layout.findViewById(R.id.wallet_balance)
        wallet_switch = layout.findViewById(R.id.wallet_switch)
        stats_layout_rch = layout.findViewById(R.id.stats_layout_rch)
        wallet_alert = layout.findViewById(R.id.wallet_alert)
        userTagsLayout = layout.findViewById(R.id.userTagsLayout)
        userTagsLayout!!.visibility = View.GONE
        keyboard_open_layout = layout.findViewById(R.id.keyboard_open_layout)
        // A tap swaps this overlay for CoinsFloating: it starts that service, as a foreground
        // service on O and later, then closes this one.
        keyboard_open_layout!!.setOnClickListener { view: View? ->
            val intent = Intent(this, CoinsFloating::class.java)
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                startForegroundService(intent)
            } else {
                startService(intent)
            }
            close()
        }
        val close_image = layout.findViewById<ImageView>(R.id.close_image)
        close_image.visibility = View.GONE
        user = CurrentUser.getInstance()
        // Fills the views once with the snapshot taken just above; later refreshes come through
        // CurrentUserReceiver.
        updateStats()

        currUserReceiver = CurrentUserReceiver()
        // Registered locally, so only broadcasts sent through LocalBroadcastManager in this app
        // reach these receivers.
        LocalBroadcastManager.getInstance(this)
            .registerReceiver(currUserReceiver!!, IntentFilter("ACTION_CURR_USER_UPDATED"))

        subReceiver = SubscriptionReceiver()
        // One receiver instance handles three actions. A single unregisterReceiver call in
        // onDestroy removes all of its filters.
        LocalBroadcastManager.getInstance(this)
            .registerReceiver(subReceiver!!, IntentFilter("ACTION_SUBSCRIPTION_RECEIVER"))
        LocalBroadcastManager.getInstance(this)
            .registerReceiver(subReceiver!!, IntentFilter("ACTION_WALLET_POST_RECEIVER"))
        LocalBroadcastManager.getInstance(this)
            .registerReceiver(subReceiver!!, IntentFilter("ACTION_WALLET_GIFTCARD_POST_RECEIVER"))
    }

    private fun updateStats() {
        if (user != null) {
            // Both names must be non-null, yet only first_name is shown. If either is null, the
            // previous text stays.
            if (user!!.first_name != null && user!!.last_name != null) {
                userName!!.text = StringBuilder(user!!.first_name)
            }
            // Picks the placeholder in order: non-binary avatar, then female, then male as the
            // fallback.
            Picasso.get().load(user!!.avatar_url).placeholder(if (user!!.isGenderNotBinary) R.drawable.default_user_avatar_o else if (user!!.isFemale) R.drawable.default_user_avatar_f else R.drawable.default_user_avatar_m).into(userGender)
            userStatsCoin!!.text = StringBuilder("" + user!!.coins)
            userStatsCheckin!!.text = StringBuilder("" + user!!.receipts_counter)
            userStatsPrize!!.text = StringBuilder("" + user!!.prizes_counter)
            val message = SignupFeedback.message(this, user!!)
            // Toasts only when there is a message and the assignment differs from the last one
            // toasted.
            if (message != null && user!!.signup_assigned != signupShown) {
                signupShown = user!!.signup_assigned
                Toast.makeText(this, message, Toast.LENGTH_LONG).show()
            }
            Utils.handleWallet(this, user!!.wallet, wallet_layout!!, null, wallet_balance!!, wallet_switch!!, null, wallet_alert!!, stats_layout_rch)
        }
    }

    // Picks the floating window sizes from the shop type and the screen width
    private fun populateSizes() {
        val shop = StatusManager.currentShopData.value
        // A missing shop, or one whose is_rch is null or false, gets the non-RCH sizes and skips
        // the width lookup.
        if (shop == null || shop.is_rch != true) {
            SIZES = non_rch_sizes
            return
        }
        val windowWidth: Int
        windowWidth = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            // API 30 and later read the current window bounds; older versions fall back to the
            // deprecated default display size.
            val currentWindowMetrics = wm!!.currentWindowMetrics
            currentWindowMetrics.bounds.width()
        } else {
            val size = Point()
            wm!!.defaultDisplay.getSize(size)
            size.x
        }
        // Only exact widths match. For example, 1366 selects big_sizes, while 1365 falls to
        // default_sizes.
        when (windowWidth) {
            1024 -> {
                SIZES = small_sizes
            }
            1280 -> {
                SIZES = medium_sizes
            }
            1366 -> {
                SIZES = big_sizes
            }
            1920 -> {
                SIZES = very_big_sizes
            }
            else -> {
                SIZES = default_sizes
            }
        }
    }

    inner class CurrentUserReceiver : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            user = CurrentUser.getInstance()
            if (user != null) {
                // Clears the wallet switch's tag only when the broadcast carries
                // EXTRA_WALLET_RECHARGED set to true, before the refresh below.
                if (intent != null && intent.getBooleanExtra(EXTRA_WALLET_RECHARGED, false) && wallet_switch != null) {
                    wallet_switch!!.tag = null
                }
                updateStats()
                // Clears the just-registered flag after the first refresh that sees it.
                if (user!!.isJustRegistered) user!!.isJustRegistered = false
            }
        }
    }

    inner class SubscriptionReceiver : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent) {
            // Throws if the broadcast carries no extras at all.
            val sub = intent.extras!!.getSerializable("subscription_prod") as SubscriptionProduct?
            val amount = intent.getIntExtra("wallet_amount", 0)
            val giftcard = intent.getSerializableExtra("giftcard") as WalletGiftcardPost?
            val useOldFloating = giftcard == null || giftcard.pass == null
            val floatingClass = if (useOldFloating) RequestFloating::class.java else CoinsFloating::class.java
            val floatingIntent = Intent(this@UserFloating, floatingClass)
            // Only one payload is forwarded, in priority order: subscription, then giftcard, then
            // wallet amount. The amount defaults to 0 when absent.
            if (sub != null) {
                floatingIntent.putExtra("subscription_received", sub)
            } else if (giftcard != null) {
                floatingIntent.putExtra("giftcard", giftcard)
            } else {
                floatingIntent.putExtra("wallet_amount", amount)
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                startForegroundService(floatingIntent)
            } else {
                startService(floatingIntent)
            }
            // Closes only after handing off to CoinsFloating. With RequestFloating, this overlay
            // stays open.
            if (!useOldFloating) close()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Both receivers are created in onCreate, so they are non-null here.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(currUserReceiver!!)
        LocalBroadcastManager.getInstance(this).unregisterReceiver(subReceiver!!)
    }

    companion object {
        /**
         * Extra read by CurrentUserReceiver to decide whether to clear the wallet switch's tag.
         */
        const val EXTRA_WALLET_RECHARGED = "wallet_recharged"
    }
}
