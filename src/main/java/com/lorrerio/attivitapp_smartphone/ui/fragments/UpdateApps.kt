/*
 * Shows a dialog offering to update the app on this phone, the paired tablet, or both. newInstance
 * stores the update JSON in the arguments under "update". onCreateView parses it with Gson into
 * UpdateFeatures and picks the image and button label from the phone and paired-device flags. OK
 * either opens MessageDialogActivity as a fresh task or dismisses the dialog, and it also asks
 * SmartphoneDataHandler to upgrade the tablet when the paired device has an update. Cancel only
 * dismisses.
 */
package com.lorrerio.attivitapp_smartphone.ui.fragments

import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.ImageView

import androidx.appcompat.app.AppCompatDialogFragment
import androidx.appcompat.widget.AppCompatButton
import androidx.core.view.WindowCompat
import androidx.core.view.WindowInsetsCompat

import com.google.gson.Gson
import com.lorrerio.attivitapp_smartphone.R
import com.lorrerio.attivitapp_smartphone.communications.SmartphoneDataHandler
import com.lorrerio.restlibrary.attivitapp.ui.MessageDialogActivity
import com.lorrerio.restlibrary.model.CurrentUser
import com.lorrerio.restlibrary.utils.updater.UpdateFeatures

class UpdateApps : AppCompatDialogFragment() {
    private var currUser:CurrentUser? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        currUser = CurrentUser.getInstance()
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // The window is set up here because requestFeature must be called before the dialog's
        // content is set. The transparent background lets the layout's own shape show.
        dialog!!.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        dialog!!.window!!.requestFeature(Window.FEATURE_NO_TITLE)
        val view = inflater.inflate(R.layout.dialog_wallet_update, container, false)
        WindowCompat.getInsetsController(dialog!!.window!!, dialog!!.window!!.decorView)
            .hide(WindowInsetsCompat.Type.systemBars())
        val image_view : ImageView = view.findViewById(R.id.update_image)
        val ok_button: AppCompatButton = view.findViewById(R.id.ok_button)
        // requireArguments throws unless the fragment was built through newInstance or given
        // arguments some other way.
        val json: String? = requireArguments().getString("update")
        val update_features: UpdateFeatures = Gson().fromJson(json, UpdateFeatures::class.java)
        val is_update: Boolean = update_features.new_version_available
        // Stays false when UpdateFeatures has no paired device.
        var is_update_paired = false
        if (update_features.paired_device != null) is_update_paired =
            update_features.paired_device!!.new_version_available
        // Only two cases change the layout: both devices have updates, or only the tablet does. A
        // phone-only update keeps the layout's default image and label.
        if (is_update && is_update_paired) {
            image_view.setImageResource(R.drawable.icon_update_smtb);
            ok_button.setText(R.string.update_ok_project0_both);
        } else if (!is_update && is_update_paired) {
            image_view.setImageResource(R.drawable.icon_update_tb);
            ok_button.setText(R.string.update_ok_project0_tablet);
        }
        ok_button.setOnClickListener {
            // A phone update opens MessageDialogActivity with the hard_block and internal_update
            // extras. CLEAR_TASK with NEW_TASK replaces the current task, so the dialog is not
            // dismissed here.
            if (is_update) {
                val intent_update =
                    Intent(requireContext(), MessageDialogActivity::class.java)
                intent_update.putExtra("message", getString(R.string.update_app))
                intent_update.putExtra("hard_block", true)
                intent_update.putExtra("internal_update", true)
                intent_update.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK)
                startActivity(intent_update)
            } else {
                dismiss()
            }
            // Runs after either branch, so the tablet is told to upgrade whether or not the phone
            // also updates.
            if (is_update_paired) {
                SmartphoneDataHandler.getInstance().sendUpgradeToTablet()
            }
        }
        val cancel_button: AppCompatButton = view.findViewById(R.id.cancel_button)
        cancel_button.setOnClickListener { dismiss() }
        return view
    }

    companion object {
        fun newInstance(updateJson: String): UpdateApps {
            val updateApps = UpdateApps()
            val args = Bundle()
            args.putString("update", updateJson)
            updateApps.setArguments(args)
            return updateApps
        }
    }
}
