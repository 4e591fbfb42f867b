/*
 * Runs a keypad screen where an amount is typed, turned into coins using the shop's rate plus any
 * checked boosters and the wallet option, confirmed through a pair of circular reveal animations,
 * and sent on as a ReceiptPost. setViews must run first: it binds every view, creates the
 * main-looper handler and registers the five local broadcast receivers that onDestroy unregisters.
 * The typed amount lives in the shared string inStr. The keypad listener rewrites it, and the
 * booster, wallet and user refresh paths all pass it to handleAccrediterai to recompute the coin
 * preview. Subscription, wallet and gift card requests from broadcasts reuse one card over an
 * overlay, which the shared hideLayout runnable closes on a timer or on a button press.
 */
package com.lorrerio.attivitapp_smartphone

import android.animation.Animator
import android.app.Activity
import android.app.Dialog
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.res.ColorStateList
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Handler
import android.os.Looper
import android.os.Vibrator
import android.text.Html
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AccelerateDecelerateInterpolator
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.Button
import android.widget.CompoundButton
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.widget.AppCompatCheckBox
import androidx.appcompat.widget.SwitchCompat
import androidx.cardview.widget.CardView
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.google.gson.Gson
import com.robinhood.ticker.TickerUtils
import com.robinhood.ticker.TickerView
import com.squareup.picasso.Picasso
import com.lorrerio.attivitapp_smartphone.adapters.SubscriptionAdapter
import com.lorrerio.attivitapp_smartphone.communications.SmartphoneDataHandler
import com.lorrerio.attivitapp_smartphone.rch.CoinsFloating
import com.lorrerio.attivitapp_smartphone.rch.MultiBoosterFloating
import com.lorrerio.attivitapp_smartphone.ui.BaseActivity
import com.lorrerio.attivitapp_smartphone.ui.CoinsActivity
import com.lorrerio.attivitapp_smartphone.ui.UpdateCoinsActivity
import com.lorrerio.attivitapp_smartphone.ui.dialogs.MultiBoosterDialog
import com.lorrerio.restlibrary.attivitapp.RestClient
import com.lorrerio.restlibrary.communications.StatusManager
import com.lorrerio.restlibrary.model.Booster
import com.lorrerio.restlibrary.model.CurrentShop
import com.lorrerio.restlibrary.model.CurrentUser
import com.lorrerio.restlibrary.model.GenericError
import com.lorrerio.restlibrary.model.ReceiptPost
import com.lorrerio.restlibrary.model.Right
import com.lorrerio.restlibrary.model.SignupAssigned
import com.lorrerio.restlibrary.model.SubscriptionProduct
import com.lorrerio.restlibrary.model.SubscriptionProductPost
import com.lorrerio.restlibrary.model.WalletGiftcardPost
import com.lorrerio.restlibrary.model.WalletPost
import com.lorrerio.restlibrary.model.WalletUser
import com.lorrerio.restlibrary.utils.Logger

import de.hdodenhof.circleimageview.CircleImageView

import io.codetail.animation.ViewAnimationUtils

import java.text.NumberFormat
import java.text.ParseException
import java.util.Date
import java.util.Locale
import java.util.concurrent.TimeUnit

import kotlin.math.max
import kotlin.math.roundToInt

/**
 * Serves as the click listener only for send_products; onClick ignores every other view id. Many
 * fields are internal so that the helper listeners and callbacks built with this instance can read
 * and change the screen state.
 */
class CoinsHandler : View.OnClickListener {

    /**
     * Assigned in setViews. Touching it earlier throws UninitializedPropertyAccessException. It
     * may be an Activity (it is cast to BaseActivity and CoinsActivity in places) or a
     * non-Activity context, in which case the floating window object is used to close the screen.
     */
    internal lateinit var mContext: Context
    private var slide_down: Animation? = null
    internal var txtResult: TextView? = null
    internal var coins_layout: ViewGroup? = null
    internal var confirm_layout: ViewGroup? = null
    private var cancel_button: Button? = null
    internal var confirm_button: Button? = null
    private var subscription_card: CardView? = null
    private var subscription_progress: ProgressBar? = null
    private var subscription_button_layout: LinearLayout? = null
    private var confirm_text: TextView? = null
    private var coinResultId: TickerView? = null
    private var subscription_remaining: TextView? = null
    private var subscription_request_cancel_button: LinearLayout? = null

    /**
     * Becomes true once send_products passes validation. While it is true the keypad ignores every
     * press, and the confirm layout's cancel button sets it back to false.
     */
    private var okPressed = false
    /**
     * Cleared by the confirm layout's cancel button, so a cancelled confirmation no longer holds
     * the receipt flow.
     */
    internal var receiptFlowLocked = false
    private var extra_coin_layout: LinearLayout? = null
    private var extra_coin_checkbox: AppCompatCheckBox? = null
    private var extra_coin_text: TextView? = null
    private var overlay: View? = null
    /**
     * Snapshot of the shop's active boosters taken by handleBoosters. It drives the badge count,
     * the booster fields of the ReceiptPost, and the id comparison in refreshBoostersIfChanged.
     * The coin preview reads the shop's enabledBoosters instead.
     */
    private var boosters: List<Booster>? = null
    /**
     * Last signup_assigned value that handleSignupAssigned acted on. Equal values are skipped, so
     * each distinct value is handled once.
     */
    private var signupShown: SignupAssigned? = null
    private var coinSummaryId: TextView? = null
    private var userName: TextView? = null
    private var userGender: CircleImageView? = null
    private var userStatsCoin: TextView? = null
    private var userStatsCheckin: TextView? = null
    private var userStatsPrize: TextView? = null
    private var userLabel: TextView? = null
    private var subscription_image: ImageView? = null
    private var subscription_cancel_button: Button? = null
    private var subscription_confirm_button: Button? = null
    private var send_products: ImageButton? = null
    private var coinsFloating: CoinsFloating? = null
    /**
     * Symbol of the default locale's currency. It is appended to inStr for display and stripped
     * again before any parsing.
     */
    internal var currencySymbol: String? = null
    private var userPrivacy: ImageView? = null

    private var subscription_card_adding: CardView? = null
    private var coinSummaryBonus: LinearLayout? = null
    private var coinSummaryTextBonus: TextView? = null
    internal var subscription_items_layout: LinearLayout? = null

    internal var wallet_layout: LinearLayout? = null
    internal var wallet_balance: TextView? = null
    internal var wallet_switch: SwitchCompat? = null
    internal var wallet_alert: ImageView? = null

    private var reminder_layout: CardView? = null
    private var reminder_title: TextView? = null
    private var reminder_cancel_button: LinearLayout? = null
    private var tagsLayout: LinearLayout? = null
    private var extra_coin_frame: RelativeLayout? = null
    private var extra_coin_multiple_layout: LinearLayout? = null
    private var extra_coin_multiple_text: TextView? = null
    private var extra_coin_multiple_text_badge: TextView? = null
    private var giftcard_image_howto: ImageView? = null
    private var subscription_remaining2: TextView? = null
    private var subscription_title: TextView? = null
    private var subscriptions_recyclerview: RecyclerView? = null

    internal var user: CurrentUser? = null
    internal var walletU: WalletUser? = null
    /**
     * Guard so that a gift card carrying a pass is posted only once. Only the gift card confirm
     * button in walletArrived resets it to false.
     */
    private var walletCreationReceived: Boolean = false

    private var currUserReceiver: CurrentUserReceiver? = null
    private var subReceiver: SubscriptionReceiver? = null
    private var walletReceiver: WalletReceiver? = null
    private var walletGiftcardReceiver: WalletGiftcardReceiver? = null
    private var closeActionPending: CloseActionReceiver? = null

