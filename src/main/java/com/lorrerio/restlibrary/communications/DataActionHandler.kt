/*
 * Classifies incoming JSON objects by probing for marker keys: each isX method returns a
 * Gson-parsed model, a primitive, or null/false when its keys are absent, and subclasses may
 * override most of them. Subclasses must also supply sendData and checkForBootActivityStarted. The
 * most involved path is isUser, which reconciles a received user payload with the shared
 * CurrentUser singleton, the Realm-backed user store and the persisted request queue, and may
 * answer through a callback after the method has already returned. newPresence and presenceLost
 * post a "linked" event through RestClient and update StatusManager's paired state.
 */
package com.lorrerio.restlibrary.communications

import android.content.Context
import android.os.Looper

import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.google.gson.JsonObject
import com.lorrerio.restlibrary.attivitapp.RestClient
import com.lorrerio.restlibrary.attivitapp.httpQueue.RestQueuePersistManager
import com.lorrerio.restlibrary.attivitapp.realm.CurrentUserRealm
import com.lorrerio.restlibrary.attivitapp.realm.RealmManager
import com.lorrerio.restlibrary.model.CurrentUser
import com.lorrerio.restlibrary.model.GenericError
import com.lorrerio.restlibrary.model.GiftcardPass
import com.lorrerio.restlibrary.model.Pass
import com.lorrerio.restlibrary.model.PrizeCancelled
import com.lorrerio.restlibrary.model.PrizePost
import com.lorrerio.restlibrary.model.PromoPost
import com.lorrerio.restlibrary.model.ReceiptResponse
import com.lorrerio.restlibrary.model.ReplacePass
import com.lorrerio.restlibrary.model.RightRedeemed
import com.lorrerio.restlibrary.model.Socket.AutoConv
import com.lorrerio.restlibrary.model.Socket.CloseTransaction
import com.lorrerio.restlibrary.model.SubscriptionProduct
import com.lorrerio.restlibrary.model.SubscriptionProductPost
import com.lorrerio.restlibrary.model.UpgradeCommand
import com.lorrerio.restlibrary.model.User
import com.lorrerio.restlibrary.model.WalletGiftcardPost
import com.lorrerio.restlibrary.model.WalletPost
import com.lorrerio.restlibrary.model.WalletUser
import com.lorrerio.restlibrary.model.event.Event
import com.lorrerio.restlibrary.utils.GenericCallback
import com.lorrerio.restlibrary.utils.Logger
import com.lorrerio.restlibrary.utils.Utils

import java.util.Date

/**
 * The constructor's context is kept in mContext and passed to RealmManager,
 * RestQueuePersistManager and Event, so it has to stay usable for as long as the handler does.
 */
abstract class DataActionHandler(context: Context) {
    companion object {
        const val USER_IDENTIFIED_ACK_MIN_APP_CODE = 179
    }

    /**
     * Builds AutoConv from the boolean value alone and ignores every other field. A missing key
     * gives null, and a JSON null under the key makes asBoolean throw.
     */
    open fun isAutoconv(jsonObject: JsonObject): AutoConv? {
        if (jsonObject.has("autoconv")) {
            return AutoConv(
                jsonObject.get("autoconv").asBoolean,
            )
        }
        return null
    }

    open fun isCloseTransaction(jsonObject: JsonObject): CloseTransaction? {
        // Only the presence of "close" decides the match. The whole object, not just that field,
        // is then mapped onto CloseTransaction.
        if (jsonObject.has("close")) return Gson().fromJson(jsonObject, CloseTransaction::class.java)
        return null
    }

    open fun isPrizeDeleted(jsonObject: JsonObject): PrizeCancelled? {
        if (jsonObject.has("prize_cancelled")) return Gson().fromJson(jsonObject, PrizeCancelled::class.java)
        return null
    }

    /**
     * Only the key's presence is tested, so {"user_received": false} still returns true.
     */
    open fun isUserReceived(jsonObject: JsonObject): Boolean {
        return jsonObject.has("user_received")
    }

