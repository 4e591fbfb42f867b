/*
 * Shows the shop's active boosters as checkable rows and lets the user pick one. MyAdapter reads
 * the booster list from StatusManager and writes each choice back into that Booster object. When a
 * row becomes checked, the adapter closes whichever owner it was given: this dialog or a
 * MultiBoosterFloating service. Every dismissal ends in the application's onBoosters call, so the
 * updated flags are handed on after the dialog closes.
 */
package com.lorrerio.attivitapp_smartphone.ui.dialogs

import android.content.DialogInterface
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatDialogFragment
import androidx.core.view.WindowCompat
import androidx.core.view.WindowInsetsCompat
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.lorrerio.attivitapp_smartphone.AttivitApplication
import com.lorrerio.attivitapp_smartphone.R
import com.lorrerio.attivitapp_smartphone.rch.MultiBoosterFloating
import com.lorrerio.restlibrary.communications.StatusManager
import com.lorrerio.restlibrary.model.Booster
import com.lorrerio.restlibrary.utils.Logger

class MultiBoosterDialog : AppCompatDialogFragment() {
    /**
     * Built in onCreateView with this dialog as owner and no service, so a checked row dismisses
     * the dialog.
     */
    private var adapter: MyAdapter? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val view =
            inflater.inflate(R.layout.fragment_multi_booster_dialog, container)

        // A transparent window background leaves only the inflated layout's own drawing visible.
        dialog!!.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))

        // get controller
        val controller =
            WindowCompat.getInsetsController(dialog!!.window!!, dialog!!.window!!.decorView)

        // Hide the system bars.
        controller.hide(WindowInsetsCompat.Type.systemBars())

        /* Setup recycler */
        adapter = MyAdapter(this, null)
        val recyclerView = view.findViewById<RecyclerView>(R.id.multi_booster_recycler)
        recyclerView.layoutManager = LinearLayoutManager(requireActivity())
        recyclerView.itemAnimator = DefaultItemAnimator()
        recyclerView.adapter = adapter

        // Closing here also runs onDismiss, so onBoosters is called even when no booster was
        // chosen.
        view.findViewById<ImageView>(R.id.button_back).setOnClickListener {
            dismiss()
        }

        return view
    }

    /**
     * This runs on every dismissal, both from the back button and from a checked row, after any
     * set_checked call made in the adapter.
     */
    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        (requireActivity().application as AttivitApplication).onBoosters()
    }

    override fun getTheme(): Int {
        return R.style.MyDialog
    }

    /**
     * Either owner may be null. On check, dialog is dismissed and service is stopped, each only
     * when not null.
     */
    class MyAdapter(
        private val dialog: MultiBoosterDialog?,
        private val service: MultiBoosterFloating?
    ) : RecyclerView.Adapter<MyAdapter.MyHolder>() {
        private val boosters: List<Booster>

        init {
            // Requires shop data to already be loaded; a null value throws during construction.
            // Rows follow the order of activeBoosters as read once at construction, so later shop
            // data updates are not reflected.
            boosters = StatusManager.currentShopData.value!!.activeBoosters
        }

        /**
         * attachToRoot is false because the RecyclerView adds the row view itself.
         */
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyHolder {
            val itemView =
                LayoutInflater.from(parent.context)
                    .inflate(R.layout.row_booster_selection, parent, false)
            return MyHolder(itemView)
        }

        override fun onBindViewHolder(holder: MyHolder, position: Int) {

            val booster = boosters[position]

            var boosterText = ""
            // A multiplier takes precedence over an addition. For example, a multiplier of 2.0 is
            // shown as "x2" after a trailing ".0" is removed. A booster with neither value shows an
            // empty label.
            if (booster.multiplier != null) {
                boosterText = "x" + booster.multiplier!!
                boosterText = boosterText.removeSuffix(".0")
            } else if (booster.addition != null) {
                boosterText = "+" + booster.addition
            }

            holder.extra_coin_text.text = boosterText
            // The stored flag must not be null here. It sets both the checkbox and the row styling
            // for this position.
            handleCheckedCheckbox(holder, booster.is_checked()!!)
            Logger.info("active: b.isChecked()=" + booster.is_checked())

            // A fresh listener is set on every bind, replacing the previous one. A recycled holder
            // therefore acts on the booster it currently shows, looked up by click-time position.
            holder.itemClickListener = object : MyHolder.ItemClickListener {

                override fun onItemClick(v: View?, pos: Int) {
                    // The cast holds because only the checkbox registers the holder as its click
                    // listener; row taps are forwarded through performClick.
                    val checkBox = v as CheckBox
                    val clickedBooster = boosters[pos]

                    // The checkbox has already toggled itself before this callback runs, so its
                    // new state drives the styling.
                    handleCheckedCheckbox(holder, checkBox.isChecked)

                    // This writes into the Booster object from the shop data's activeBoosters
                    // list, the same list the adapter reads.
                    clickedBooster.set_checked(checkBox.isChecked)

                    // Only checking closes the owner. Unchecking just clears the flag and leaves
                    // the list open.
                    if (checkBox.isChecked) {
                        dialog?.dismiss()
                        service?.stopSelf()
                    }
                }
            }
        }

        /**
         * Keeps the checkbox, background drawable and text color in step. It is used both when
         * binding and after a click.
         */
        private fun handleCheckedCheckbox(holder: MyHolder, isChecked: Boolean) {

            holder.extra_coin_checkbox.isChecked = isChecked

            if (isChecked) {
                holder.extra_coin_layout.setBackgroundResource(R.drawable.square_extracoins_background_blue)
                holder.extra_coin_text.setTextColor(Color.WHITE)
            } else {
                holder.extra_coin_layout.setBackgroundResource(R.drawable.square_extracoins_background)
                holder.extra_coin_text.setTextColor(Color.BLACK)
            }
        }

        override fun getItemCount(): Int {
            return boosters.size
        }

        class MyHolder(itemView: View) : RecyclerView.ViewHolder(itemView),
            View.OnClickListener {
            var extra_coin_text: TextView = itemView.findViewById(R.id.extra_coin_text)
            var extra_coin_checkbox: CheckBox = itemView.findViewById(R.id.extra_coin_checkbox)
            var extra_coin_layout: LinearLayout = itemView.findViewById(R.id.extra_coin_layout)

            var itemClickListener: ItemClickListener? = null

            override fun onClick(v: View) {
                // layoutPosition is read at click time, so the index matches the row as currently
                // laid out.
                itemClickListener!!.onItemClick(v, layoutPosition)
            }

            interface ItemClickListener {
                fun onItemClick(v: View?, pos: Int)
            }

            init {
                extra_coin_checkbox.setOnClickListener(this)
                // A tap anywhere on the row toggles the checkbox and goes through the same onClick
                // path as a direct tap.
                extra_coin_layout.setOnClickListener { extra_coin_checkbox.performClick() }
            }
        }
    }
}