    /**
     * Handler on the main looper. hideLayout is posted and removed through it, so the card's
     * auto-hide can be cancelled and rescheduled.
     */
    internal var mHandler: Handler? = null

    /**
     * A single shared instance, so removeCallbacks(hideLayout) can cancel a pending auto-hide.
     * Besides hiding the card, overlay and gift card image, it swaps the spinner back for the
     * buttons that walletArrived's confirm swapped out.
     */
    var hideLayout = Runnable {
        subscription_card!!.visibility = View.GONE
        overlay!!.visibility = View.GONE
        subscription_progress!!.visibility = View.GONE
        subscription_button_layout!!.visibility = View.VISIBLE
        giftcard_image_howto?.visibility = View.GONE
    }

    /**
     * Must be called before any other method. It binds the views, builds the keypad, and registers
     * the receivers that later drive updates.
     */
    fun setViews(context: Context, view: View, coinsFloating: CoinsFloating?) {
        this.mContext = context
        this.coinsFloating = coinsFloating
        // Created before the receivers are registered, because subscriptionArrived and
        // walletArrived dereference it with !! as soon as a broadcast comes in.
        mHandler = Handler(Looper.getMainLooper())

        currencySymbol = NumberFormat.getCurrencyInstance().currency.symbol

        // This class itself handles the send button, so presses go to onClick below.
        send_products = view.findViewById<View>(R.id.send_products) as ImageButton?
        send_products!!.setOnClickListener(this)

        txtResult = view.findViewById<View>(R.id.txtResultId) as TextView?
        coinResultId = view.findViewById<View>(R.id.coinResultId) as TickerView?
        coinResultId!!.setCharacterLists(TickerUtils.provideNumberList())

        extra_coin_layout = view.findViewById<View>(R.id.extra_coin_layout) as LinearLayout?
        extra_coin_frame = view.findViewById<View>(R.id.extra_coin_frame) as RelativeLayout?
        extra_coin_checkbox = view.findViewById<View>(R.id.extra_coin_checkbox) as AppCompatCheckBox?
        extra_coin_multiple_text = view.findViewById<View>(R.id.extra_coin_multiple_text) as TextView?
        extra_coin_multiple_layout = view.findViewById<View>(R.id.extra_coin_multiple_layout) as LinearLayout?
        extra_coin_text = view.findViewById<View>(R.id.extra_coin_text) as TextView?
        extra_coin_multiple_text_badge = view.findViewById<View>(R.id.extra_coin_multiple_text_badge) as TextView?
        overlay = view.findViewById<View>(R.id.overlay)
        // This runs before the summary views below are bound. It works because inStr is still "0"
        // here, so handleAccrediterai (reached through handleMultipleBoostersClick) returns early
        // after touching only coinResultId, which is already bound.
        val shop = StatusManager.currentShopData.value
        if (shop != null && shop.hasBoosters()) {
            handleBoosters()
        } else {
            // With no shop data, or a shop without boosters, the whole booster area stays hidden
            // and boosters stays null.
            extra_coin_frame?.visibility = View.GONE
        }

        coinSummaryId = view.findViewById<View>(R.id.coinSummaryId) as TextView?
        coinSummaryBonus = view.findViewById<View>(R.id.coinSummaryBonus) as LinearLayout?
        coinSummaryTextBonus = view.findViewById<View>(R.id.coinSummaryTextBonus) as TextView?

        userName = view.findViewById<View>(R.id.userName) as TextView?
        userGender = view.findViewById<View>(R.id.userGender) as CircleImageView?
        userStatsCoin = view.findViewById<View>(R.id.userStatsCoin) as TextView?
        userStatsCheckin = view.findViewById<View>(R.id.userStatsCheckin) as TextView?
        userStatsPrize = view.findViewById<View>(R.id.userStatsPrize) as TextView?
        userLabel = view.findViewById<View>(R.id.userLabel) as TextView?
        userPrivacy = view.findViewById<View>(R.id.userPrivacy) as ImageView?
        tagsLayout = view.findViewById<View>(R.id.tagsLayout) as LinearLayout?

        view.findViewById<ImageView>(R.id.statprize)
            .setImageBitmap(shop?.getPrizeCounterDrawable(context))
        // If shop is null, a null bitmap is passed and the icon shows no image.
        view.findViewById<ImageView>(R.id.statcheckin)
            .setImageBitmap(shop?.getReceiptsCounterDrawable(context))
        view.findViewById<ImageView>(R.id.statcoin)
            .setImageBitmap(shop?.getCoinDrawable(context))

        coins_layout = view.findViewById<View>(R.id.coins_layout) as ViewGroup?
        confirm_layout = view.findViewById<View>(R.id.confirm_layout) as ViewGroup?
        confirm_button = view.findViewById<View>(R.id.confirm_button) as Button?
        cancel_button = view.findViewById<View>(R.id.cancel_button) as Button?
        confirm_text = view.findViewById<View>(R.id.confirm_text) as TextView?

        subscription_card = view.findViewById<View>(R.id.subscription_card) as CardView?
        subscription_title = view.findViewById<View>(R.id.subscription_title) as TextView?
        subscription_items_layout = view.findViewById<View>(R.id.subscription_items_layout) as LinearLayout?
        subscription_remaining = view.findViewById<View>(R.id.subscription_remaining) as TextView?
        subscription_image = view.findViewById<View>(R.id.subscription_image) as ImageView?
        subscription_card_adding = view.findViewById<View>(R.id.subscription_card_adding) as CardView?
        subscription_request_cancel_button = view.findViewById<View>(R.id.subscription_request_cancel_button) as LinearLayout?
        subscription_cancel_button = view.findViewById<View>(R.id.subscription_cancel_button) as Button?
        subscription_confirm_button = view.findViewById<View>(R.id.subscription_confirm_button) as Button?
        subscription_progress = view.findViewById<View>(R.id.subscription_progress) as ProgressBar?
        subscription_button_layout = view.findViewById<View>(R.id.subscription_button_layout) as LinearLayout?
        giftcard_image_howto = view.findViewById<View>(R.id.giftcard_image_howto) as ImageView?
        reminder_layout = view.findViewById<View>(R.id.reminder_layout) as CardView?
        reminder_title = view.findViewById<View>(R.id.reminder_title) as TextView?
        reminder_cancel_button = view.findViewById<View>(R.id.reminder_cancel_button) as LinearLayout?
        subscription_remaining2 = view.findViewById<View>(R.id.subscription_remaining2) as TextView?
        subscriptions_recyclerview = view.findViewById<View>(R.id.subscriptions_recyclerview) as RecyclerView?
        wallet_layout = view.findViewById<View>(R.id.wallet_layout) as LinearLayout?
        wallet_balance = wallet_layout!!.findViewById<View>(R.id.wallet_balance) as TextView?
        wallet_switch = wallet_layout!!.findViewById<View>(R.id.wallet_switch) as SwitchCompat?
        wallet_alert = wallet_layout!!.findViewById<View>(R.id.wallet_alert) as ImageView?

        slide_down = AnimationUtils.loadAnimation(context, R.anim.slide_down)

        // The decimal comma matches the shape the keypad produces, because the keypad strips dots
        // and keeps the comma from the currency format.
        txtResult!!.text = StringBuilder("0,00" + currencySymbol)

        // Each digit button's label text is what gets appended to the amount, so "00" appends two
        // zeros.
        val btnNum00Id = view.findViewById<Button>(R.id.btnNum00Id)
        val btnNum0Id = view.findViewById<Button>(R.id.btnNum0Id)
        val btnNum1Id = view.findViewById<Button>(R.id.btnNum1Id)
        val btnNum2Id = view.findViewById<Button>(R.id.btnNum2Id)
        val btnNum3Id = view.findViewById<Button>(R.id.btnNum3Id)
        val btnNum4Id = view.findViewById<Button>(R.id.btnNum4Id)
        val btnNum5Id = view.findViewById<Button>(R.id.btnNum5Id)
        val btnNum6Id = view.findViewById<Button>(R.id.btnNum6Id)
        val btnNum7Id = view.findViewById<Button>(R.id.btnNum7Id)
        val btnNum8Id = view.findViewById<Button>(R.id.btnNum8Id)
        val btnNum9Id = view.findViewById<Button>(R.id.btnNum9Id)
        val btnBackId = view.findViewById<ImageButton>(R.id.btnBack)

        btnNum00Id.setBackgroundResource(R.drawable.square_addcoins_background_v21)
        btnNum0Id.setBackgroundResource(R.drawable.square_addcoins_background_v21)
        btnNum1Id.setBackgroundResource(R.drawable.square_addcoins_background_v21)
        btnNum2Id.setBackgroundResource(R.drawable.square_addcoins_background_v21)
        btnNum3Id.setBackgroundResource(R.drawable.square_addcoins_background_v21)
        btnNum4Id.setBackgroundResource(R.drawable.square_addcoins_background_v21)
        btnNum5Id.setBackgroundResource(R.drawable.square_addcoins_background_v21)
        btnNum6Id.setBackgroundResource(R.drawable.square_addcoins_background_v21)
        btnNum7Id.setBackgroundResource(R.drawable.square_addcoins_background_v21)
        btnNum8Id.setBackgroundResource(R.drawable.square_addcoins_background_v21)
        btnNum9Id.setBackgroundResource(R.drawable.square_addcoins_background_v21)

        // One listener serves all eleven digit buttons and the back button; it tells them apart by
        // view type and id.
        val lstn = BtnListener()
        btnNum00Id.setOnClickListener(lstn)
        btnNum0Id.setOnClickListener(lstn)
        btnNum1Id.setOnClickListener(lstn)
        btnNum2Id.setOnClickListener(lstn)
        btnNum3Id.setOnClickListener(lstn)
        btnNum4Id.setOnClickListener(lstn)
        btnNum5Id.setOnClickListener(lstn)
        btnNum6Id.setOnClickListener(lstn)
        btnNum7Id.setOnClickListener(lstn)
        btnNum8Id.setOnClickListener(lstn)
        btnNum9Id.setOnClickListener(lstn)
        btnBackId.setOnClickListener(lstn)

        // Each receiver is kept in a field so that onDestroy can unregister the same instance. The
        // action strings must match what the senders broadcast.
        currUserReceiver = CurrentUserReceiver()
        LocalBroadcastManager.getInstance(context)
            .registerReceiver(
                currUserReceiver!!,
                IntentFilter("ACTION_CURR_USER_UPDATED")
            )
        subReceiver = SubscriptionReceiver()
        LocalBroadcastManager.getInstance(context)
            .registerReceiver(
                subReceiver!!,
                IntentFilter("ACTION_SUBSCRIPTION_RECEIVER")
            )
        walletReceiver = WalletReceiver()
        LocalBroadcastManager.getInstance(context)
            .registerReceiver(
                walletReceiver!!,
                IntentFilter("ACTION_WALLET_POST_RECEIVER")
            )
        walletGiftcardReceiver = WalletGiftcardReceiver()
        LocalBroadcastManager.getInstance(context)
            .registerReceiver(
                walletGiftcardReceiver!!,
                IntentFilter("ACTION_WALLET_GIFTCARD_POST_RECEIVER")
            )

        // The close receiver only hides the card and overlay. It does not cancel a pending
        // hideLayout, which may still run later and reset the buttons.
        closeActionPending = CloseActionReceiver()
        LocalBroadcastManager.getInstance(context)
            .registerReceiver(
                closeActionPending!!,
                IntentFilter("ACTION_CLOSE_ACTION_PENDING")
            )
    }