    /**
     * Both keys must be present. Because the values are read with asBigInteger, a non-numeric
     * value throws instead of making the method return null.
     */
    open fun isSubscriptionProduct(jsonObject: JsonObject): SubscriptionProduct? {
        if (jsonObject.has("coins_per_product") && jsonObject.has("quantity")) {
            val coinsPerProduct = jsonObject.get("coins_per_product").asBigInteger
            val quantity = jsonObject.get("quantity").asBigInteger
            if (coinsPerProduct != null && quantity != null)
                return Gson().fromJson(jsonObject, SubscriptionProduct::class.java)
        }
        return null
    }

    /**
     * Both ids are read with asString, so a JSON null under either key throws instead of falling
     * through to null.
     */
    open fun isSubscriptionProductPost(jsonObject: JsonObject): SubscriptionProductPost? {
        if (jsonObject.has("subscription_id") && jsonObject.has("user_id")) {
            val subscriptionId = jsonObject.get("subscription_id").asString
            val userId = jsonObject.get("user_id").asString
            if (subscriptionId != null && userId != null)
                return Gson().fromJson(jsonObject, SubscriptionProductPost::class.java)
        }
        return null
    }

    /**
     * The value read from temporary_disabled is discarded. The read still matters, because it
     * throws when that key is missing or null, so a current_balance without it fails instead of
     * parsing.
     */
    open fun isWalletUser(jsonObject: JsonObject): WalletUser? {
        if (jsonObject.has("current_balance")) {
            jsonObject.get("temporary_disabled").asBoolean
            return Gson().fromJson(jsonObject, WalletUser::class.java)
        }
        return null
    }

    /**
     * The amount is read only so that a non-numeric value throws. When wallet is false the result
     * is null even though amount exists: {"wallet":false,"amount":5} gives null.
     */
    open fun isWalletPost(jsonObject: JsonObject): WalletPost? {
        if (jsonObject.has("wallet") && jsonObject.has("amount")) {
            val walletEnabled = jsonObject.get("wallet").asBoolean
            jsonObject.get("amount").asInt
            if (walletEnabled) // Let' consider amount only when wallet payment
                return Gson().fromJson(jsonObject, WalletPost::class.java)
        }

        return null
    }

    /**
     * giftcard must be present and true. amount is only checked for presence and is parsed later
     * by Gson as part of the model.
     */
    open fun isWalletGiftcardPost(jsonObject: JsonObject): WalletGiftcardPost? {
        if (jsonObject.has("giftcard") && jsonObject.has("amount") && jsonObject.get("giftcard").asBoolean) {
            return Gson().fromJson(jsonObject, WalletGiftcardPost::class.java)
        }

        return null
    }

    /**
     * A present but false upgrade_command also returns null, so only {"upgrade_command":true,...}
     * yields a command.
     */
    open fun isUpgradeCommand(jsonObject: JsonObject): UpgradeCommand? {
        if (jsonObject.has("upgrade_command")) {
            if (jsonObject.get("upgrade_command").asBoolean) {
                return Gson().fromJson(jsonObject, UpgradeCommand::class.java)
            }
        }
        return null
    }


    /**
     * Returns a tri-state value: null when the key is absent, otherwise the flag itself, so a
     * caller can tell "no report" apart from "false".
     */
    open fun isPowerError(jsonObject: JsonObject): Boolean? {
        if (jsonObject.has("power_error")) {
            return jsonObject.get("power_error").asBoolean
        }
        return null
    }



    /**
     * The base class never detects this message. A subclass has to override it to recognise the
     * acknowledgement.
     */
    open fun isUserIdentifiedAck(jsonObject: JsonObject): Boolean {
        return false
    }

    /**
     * Always false here, like isUserIdentifiedAck, unless a subclass overrides it.
     */
    open fun isUserIdentifiedAckRequest(jsonObject: JsonObject): Boolean {
        return false
    }

    /**
     * The presence of replace_pass alone selects ReplacePass, and the whole object is parsed into
     * it.
     */
    open fun isReplacePass(jsonObject: JsonObject): ReplacePass? {
        if (jsonObject.has("replace_pass")) return Gson().fromJson(jsonObject, ReplacePass::class.java)
        else return null
    }
    /**
     * Unlike its neighbours this method is not open, so subclasses cannot change how giftcard_pass
     * is detected.
     */
    fun isGiftcardPass(jsonObject: JsonObject): GiftcardPass? {
        if (jsonObject.has("giftcard_pass")) return Gson().fromJson(jsonObject, GiftcardPass::class.java)
        else return null
    }

