/*
 * Drives the wallet widgets of a user screen from the current shop, the CurrentUser singleton and
 * a WalletUser. handleWallet shows or hides the wallet box and places it next to the subscription
 * items. It then shows either a disabled look, whose click opens an explanation, or a switch whose
 * on/off state is kept per user in the switch tag. handleWalletDisableAlert fills that
 * explanation's title and text. Both methods assume CurrentUser is set and throw otherwise.
 */
package com.lorrerio.attivitapp_smartphone

import android.content.Context
import android.content.Intent
import android.text.Html
import android.view.View
import android.widget.CompoundButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.SwitchCompat

import com.lorrerio.attivitapp_smartphone.rch.WalletDisabledFloating
import com.lorrerio.attivitapp_smartphone.ui.dialogs.WalletDisabledDialog
import com.lorrerio.restlibrary.attivitapp.RestClient
import com.lorrerio.restlibrary.communications.StatusManager
import com.lorrerio.restlibrary.model.CurrentShop
import com.lorrerio.restlibrary.model.CurrentUser
import com.lorrerio.restlibrary.model.WalletUser
import com.lorrerio.restlibrary.model.event.Event
import com.lorrerio.restlibrary.utils.Logger

import java.util.Locale

object Utils {

	@JvmStatic
	fun handleWallet(context: Context,
					walletU: WalletUser?,
					wallet_layout: LinearLayout,
					subscription_items_layout: LinearLayout?,
					wallet_balance: TextView,
					wallet_switch: SwitchCompat,
					wallet_switch_listener: CompoundButton.OnCheckedChangeListener?,
					wallet_alert: ImageView,
					stats_layout_rch: LinearLayout?) {
		val user = CurrentUser.getInstance()
		val shop: CurrentShop? = StatusManager.currentShopData.value
		// When the shop has no wallet or it is not enabled, nothing is changed, so the views keep
		// their current visibility.
		if (shop?.wallet?.enabled == true) {
			// A missing wallet or a balance of zero or less hides the wallet box and shows the
			// stats layout in its place.
			if (walletU != null && walletU.current_balance > 0) {
				wallet_layout.visibility = View.VISIBLE
				stats_layout_rch?.visibility = View.GONE
				subscription_items_layout?.let {
					(wallet_layout.layoutParams as? RelativeLayout.LayoutParams)?.let { params ->
						if (subscription_items_layout.visibility == View.VISIBLE) {
							// The opposite rule is removed in each branch because RelativeLayout
							// rules add up, and START_OF and ALIGN_PARENT_END together would
							// conflict; setting layoutParams again makes the change take effect.
							params.addRule(RelativeLayout.START_OF, R.id.subscription_items_layout)
							params.removeRule(RelativeLayout.ALIGN_PARENT_END)
						} else {
							params.addRule(RelativeLayout.ALIGN_PARENT_END)
							params.removeRule(RelativeLayout.START_OF)
						}
						wallet_layout.layoutParams = params
					}
				}
				val current_balance = walletU.current_balance
				// The Italian locale gives a comma decimal, so a balance of 12.5 shows as
				// "12,50€".
				wallet_balance.text = String.format(Locale.ITALY, "%.2f\u20ac", current_balance)
				Logger.info("addCurrentUserReal wallet disabled=${walletU.temporary_disabled}")
				Logger.info("addCurrentUserReal wallet isFrom_cache=${user!!.isFrom_cache}")
				Logger.info("addCurrentUserReal wallet isBenefits_disallawed=${user.isBenefits_disallawed}")

				// Any one of the three flags gives the disabled look. The click opens the floating
				// service in floating-window mode, and otherwise a dialog, which needs context to
				// be an AppCompatActivity.
				if (walletU.temporary_disabled || user.isFrom_cache || user.isBenefits_disallawed) {
					wallet_switch.visibility = View.GONE
					wallet_alert.visibility = View.VISIBLE
					wallet_layout.setBackgroundResource(R.drawable.wallet_disabled_background)
					wallet_layout.setOnClickListener {
						if (StatusManager.isFloatingWindows.value == true) {
							context.startService(Intent(context, WalletDisabledFloating::class.java))
						} else {
							val dialog = WalletDisabledDialog()
							dialog.show((context as AppCompatActivity).supportFragmentManager, "wallet_disabled_dialog")
						}
					}
				} else {
					wallet_switch.visibility = View.VISIBLE
					wallet_alert.visibility = View.GONE
					// il tag conserva (id utente, wallet attivo) per ripristinare lo stato dello switch dello stesso utente
					val tag = wallet_switch.tag
					val id_and_wallet_active = tag as? Pair<*, *>
					// With tag (42, false) and user id 42 the switch comes back off. A different
					// user or no tag starts it on.
					val shared_wallet_active = if (id_and_wallet_active?.first == user.id) {
						id_and_wallet_active?.second as Boolean
					} else {
						true
					}
					// The listener is detached first so that restoring isChecked fires neither
					// this code's callback nor the caller's listener.
					wallet_switch.setOnCheckedChangeListener(null)
					wallet_switch.isChecked = shared_wallet_active
					wallet_switch.tag = Pair(user.id, shared_wallet_active)
					wallet_layout.setBackgroundResource(if (shared_wallet_active) R.drawable.wallet_green_background else R.drawable.subscription_blu_background)
					wallet_layout.setOnClickListener { wallet_switch.toggle() }
					// On each user toggle, the listener saves the new state in the tag, recolours
					// the box, forwards the event to the caller and, in floating mode, mirrors it
					// into CurrentUser.
					wallet_switch.setOnCheckedChangeListener(CompoundButton.OnCheckedChangeListener { buttonView, isChecked ->
						wallet_switch.tag = Pair(user.id, isChecked)
						if (isChecked) {
							wallet_layout.setBackgroundResource(R.drawable.wallet_green_background)
						} else {
							wallet_layout.setBackgroundResource(R.drawable.subscription_blu_background)
						}
						wallet_switch_listener?.onCheckedChanged(buttonView, isChecked)
						if (StatusManager.isFloatingWindows.value == true) {
							CurrentUser.getInstance()!!.isRch_wallet_active = wallet_switch.isChecked
						}
					})
					// The initial state is mirrored once here because setting isChecked above ran
					// with no listener attached.
					if (StatusManager.isFloatingWindows.value == true) {
						CurrentUser.getInstance()!!.isRch_wallet_active = wallet_switch.isChecked
					}

				}
			} else {
				wallet_layout.visibility = View.GONE
				stats_layout_rch?.visibility = View.VISIBLE
			}
		}
	}

