/*
 * Routes messages from the paired device into screens, floating services, local broadcasts or
 * system notifications, and serializes outgoing messages back through AblyHandler. Most overridden
 * is* methods let DataActionHandler parse the JSON and, for a non-null result, branch on
 * StatusManager.isFloatingWindows: when it is not true the event goes to handleEvent, otherwise a
 * floating service is started or stopped. handleEvent keeps the event in pendingEvent, starts the
 * matching activity when one was set through registerActivity, and falls back to a notification
 * otherwise; checkForPendingEvent replays a held event later. One shared instance is created by
 * init and read by getInstance, which throws if init has not run.
 */
package com.lorrerio.attivitapp_smartphone.communications

import android.app.Activity
import android.app.Application
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Handler
import android.os.Looper

import androidx.core.app.NotificationCompat
import androidx.localbroadcastmanager.content.LocalBroadcastManager

import com.google.gson.Gson
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.lorrerio.attivitapp_smartphone.AttivitApplication
import com.lorrerio.attivitapp_smartphone.R
import com.lorrerio.attivitapp_smartphone.rch.AutoconvFloating
import com.lorrerio.attivitapp_smartphone.rch.CoinsFloating
import com.lorrerio.attivitapp_smartphone.rch.PrizeFloating
import com.lorrerio.attivitapp_smartphone.rch.RCHReceiver
import com.lorrerio.attivitapp_smartphone.rch.ReceiptFloating
import com.lorrerio.attivitapp_smartphone.rch.RequestFloating
import com.lorrerio.attivitapp_smartphone.rch.UserFloating
import com.lorrerio.attivitapp_smartphone.ui.CoinsActivity
import com.lorrerio.attivitapp_smartphone.ui.HomeActivity
import com.lorrerio.attivitapp_smartphone.ui.LoginActivity
import com.lorrerio.attivitapp_smartphone.ui.UpdateCoinsActivity
import com.lorrerio.attivitapp_smartphone.ui.WaitActivity
import com.lorrerio.restlibrary.LorrerioParams
import com.lorrerio.restlibrary.attivitapp.realm.RealmManager
import com.lorrerio.restlibrary.communications.AblyHandler
import com.lorrerio.restlibrary.communications.DataActionHandler
import com.lorrerio.restlibrary.communications.StatusManager
import com.lorrerio.restlibrary.model.CoinsPressed
import com.lorrerio.restlibrary.model.CurrentUser
import com.lorrerio.restlibrary.model.PrizeCancelled
import com.lorrerio.restlibrary.model.PrizePost
import com.lorrerio.restlibrary.model.PromoPost
import com.lorrerio.restlibrary.model.ReceiptResponse
import com.lorrerio.restlibrary.model.RightRedeemed
import com.lorrerio.restlibrary.model.Socket.AutoConv
import com.lorrerio.restlibrary.model.Socket.CloseTransaction
import com.lorrerio.restlibrary.model.SubscriptionProduct
import com.lorrerio.restlibrary.model.SubscriptionProductPost
import com.lorrerio.restlibrary.model.UpgradeCommand
import com.lorrerio.restlibrary.model.WalletGiftcardPost
import com.lorrerio.restlibrary.model.WalletPost
import com.lorrerio.restlibrary.model.WalletUser
import com.lorrerio.restlibrary.utils.GenericCallback
import com.lorrerio.restlibrary.utils.Logger

/**
 * The mContext inherited from DataActionHandler is the context handed to init; the floating-mode
 * branches that cast it to AttivitApplication need that exact type.
 */
class SmartphoneDataHandler(context: Context) : DataActionHandler(context) {

    /**
     * Stays null until showNotificationForEvent first runs, so registerActivity cancels nothing
     * before any notification was posted.
     */
    private var notificationManager: NotificationManager? = null
    /**
     * Ids of notifications posted since the last unregisterActivity; the last element is both the
     * newest notification id and its PendingIntent request code.
     */
    private val pendingNotificationsId = mutableListOf<Int>()
    /**
     * The screen set by registerActivity; while it is null, handleEvent posts notifications
     * instead of starting activities.
     */
    private var currentActivity: Activity? = null
    /**
     * The last event given to handleEvent that no activity has taken yet; it is kept when no shop
     * is loaded or when only a notification could be shown.
     */
    private var pendingEvent: Any? = null

