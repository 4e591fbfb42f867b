/*
 * The dialog is inflated once at creation, and its cancel button closes the window. Each start
 * with an "update" extra parses the JSON into UpdateFeatures and fills the dialog; a start without
 * it leaves the dialog unchanged. The OK button opens MessageDialogActivity for this phone when
 * the phone has a new version. It tells the paired tablet to upgrade when the tablet has one. It
 * then closes the window in every case.
 */
package com.lorrerio.attivitapp_smartphone.rch

import android.content.Intent
import android.view.ContextThemeWrapper
import android.view.LayoutInflater
import com.google.gson.Gson
import com.lorrerio.attivitapp_smartphone.R
import com.lorrerio.attivitapp_smartphone.communications.SmartphoneDataHandler
import com.lorrerio.attivitapp_smartphone.databinding.DialogWalletUpdateBinding
import com.lorrerio.restlibrary.attivitapp.ui.MessageDialogActivity
import com.lorrerio.restlibrary.utils.updater.UpdateFeatures

/**
 * The update prompt of UpdateApps as a floating window, opened from the update notification in
 * cash-register mode with the offered update in the "update" extra.
 */
class UpdateFloating : RchFloatinService() {
    private val sizes = arrayOf(420, 360, 0, 0)
    private var binding: DialogWalletUpdateBinding? = null

    override fun onCreate() {
        super.onCreate()
        val inflater = LayoutInflater.from(ContextThemeWrapper(visualContext ?: this, R.style.AppTheme))
        binding = DialogWalletUpdateBinding.inflate(inflater)
        attachView(sizes, binding!!.root)
        binding!!.cancelButton.setOnClickListener { close() }
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        val json = intent?.getStringExtra("update")
        // A later start with another update fills the same dialog again and replaces the OK
        // listener.
        if (json != null) show(Gson().fromJson(json, UpdateFeatures::class.java))
        return super.onStartCommand(intent, flags, startId)
    }

    private fun show(update: UpdateFeatures) {
        val views = binding ?: return
        // A missing paired_device counts as no tablet update.
        val isUpdatePaired = update.paired_device?.new_version_available == true
        // If both phone and tablet have updates, the combined image and text are shown; if only
        // the tablet has one, the tablet's are shown; if only the phone has one, or neither, the
        // image and text are left as they are.
        if (update.new_version_available && isUpdatePaired) {
            views.updateImage.setImageResource(R.drawable.icon_update_smtb)
            views.okButton.setText(R.string.update_ok_project0_both)
        } else if (isUpdatePaired) {
            views.updateImage.setImageResource(R.drawable.icon_update_tb)
            views.okButton.setText(R.string.update_ok_project0_tablet)
        }
        views.okButton.setOnClickListener {
            if (update.new_version_available) {
                val updateIntent = Intent(this, MessageDialogActivity::class.java)
                updateIntent.putExtra("message", getString(R.string.update_app))
                updateIntent.putExtra("hard_block", true)
                updateIntent.putExtra("internal_update", true)
                // A service has no task of its own, so NEW_TASK is needed; CLEAR_TASK starts the
                // dialog in a fresh task.
                updateIntent.flags = Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK
                startActivity(updateIntent)
            }
            if (isUpdatePaired) SmartphoneDataHandler.getInstance().sendUpgradeToTablet()
            // Closes after both actions, even when neither applied.
            close()
        }
    }
}
