/*
 * Keeps one Ably realtime connection and one shop channel per process, and tracks whether the
 * paired device is present on that channel. Incoming channel messages are passed either to the
 * DataActionHandler checks or to CommandsManager. The flow runs setToken, then connect, which
 * builds the client. The connection listener subscribes the shop channel once connected. The
 * channel listener enters presence and listens to presence events on attach, and those events
 * drive checkPairedPresence, handlenewPresences and the delayed presenceLost timers. All timers
 * run on one main-looper Handler; close() cancels them and drops the channel and the client.
 */
package com.lorrerio.restlibrary.communications

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.util.Log

import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.lorrerio.restlibrary.attivitapp.RestClient
import com.lorrerio.restlibrary.commands.CommandsManager
import com.lorrerio.restlibrary.model.CurrentDevice
import com.lorrerio.restlibrary.model.CurrentShop
import com.lorrerio.restlibrary.model.Socket.AutoConv
import com.lorrerio.restlibrary.utils.Logger
import com.lorrerio.restlibrary.utils.NetworkInfos

import io.ably.lib.realtime.AblyRealtime
import io.ably.lib.realtime.Channel
import io.ably.lib.realtime.ChannelState
import io.ably.lib.realtime.ChannelStateListener
import io.ably.lib.realtime.CompletionListener
import io.ably.lib.realtime.ConnectionState
import io.ably.lib.realtime.ConnectionStateListener
import io.ably.lib.realtime.Presence
import io.ably.lib.rest.Auth
import io.ably.lib.types.AblyException
import io.ably.lib.types.ClientOptions
import io.ably.lib.types.ErrorInfo
import io.ably.lib.types.Message
import io.ably.lib.types.PresenceMessage
import io.ably.lib.realtime.ConnectionStateListener.ConnectionStateChange
import io.ably.lib.realtime.ChannelStateListener.ChannelStateChange

/**
 * Private constructor: the single instance comes from getInstance in the companion. Message and
 * presence handling dereference mDataHandler with !!, so setDataHandler has to run before data
 * messages or presence losses arrive.
 */
class AblyHandler private constructor(private val mContext: Context) {
    private var mDataHandler: DataActionHandler? = null
    /**
     * Read once at construction with !!, so construction throws if CurrentDevice has no device_id.
     * It serves as the Ably clientId, the presence identity and the filter for this device's own
     * messages.
     */
    private val mDeviceId: String = CurrentDevice.getInstance().device_id!!

    /**
     * Every delayed reconnect, presence check and loss timer is posted here, so they all run on
     * the main thread and close() can cancel them in one call.
     */
    private val mHandler: Handler = Handler(Looper.getMainLooper())
    /**
     * Null until connect() builds a client, and set back to null by close().
     */
    internal var ably: AblyRealtime? = null
    /**
     * Set by setToken and passed as the initial options.token; later token renewals go through the
     * authCallback built in connect().
     */
    private var ablyToken: String? = null
    private var connectListener: AblyConnectingListener? = null

    private var mConnectionListener: ConnectionStateListener? = null
    private var mChannelListener: ChannelStateListener? = null

    /**
     * Pending confirmation of a presence loss, kept so a later state change can cancel it before
     * it fires.
     */
    private var delayRunnable: Runnable? = null
    /**
     * Pending recheck scheduled after a forced presence loss; handlenewPresences cancels it and
     * clears it.
     */
    private var recheckRunnable: Runnable? = null