    /**
     * Bundles the intent to open with a group key and texts; the key "GROUP_KEY_REQUEST" also
     * tells handleEvent not to start the intent over the current screen.
     */
    data class NotificationDetails(
        val intent: Intent,
        val groupKey: String,
        val title: String,
        val text: String
    )

    /**
     * Once a screen is visible, every notification posted through notificationManager is
     * withdrawn.
     */
    fun registerActivity(activity: Activity) {
        currentActivity = activity
        notificationManager?.cancelAll()
    }

    /**
     * The activity reference is dropped so later events become notifications instead of being
     * started on a screen that is gone. A pending event already shown as a notification is dropped
     * with it; one held back while no shop was loaded stays for checkForPendingEvent.
     */
    fun unregisterActivity() {
        currentActivity = null
        pendingEvent?.let {
            // Only an event that already produced a notification is dropped; one held back by the
            // shop check in handleEvent has no id added and survives.
            if (pendingNotificationsId.isNotEmpty()) pendingEvent = null
        }
        pendingNotificationsId.clear()
    }

    private fun handleEvent(eventData: Any) {

        // Stored before any early return, so an event rejected below can still be replayed by
        // checkForPendingEvent.
        pendingEvent = eventData

        // Connection-state Booleans pass without a shop; any other event is held in pendingEvent
        // and not shown while StatusManager.currentShopData is null.
        if (eventData !is Boolean){
            StatusManager.currentShopData.value?: run {
                Logger.error("LORRERIO CURRENT SHOP null, but event arrived, not start event")
                return
            }
        }

        val notificationDetails = createIntentAndTextsForEvent(eventData)
        currentActivity?.let { activity ->
            if (!(notificationDetails.groupKey == "GROUP_KEY_REQUEST")) {
                // If the foreground screen is already the target, nothing is started, except
                // UpdateCoinsActivity and HomeActivity, which are started again so their new
                // extras arrive. A CurrentUser event while CoinsActivity is shown is dropped; a
                // PrizePost while UpdateCoinsActivity is shown restarts it.
                if (activity::class.java.name == notificationDetails.intent.component?.className
                    && activity::class.java.name != UpdateCoinsActivity::class.java.name
                    && activity::class.java.name != HomeActivity::class.java.name) {
                    pendingEvent = null
                    return
                }

                // A failed start falls back to a notification, so the event still reaches the
                // user.
                try {
                    activity.startActivity(notificationDetails.intent)
                } catch (e: Exception) {
                    Logger.error("SmartphoneDataHandler error starting activity: ${e.message}")
                    showNotificationForEvent(notificationDetails)
                }
            }

            pendingEvent = null
        } ?: run {
            // With no registered screen, only a notification is posted and pendingEvent stays set
            // for checkForPendingEvent.
            showNotificationForEvent(notificationDetails)
        }
    }

