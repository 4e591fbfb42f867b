/*
 * Handles the confirm tap by parsing the amount from the handler's result text. It then either
 * shows a confirmation dialog or goes straight to goForReceipt. The dialog is used when the amount
 * reaches a shop threshold and floating-window mode is off. The shared handler.receiptFlowLocked
 * flag stops the receipt flow from starting twice, and both paths set it before calling
 * goForReceipt.
 */
package com.lorrerio.attivitapp_smartphone

import android.app.Dialog
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.View
import android.view.Window
import android.widget.Button
import android.widget.TextView
import com.lorrerio.restlibrary.communications.StatusManager

internal class ConfirmClickListener(private val handler: CoinsHandler) : View.OnClickListener {
    //kotlin: init e non val
    var result: String? = null
    override fun onClick(view: View) {
        if (handler.receiptFlowLocked) {
            return
        }
        // Commas become dots and the currency symbol is dropped, so with symbol "€" the text
        // "12,50€" becomes "12.50".
        result = handler.txtResult!!.text.toString().replace(",", ".").replace(
            handler.currencySymbol!!, ""
        )
        // con esattamente due punti, rimuove il primo
        if (result!!.length - result!!.replace(Regex("\\."), "").length == 2) {
            result = result!!.replaceFirst(Regex("\\."), "")
        }
        val amount: Double = result!!.toDouble()
        // Index 3 of coins_animation_conditions is the threshold. The dialog appears only when the
        // amount is at least that and isFloatingWindows is not TRUE, and null counts as not TRUE.
        if (amount >= StatusManager.currentShopData.value!!.coins_animation_conditions!![3] && !java.lang.Boolean.TRUE.equals(
                StatusManager.isFloatingWindows.value
            )
        ) {
            val dialog = Dialog(handler.mContext!!)
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
            dialog.setCancelable(false)
            dialog.setContentView(R.layout.confirm_alert_import_dialog)
            dialog.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            val text: TextView = dialog.findViewById(R.id.dialog_confirm_textview)
            text.text =
                String.format(handler.mContext!!.getString(R.string.alert_import), handler.inStr)
            val buttonOk: Button = dialog.findViewById(R.id.btn_dialog_ok)
            val buttonCancel: Button = dialog.findViewById(R.id.btn_dialog_cancel)
            buttonOk.setOnClickListener {
                // The lock is checked again so that a second tap on OK does nothing once the flow
                // has started.
                if (handler.receiptFlowLocked) return@setOnClickListener
                handler.receiptFlowLocked = true
                buttonOk.isEnabled = false
                dialog.dismiss()
                handler.goForReceipt(result!!)
            }
            buttonCancel.setOnClickListener { dialog.dismiss() }
            dialog.show()
        } else {
            handler.receiptFlowLocked = true
            handler.confirm_button!!.isEnabled = false
            handler.confirm_button!!.visibility = View.INVISIBLE
            handler.goForReceipt(result!!)
        }
    }
}