    /**
     * Builds the booster area. Exactly one active booster shows a checkbox tile labelled from its
     * value; any other count shows a tile that opens a multi-booster chooser. For example, a
     * multiplier of 2.0 is labelled "x2" and an addition of 50 is labelled "+50".
     */
    private fun handleBoosters() {
        val shop = StatusManager.currentShopData.value ?: return
        boosters = shop.activeBoosters
        extra_coin_frame!!.visibility = View.VISIBLE
        if (boosters!!.size == 1) {
            val booster = boosters!![0]
            extra_coin_layout!!.visibility = LinearLayout.VISIBLE
            extra_coin_multiple_layout!!.visibility = LinearLayout.GONE
            extra_coin_multiple_text_badge!!.visibility = TextView.GONE
            // The checkbox is checked before its listener is attached, so this does not call
            // set_checked. The booster keeps whatever checked state the shop object already holds.
            if (shop.hasDefaultEnabledBoosters()) {
                extra_coin_checkbox!!.isChecked = true
                extra_coin_layout!!.setBackgroundResource(R.drawable.square_extracoins_background_blue)
                extra_coin_text!!.setTextColor(Color.WHITE)
            }
            extra_coin_text!!.text = if (booster.multiplier != null) {
                "x" + booster.multiplier.toString().replace(".0", "")
            } else if (booster.addition != null) {
                "+" + booster.addition
            } else {
                ""
            }
            // Each toggle stores the flag on the booster, restyles the tile, and recomputes the
            // coin preview for the current inStr.
            extra_coin_checkbox!!.setOnCheckedChangeListener { _, isChecked ->
                booster.set_checked(isChecked)
                if (isChecked) {
                    extra_coin_layout!!.setBackgroundResource(R.drawable.square_extracoins_background_blue)
                    extra_coin_text!!.setTextColor(Color.WHITE)
                } else {
                    extra_coin_layout!!.setBackgroundResource(R.drawable.square_extracoins_background)
                    extra_coin_text!!.setTextColor(Color.BLACK)
                }
                handleAccrediterai(inStr)
            }
            // Tapping anywhere in the frame goes through performClick, which toggles the checkbox
            // and so fires the listener above.
            extra_coin_frame!!.setOnClickListener {
                extra_coin_checkbox!!.performClick()
            }
        } else {
            extra_coin_layout!!.visibility = LinearLayout.GONE
            extra_coin_multiple_layout!!.visibility = LinearLayout.VISIBLE
            // The tile's colour follows the shop's default-enabled flag, and the badge counts the
            // boosters that are already checked.
            handleMultipleBoostersClick(shop.hasDefaultEnabledBoosters())
            // The chooser reports back through a BoostersCallback registered on the application
            // object. In floating mode it runs as a service; otherwise it is a dialog fragment,
            // which requires mContext to be a BaseActivity.
            extra_coin_multiple_layout!!.setOnClickListener {
                val mApp = mContext.applicationContext as AttivitApplication
                mApp.setBoostersCallback(BoostersCallback(this@CoinsHandler, shop))
                if (StatusManager.isFloatingWindows.value == true) {
                    val multiBoosterIntent = Intent(mContext, MultiBoosterFloating::class.java)
                    mContext.startService(multiBoosterIntent)
                } else {
                    val dialog = MultiBoosterDialog()
                    dialog.show((mContext as BaseActivity).supportFragmentManager, "multi_booster_dialog")
                }
            }
        }
    }