    /**
     * Does nothing if a client exists and is connecting, connected or initialized. Otherwise it
     * tears down any existing client and builds a new one with its listener. AblyException is
     * printed and swallowed, so callers get no failure signal.
     */
    private fun connect() {

        try {
            Logger.error("<ably> ably=$ably state=${ably?.connection?.state}")

            if(ably != null){
                if(ably!!.connection.state == ConnectionState.connecting){
                    Logger.error("<ably> Ably already connected or connecting")
                    return
                }else if(ably!!.connection.state == ConnectionState.connected){
                    Logger.error("<ably> Ably already connected or connecting")
                    return
                }else if(ably!!.connection.state == ConnectionState.initialized){
                    Logger.error("<ably> Ably already connected or connecting")
                    return
                }
            }


            // Reached only when the existing client is in another state such as disconnected,
            // suspended, failed or closed, so it is replaced rather than reused.
            if (ably != null) {
                Logger.debug("<ably> Closing stale Ably instance (state=${ably!!.connection.state}) before reconnecting")
                close()
            }

            Logger.debug("<ably> AblyHandler connect")

            val options: ClientOptions = ClientOptions()

            // Called by the library whenever it needs a token. It blocks on refreshTokenAblySync
            // and wraps the result with this device id as clientId, so renewed tokens keep the
            // same identity as options.clientId.
            options.authCallback = Auth.TokenCallback { tokenParams ->
                Logger.info("<ably> authCallback=" + tokenParams.asMap())
                val accessToken: String? = RestClient.getInstance().refreshTokenAblySync()
                val tokenDetails: Auth.TokenDetails = Auth.TokenDetails()
                tokenDetails.clientId = mDeviceId
                tokenDetails.token = accessToken
                tokenDetails
            }



            options.clientId = mDeviceId
            Logger.debug("options.clientId=" + options.clientId)
            options.token = ablyToken
            // this is to enable or disable messages sent from itself from being propagated to subscriptions
            // if true these messages will be received again from the subscription
            options.echoMessages = false

            ably = AblyRealtime(options)
            mConnectionListener = object : ConnectionStateListener {
                override fun onConnectionStateChanged(state: ConnectionStateChange) {
                    Logger.info("<ably> connection state is " + state.current.name)
                    // Each state updates StatusManager.isAblyConnected; only connected sets it
                    // true.
                    when (state.current) {
                        ConnectionState.connected -> {
                            StatusManager.updateIsAblyConnected(true)
                            // On a first connect the channel is still null, so it gets subscribed.
                            // On a reconnect with an existing channel and known shop data, paired
                            // presence is re-evaluated at once instead.
                            if (channel_shop == null) {
                                subscribeChannelShop()
                            } else if (StatusManager.currentShopData
                                    .getValue() != null && channel_shop != null
                            ) {
                                Logger.info("onCreate checkPairedPresence after connected")
                                checkPairedPresence(true)
                            }
                            if (connectListener != null) {
                                connectListener!!.onConnected()
                            }
                            // A live Ably connection shows the network works, so a stale "no
                            // internet" flag is refreshed by a manual check.
                            if(StatusManager.isInternetAvailable.value != true) {
                                NetworkInfos.getInstance().performManualInternetCheckWithOkHttp()
                            }
                        }
                        ConnectionState.connecting -> if (connectListener != null) {
                            connectListener!!.onConnecting()
                        }
                        ConnectionState.disconnected -> {
                            StatusManager.updateIsAblyConnected(false)
                            // Starts the PRESENCES_DELAY (60000 ms) confirmation instead of
                            // reporting the paired device lost right away; reconnecting and seeing
                            // the device again cancels it through handlenewPresences.
                            handlePresencesAndDisconnectionDelay(false)
                            if (connectListener != null) {
                                connectListener!!.onDisconnected()
                            }

                            NetworkInfos.getInstance().performManualInternetCheckWithOkHttp()
                        }
                        ConnectionState.failed -> {
                            StatusManager.updateIsAblyConnected(false)
                            handlePresencesAndDisconnectionDelay(false)
                            // After failed, a manual connect() on the same client is scheduled
                            // 10000 ms later.
                            mHandler.postDelayed(object : Runnable {
                                override fun run() {
                                    ably!!.connection.connect()
                                }
                            }, 10000)
                            if (connectListener != null) {
                                connectListener!!.onDisconnected()
                            }

                            NetworkInfos.getInstance().performManualInternetCheckWithOkHttp()
                        }
                        // Suspended starts the same delayed loss confirmation but does not notify
                        // connectListener or run an internet check.
                        ConnectionState.suspended -> {
                            StatusManager.updateIsAblyConnected(false)
                            handlePresencesAndDisconnectionDelay(false)

                        }
                        ConnectionState.closing -> StatusManager.updateIsAblyConnected(false)
                        ConnectionState.closed -> StatusManager.updateIsAblyConnected(false)
                        ConnectionState.initialized -> {}
                    }
                }
            }
            // The listener is kept in a field so close() can remove exactly this registration.
            ably!!.connection.on(mConnectionListener)
        } catch (e: AblyException) {
            e.printStackTrace()
        }
    }