    /**
     * Each branch picks the target activity, extras, group key and strings for one event type.
     * Branches whose text is formatted with first_name need CurrentUser.getInstance() to be
     * non-null, or the !! throws.
     */
    private fun createIntentAndTextsForEvent(eventData: Any): NotificationDetails {

        val notificationDetails: NotificationDetails = when (eventData) {
            is CurrentUser -> {
                val resultIntent = Intent(mContext, CoinsActivity::class.java)
                val titleEvent = mContext.getString(R.string.notification_event_user_title)
                val textEvent = String.format(mContext.getString(R.string.notification_event_user_text),CurrentUser.getInstance()!!.first_name)
                NotificationDetails(resultIntent, "GROUP_KEY_USER", titleEvent, textEvent)
            }
            is AutoConv -> {
                // The AutoConv flag travels under the "autoconv" extra for HomeActivity.
                val resultIntent = Intent(mContext, HomeActivity::class.java)
                    .putExtra("autoconv", eventData.isAutoconv)
                val titleEvent = mContext.getString(R.string.notification_event_signup_title)
                val textEvent = mContext.getString(R.string.notification_event_signup_text)
                NotificationDetails(resultIntent, "GROUP_KEY_USER", titleEvent, textEvent)
            }
            is PromoPost -> {
                val resultIntent = Intent(mContext, UpdateCoinsActivity::class.java)
                    .putExtra("gift",true)
                    .putExtra("promoPost", eventData)
                val titleEvent = mContext.getString(R.string.notification_event_promo_title)
                val textEvent = String.format(mContext.getString(R.string.notification_event_promo_text),CurrentUser.getInstance()!!.first_name)
                NotificationDetails(resultIntent, "GROUP_KEY_PRIZE", titleEvent, textEvent)
            }
            is RightRedeemed -> {
                val resultIntent = Intent(mContext, UpdateCoinsActivity::class.java)
                    .putExtra("gift",true)
                    .putExtra("rightRedeemed", eventData)
                val titleEvent = mContext.getString(R.string.notification_event_promo_title)
                val textEvent = String.format(mContext.getString(R.string.notification_event_promo_text),CurrentUser.getInstance()!!.first_name)
                NotificationDetails(resultIntent, "GROUP_KEY_PRIZE", titleEvent, textEvent)
            }
            is PrizePost -> {
                val resultIntent = Intent(mContext, UpdateCoinsActivity::class.java)
                    .putExtra("gift",true)
                    .putExtra("prizePost", eventData)
                val titleEvent = mContext.getString(R.string.notification_event_prize_title)
                val textEvent = String.format(mContext.getString(R.string.notification_event_prize_text),CurrentUser.getInstance()!!.first_name)
                NotificationDetails(resultIntent, "GROUP_KEY_PRIZE", titleEvent, textEvent)
            }
            is SubscriptionProduct -> {
                val resultIntent = Intent(mContext, CoinsActivity::class.java)
                    .putExtra("subscription_prod", eventData)
                val titleEvent = mContext.getString(R.string.notification_event_subscription_title)
                val textEvent = String.format(mContext.getString(R.string.notification_event_subscription_text),CurrentUser.getInstance()!!.first_name)
                NotificationDetails(resultIntent, "GROUP_KEY_REQUEST", titleEvent, textEvent)
            }
            is WalletPost -> {
                // A WalletPost with a null amount throws at this !!.
                val resultIntent = Intent(mContext, CoinsActivity::class.java)
                    .putExtra("wallet_amount", eventData.amount!!)
                val titleEvent = mContext.getString(R.string.notification_event_wallet_title)
                val textEvent = String.format(mContext.getString(R.string.notification_event_wallet_text),CurrentUser.getInstance()!!.first_name)
                NotificationDetails(resultIntent, "GROUP_KEY_REQUEST", titleEvent, textEvent)
            }
            is WalletGiftcardPost -> {
                val resultIntent = Intent(mContext, CoinsActivity::class.java)
                    .putExtra("giftcard", eventData)
                val titleEvent = mContext.getString(R.string.notification_event_giftcard_title)
                val textEvent = String.format(mContext.getString(R.string.notification_event_giftcard_text),CurrentUser.getInstance()!!.first_name)
                NotificationDetails(resultIntent, "GROUP_KEY_REQUEST", titleEvent, textEvent)
            }
            is Boolean -> {
                // true opens HomeActivity with the connected title, false opens WaitActivity with
                // the disconnected title; both have empty body text.
                if (eventData) {
                    val resultIntent = Intent(mContext, HomeActivity::class.java)
                    val titleEvent = mContext.getString(R.string.notification_event_connected_title)
                    NotificationDetails(resultIntent, "GROUP_KEY_APP", titleEvent, "")
                } else {
                    val resultIntent = Intent(mContext, WaitActivity::class.java)
                    val titleEvent = mContext.getString(R.string.notification_event_disconnected_title)
                    NotificationDetails(resultIntent, "GROUP_KEY_APP", titleEvent, "")
                }
            }
            is CloseTransaction -> {
                // The "autoconv" extra is reused here to carry isAction_pending;
                // isCloseTransaction only reaches handleEvent when that flag is false.
                val resultIntent = Intent(mContext, HomeActivity::class.java)
                    .putExtra("autoconv", eventData.isAction_pending)
                val titleEvent = mContext.getString(R.string.notification_event_close_title)
                NotificationDetails(resultIntent, "GROUP_KEY_APP", titleEvent, "")
            }
            else -> {
                // Any other type opens HomeActivity with empty title and text.
                val resultIntent = Intent(mContext, HomeActivity::class.java)
                NotificationDetails(resultIntent, "GROUP_KEY_APP", "", "")
            }

        }
        // CLEAR_TOP brings an existing instance of the target forward and removes screens above
        // it; NEW_TASK lets the intent start from a non-activity context such as the application.
        notificationDetails.intent.flags =
            Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_NEW_TASK
        // A new action on every call makes each intent distinct under Intent.filterEquals, so
        // FLAG_UPDATE_CURRENT never rewrites the extras of an older notification's PendingIntent.
        notificationDetails.intent.action = System.currentTimeMillis().toString()


        return notificationDetails
    }