    /**
     * Rebuilds the booster UI when the ids of the shop's active boosters differ from the
     * ones currently shown, hiding the booster frame when none are left.
     */
    private fun refreshBoostersIfChanged() {
        // The id lists are compared in order, so the same boosters in a different order also count
        // as a change and trigger a rebuild.
        val shop = StatusManager.currentShopData.value ?: return
        val newIds = shop.activeBoosters.map { it._id }
        val oldIds = boosters?.map { it._id } ?: emptyList()
        if (newIds != oldIds) {
            if (newIds.isNotEmpty()) {
                handleBoosters()
            } else {
                // An empty list rather than null, so later loops over boosters, including the !!
                // in handleMultipleBoostersClick, find nothing instead of failing.
                boosters = ArrayList()
                extra_coin_frame?.visibility = View.GONE
            }
            // Runs after either branch, so the preview and bonus summary reflect the new booster
            // set for the amount already typed.
            handleAccrediterai(inStr)
        }
    }

    /**
     * The parameter only sets the tile's colours. The badge count comes from the checked flags on
     * the stored boosters; for example, two of three checked shows "2", and none checked hides the
     * badge.
     */
    internal fun handleMultipleBoostersClick(isChecked: Boolean) {
        if (isChecked) {
            extra_coin_multiple_layout!!.setBackgroundResource(R.drawable.square_extracoins_background_blue)
            extra_coin_multiple_text!!.setTextColor(Color.WHITE)
        } else {
            extra_coin_multiple_layout!!.setBackgroundResource(R.drawable.square_extracoins_background)
            extra_coin_multiple_text!!.setTextColor(Color.BLACK)
        }
        var selected = 0
        for (booster in boosters!!) {
            if (booster.is_checked() == true) {
                selected++
            }
        }
        if (selected > 0) {
            extra_coin_multiple_text_badge!!.text = selected.toString()
            extra_coin_multiple_text_badge!!.visibility = TextView.VISIBLE
        } else {
            extra_coin_multiple_text_badge!!.visibility = TextView.GONE
        }
        handleAccrediterai(inStr)
    }

    /**
     * Refreshes the user header, the reminder card, the status label, the tag chips and the
     * privacy icon from the user field; it does nothing when user is null.
     */
    private fun updateStats() {
        user?.let {
            // Shows the first name plus the last name's initial and a dot. If the last name has
            // one character or is null, the name text keeps its previous value.
            if (it.first_name != null && it.last_name != null && it.last_name.length > 1) {
                userName!!.text = StringBuilder(
                    it.first_name + " " + it.last_name[0] + "."
                )
            }
            // The placeholder is chosen in order: non-binary, then female, otherwise male.
            Picasso.get().load(it.avatar_url)
                .placeholder(
                    if (it.isGenderNotBinary) R.drawable.default_user_avatar_o else if (it.isFemale) R.drawable.default_user_avatar_f else R.drawable.default_user_avatar_m
                ).into(userGender)
            userStatsCoin!!.text = StringBuilder(it.coins.toString())
            userStatsCheckin!!.text = StringBuilder(it.receipts_counter.toString())
            userStatsPrize!!.text = StringBuilder(it.prizes_counter.toString())
            reminder_cancel_button!!.setOnClickListener { reminder_layout!!.visibility = View.GONE }
            // A user with no rights and no tablet campaign promos can only get the birthday
            // reminder. Otherwise the reminder shows the days left until the earliest promo
            // expiry.
            if (it.rights!!.isEmpty() && it.campaignPromosForTablet.isEmpty()
            ) {
                if (CurrentUser.getInstance().isHisBirthday) {
                    val slideUpAnimation =
                        AnimationUtils.loadAnimation(mContext, R.anim.slide_down)
                    reminder_layout?.let { _ ->
                        reminder_title!!.text = String.format(
                            mContext.getString(R.string.reminder_birthday),
                            it.first_name
                        )
                        reminder_layout!!.startAnimation(slideUpAnimation)
                        reminder_layout!!.visibility = View.VISIBLE
                    }
                }
            } else {
                reminder_layout?.let { _ ->
                    reminder_layout!!.startAnimation(slide_down)
                    reminder_layout!!.visibility = View.VISIBLE
                }
                // TimeUnit.convert truncates, so 36 hours left (129,600,000 ms) shows 1 day. An
                // expiry already past gives zero or a negative count.
                nearestPromoExpiration()?.let { promoExpiration ->
                    val daysTo: Long = promoExpiration - Date().time
                    val days = TimeUnit.DAYS.convert(daysTo, TimeUnit.MILLISECONDS)
                    reminder_title!!.text = String.format(
                        mContext.getString(R.string.promo_reminder), it.first_name, days
                    )
                }
            }
            // Only the first matching status is shown, in this order: VIP, new or just registered,
            // following, inactive. If none matches, the label keeps whatever it showed before.
            if (it.is_vip) {
                userLabel?.text = "VIP"
                userLabel?.visibility = View.VISIBLE
                userLabel?.setBackgroundResource(R.drawable.rounded_button_user_vip)
            } else if (it.is_new || it.isJustRegistered) {
                userLabel?.text = mContext.getString(R.string.tag_new)
                userLabel?.visibility = View.VISIBLE
                userLabel?.setBackgroundResource(R.drawable.rounded_button_user_new)
            } else if (it.is_following) {
                userLabel?.text = mContext.getString(R.string.tag_follow)
                userLabel?.visibility = View.VISIBLE
                userLabel?.setBackgroundResource(R.drawable.rounded_button_user_following)
            } else if (it.is_inactive) {
                userLabel?.text = mContext.getString(R.string.tag_inactive)
                userLabel?.visibility = View.VISIBLE
                userLabel?.setBackgroundResource(R.drawable.rounded_button_user_inactive)
            }

            // The chips are rebuilt from scratch on every refresh. The first three tags get the
            // three colours in order, and later tags reuse the first, so five tags are coloured 0,
            // 1, 2, 0, 0.
            tagsLayout?.let {
                it.removeAllViews()
                val tags = user?.tags
                if (tags != null) {
                    val colorsList = arrayOf("#F7671F", "#bc531e", "#32ed28")
                    val inflater =
                        mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
                    for (i in tags.indices) {
                        val tag: String = tags[i]
                        val colorCode = String.format(if (i < 3) colorsList[i] else colorsList[0])
                        val textView =
                            inflater.inflate(R.layout.label_text_view, tagsLayout, false) as TextView
                        textView.text = tag.uppercase(Locale.getDefault())
                        textView.backgroundTintList = ColorStateList.valueOf(
                            Color.parseColor(
                                colorCode
                            )
                        )
                        it.addView(textView)
                    }
                }
            }

            // The privacy icon appears when either the marketing or the promos consent is missing.
            // Nothing in this method hides it again.
            if (!it.privacy.isMarketing || !it.privacy.isPromos) {
                userPrivacy?.visibility = View.VISIBLE
            }
        }
    }

    /**
     * With no current user the screen closes: an Activity context finishes, and otherwise the
     * floating window is closed, which then requires coinsFloating to be non-null.
     */
    fun onResume() {
        if (CurrentUser.getInstance() == null) {
            if (mContext is Activity)
                (mContext as Activity).finish()
            else
                coinsFloating!!.close()
        } else {
            user = CurrentUser.getInstance()

            updateStats()

            // Standalone check-in fills the amount from the shop and presses send by itself after
            // 500 ms, which jumps straight to the confirm step. The cast throws if there is no
            // shop data.
            if ((StatusManager.currentShopData.value as CurrentShop).isStandalone_checkin) {
                inStr =
                    (StatusManager.currentShopData.value as CurrentShop).standlone_checkin_value.toString()
                txtResult!!.text = "$inStr$currencySymbol"
                handleAccrediterai(inStr)
                mHandler!!.postDelayed({ onClick(send_products!!) }, 500)
            }
            handleSubscription()

            // The wallet switch listener recomputes the coin preview, because the wallet
            // multiplier and the scale prefix depend on the switch.
            walletU = user!!.wallet
            Utils.handleWallet(
                mContext, walletU, wallet_layout!!,
                subscription_items_layout, wallet_balance!!, wallet_switch!!,
                CompoundButton.OnCheckedChangeListener { _, _ -> handleAccrediterai(inStr) },
                wallet_alert!!, null
            )

            handleSignupAssigned()
        }
    }