    /**
     * Order matters here. Pending posts are cancelled first so no reconnect or presence check
     * fires afterwards. Listeners are removed before unsubscribing and closing, so the teardown
     * itself produces no callbacks into this class.
     */
    fun close() {
        Log.v("LORRERIO", "ably close called")

        // Passing null removes every callback posted to mHandler, including the anonymous
        // reconnect and retry runnables that are not held in fields.
        mHandler.removeCallbacksAndMessages(null)
        delayRunnable = null
        recheckRunnable = null

        if (channel_shop != null) {
            channel_shop!!.off(mChannelListener)
            channel_shop!!.unsubscribe()
            channel_shop = null
        }

        if (ably != null) {
            ably!!.connection.off(mConnectionListener)
            ably!!.close()
            ably = null
        }

        mChannelListener = null
        mConnectionListener = null


        StatusManager.updateIsAblyConnected(false)
    }

    /**
     * Uses StatusManager.getId as the channel name. It returns early if the current channel is
     * already attached or attaching, and otherwise installs a fresh message listener and state
     * listener. ably must be non-null here because of the !!.
     */
    fun subscribeChannelShop() {

        val channelName: String = StatusManager.getId(mContext)

        if (channel_shop != null) {
            if (channel_shop!!.state === ChannelState.attached) {
                return
            } else if (channel_shop!!.state === ChannelState.attaching) {
                return
            }
        }

        // The previous state listener is removed so a re-subscribe does not register it twice.
        mChannelListener?.let { channel_shop?.off(it) }
        channel_shop = ably!!.channels.get(channelName)

        try {
            Logger.debug("<ably> New unsubscribe and subscribe channel_shop=$channel_shop")
            // unsubscribe() drops all earlier message listeners on this channel object, so each
            // message is handled by exactly one listener after repeated subscribes.
            channel_shop!!.unsubscribe()
            channel_shop!!.subscribe(object : Channel.MessageListener {
                override fun onMessage(message: Message) {
                    Logger.info("<ably> Received in shop channel clientId=" + message.clientId + " message name=`" + message.name + "` with data: " + message.data)
                    Logger.info("LORRERIO","message.clientId=" + message.clientId)


                    // Messages carrying this device's clientId are dropped here in addition to
                    // echoMessages=false.
                    if (message.clientId != null) {
                        if (message.clientId == mDeviceId) {
                            return
                        }
                    }

                    var messageJsonObject: JsonObject
                    val messageS = message.data.toString()
                    Logger.info("LORRERIO","messageS=" + messageS)

                    val parser = JsonParser()
                    // The object stays empty unless the payload starts with "{". An empty object
                    // has no recipient_id, so for example data "[1,2]" fails isForMe and passes
                    // isForMeOrPaired only when the sender is null or is the paired device.
                    messageJsonObject = JsonObject()
                    if (messageS.startsWith("{")) {
                        messageJsonObject = parser.parse(messageS) as JsonObject
                    }
                    if(messageS.startsWith("[")){
                        parser.parse(messageS) as JsonArray
                    }


                    Logger.info("message.name=" + message.name)
                    Logger.info("sForMe(jsonObject)=" + isForMe(messageJsonObject))
                    Logger.info("isForMeOrPaired(jsonObject)=" + isForMeOrPaired(message.clientId, messageJsonObject))


                    // "data" messages are accepted when addressed to this device or to the paired
                    // device, or when they have no recipient and come from the paired device or
                    // from no clientId.
                    if (message.name == "data" && (
                                isForMe(messageJsonObject) || isForMeOrPaired(message.clientId,
                                    messageJsonObject
                                ))
                    ) {
                        // The chain stops at the first DataActionHandler check that returns true
                        // or a non-null value. Its order decides which check wins when a message
                        // matches several of them.
                        if (mDataHandler!!.isUserIdentifiedAck(messageJsonObject)) {
                            return
                        }

                        if (mDataHandler!!.isUserIdentifiedAckRequest(messageJsonObject)) {
                            return
                        }

                        val sAutoconv: AutoConv? = mDataHandler!!.isAutoconv(messageJsonObject)
                        if (sAutoconv!=null && sAutoconv.isAutoconv()) {
                            return
                        }

                        if (mDataHandler!!.isCloseTransaction(messageJsonObject) != null) {
                            return
                        }

                        if (mDataHandler!!.isUser(messageJsonObject, null)) {
                            return
                        }

                        if (mDataHandler!!.isRightRedeemed(messageJsonObject) != null) {
                            return
                        }

                        if (mDataHandler!!.isPrize(messageJsonObject) != null) {
                            return
                        }

                        val sPowerError: Boolean? = mDataHandler!!.isPowerError(messageJsonObject)
                        if (sPowerError!=null && sPowerError) {
                            return
                        }

                        if (mDataHandler!!.isReplacePass(messageJsonObject)!=null) {
                            return
                        }

                        if(mDataHandler!!.isCloseTransaction(messageJsonObject)!=null){
                            return
                        }

                        if (mDataHandler!!.isCoins(messageJsonObject)) {
                            return
                        }

                        if(mDataHandler!!.isPromo(messageJsonObject)!=null){
                            return
                        }

                        if(mDataHandler!!.isPrizeDeleted(messageJsonObject)!=null){
                            return
                        }

                        if(mDataHandler!!.isReceipt(messageJsonObject)!=null){
                            return
                        }

                        if(mDataHandler!!.isRchReceiptEvent(messageJsonObject)!=null){
                            return
                        }

                        if(mDataHandler!!.isError(messageJsonObject)!=null){
                            return
                        }

                        if(mDataHandler!!.isUserReceived(messageJsonObject)){
                            return
                        }

                        if(mDataHandler!!.isSubscriptionProduct(messageJsonObject)!=null){
                            return
                        }

                        if(mDataHandler!!.isSubscriptionProductPost(messageJsonObject)!=null){
                            return
                        }

                        if(mDataHandler!!.isWalletPost(messageJsonObject)!=null){
                            return
                        }

                        if(mDataHandler!!.isWalletUser(messageJsonObject)!=null){
                            return
                        }

                        if(mDataHandler!!.isWalletGiftcardPost(messageJsonObject)!=null){
                            return
                        }

                        if(mDataHandler!!.isGiftcardPass(messageJsonObject)!=null){
                            return
                        }

                        if (mDataHandler!!.isUpgradeCommand(messageJsonObject) != null) {
                            return
                        }

                        if (mDataHandler!!.isRchReceiptEvent(messageJsonObject) != null) {
                            return
                        }
                    } else if (message.name == "command") {
                        // Commands need an explicit recipient_id equal to this device; being from
                        // or to the paired device is not enough.
                        if (!isForMe(messageJsonObject)) {
                            return
                        }

                        CommandsManager.getInstance().handleData(mContext, messageJsonObject)
                    } else {
                        // Messages with any other name are ignored.
                        return
                    }
                }

            })
        } catch (e: AblyException) {
            e.printStackTrace()
        }

        mChannelListener = object : ChannelStateListener {
            override fun onChannelStateChanged(state: ChannelStateChange) {
                Logger.info("<ably> Channel shop state changed to " + state.current.name)
                if (state.reason != null) {
                    Logger.info(state.reason.toString())
                }
                // Presence can only be entered on an attached channel, so attaching is what
                // triggers entering and subscribing to presence. A suspended channel runs the loss
                // confirmation with zero delay.
                if (state.current === ChannelState.attached) {
                    setPresence(mDeviceId)
                    subPresence()
                } else if (state.current === ChannelState.suspended) {
                    handlePresencesAndDisconnectionDelay(true)
                }
            }
        }
        // Held in mChannelListener so close() and the next subscribe can remove it.
        channel_shop!!.on(mChannelListener)
    }

