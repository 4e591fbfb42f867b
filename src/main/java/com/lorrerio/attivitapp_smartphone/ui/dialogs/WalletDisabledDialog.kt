/*
 * Shows a notice that the wallet is disabled. The title and message come from
 * Utils.handleWalletDisableAlert, and an OK area closes the dialog. The window is set up like the
 * other dialogs: transparent background, hidden system bars and the MyDialog theme.
 */
package com.lorrerio.attivitapp_smartphone.ui.dialogs

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatDialogFragment
import androidx.core.view.WindowCompat
import androidx.core.view.WindowInsetsCompat
import com.lorrerio.attivitapp_smartphone.R
import com.lorrerio.attivitapp_smartphone.Utils

class WalletDisabledDialog : AppCompatDialogFragment() {
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val view =
            inflater.inflate(R.layout.fragment_wallet_disabled_dialog, container)
        // The transparent window background lets the layout's own shape show instead of the
        // default dialog frame.
        dialog!!.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))

        // get controller
        val controller =
            WindowCompat.getInsetsController(dialog!!.window!!, dialog!!.window!!.decorView)

        // Hide the system bars.
        controller.hide(WindowInsetsCompat.Type.systemBars())

        val walletDisabledText: TextView = view.findViewById(R.id.wallet_disabled_text)
        val walletDisabledTitle: TextView = view.findViewById(R.id.wallet_disabled_title)
        // Utils fills in both text views, so the text shown is decided there, not in this dialog's
        // layout.
        Utils.handleWalletDisableAlert(requireContext(), walletDisabledText, walletDisabledTitle)

        // The OK control is a LinearLayout rather than a Button. Its only action is to dismiss.
        view.findViewById<LinearLayout>(R.id.wallet_disabled_ok).setOnClickListener {
            dismiss()
        }

        return view
    }

    /**
     * The same MyDialog style is used by MultiBoosterDialog, so both dialogs look alike.
     */
    override fun getTheme(): Int {
        return R.style.MyDialog
    }
}