    /**
     * Unregisters each receiver that setViews registered, using the same LocalBroadcastManager
     * instance for the same context.
     */
    fun onDestroy() {
        currUserReceiver?.let { LocalBroadcastManager.getInstance(mContext).unregisterReceiver(it) }
        subReceiver?.let { LocalBroadcastManager.getInstance(mContext).unregisterReceiver(it) }
        walletReceiver?.let { LocalBroadcastManager.getInstance(mContext).unregisterReceiver(it) }
        walletGiftcardReceiver?.let {
            LocalBroadcastManager.getInstance(
                mContext
            ).unregisterReceiver(it)
        }
        closeActionPending?.let {
            LocalBroadcastManager.getInstance(mContext).unregisterReceiver(it)
        }
        StatusManager.currentShopData.value?.resetDefaultBoosters()
    }

    /**
     * Handles the digit and back buttons. It rebuilds inStr by stripping the symbol, dots and
     * commas, appending the pressed digits, and reformatting the result as cents with the locale's
     * currency format.
     */
    private inner class BtnListener : View.OnClickListener {
        override fun onClick(view: View) {
            if (!okPressed) {
                val numPressed: String
                // inStr has length 1 only while it still holds its initial "0" (or a single
                // character left by backspacing), and in that case the paired device is told that
                // coin entry has started.
                if (inStr.length == 1)
                    SmartphoneDataHandler.getInstance().sendCoinsPressed()
                val vibrator =
                    mContext.getSystemService(Context.VIBRATOR_SERVICE) as Vibrator
                // Backspace trims the display, drops its last character and then falls through to
                // the shared reformatting below. For example, "12,34€" becomes "12,3", which
                // reformats as 123 cents, "1,23€". An ImageButton is not a Button, so nothing is
                // appended.
                if (view.getId() == R.id.btnBack) {
                    val amountText: CharSequence =
                        txtResult!!.text.toString().replace(currencySymbol!!, "")
                    var startIndex = 0
                    var endIndex = amountText.length - 1
                    var startFound = false
                    while (startIndex <= endIndex) {
                        val index = if (startFound) endIndex else startIndex
                        val match = amountText.get(index).code <= ' '.code
                        if (!startFound) {
                            if (!match) {
                                startFound = true
                            } else {
                                startIndex++
                            }
                        } else if (!match) {
                            break
                        } else {
                            endIndex--
                        }
                    }
                    val trimmedString =
                        amountText.subSequence(startIndex, endIndex + 1).toString()
                    if (trimmedString.isNotEmpty()) {
                        inStr = trimmedString.substring(0, trimmedString.length - 1)
                        txtResult!!.text = inStr
                        handleAccrediterai(inStr)
                    }
                }
                numPressed = if (view is Button)
                    view.getText().toString()
                else
                    ""

                // Past 7 characters only backspace is accepted. For example, "123,45€" (7
                // characters) still takes a digit and becomes "1234,56€", after which further
                // digits are ignored.
                if (inStr.length > 7 && numPressed.isNotEmpty()) {
                    return
                }
                // At 6 characters "00" appends a single zero. For example, "12,34€" followed by
                // "00" gives "123,40€" rather than "1234,00€".
                val numPressedTemp =
                    if (inStr.length == 6 && numPressed == "00") "0" else numPressed
                inStr = inStr
                    .replace("[${currencySymbol}.,]".toRegex(), "")

                inStr += numPressedTemp
                // Digits are read as cents: starting from "0", pressing 5 gives "05", which is
                // 0.05. In a locale that formats this as "0,05 €", removing the dots and no-break
                // spaces and moving the symbol to the end leaves "0,05€".
                inStr = NumberFormat.getCurrencyInstance()
                    .format(inStr.toDouble() / 100.0)
                    .replace(".", "")
                    .replace("\u00A0", "")
                inStr = inStr.replace(currencySymbol!!, "") + currencySymbol
                vibrator.vibrate(100)
                txtResult!!.text = inStr
                handleAccrediterai(inStr)
            }
        }
    }

    /**
     * The first check blocks just-registered users until the tablet has sent them, unless they
     * came from search. The second rejects amounts below 0,10, because any inStr starting with
     * "0,0" (for example "0,05€") is refused.
     */
    override fun onClick(view: View) {
        if (view.getId() == R.id.send_products) {
            if (user!!.isJustRegistered && !user!!.isReceived_from_tablet
                && !user!!.isFrom_search
            ) {
                Toast.makeText(
                    mContext, R.string.wait_user, Toast.LENGTH_SHORT
                ).show()
                return
            }
            if (inStr == "0" || inStr == "00" || inStr.startsWith("0,0")) {
                Toast.makeText(
                    mContext, R.string.insert_correct, Toast.LENGTH_SHORT
                ).show()
                return
            }
            // Locks the keypad before the animations start, so presses made during or after the
            // transition cannot change the amount being confirmed.
            okPressed = true
            confirm_button!!.visibility = View.VISIBLE
            // The radius reaches the farthest corner from the centre. For a 400 by 600 layout at
            // the origin the centre is (200, 300) and the radius is hypot(200, 300), about 360.6,
            // so the reveal shrinks the whole layout to a point.
            var cx = (coins_layout!!.left + coins_layout!!.right) / 2
            var cy = (coins_layout!!.top + coins_layout!!.bottom) / 2
            var finalRadius = Math.hypot(
                max(cx, coins_layout!!.width - cx).toDouble(),
                max(cy, coins_layout!!.height - cy).toDouble()
            ).toFloat()
            val explodeAnimator = ViewAnimationUtils.createCircularReveal(
                coins_layout, cx, cy, finalRadius, 0f
            )
            explodeAnimator.interpolator = AccelerateDecelerateInterpolator()
            explodeAnimator.duration = 200
            explodeAnimator.addListener(object : Animator.AnimatorListener {
                // Only after the keypad has fully collapsed is it set to GONE and the confirm
                // layout revealed from the same kind of centre, growing from 0 to its farthest
                // corner.
                override fun onAnimationEnd(animation: Animator) {
                    coins_layout!!.visibility = View.GONE
                    cx = (confirm_layout!!.left + confirm_layout!!.right) / 2
                    cy = (confirm_layout!!.top + confirm_layout!!.bottom) / 2
                    finalRadius = Math.hypot(
                        max(cx, confirm_layout!!.width - cx)
                            .toDouble(),
                        max(cy, confirm_layout!!.height - cy).toDouble()
                    ).toFloat()
                    val revealAnimator =
                        ViewAnimationUtils.createCircularReveal(
                            confirm_layout,
                            cx,
                            cy,
                            0f,
                            finalRadius
                        )
                    revealAnimator.interpolator =
                        AccelerateDecelerateInterpolator()
                    revealAnimator.duration = 200
                    revealAnimator.addListener(ConfirmLayoutAnimatorListener(this@CoinsHandler))
                    revealAnimator.start()
                }

                override fun onAnimationRepeat(animation: Animator) {}
                override fun onAnimationCancel(animation: Animator) {}
                override fun onAnimationStart(animation: Animator) {}
            })
            explodeAnimator.start()

            // The confirm text shows inStr exactly as displayed, comma decimal and currency symbol
            // included.
            val confirmFormat = mContext.getString(R.string.confirm_coins)
            confirm_text!!.text = String.format(confirmFormat, inStr)
            confirm_button!!.setOnClickListener(ConfirmClickListener(this))
            // Cancelling unlocks the keypad and re-enables confirm. In a normal check-in it
            // re-expands the keypad over 500 ms. In standalone check-in there is no keypad to
            // return to, so an Activity finishes; in a non-Activity context only the flags change.
            cancel_button!!.setOnClickListener(View.OnClickListener {
                okPressed = false
                receiptFlowLocked = false //se annuli la conferma sblocco la custom action
                confirm_button!!.isEnabled = true
                val shop = StatusManager.currentShopData.value as CurrentShop
                if (!shop.isStandalone_checkin) {
                    confirm_layout!!.visibility = View.INVISIBLE

                    val cx = (coins_layout!!.left + coins_layout!!.right) / 2
                    val cy = (coins_layout!!.top + coins_layout!!.bottom) / 2
                    val finalRadius = Math.hypot(
                        max(cx, coins_layout!!.width - cx).toDouble(),
                        max(cy, coins_layout!!.height - cy).toDouble()
                    ).toFloat()

                    val explodeAnimator = ViewAnimationUtils.createCircularReveal(
                        coins_layout,
                        cx,
                        cy,
                        0f,
                        finalRadius
                    )
                    explodeAnimator.interpolator =
                        AccelerateDecelerateInterpolator()
                    explodeAnimator.duration = 500
                    explodeAnimator.addListener(CoinsLayoutAnimatorListener(this))
                    explodeAnimator.start()
                } else {
                    if (mContext is Activity)
                        (mContext as Activity).finish()
                }
            })
            return
        }
    }