    /**
     * Sends under the name "data" with this device as clientId, which is the name receivers route
     * through the DataActionHandler chain. Nothing is sent while channel_shop is null, and the
     * outcome is only logged.
     */
    fun publish(data: String?) {
        if (channel_shop != null) {
            try {
                val message: Message = Message("data", data, mDeviceId)
                channel_shop!!.publish(message, object : CompletionListener {
                    override fun onSuccess() {
                        Log.i("publish_ably", "Message successfully sent")
                    }

                    override fun onError(reason: ErrorInfo) {
                        Log.i("publish_ably", "Unable to publish message; err = " + reason.message)
                    }
                })
            } catch (e: AblyException) {
                e.printStackTrace()
            }
        }
    }


    /**
     * Enters presence only on an attached channel. A detached channel with shop data gets
     * re-subscribed, and a missing channel gets the client closed and reconnected 5 s later. An
     * AblyException retries this method after 5000 ms.
     */
    fun setPresence(device: String?) {
        try {
            Logger.info("<ably> Trying to setPresence of $device")
            if (channel_shop != null && channel_shop!!.state === ChannelState.attached) {
                channel_shop!!.presence.enterClient(device, null, object : CompletionListener {
                    override fun onSuccess() {
                        Logger.info("<ably> Shop presence added")
                        // The paired device is checked 5000 ms after this device enters presence,
                        // with propagation on, so its absence reports presenceLost.
                        mHandler.postDelayed(
                            { checkPairedPresence(true) },
                            5000
                        )
                    }

                    override fun onError(reason: ErrorInfo) {
                        Logger.info("<ably> Shop presence error=$reason")
                    }
                })
            } else if ((channel_shop != null && channel_shop!!.state !== ChannelState.attaching) && StatusManager.currentShopData
                    .getValue() != null
            ) {
                Logger.info("<ably> Cannot setPresence, channel not attached, attaching it")
                subscribeChannelShop()
            } else if (channel_shop == null) {
                Logger.info("<ably> Cannot setPresence, channel null, reconnect to ably")
                // This closes only the Ably client, not this class. Listeners stay registered and
                // ably keeps the instance, so the delayed connection.connect() reopens the same
                // client.
                ably!!.close()
                mHandler.postDelayed(object : Runnable {
                    override fun run() {
                        ably!!.connection.connect()
                    }
                }, 5000)
            } else {
                Logger.info("<ably> Cannot setPresence, unknown status")
            }
        } catch (e: AblyException) {
            e.printStackTrace()
            mHandler.postDelayed(object : Runnable {
                override fun run() {
                    setPresence(device)
                }
            }, 5000)
        }
    }

