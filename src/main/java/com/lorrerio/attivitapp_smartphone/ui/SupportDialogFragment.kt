/*
 * Builds a dialog with the support contact from the current shop's data: the avatar is loaded with
 * Picasso, the email and phone appear as button text, and the OK button dismisses the dialog. When
 * there is no support user, only the OK button is wired. onCreateDialog removes the window title
 * so that only the inflated layout is shown.
 */
package com.lorrerio.attivitapp_smartphone.ui

import android.app.Dialog
import android.graphics.PorterDuff
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.Button

import androidx.fragment.app.DialogFragment

import com.squareup.picasso.Picasso
import com.lorrerio.attivitapp_smartphone.R
import com.lorrerio.restlibrary.communications.StatusManager

import de.hdodenhof.circleimageview.CircleImageView

class SupportDialogFragment : DialogFragment() {
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.dialog_support, container, false)
        // Shop data may be absent or not yet loaded; the safe call and null check skip the contact
        // fields in that case.
        val supportUser = StatusManager.currentShopData.value?.support_user
        if (supportUser != null) {
            val imgSeller = view.findViewById<CircleImageView>(R.id.support_image)
            Picasso.get().load(supportUser.avatar_url).into(imgSeller)
            val emailBtn = view.findViewById<Button>(R.id.support_email)
            // Index 0 is the button's left-side compound drawable. SRC_IN tinting keeps its shape
            // and replaces its colour with the dark blue.
            val emailIcon = emailBtn.compoundDrawables[0]
            emailIcon.setColorFilter(resources.getColor(R.color.blu_lorrerio_dark), PorterDuff.Mode.SRC_IN)
            emailBtn.text = supportUser.email
            val phoneBtn = view.findViewById<Button>(R.id.support_phone)
            phoneBtn.text = supportUser.phone
        }
        val ok = view.findViewById<Button>(R.id.okButton)
        ok.setOnClickListener { dismiss() }
        return view
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        // requestFeature must be called before the dialog gets its content, which is why it
        // happens here, right after the dialog is created.
        dialog.window!!.requestFeature(Window.FEATURE_NO_TITLE)
        return dialog
    }
}