    /**
     * Only the presence of coins_pressed matters; its value is ignored.
     */
    open fun isCoins(jsonObject: JsonObject): Boolean {
        if (jsonObject.has("coins_pressed")) {
            return true
        }
        return false
    }
    /**
     * Subclasses define how outgoing data is transmitted; nothing in this class calls it.
     */
    abstract fun sendData(data: String)
    /**
     * isUser calls this hook whenever it rejects a downloaded user payload. The default does
     * nothing.
     */
    open fun onUserDataDiscarded(jsonObject: JsonObject) {}

    /**
     * Assigned once in init from the constructor argument.
     */
    var mContext: Context


    init {
        mContext = context
    }


    /**
     * Both keys must be present. asString throws on a JSON null, so such a message fails instead
     * of returning null.
     */
    open fun isPrize(jsonObject: JsonObject): PrizePost? {
        if (jsonObject.has("product_id") && jsonObject.has("user_id")) {
            val productId = jsonObject.get("product_id").asString
            val userId = jsonObject.get("user_id").asString
            if (productId != null && userId != null)
                return Gson().fromJson(jsonObject, PrizePost::class.java)
        }
        return null
    }

    /**
     * Only the three keys' presence is checked, and their values are left entirely to Gson.
     */
    open fun isPromo(jsonObject: JsonObject): PromoPost? {
        if (jsonObject.has("user_id") &&  jsonObject.has("type") && jsonObject.has("product")) {
            return Gson().fromJson(jsonObject, PromoPost::class.java)
        }
        return null
    }


    open fun isRightRedeemed(jsonObject: JsonObject): RightRedeemed? {
        if (jsonObject.has("right_redeemed")) return Gson().fromJson(jsonObject, RightRedeemed::class.java)
        return null
    }

    /**
     * Any object with an "error" key matches, including receipt responses, which also carry
     * "error". isReceipt has to be tried before this method to tell the two apart.
     */
    open fun isError(jsonObject: JsonObject): GenericError<*>? {
        if (jsonObject.has("error")) return Gson().fromJson(jsonObject, GenericError::class.java)
        return null
    }

    /**
     * Needs both error and receipt_coins. This makes it a narrower test than isError on the same
     * "error" key.
     */
    open fun isReceipt(jsonObject: JsonObject): ReceiptResponse? {
        if (jsonObject.has("error") && jsonObject.has("receipt_coins")) return Gson().fromJson(
            jsonObject,
            ReceiptResponse::class.java
        )
        return null
    }

    /**
     * Returns the amount only for action "receipt" with type "rch_receipt_event" and an object
     * "data" holding "amount". For example, data {"amount":12.5} gives 12.5, while an amount of 0
     * or -3 is logged and gives null.
     */
    open fun isRchReceiptEvent(jsonObject: JsonObject): Double? {
        if (jsonObject.has("action") && jsonObject.has("type") && jsonObject.has("data")) {
            val action = jsonObject.get("action").asString
            val type = jsonObject.get("type").asString
            if (action == "receipt" && type == "rch_receipt_event") {
                val data = jsonObject.get("data")
                if (data.isJsonObject && data.asJsonObject.has("amount")) {
                    val amount = data.asJsonObject.get("amount").asDouble
                    if (amount <= 0) {
                        Logger.info("Ignoring rch_receipt_event with non-positive amount=$amount")
                        return null
                    }
                    return amount
                }
            }
        }
        return null
    }