    /**
     * presence.unsubscribe() first leaves a single presence listener. Present, enter or update
     * from the paired device triggers a presence check. The paired device leaving starts the
     * delayed loss confirmation, and this device's own leave re-enters presence.
     */
    fun subPresence() {
        try {
            channel_shop!!.presence.unsubscribe()
            channel_shop!!.presence.subscribe(object : Presence.PresenceListener {
                override fun onPresenceMessage(message: PresenceMessage) {
                    Logger.info("<ably> New shop presence message=$message")
                    if (message.action == PresenceMessage.Action.present || message.action == PresenceMessage.Action.enter || message.action == PresenceMessage.Action.update) {
                        if (message.clientId == StatusManager.currentShopData
                                .getValue()?.getPairedDevice()
                        ) {
                            checkPairedPresence(true)
                        }

                    } else if (message.action == PresenceMessage.Action.leave) {
                        if (message.clientId == StatusManager.currentShopData
                                .getValue()?.getPairedDevice()
                        ) {
                            handlePresencesAndDisconnectionDelay(false)
                        } else if (message.clientId == mDeviceId) {
                            setPresence(mDeviceId)
                        }
                    }
                }
            })
        } catch (e: AblyException) {
            e.printStackTrace()
        }
    }

    /**
     * Returns false when no shop data is known. It returns true for a smartphone with no paired
     * device, since there is nothing to wait for. Otherwise it returns whether the paired device
     * is in the presence set, calling handlenewPresences if so. If it is absent, isPaired is not
     * false (true or null) and propagatePresence is set, it calls presenceLost at once. The
     * delayed runnable passes false so that it alone reports the loss.
     */
    fun checkPairedPresence(propagatePresence: Boolean): Boolean {
        if(StatusManager.currentShopData.value==null) return false
        val pairedDevice: String? = (StatusManager.currentShopData
            .getValue() as CurrentShop).getPairedDevice()
        if (pairedDevice.isNullOrEmpty() && CurrentDevice.getInstance().device_type == "smartphone") {
            return true
        }
        val pairedPresence: Boolean = isDevicePresence(pairedDevice)
        if (pairedPresence) {
            handlenewPresences()
        } else if (StatusManager.isPaired.value != false && propagatePresence) {
            mDataHandler!!.presenceLost()
        }
        return pairedPresence
    }