    internal fun goForReceipt(result: String) {
        val pass_content: String? = if (user!!.pass_object != null)
            user!!.pass_object.pass_content
        else
            null

        val post = ReceiptPost(
            user!!.id, result.toDouble(),
            user!!.pass, pass_content,
            user!!.isFrom_qr_code, user!!.isFrom_offline, user!!.isFrom_search,
            user!!.isFrom_scan, user!!.isFrom_numpad
        )

        val newIntent = Intent(mContext, UpdateCoinsActivity::class.java)
        newIntent.putExtra("gift", false)
        newIntent.putExtra("receiptPost", post)

        //booster
        boosters?.forEach {
            if (it.is_checked() == true) {
                if (it.multiplier != null) {
                    post.multiplier = it.multiplier
                }
                if (it.addition != null) {
                    post.addition = it.addition
                }
                post.addBoosterId(it._id)
            }
        }

        //Wallet
        if (walletU != null) {
            // If the amount exceeds the balance, the wallet covers only the balance. For example,
            // a balance of 20 and an amount of 35 give a wallet amount of 20, and the message
            // shows 20, 35 and 15.
            if (wallet_switch!!.isChecked) {
                if (post.amount > walletU!!.current_balance) {
                    post.setWalletAmount(walletU!!.current_balance, user!!.isFrom_numpad)
                    // In an Activity the receipt waits for the dialog: OK starts the update screen
                    // and finishes, while cancel closes the dialog and runs the confirm layout's
                    // cancel path.
                    if (mContext is Activity) {
                        val discountDialog = Dialog(mContext)
                        discountDialog.setContentView(R.layout.dialog_giftcard)
                        val window = discountDialog.window!!
                        window.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
                        val btn_dialog_ok = discountDialog.findViewById<View>(
                            R.id.btn_dialog_ok
                        ) as Button
                        val btn_dialog_cancel = discountDialog.findViewById<View>(
                            R.id.btn_dialog_cancel
                        ) as Button
                        val dialog_confirm_textview = discountDialog.findViewById<View>(
                            R.id.dialog_confirm_textview
                        ) as TextView
                        val walletAmountTextFormat = mContext.getString(R.string.alert_wallet_text)
                        val walletAmountText = String.format(
                            walletAmountTextFormat, walletU!!.current_balance,
                            post.amount, post.amount - walletU!!.current_balance
                        )
                        dialog_confirm_textview.text = walletAmountText
                        btn_dialog_ok.setOnClickListener {
                            btn_dialog_ok.isEnabled = false
                            discountDialog.dismiss()
                            mContext.startActivity(newIntent)
                            (mContext as CoinsActivity).finish()
                        }
                        btn_dialog_cancel.setOnClickListener {
                            discountDialog.dismiss()
                            cancel_button!!.performClick()
                        }
                        discountDialog.show()
                        return
                    } else {
                        val walletAmountTextFormat = mContext.getString(R.string.alert_wallet_text)
                        Toast.makeText(
                            mContext,
                            String.format(
                                walletAmountTextFormat,
                                walletU!!.current_balance,
                                post.amount,
                                post.amount - walletU!!.current_balance
                            ),
                            Toast.LENGTH_LONG
                        ).show()
                    }
                } else {
                    post.setWalletAmount(post.amount, user!!.isFrom_numpad)
                }
            }
        }

        // The normal screen hands the post to UpdateCoinsActivity and finishes, which needs a
        // CoinsActivity context. Floating mode closes the window and passes the post to the
        // application instead.
        if (StatusManager.isFloatingWindows.value != true) {
            mContext.startActivity(newIntent)
            (mContext as CoinsActivity).finish()
        } else {
            coinsFloating!!.close()
            val mApp = mContext.applicationContext as AttivitApplication
            mApp.onRCHItemReceived(post)
        }
    }

    /**
     * The amount exactly as displayed: "0" at start, then strings such as "12,34€". Keypad,
     * boosters, wallet and standalone check-in all read and write it.
     */
    internal var inStr = "0"