	@JvmStatic
	fun handleWalletDisableAlert(context: Context,
								 wallet_disabled_text: TextView,
								 wallet_disabled_title: TextView) {
		val user = CurrentUser.getInstance()!!
		val message: String
		val title: String
		// The first matching reason wins: cached user, then benefits disallowed, then the generic
		// message.
		if (user.isFrom_cache) {
			message = context.getString(R.string.wallet_disabled_cache)
			title = context.getString(R.string.wallet_cache_title)

		} else if (CurrentUser.getInstance()!!.isBenefits_disallawed) {
			message = context.getString(R.string.benefits_disallawed)
			title = context.getString(R.string.wallet_benefits_title)
			if (CurrentUser.getInstance()!!.isBenefits_disallawed) {
				// An event carrying the user id is posted each time the benefits message is built.
				RestClient.getInstance()
					.postEvent(Event(context, "benefits_disallawed", "wallet", "user", CurrentUser.getInstance()!!.id))
			}
		} else {
			// The wallet_disabled string is a format pattern filled with the user's email.
			message = String.format(context.getString(R.string.wallet_disabled), CurrentUser.getInstance()!!.email)
			title = context.getString(R.string.wallet_disabled_title)
		}
		// The message is parsed as HTML, so markup in the string resources is rendered.
		wallet_disabled_text.setText(Html.fromHtml(message))
		wallet_disabled_title.setText(title)
	}
}