    /**
     * presence.get(false) reads the locally known members without waiting for a sync. A null id, a
     * null channel or an AblyException all give false.
     */
    fun isDevicePresence(device_id: String?): Boolean {
        if (device_id == null) return false
        try {
            if (channel_shop != null) {
                val presences: Array<PresenceMessage> = channel_shop!!.presence.get(false)
                for (presence in presences) {
                    if (presence.clientId == device_id) {
                        return true
                    }
                }
            }
        } catch (e: AblyException) {
            e.printStackTrace()
        }
        return false
    }

    fun setDataHandler(dataHandler: DataActionHandler) {
        mDataHandler = dataHandler
    }

    private fun isForMe(jsonObject: JsonObject): Boolean {
        var forMe: Boolean = false
        // True only when recipient_id exists and equals this device id.
        if (jsonObject.has("recipient_id") && (jsonObject.get("recipient_id").getAsString() == mDeviceId)) {
            forMe = true
        }
        return forMe
    }

    /**
     * With a recipient_id, true when it names this device or the paired device. Without one, true
     * when the sender is null or the paired device. For example, with paired device "B": a message
     * from "B" with no recipient gives true, a message from "C" to "B" gives true, and a message
     * from "C" with no recipient gives false.
     */
    private fun isForMeOrPaired(client_id: String?, jsonObject: JsonObject): Boolean {
        val pairedDeviceId: String? = StatusManager.currentShopData
            .getValue()?.getPairedDevice()
        var forMe: Boolean = false
        var receivedPresence: Boolean = false
        if (client_id == null || client_id == pairedDeviceId) {
            receivedPresence = true
        }
        if (!jsonObject.has("recipient_id")) {
            forMe = receivedPresence
        }
        return (jsonObject.has("recipient_id") && (jsonObject.get("recipient_id")
            .getAsString() == mDeviceId || jsonObject.get("recipient_id")
            .getAsString() == pairedDeviceId)) || forMe
    }