    /**
     * Turns the displayed amount into a coin preview. For example, "12,34€" becomes 12.34; with 10
     * coins per unit, or the default of 10 when the shop gives no rate, that is 123.4, which
     * rounds to 123 base coins.
     */
    internal fun handleAccrediterai(str: String) {
        var inStr = str
        val base_coins: Int
        // Zero or sub-0,10 amounts show 0 coins and return early, leaving the summary text and the
        // bonus row as they were.
        if (inStr == "0" || inStr == "00" || inStr.startsWith("0,0")) {
            coinResultId!!.text = mContext.getString(R.string.will_add, 0)
            return
        }
        // At 7 or more characters the first dot is removed as a thousands separator. Keypad
        // strings never contain one, so this only affects strings built elsewhere.
        if (inStr.length >= 7) {
            inStr = inStr.replaceFirst("\\.".toRegex(), "")
        }
        inStr = inStr.replace(",", ".")
        inStr = inStr.replace(currencySymbol!!, "")
        val input = inStr.toDouble()
        val shop = StatusManager
            .currentShopData.value
        base_coins = shop?.coins_per_euro?.toDouble()?.let {
            (it * input).roundToInt()
        } ?: (10 * input).roundToInt()

        var coins = base_coins
        var coins_bonus = 0
        // Uses the shop's enabledBoosters, which shadows the boosters field. Multipliers are
        // truncated to Int at each step, so a single 1.5 counts as 1.
        val boosters =
            (StatusManager.currentShopData.value as CurrentShop).enabledBoosters
        if (boosters != null && boosters.size > 0) {
            var multiplier = 0
            var addition = 0
            boosters.forEach {
                if (it.is_checked() == true) {
                    if (it.multiplier != null)
                        multiplier = (multiplier + it.multiplier).toInt()
                    if (it.addition != null)
                        addition += it.addition.toInt()
                }
            }
            // For example, base 123 with x2 and +50 checked gives 2 × 123 + 50 = 296. With only
            // additions the multiplier term is 0, so the bonus becomes base plus addition, here
            // 173.
            coins_bonus = multiplier * base_coins + addition
            if (addition > 0 && multiplier * base_coins == 0)
                coins_bonus = base_coins + addition
        }
        // The wallet multiplier adds on top of the booster bonus. With no booster, coins_bonus
        // starts at 0, so x1 on 125 adds 125 and the summary shows "(125 + 0)" from the pre-bonus
        // value before the check below rewrites it.
        if (walletU != null && wallet_switch!!.isChecked) {
            // Needs shop data with a wallet configuration whenever the user has a wallet and the
            // switch is on. The multiplier product is truncated, so 0.5 × 125 adds 62.
            val shop = StatusManager.currentShopData.value
            val wallet = shop!!.wallet
            if (wallet!!.multiplier != null) {
                coins_bonus += (wallet.multiplier.toDouble() * base_coins).toInt()
                coinSummaryBonus!!.visibility = View.VISIBLE
                coinSummaryTextBonus!!.text =
                    "(" + base_coins + " + " + (coins_bonus - base_coins) + ")"
            }
        }
        // A bonus equal to the base (for example a single x1 booster and nothing else) counts as
        // no bonus, so the coins stay at the base and the summary row is hidden.
        if (coins_bonus > 0 && coins_bonus != base_coins) {
            coins = coins_bonus
            coinSummaryBonus!!.visibility = View.VISIBLE
            coinSummaryTextBonus!!.text =
                "(" + base_coins + " + " + (coins_bonus - base_coins) + ")"
        } else {
            coinSummaryBonus!!.visibility = View.GONE
        }
        val result = mContext.getString(R.string.will_add, coins)
        coinResultId!!.text = result

        // The prefix shows the wallet share, which is the smaller of balance and amount. A balance
        // of 20.0 against an amount of 35 prints "20,0" through Double.toString with the dot
        // swapped for a comma.
        if (walletU != null && wallet_switch!!.isChecked) {
            var used = walletU!!.current_balance
            if (used >= input)
                used = input
            val scale = mContext.getString(R.string.will_scale, used.toString().replace(".", ","))
            coinResultId!!.text = scale + result
        }
        coinSummaryId!!.text = coins.toString()
    }

    /**
     * Matches the user's subscriptions with the shop's products. The row is hidden first and stays
     * hidden when either list is empty. With one match it shows the remaining count and image;
     * with several it shows their number and a generic icon.
     */
    fun handleSubscription() {
        user?.let {
            val subscriptionUsers = it.subscription_products
            val shop = StatusManager.currentShopData.value
            val subscriptions = shop!!.getMatchingSubscription_products(subscriptionUsers)
            subscription_items_layout!!.visibility = View.GONE
            if (subscriptionUsers.isEmpty() || subscriptions.isEmpty())
                return
            if (subscriptions.size == 1) {
                subscription_items_layout!!.visibility = View.VISIBLE
                var subscriptionUser: CurrentUser.SubscriptionProductUser? =
                    null
                // If several user entries share the matched id, the last one in the list wins.
                for (subscriptionProduct in subscriptions) {
                    for (subscriptionUserTmp in subscriptionUsers) {
                        if (subscriptionProduct.id == subscriptionUserTmp.subscription_id) {
                            subscriptionUser = subscriptionUserTmp
                        }
                    }
                }
                if (subscriptionUser != null) {
                    val shop = StatusManager.currentShopData.value
                    shop!!.getSubscription_product(subscriptionUser.subscription_id)?.let { subscriptionProduct ->
                        subscription_remaining!!.text =
                            (subscriptionProduct.quantity - subscriptionUser.quantity_get).toString()
                        Picasso.get().load(subscriptionProduct.image_url).into(subscription_image)
                    }
                }
            } else {
                subscription_items_layout!!.visibility = View.VISIBLE
                subscription_remaining!!.text = subscriptions.size.toString()
                subscription_image!!.setImageResource(R.drawable.symb_icon_subscription_product)
                subscription_remaining2!!.text = "abbonameti"
            }
            val adapter = SubscriptionAdapter(
                mContext, this@CoinsHandler, subscriptions
            )
            subscriptions_recyclerview!!.adapter = adapter
            subscriptions_recyclerview!!.layoutManager = LinearLayoutManager(mContext)
            // Tapping the row swaps it for the chooser card under the overlay, and the card's
            // cancel button swaps them back. Both listeners are replaced on every refresh rather
            // than added.
            subscription_items_layout!!.setOnClickListener {
                subscription_items_layout!!.visibility = View.GONE
                subscription_card_adding!!.visibility = View.VISIBLE
                overlay!!.visibility = View.VISIBLE
                subscription_request_cancel_button!!.setOnClickListener {
                    subscription_items_layout!!.visibility = View.VISIBLE
                    subscription_card_adding!!.visibility = View.GONE
                    overlay!!.visibility = View.GONE
                }
            }
        }
    }

    /**
     * Closes both the row and the chooser card, together with the overlay.
     */
    fun subscriptionAdded() {
        subscription_items_layout!!.visibility = View.GONE
        subscription_card_adding!!.visibility = View.GONE
        overlay!!.visibility = View.GONE
    }

    /**
     * The UI work is posted to the main looper, so this can be called from any thread. The title
     * lookup uses !!, so it throws if the shop has no product with that id.
     */
    fun subscriptionArrived(subP: SubscriptionProduct) {
        Logger.info("subscriptionArrived")
        mHandler!!.post {
            // The auto-hide is queued before the buttons are wired, after dropping one still
            // pending for an earlier card. Each button removes it and posts it at once, so the
            // card closes immediately and only once.
            mHandler!!.removeCallbacks(hideLayout)
            mHandler!!.postDelayed(hideLayout, 40000)
            if (StatusManager.isFloatingWindows.value != true) {
                // The slide-in animation is skipped in floating-window mode; the card only becomes
                // visible there.
                subscription_card!!.startAnimation(slide_down)
            }
            subscription_card!!.visibility = View.VISIBLE
            overlay!!.visibility = View.VISIBLE
            val subscriptionProductPost = SubscriptionProductPost(subP.id)
            subscription_title!!.text = ("Richiesta " +
                    StatusManager.currentShopData.value!!
                        .getSubscription_product(
                            subscriptionProductPost.getSubscription_id()
                        )!!.getName(mContext))
            subscription_cancel_button!!.setOnClickListener {
                mHandler!!.removeCallbacks(hideLayout)
                mHandler!!.post(hideLayout)
                // Declining sends a JSON error object through the smartphone data channel, so the
                // other side learns that the request was refused.
                SmartphoneDataHandler.getInstance()
                    .sendData(Gson().toJson(GenericError<Any>(true)))
            }
            subscription_confirm_button!!.setOnClickListener {
                mHandler!!.removeCallbacks(hideLayout)
                mHandler!!.post(hideLayout)
                if (CurrentUser.getInstance() != null) {
                    RestClient.getInstance()
                        .postSubscription(subscriptionProductPost, SubscriptionCallback(this, subscriptionProductPost))
                }
            }
        }
    }