    /**
     * Returns false only when one of unipoint, last_name, id or first_name is missing. Every other
     * path returns true, even when the payload is discarded or the callback gets a failure. In the
     * empty-id branch the callback may run later, from the Realm lookup.
     */
    open fun isUser(jsonObject: JsonObject, callback: GenericCallback<CurrentUser>?): Boolean {
        // Running on the main thread is only logged here, never prevented.
        if (Looper.myLooper() == Looper.getMainLooper()) Logger.info("UI THREAD!!")
        Logger.info("isUser jsonObject=$jsonObject")

        if (!jsonObject.has("unipoint") || !jsonObject.has("last_name") || !jsonObject.has("id") || !jsonObject.has(
                "first_name"
            )
        ) {
            Logger.info("Not containing user fileds")
            return false
        }

        // Makes sure a CurrentUser singleton exists, flagged as from cache, before any branch
        // reads or updates it.
        if (CurrentUser.getInstance() == null) {
            Logger.info("isUser copy")
            CurrentUser.copy(CurrentUser())
            CurrentUser.getInstance()?.isFrom_cache = true
        }
        val id = jsonObject.get("id").asString
        val firstName = jsonObject.get("first_name").asString
        var pass: String? = null
        if (jsonObject.has("pass")) pass = jsonObject.get("pass").asString
        var code: String? = null
        // An absent key and a JSON null value both leave code null.
        if (jsonObject["code"]?.isJsonNull == false) code = jsonObject["code"].asString
        var pw_object: Pass? = null
        if (jsonObject.has("pass_object")) pw_object =
            Gson().fromJson(jsonObject["pass_object"].asJsonObject, Pass::class.java)
        Logger.info("user data action pass_object=$pw_object")
        var passContent: String? = null
        // pass_content is read only through pass_object. If pass_object is present but is not a
        // JSON object, asJsonObject throws.
        if (jsonObject["pass_object"]?.asJsonObject?.get("pass_content") != null) passContent =
            jsonObject["pass_object"].asJsonObject["pass_content"].asString
        var phone: String? = null
        if (jsonObject.has("phone") && !jsonObject["phone"].isJsonNull) phone =
            jsonObject["phone"].asString
        // An empty id together with an empty first_name means the user is looked up locally by
        // pass, id, pass content and phone. The method returns true at once, before the lookup
        // answers.
        if (id.isEmpty() && firstName.isEmpty()) {
            RealmManager.getInstance(mContext).getUser(pass, id, passContent, phone, object :
                GenericCallback<CurrentUserRealm> {
                override fun success(currUserR: CurrentUserRealm) {
                    // The disk copy replaces the singleton only if the current user did not come
                    // from the network or was just prized, so a network-loaded user is not
                    // overwritten by a stale local copy.
                    if (CurrentUser.getInstance() != null && (!CurrentUser.getInstance().isFrom_network
                            || CurrentUser.getInstance().justPrized())
                    ) {
                        // isFrom_numpad is saved before copy and restored after it, because copy
                        // replaces the instance's flags with those from disk.
                        val fromNumpad = CurrentUser.getInstance().isFrom_numpad
                        Logger.info("User loaded from disk, currUserR.getId()=" + currUserR.id)
                        CurrentUser.copy(currUserR, pass, pw_object)
                        CurrentUser.getInstance().isFrom_cache = true
                        CurrentUser.getInstance().isFrom_numpad = fromNumpad
                        if (callback != null) callback.success(CurrentUser.getInstance())
                    }
                }

                // On a lookup failure the callback is never invoked, so a caller waiting on it
                // gets no answer from this branch.
                override fun failure(error_code: Int, message: String) {
                    Logger.info("User not found on disk")
                    CurrentUser.getInstance()?.isFrom_cache = true
                }
            })
            return true
        } else if (id == "404" && firstName == "404") {
            // User not found
            RealmManager.getInstance(mContext).removeUser(pass, code, phone, null)
            // For the "404"/"404" payload the stored user matching pass, code or phone is removed
            // first. The singleton then becomes a placeholder with id "404" that carries whatever
            // identifiers and wallet the message sent.
            if (CurrentUser.getInstance() == null)
                CurrentUser.copy(CurrentUser())

            CurrentUser.getInstance()?.setId("404")
            if (jsonObject.has("hash_type"))
                CurrentUser.getInstance()
                    .setHash_type(jsonObject.get("hash_type").asString)
            if (pass != null)
                CurrentUser.getInstance().setPass(pass)
            if (code != null)
                CurrentUser.getInstance().setCode(code)
            if (pw_object != null)
                CurrentUser.getInstance().setPassObject(pw_object)
            // giftcard_created_by is parsed separately as a User and set on gitcard_created_by. If
            // the wallet has no such key, Gson yields null for it.
            if (jsonObject.has("wallet")) {
                val walletEl = jsonObject["wallet"]
                val wallet = Gson().fromJson(walletEl, WalletUser::class.java)
                wallet.gitcard_created_by = (
                    Gson().fromJson(
                        walletEl.asJsonObject["giftcard_created_by"],
                        User::class.java
                    )
                )
                CurrentUser.getInstance().setWallet(wallet)
            }
            if (callback != null) callback.success(CurrentUser.getInstance())
        } else if (id == "error" && firstName == "error") {
            // The "error"/"error" payload reports failure code 500 with an empty message. The
            // singleton is left as it was after creation.
            if (callback != null) callback.failure(500, "")
        } else {
            // The Date adapter is registered so that date fields such as updated_at are parsed by
            // DateDeserializer and not by Gson's default handling.
            val gson = GsonBuilder().registerTypeAdapter(Date::class.java, DateDeserializer()).create()
            val data: CurrentUser = gson.fromJson(jsonObject, CurrentUser::class.java)
            Logger.info("save user setpass=" + pass + " curruser=" + CurrentUser.getInstance().pass)
            // Precedence for pass is the message's value first, then the current singleton's.
            // pass_object likewise falls back to the singleton's when the message has none.
            if (pass != null) data.setPass(pass)
            if (pass == null && CurrentUser.getInstance().pass != null) data.setPass(CurrentUser.getInstance().pass)
            if (pw_object == null && CurrentUser.getInstance().pass_object != null) data.setPassObject(
                CurrentUser.getInstance().pass_object
            )

            if (CurrentUser.getInstance() != null) {
                Logger.info("CurrentUser.getInstance().isFrom_cache()=" + CurrentUser.getInstance().isFrom_cache)
                Logger.info("user.isFrom_qr_code()=" + data.isFrom_qr_code)
                Logger.info("user.isMerging()=" + data.isMerging)
                Logger.info("user.isMarged()=" + data.isMerged)
                Logger.info("user.isFrom_cache()=" + data.isFrom_cache)
            } else {
                Logger.info("Currentuser null")
            }

            // && binds tighter than ||. The payload is discarded when the current user is not from
            // cache, not just prized and the data is not from a QR code, or when the current user
            // is merging and the data is not merged.
            if (CurrentUser.getInstance() == null) {
                Logger.info("User downloaded, but no current user pending (null)")
            } else if ((!CurrentUser.getInstance()
                    .isFrom_cache && !CurrentUser.getInstance()
                    .justPrized() && !data.isFrom_qr_code) || CurrentUser.getInstance()
                    .isMerging && !data.isMerged
            ) {
                Logger.info("User downloaded, but no valid current user pending")
                onUserDataDiscarded(jsonObject)
            } else {
                // On the accepted path, queued search jobs are deleted before the comparison
                // below, whatever its outcome.
                RestQueuePersistManager.getInstance(mContext).deleteAllSearchJobs()
                Logger.info("User downloaded, old currentUser first_name= " + CurrentUser.getInstance().first_name)
                Logger.info("User downloaded, old currentUser id= " + CurrentUser.getInstance().id)
                Logger.info("User downloaded, user.getId() = " + data.id)
                Logger.info("User downloaded, user.getUpdated_at()=" + data.updated_at)
                Logger.info("User downloaded, old currentUser getUpdated_at()=" + CurrentUser.getInstance().updated_at)
                Logger.info("User downloaded, old currentUser justPrized()= " + CurrentUser.getInstance().justPrized())
                Logger.info("user.getUpdated_at()= " + data.updated_at.time)
                Logger.info("CurrentUser.getUpdated_at()= " + CurrentUser.getInstance().updated_at.time)
                Logger.info("User downloaded, old currentUser isFrom_search= " + data.isFrom_search)
                Logger.info("User downloaded, user.isFrom_search= " + CurrentUser.getInstance().isFrom_search)
                Logger.info("User downloaded, old currentUser isFrom_offline= " + CurrentUser.getInstance().isFrom_offline)
                Logger.info("User downloaded, user.isFrom_offline()= " + data.isFrom_offline)
                Logger.info("User downloaded, old currentUser isFrom_cache= " + CurrentUser.getInstance().isFrom_cache)
                Logger.info("User downloaded, user.isFrom_cache()= " + data.isFrom_cache)
                Logger.info("User downloaded, old currentUser isFromNumpad= " + CurrentUser.getInstance().isFrom_numpad)
                Logger.info("User downloaded, user.isFromNumpad()= " + data.isFrom_numpad)
                if (CurrentUser.getInstance().wallet != null) Logger.info("User downloaded, old currentUser wallet balance= " + CurrentUser.getInstance().wallet.current_balance)
                if (data.wallet != null) Logger.info("CurrentUser downloaded, CurrentUser wallet balance= " + data.wallet.current_balance)

                // Here we check if user downloaded is more updated and has the correct user_id
                val same =
                    (CurrentUser.getInstance().id == id || pass != null && CurrentUser.getInstance().pass == pass)
                // The payload is accepted if the current user is the "404" placeholder or has no
                // first name, or was just prized. It is also accepted if it is the same user with
                // a newer updated_at (compared by Utils.isAfterDateWithoutMillisec) or the same
                // user currently from cache. "same" means the ids match, or a non-null pass equals
                // the current pass.
                if ((CurrentUser.getInstance().id != null && CurrentUser.getInstance().id == "404") || (CurrentUser.getInstance().first_name == null || CurrentUser.getInstance().first_name.length == 0) || same && Utils.isAfterDateWithoutMillisec(
                        data.updated_at,
                        CurrentUser.getInstance().updated_at
                    ) || CurrentUser.getInstance().justPrized() || same && CurrentUser.getInstance()
                        .isFrom_cache) {
                    // True only when the old and new ids are equal and the new id is not "404".
                    data.setUpdate_from_previous(CurrentUser.getInstance().id != null && data.id != "404" && CurrentUser.getInstance().id == data.id)
                    data.setFrom_network(true)
                    // These flags come from the old singleton, which copy is about to replace, so
                    // each one is moved onto the new data first. from_search wins over
                    // from_numpad.
                    if (CurrentUser.getInstance().isJustRegistered) data.setJustRegistered(true)
                    if (CurrentUser.getInstance().isReceived_from_tablet) data.setReceived_from_tablet(
                        true
                    )
                    if (CurrentUser.getInstance().isMerged) data.setMerged(true)
                    if (CurrentUser.getInstance().isShould_set_birthday) data.setShould_set_birthday(
                        true
                    )
                    if (CurrentUser.getInstance().isFrom_search) data.setFrom_search(true)
                    else if (CurrentUser.getInstance().isFrom_numpad) data.setFrom_numpad(true)
                    // The singleton is replaced before the callback runs, so the callback sees the
                    // new user. Persisting through addCurrentUser happens afterwards and is
                    // skipped while merging.
                    CurrentUser.copy(data)
                    if (callback != null) callback.success(data)
                    if (!CurrentUser.getInstance().isMerging) RealmManager.getInstance(mContext)
                        .addCurrentUser()
                } else {
                    // Reached when the payload is for a different user, or is not newer and not
                    // otherwise preferred.
                    Logger.info("User downloaded, but current user is not the same or is more updated")
                    onUserDataDiscarded(jsonObject)
                }
            }
        }
        return true
    }

    /**
     * The "linked" true event is posted before the paired state is set.
     */
    open fun newPresence() {
        Logger.info("Handle new presence StatusManager.isPaired.value=" + StatusManager.isPaired.value)
        RestClient.getInstance().postEvent(Event(mContext, "linked", "true"))
        StatusManager.updateIsPaired(true)
    }

    /**
     * Mirrors newPresence: it posts "linked" false and then clears the paired state.
     */
    open fun presenceLost() {
        Logger.info("onCreate Handle presenceLost StatusManager.isPaired.value=" + StatusManager.isPaired.value)
        RestClient.getInstance().postEvent(Event(mContext, "linked", "false"))
        StatusManager.updateIsPaired(false)
    }

    abstract fun checkForBootActivityStarted()
}