    /**
     * Replaces any pending confirmation and schedules a new one after 0 ms (now) or
     * PRESENCES_DELAY. When it fires, it does nothing unless isPaired is true. If the connection
     * is up and the channel attached, it re-reads presence, and only when the paired device is
     * still missing does it call presenceLost.
     */
    private fun handlePresencesAndDisconnectionDelay(now: Boolean) {
        if (delayRunnable != null) {
            mHandler.removeCallbacks(delayRunnable!!)
        }
        delayRunnable = object : Runnable {
            override fun run() {
                val lastPresence: Boolean? = StatusManager.isPaired.value
                Logger.info("<ably> handlePresencesAndDisconnectionDelay lastPresence=$lastPresence")
                if (lastPresence == true) {
                    if (ably!!.connection.state === ConnectionState.connected && channel_shop!!.state === ChannelState.attached) {
                        // Passes false so this check cannot call presenceLost itself; the call
                        // below then reports the loss once.
                        if (checkPairedPresence(false)) {
                            return
                        }
                    }
                    Logger.info("<ably> propagate presenceLost for real after delay")
                    mDataHandler!!.presenceLost()
                }
            }
        }
        Logger.info("<ably> presenceLost postDelayed, PRESENCES_DELAY=$PRESENCES_DELAY")
        mHandler.postDelayed(delayRunnable!!, if (now) 0L else PRESENCES_DELAY)
    }


    /**
     * Cancels the pending delayed confirmation and, if currently paired, reports the loss
     * immediately instead of waiting. It then schedules a recheck one PRESENCES_DELAY later, which
     * can restore presence through checkPairedPresence and handlenewPresences.
     */
    fun forcePairedDevicePresenceLost() {
        val runnable = delayRunnable
        if (runnable != null) {
            mHandler.removeCallbacks(runnable)
        }

        if (StatusManager.isPaired.value != true) {
            return
        }

        Logger.error("<ably> forcing presenceLost after paired device became unresponsive")
        mDataHandler?.presenceLost()
        scheduleForcedLossRecheck()
    }

    /**
     * Only one recheck is kept pending; a new call replaces the previous one.
     */
    private fun scheduleForcedLossRecheck() {
        val runnable = recheckRunnable
        if (runnable != null) {
            mHandler.removeCallbacks(runnable)
        }

        recheckRunnable = Runnable {
            Logger.info("<ably> rechecking presence after forced loss, PRESENCES_DELAY=$PRESENCES_DELAY")
            checkPairedPresence(true)
        }
        mHandler.postDelayed(recheckRunnable!!, PRESENCES_DELAY)
    }

    /**
     * Cancels both pending loss timers because the paired device is present again. newPresence
     * fires only when isPaired is not already true, so repeated present or update events do not
     * notify twice.
     */
    fun handlenewPresences() {
        if (delayRunnable != null) {
            mHandler.removeCallbacks(delayRunnable!!)
        }
        if (recheckRunnable != null) {
            mHandler.removeCallbacks(recheckRunnable!!)
            recheckRunnable = null
        }
        val lastPresence: Boolean? = StatusManager.isPaired.value
        Log.v("LORRERIO", "ably handlenewPresences lastPresence=$lastPresence")
        if (lastPresence != true) { //Value was not previously true
            Logger.info("<ably> propagate newPresence")
            if (mDataHandler != null) {
                Log.v("LORRERIO", "mDataHandler.newPresence();")
                mDataHandler!!.newPresence()
            }
        }
    }

    /**
     * Stores the token and calls connect(); if a client is already connecting, connected or
     * initialized, connect() returns early and the existing client keeps its options.
     */
    fun setToken(token: String?) {
        ablyToken = token
        connect()
    }

    /**
     * True only when a client exists and its connection state is exactly connected.
     */
    val isConnected: Boolean
        get() = !(ably == null || ably!!.connection.state != ConnectionState.connected)

    companion object {
        private var instance: AblyHandler? = null
        // Kept in the companion, so the channel is shared by the process-wide instance and is
        // cleared only by close().
        private var channel_shop: Channel? = null
        // 1000 * 60 * 1 = 60000 ms, used for both the loss confirmation and the forced-loss
        // recheck.
        private const val PRESENCES_DELAY = (1000 * 60 * 1).toLong()

        @JvmStatic
        fun getInstance(context: Context): AblyHandler {
            Logger.debug("<ably> AblyHandler getInstance instance=$instance")
            if (instance == null) {
                instance = AblyHandler(context)
            }
            return instance!!
        }
    }
}