    private fun showNotificationForEvent(notificationDetails: NotificationDetails) {

        // Saved in the field so registerActivity can later cancel what was posted here.
        notificationManager =
            mContext.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager

        // Channels exist only from API 26; creating one again with the same id leaves the existing
        // channel's importance unchanged.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val channel = NotificationChannel(
                "app_events",
                "Eventi",
                NotificationManager.IMPORTANCE_HIGH
            )
            notificationManager!!.createNotificationChannel(channel)
        }

        // The id is the current millisecond count truncated to Int, so it may be negative, and two
        // notifications within the same millisecond share an id, the later replacing the earlier.
        pendingNotificationsId += System.currentTimeMillis().toInt()

        // FLAG_IMMUTABLE is needed when targeting API 31 and up; the request code matches the
        // notification id.
        val pendingIntent = PendingIntent.getActivity(
            mContext,
            pendingNotificationsId.last(),
            notificationDetails.intent,
            PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
        )

        val builder = NotificationCompat.Builder(mContext, "app_events")
            .setSmallIcon(R.drawable.ic_notications)
            .setContentTitle(notificationDetails.title)
            .setContentText(notificationDetails.text)
            .setPriority(NotificationCompat.PRIORITY_HIGH)
            .setAutoCancel(true)
            .setContentIntent(pendingIntent)
            .setVisibility(NotificationCompat.VISIBILITY_PUBLIC)
            .setColor(mContext.resources.getColor(R.color.blu_lorrerio_dark))
            .setGroup(notificationDetails.groupKey)
            .setGroupSummary(true)
        // Without floating windows, the notification may launch its screen directly as a
        // full-screen intent; with floating windows it stays a normal heads-up notification.
        if (StatusManager.isFloatingWindows.value != true){
            builder.setFullScreenIntent(pendingIntent,true)
        }
        val notification = builder.build()
        notificationManager!!.notify(pendingNotificationsId.last(), notification)
    }


    /**
     * In floating mode, true starts AutoconvFloating; false becomes a synthetic
     * CloseTransaction(false) sent through isCloseTransaction, which stops the floating services
     * and clears CurrentUser.
     */
    override fun isAutoconv(jsonObject: JsonObject): AutoConv? {
        val autoConv = super.isAutoconv(jsonObject)
        autoConv?.let { it ->
            if (StatusManager.isFloatingWindows.value != true){
                handleEvent(autoConv)
            }else{
                if (it.isAutoconv){
                    val rchAutoconvIntent = Intent(mContext, AutoconvFloating::class.java)
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        // From API 26 a background start must be a foreground service start.
                        mContext.startForegroundService(rchAutoconvIntent)
                    } else {
                        mContext.startService(rchAutoconvIntent)
                    }
                }else{
                    // Serializing then reparsing gives the JsonObject shape that
                    // super.isCloseTransaction expects.
                    val jobj: JsonObject = JsonParser.parseString(Gson().toJson(CloseTransaction(false)))
                        .asJsonObject
                    this.isCloseTransaction(jobj)
                }
            }
        }
        return autoConv
    }

    /**
     * In floating mode the promo goes to PrizeFloating under "promoPost"; the cast on the refresh
     * call throws unless mContext is an AttivitApplication.
     */
    override fun isPromo(jsonObject: JsonObject): PromoPost? {
        val promoPost = super.isPromo(jsonObject)
        promoPost?.let { it ->
            if (StatusManager.isFloatingWindows.value != true){
                handleEvent(promoPost)
            }else{
                val rchPrizeIntent = Intent(mContext, PrizeFloating::class.java)
                rchPrizeIntent.putExtra("promoPost", it)
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    mContext.startForegroundService(rchPrizeIntent)
                } else {
                    mContext.startService(rchPrizeIntent)
                }
                //todo risolvere meglio questo refresh
                (mContext as AttivitApplication).rchTapCloseWoCurrentUserNull()
            }
        }
        return promoPost
    }

    /**
     * Same flow as isPromo, with the extra key "rightRedeemed".
     */
    override fun isRightRedeemed(jsonObject: JsonObject): RightRedeemed? {
        val rightRedeemedPost = super.isRightRedeemed(jsonObject)
        rightRedeemedPost?.let { it ->
            if (StatusManager.isFloatingWindows.value != true){
                handleEvent(rightRedeemedPost)
            }else{
                val rchPrizeIntent = Intent(mContext, PrizeFloating::class.java)
                rchPrizeIntent.putExtra("rightRedeemed", it)
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    mContext.startForegroundService(rchPrizeIntent)
                } else {
                    mContext.startService(rchPrizeIntent)
                }
                //todo risolvere meglio questo refresh
                (mContext as AttivitApplication).rchTapCloseWoCurrentUserNull()
            }
        }
        return rightRedeemedPost
    }

    /**
     * With isAction_pending false the session ends: the event is dispatched or all five floating
     * services are stopped, then CurrentUser is cleared in both modes. With true, only
     * ACTION_CLOSE_ACTION_PENDING is broadcast and the user is kept.
     */
    override fun isCloseTransaction(jsonObject: JsonObject): CloseTransaction? {
        val closeTransaction = super.isCloseTransaction(jsonObject)
        closeTransaction?.let { it ->
            if (!closeTransaction.isAction_pending){
                if (StatusManager.isFloatingWindows.value != true){
                    handleEvent(closeTransaction)
                }else{
                    mContext.stopService(Intent(mContext, UserFloating::class.java))
                    mContext.stopService(Intent(mContext, ReceiptFloating::class.java))
                    mContext.stopService(Intent(mContext, AutoconvFloating::class.java))
                    mContext.stopService(Intent(mContext, CoinsFloating::class.java))
                    mContext.stopService(Intent(mContext, RequestFloating::class.java))
                }
                // Runs after handleEvent, which is fine because the CloseTransaction branch reads
                // no CurrentUser data.
                CurrentUser.setNull()
            } else Intent("ACTION_CLOSE_ACTION_PENDING").let {
                LocalBroadcastManager.getInstance(mContext).sendBroadcast(it)
            }
        }
        return closeTransaction
    }

    /**
     * A successful parse goes to handleUser; the returned Boolean is whatever super.isUser
     * reports.
     */
    override fun isUser(jsonObject: JsonObject, callback: GenericCallback<CurrentUser>?): Boolean {
        return super.isUser(jsonObject, object : GenericCallback<CurrentUser> {
            override fun success(currUser: CurrentUser) {
                this@SmartphoneDataHandler.handleUser(currUser)
            }

            override fun failure(error_code: Int, message: String) {

            }

        })
    }

    // Interaction ids already acknowledged, with the time of the first ack.
    private val recentlyAckedInteractions = mutableMapOf<String, Long>()

    /**
     * A message carrying "user_identified_ack" is itself an ack and returns false, as does one
     * without an interaction_id. Example: id "a" at t=0 returns false and stores 0; at 10000 it
     * returns true and keeps 0; at 15000 the entry is evicted (15000 - 0 >= 15000), so it returns
     * false and stores 15000.
     */
    override fun isUserIdentifiedAckRequest(jsonObject: JsonObject): Boolean {
        if (jsonObject.has("user_identified_ack")) return false
        val interactionId = jsonObject.get("interaction_id")?.asString ?: return false

        val now = System.currentTimeMillis()
        // Evict only entries older than the dedup window.
        recentlyAckedInteractions.entries.removeAll { (_, ts) -> now - ts >= RECENT_ACK_DEDUP_WINDOW_MS }
        val isDuplicate = interactionId in recentlyAckedInteractions
        // Duplicates do not refresh the stored time, so the window always counts from the first
        // ack.
        if (!isDuplicate) recentlyAckedInteractions[interactionId] = now

        // The ack is sent even for duplicates.
        sendUserIdentifiedAck(interactionId)
        // true only for a repeat inside the window.
        return isDuplicate
    }

    fun handleUser(currUser: CurrentUser){
        // A user whose id is the string "404" is not shown; a synthetic AutoConv(true) is run
        // through isAutoconv instead.
        if (currUser.id == "404"){
            val jobj: JsonObject = JsonParser.parseString(Gson().toJson(AutoConv(true)))
                .asJsonObject
            this.isAutoconv(jobj)
            return
        }
        // Only hash_type and pass are copied onto the existing singleton, which must already exist
        // for the !! to pass.
        CurrentUser.getInstance()!!.hash_type = currUser.hash_type
        CurrentUser.getInstance()!!.pass = currUser.pass
        // When isUpdate_from_previous is true, no screen changes and only ACTION_CURR_USER_UPDATED
        // is broadcast.
        if (!CurrentUser.getInstance()!!.isUpdate_from_previous){
            if (StatusManager.isFloatingWindows.value != true){
                handleEvent(currUser)
            }else{
                // The floating path repeats handleEvent's shop check, but nothing is held for a
                // later replay.
                if (StatusManager.currentShopData.value == null) {
                    Logger.error("LORRERIO CURRENT SHOP null, but event arrived, not start event")
                    return
                }
                mContext.stopService(Intent(mContext, AutoconvFloating::class.java))
                // UserFloating only for a user not from search in a shop whose is_rch is exactly
                // true; a null is_rch or a search result gets CoinsFloating.
                val connectedStatusIntent = if (!currUser.isFrom_search && StatusManager.currentShopData.value?.is_rch == true){
                    Intent(mContext, UserFloating::class.java)
                }else{
                    Intent(mContext, CoinsFloating::class.java)
                }
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    mContext.startForegroundService(connectedStatusIntent)
                } else {
                    mContext.startService(connectedStatusIntent)
                }
            }
        } else
            Intent("ACTION_CURR_USER_UPDATED").let { mContext.let { context -> LocalBroadcastManager.getInstance(context).sendBroadcast(it) } }
    }

    /**
     * In both modes, prize_coins are deducted, prizes_counter is incremented and the user is saved
     * through RealmManager before dispatch; coins 100 with prize_coins 30 leaves 70.
     */
    override fun isPrize(jsonObject: JsonObject): PrizePost? {
        val prizePost = super.isPrize(jsonObject)
        prizePost?.let {
                CurrentUser.getInstance()!!.coins =
                    CurrentUser.getInstance()!!.coins - prizePost.prize_coins
                CurrentUser.getInstance()!!.prizes_counter++
                RealmManager.getInstance(mContext).addCurrentUser()
                if (StatusManager.isFloatingWindows.value != true){
                    handleEvent(prizePost)
                }else{
                    val rchPrizeIntent = Intent(mContext, PrizeFloating::class.java)
                    rchPrizeIntent.putExtra("prizePost", it)
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        mContext.startForegroundService(rchPrizeIntent)
                    } else {
                        mContext.startService(rchPrizeIntent)
                    }
                    //todo risolvere meglio questo refresh
                    (mContext as AttivitApplication).rchTapCloseWoCurrentUserNull()
                }
        }
        return prizePost
    }

    /**
     * Any non-null result, true or false, triggers ACTION_POWER_ERROR.
     */
    override fun isPowerError(jsonObject: JsonObject): Boolean? {
        val resultPowerError = super.isPowerError(jsonObject)
        resultPowerError?.let {
            Intent("ACTION_POWER_ERROR").let { mContext.let { context -> LocalBroadcastManager.getInstance(context).sendBroadcast(it) } }
        }
        return resultPowerError
    }

    /**
     * On success the user is flagged as received from the tablet and listeners are told to
     * refresh.
     */
    override fun isUserReceived(jsonObject: JsonObject): Boolean {
        val resultReceived = super.isUserReceived(jsonObject)
        if (resultReceived){
            CurrentUser.getInstance()!!.isReceived_from_tablet = true
            Intent("ACTION_CURR_USER_UPDATED").let { mContext.let { context -> LocalBroadcastManager.getInstance(context).sendBroadcast(it) } }
        }
        return resultReceived
    }

    /**
     * The local broadcast goes out in both modes; only without floating windows is a notification
     * possible, because handleEvent skips starting request events over a screen.
     */
    override fun isSubscriptionProduct(jsonObject: JsonObject): SubscriptionProduct? {
        val subP = super.isSubscriptionProduct(jsonObject)
        subP?.let {
            Intent("ACTION_SUBSCRIPTION_RECEIVER").let{ intent ->
                intent.putExtra("subscription_prod", it)
                LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent)
                if (StatusManager.isFloatingWindows.value != true){
                    handleEvent(subP)
                }
            }

        }
        return subP
    }

    /**
     * Same pattern as isSubscriptionProduct; a null amount throws at the !! before anything is
     * broadcast.
     */
    override fun isWalletPost(jsonObject: JsonObject): WalletPost? {
        val walletPost = super.isWalletPost(jsonObject)
        walletPost?.let {
            Intent("ACTION_WALLET_POST_RECEIVER").let { intent ->
                intent.putExtra("wallet_amount", walletPost.amount!!)
                LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent)
                if (StatusManager.isFloatingWindows.value != true){
                    handleEvent(walletPost)
                }
            }

        }
        return walletPost
    }
    /**
     * Same pattern, with the whole gift card object under "giftcard".
     */
    override fun isWalletGiftcardPost(jsonObject: JsonObject): WalletGiftcardPost? {
        val walletGiftcardPost = super.isWalletGiftcardPost(jsonObject)
        walletGiftcardPost?.let {
            Intent("ACTION_WALLET_GIFTCARD_POST_RECEIVER").let { intent ->
                intent.putExtra("giftcard", walletGiftcardPost)
                LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent)
                if (StatusManager.isFloatingWindows.value != true){
                    handleEvent(walletGiftcardPost)
                }
            }

        }
        return walletGiftcardPost
    }

    /**
     * The amount goes to RCHReceiver through a system broadcast addressed to that class, not
     * LocalBroadcastManager; without an amount nothing is sent and null is returned.
     */
    override fun isRchReceiptEvent(jsonObject: JsonObject): Double? {
        val amount = super.isRchReceiptEvent(jsonObject)
        amount?.let {
            val rchReceiptIntent = Intent(mContext, RCHReceiver::class.java).apply {
                action = LorrerioParams.ACTION_RCH_RECEIPT_EVENT
                putExtra(LorrerioParams.EXTRA_RCH_RECEIPT_AMOUNT, it)
            }
            mContext.sendBroadcast(rchReceiptIntent)
            return amount
        }
        return null
    }

    /**
     * Every outgoing message, acks included, is published through the AblyHandler singleton.
     */
    override fun sendData(data: String) {
        AblyHandler.getInstance(mContext).publish(data)
    }

    // Acknowledges a user_identified request to the paired device.
    private fun sendUserIdentifiedAck(interactionId: String) {
        // With no shop loaded, getPairedDevice is not called and Gson stores recipient_id as JSON
        // null.
        val ack = JsonObject()
        ack.addProperty("user_identified_ack", true)
        ack.addProperty("interaction_id", interactionId)
        ack.addProperty("recipient_id", StatusManager.currentShopData.value?.getPairedDevice())
        Logger.info("user_identified ACK sent interaction_id=$interactionId")
        sendData(ack.toString())
    }

    fun sendReceiptCreated(receiptResponse: ReceiptResponse) {
        // Each send method below serializes one model with a new Gson and passes the string to
        // sendData.
        val msgReceipt: String = Gson().toJson(receiptResponse)
        sendData(msgReceipt)
    }

    fun sendUpgradeToTablet() {
        val msgUpgrade: String = Gson().toJson(UpgradeCommand())
        sendData(msgUpgrade)
    }

    fun sendSubscriptionCreated(subP: SubscriptionProductPost) {
        val msgSubP: String = Gson().toJson(subP)
        sendData(msgSubP)
    }

    fun sendWalletCreated(g: WalletUser) {
        val msgWalletUser: String = Gson().toJson(g)
        sendData(msgWalletUser)
    }

    fun sendWalletGiftcardCreated(g: WalletGiftcardPost) {
        val msgWalletGiftcardUser: String = Gson().toJson(g)
        sendData(msgWalletGiftcardUser)
    }

    fun sendCoinsPressed() {
        val msgCoinsUpdate: String = Gson().toJson(CoinsPressed())
        sendData(msgCoinsUpdate)
    }

    fun sendPrizeCancelled(prizePost: PrizePost?) {
        // A null prizePost is still sent, wrapped in PrizeCancelled.
        val msgPrizeCancelled = Gson().toJson(PrizeCancelled(prizePost))
        sendData(msgPrizeCancelled)
    }

    fun sendClose(isAction_pending: Boolean) {
        // Produces the CloseTransaction shape that isCloseTransaction parses on the receiving
        // side.
        val msgCloseTrx: String = Gson().toJson(CloseTransaction(isAction_pending))
        sendData(msgCloseTrx)
    }

    fun isDeviceConnected(connected: Boolean){
        // Ignored unless floating windows are off and onboarding is exactly true; the Boolean then
        // skips the shop check in handleEvent.
        if (StatusManager.isFloatingWindows.value != true && StatusManager.isOnboardingFinished.value == true){
            handleEvent(connected)
        }
    }

    /**
     * handleEvent sets pendingEvent again and clears it only if an activity takes the event.
     */
    fun checkForPendingEvent(){
        pendingEvent?.let {
            handleEvent(pendingEvent!!)
        }
    }

    override fun checkForBootActivityStarted() {
        // After 10 seconds on the main thread, if no screen is registered and no shop is loaded, a
        // notification offers to open LoginActivity.
        Handler(Looper.getMainLooper()).postDelayed({
            if (currentActivity == null && StatusManager.currentShopData.value == null){
                showNotificationForEvent(
                    NotificationDetails(
                        Intent(mContext, LoginActivity::class.java),
                        "GROUP_KEY_APP",
                        "Avvia Lorrerio",
                        "Clicca per avviare Lorrerio"
                    )
                )
            }
        }, 10000)

    }

    companion object {
        // Duplicate user_identified requests within this window are reported as duplicates.
        private const val RECENT_ACK_DEDUP_WINDOW_MS = 15_000L

        @Volatile
        private var instance: SmartphoneDataHandler? = null

        /**
         * Only the first call creates the handler; the context given to later calls is ignored.
         */
        @JvmStatic
        fun init(context: Application) {
            if (instance == null) {
                instance = SmartphoneDataHandler(context)
            }
        }

        @JvmStatic
        fun getInstance(): SmartphoneDataHandler {
            // Throws a plain Exception when init has not run yet.
            return instance ?: throw Exception("Rest client not initialized")
        }
    }


}