    /**
     * Shows the same request card for a wallet top-up or a gift card. From WalletReceiver
     * wallet_amount is never null, because a missing extra gives 0, so that path always takes the
     * amount branch.
     */
    fun walletArrived(wallet_amount: Int?, giftcard: WalletGiftcardPost?) {
        Logger.info("walletArrived")
        mHandler!!.post {
            mHandler!!.removeCallbacks(hideLayout)
            mHandler!!.postDelayed(hideLayout, 40000)
            if (StatusManager.isFloatingWindows.value != true) {
                subscription_card!!.startAnimation(slide_down)
            }
            subscription_card!!.visibility = View.VISIBLE
            overlay!!.visibility = View.VISIBLE
            if (wallet_amount != null) {
                val requestTitle = mContext.getString(R.string.wallet_request_title)
                // Html.fromHtml renders markup in the string resource after the name and amount
                // are substituted.
                subscription_title!!.text = Html.fromHtml(
                    String.format(
                        requestTitle,
                        user!!.first_name, wallet_amount
                    )
                )
            } else if (giftcard != null) {
                val requestTitle = mContext.getString(R.string.wallet_giftcard_request_title)
                subscription_title!!.text = Html.fromHtml(
                    String.format(
                        requestTitle,
                        user!!.first_name, giftcard.amount
                    )
                )
            }
            subscription_cancel_button!!.setOnClickListener {
                mHandler!!.removeCallbacks(hideLayout)
                mHandler!!.post(hideLayout)
                SmartphoneDataHandler.getInstance()
                    .sendData(Gson().toJson(GenericError<Any>(true)))
            }
            // For a top-up the spinner replaces the buttons until hideLayout runs, either from the
            // 40-second auto-hide or from whatever WalletCallback triggers.
            subscription_confirm_button!!.setOnClickListener {
                subscription_progress!!.visibility = View.VISIBLE
                subscription_button_layout!!.visibility = View.GONE
                if (wallet_amount != null) {
                    val walletPost = WalletPost(wallet_amount)
                    if (CurrentUser.getInstance() != null) {
                        RestClient.getInstance()
                            .postWallet(walletPost, WalletCallback(this))
                    }
                } else if (giftcard != null) {
                    // The gift card branch closes the request card at once, reopens it 500 ms
                    // later with instructions, and schedules a new hide 20 seconds after the
                    // click. Because the earlier 40-second hide was removed here, the instructions
                    // stay up for about 19.5 seconds.
                    mHandler!!.removeCallbacks(hideLayout)
                    mHandler!!.post(hideLayout)
                    SmartphoneDataHandler.getInstance().sendWalletGiftcardCreated(giftcard)
                    // Reset here so that the next gift card with a pass arriving through
                    // walletGiftcardArrived is posted again.
                    walletCreationReceived = false
                    mHandler!!.postDelayed({
                        subscription_card!!.startAnimation(slide_down)
                        subscription_card!!.visibility = View.VISIBLE
                        giftcard_image_howto?.let {
                            giftcard_image_howto!!.visibility = View.VISIBLE
                            // The image and the text use opposite tests on the same NFC flag, so
                            // together they pick one matching pair of image and message.
                            if (StatusManager.isNfc.value != true)
                                giftcard_image_howto!!.setImageResource(R.drawable.giftcard_scan)
                            else
                                giftcard_image_howto!!.setImageResource(R.drawable.giftcard_tap)
                        }
                        if (StatusManager.isNfc.value == true) {
                            subscription_title!!.text = Html.fromHtml(
                                mContext.getString(R.string.giftcard_accepted_howto_wonfc)
                            )
                        } else {
                            subscription_title!!.text = Html.fromHtml(
                                mContext.getString(R.string.giftcard_accepted_howto)
                            )
                        }
                        overlay!!.visibility = View.VISIBLE
                        subscription_button_layout!!.visibility = View.GONE
                    }, 500)
                    mHandler!!.postDelayed(hideLayout, 20000)
                }
            }
        }
    }

    /**
     * A gift card without a pass only shows the request card. One with a pass is posted once;
     * further ones are ignored until the gift card confirm button clears walletCreationReceived.
     */
    fun walletGiftcardArrived(giftcard: WalletGiftcardPost) {
        Logger.info("walletGiftcardArrived")
        if (giftcard.pass == null) {
            walletArrived(null, giftcard)
        } else if (!walletCreationReceived) {
            walletCreationReceived = true
            RestClient.getInstance().postWalletGiftcard(giftcard, GiftcardCallback(giftcard, this))
        }
    }

    /**
     * Gathers expiry times from the user's rights and from the campaign dates that parse with the
     * rights' expiry format. Unparseable dates are skipped, and the earliest time is returned, or
     * null when there is none.
     */
    private fun nearestPromoExpiration(): Long? {
        val promoExpirations = ArrayList<Long>()
        user!!.rights!!.forEach {
            it.expireTime()?.let { expireTime -> promoExpirations.add(expireTime) }
        }
        user!!.campaignPromosForTablet.forEach {
            user!!.campaignExpireAt(it.id)?.let { dateStr ->
                try {
                    Right.expireFormat().parse(dateStr)?.let { date ->
                        promoExpirations.add(date.time)
                    }
                } catch (e: ParseException) {
                    e.printStackTrace()
                }
            }
        }
        return promoExpirations.minOrNull()
    }

    /**
     * signupShown is set before the message is built, so a value whose message is null is still
     * treated as shown and not retried.
     */
    fun handleSignupAssigned() {
        val signup = user?.signup_assigned
        if (signup == null || signup == signupShown) {
            return
        }
        signupShown = signup
        SignupFeedback.message(mContext, user!!)?.let {
            Toast.makeText(mContext, it, Toast.LENGTH_LONG).show()
        }
    }

    /**
     * Repeats the onResume refresh without the standalone auto-send, and additionally rebuilds the
     * boosters when the shop's set has changed. If the user has become null it does nothing, and
     * the screen stays open.
     */
    inner class CurrentUserReceiver : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            Logger.info("CurrentUserReceiver")
            user = CurrentUser.getInstance()
            if (user != null) {
                updateStats()
                refreshBoostersIfChanged()
                handleSubscription()
                walletU = CurrentUser.getInstance().wallet
                Utils.handleWallet(
                    mContext, walletU, wallet_layout!!,
                    subscription_items_layout, wallet_balance!!, wallet_switch!!,
                    CompoundButton.OnCheckedChangeListener { _, _ -> handleAccrediterai(inStr) },
                    wallet_alert!!, null
                )
                handleSignupAssigned()
            }
        }
    }

    inner class SubscriptionReceiver : BroadcastReceiver() {
        /**
         * Requires a bundle holding a SubscriptionProduct under "subscription_prod"; a missing
         * bundle or a wrong type throws.
         */
        override fun onReceive(context: Context?, intent: Intent) {
            val bundle = intent.extras
            val subP = bundle!!.getSerializable("subscription_prod") as SubscriptionProduct
            subscriptionArrived(subP)
        }
    }

    inner class WalletReceiver : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent) {
            // A broadcast without the extra shows a request for 0.
            val wallet_amount = intent.getIntExtra("wallet_amount", 0)
            walletArrived(wallet_amount, null)
        }
    }

    inner class WalletGiftcardReceiver : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent) {
            Logger.info("WalletGiftcardReceiver onReceive")
            // The extra must be a WalletGiftcardPost, or the cast throws.
            val giftcard = intent.getSerializableExtra("giftcard") as WalletGiftcardPost
            walletGiftcardArrived(giftcard)
        }
    }

    inner class CloseActionReceiver : BroadcastReceiver() {
        /**
         * Hides only the card and overlay. A pending hideLayout is not cancelled, so it still runs
         * later and restores the buttons and the spinner state.
         */
        override fun onReceive(context: Context?, intent: Intent?) {
            subscription_card!!.visibility = View.GONE
            overlay!!.visibility = View.GONE
        }
    }

}
