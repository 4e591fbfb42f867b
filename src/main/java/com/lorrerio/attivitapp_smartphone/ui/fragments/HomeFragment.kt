/*
 * Shows the current month's statistics: a half-donut chart of new users against a monthly target,
 * plus partial and total counters for users and receipts. onCreateView binds the views, starts a
 * spinning progress image with the stats layout hidden, and fills in whatever CurrentStatistic
 * already holds. While the fragment is resumed, a RestClient stats listener reruns handleChart and
 * setData on each update, and onPause clears that listener. handleChart styles the chart and
 * setData supplies its entries and centre text, so the two are called as a pair.
 */
package com.lorrerio.attivitapp_smartphone.ui.fragments

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.graphics.Color
import android.graphics.Typeface
import android.os.Bundle
import android.os.Handler
import android.text.SpannableString
import android.text.style.AbsoluteSizeSpan
import android.text.style.ForegroundColorSpan
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity

import com.github.mikephil.charting.animation.Easing
import com.github.mikephil.charting.charts.PieChart
import com.github.mikephil.charting.data.PieData
import com.github.mikephil.charting.data.PieDataSet
import com.github.mikephil.charting.data.PieEntry
import com.github.mikephil.charting.formatter.PercentFormatter
import com.github.mikephil.charting.utils.ColorTemplate
import com.lorrerio.attivitapp_smartphone.R
import com.lorrerio.restlibrary.attivitapp.RestClient
import com.lorrerio.restlibrary.model.CurrentStatistic
import com.lorrerio.restlibrary.model.PartialStatistic
import com.lorrerio.restlibrary.model.TotalStatistic
import com.lorrerio.restlibrary.utils.GenericCallback

import java.util.Calendar
import java.util.Locale

class HomeFragment : Fragment() {
    private lateinit var chart: PieChart
    private lateinit var users_counter: TextView
    private lateinit var receipts_counter: TextView
    private lateinit var users_counter_tot: TextView
    private lateinit var receipts_counter_tot: TextView
    private lateinit var textDescription: TextView
    private lateinit var stats_text: TextView
    private lateinit var layout_stats: RelativeLayout
    private lateinit var progress_bar_stats: LinearLayout
    private lateinit var progressLorrerio: ImageView
    /**
     * Set to the host activity in onCreateView. handleChart dereferences it with !! to load the
     * font asset, so handleChart must run only after onCreateView.
     */
    private var mContext: FragmentActivity? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Inflate the layout for this fragment
        val view = inflater.inflate(R.layout.fragment_home, container, false)
        chart = view.findViewById(R.id.chart1)
        users_counter = view.findViewById(R.id.users_counter)
        receipts_counter = view.findViewById(R.id.receipts_counter)
        users_counter_tot = view.findViewById(R.id.users_counter_tot)
        receipts_counter_tot = view.findViewById(R.id.receipts_counter_tot)
        progress_bar_stats = view.findViewById(R.id.progress_bar_stats)
        layout_stats = view.findViewById(R.id.layout_stats)
        progressLorrerio = view.findViewById(R.id.progress_lorrerio)
        stats_text = view.findViewById(R.id.stats_text)
        textDescription = view.findViewById(R.id.textDescription)
        // The month name is always Italian whatever the device locale. The !! throws if
        // getDisplayName returns null.
        val currentMonth =
            Calendar.getInstance().getDisplayName(Calendar.MONTH, Calendar.LONG, Locale.ITALIAN)
        // Italian month names are lowercase, so the first letter is capitalised and the rest
        // forced lowercase, e.g. "marzo" becomes "Marzo".
        val currentMonthS =
            currentMonth!!.substring(0, 1).uppercase(Locale.getDefault()) + currentMonth.substring(1)
                .lowercase(Locale.getDefault())
        stats_text.text = String.format(getString(R.string.statistic), currentMonthS)
        // The stats layout stays hidden behind the progress bar until setData finds a total
        // statistic; without one, the spinner keeps showing.
        progress_bar_stats.visibility = View.VISIBLE
        layout_stats.visibility = View.GONE
        // The listener starts another 360° turn of 700 ms each time one ends, giving a continuous
        // spin. It stops only when the image's own visibility is no longer VISIBLE.
        progressLorrerio.animate().rotationBy(360f)
            .setDuration(700).setListener(object : AnimatorListenerAdapter() {
                override fun onAnimationEnd(animation: Animator) {
                    super.onAnimationEnd(animation)
                    if (progressLorrerio.visibility == View.VISIBLE) {
                        progressLorrerio.animate().rotationBy(360f).setDuration(700)
                            .setListener(this)
                    }
                }
            })

        mContext = activity
        // Fills in any cached statistics at once, before handleChart has styled the chart on the
        // first onResume.
        setData()
        return view
    }

    override fun onResume() {
        super.onResume()

        //register for statistics updates from the server
        RestClient.getInstance().setStatsListener(object : GenericCallback<PartialStatistic> {
            override fun success(statistic: PartialStatistic?) {
                if (isAdded) {
                    handleChart()
                    setData()
                }
            }

            override fun failure(error_code: Int?, message: String?) {}
        })

        //refresh the chart with the current data
        if (isAdded) {
            handleChart()
            setData()
        }
    }

    override fun onPause() {
        super.onPause()

        //deregister the statistics listener
        RestClient.getInstance().setStatsListener(null)
    }

    /**
     * Each call also adds a fresh layout listener through moveOffScreen and replays the 1400 ms Y
     * animation, so every stats update re-animates the chart.
     */
    private fun handleChart() {
        chart.setBackgroundColor(Color.TRANSPARENT)
        moveOffScreen()
        chart.setUsePercentValues(true)
        chart.description.isEnabled = false

        chart.setCenterTextTypeface(
            Typeface.createFromAsset(
                mContext!!.assets,
                "fonts/Nunito-ExtraBold.ttf"
            )
        )

        chart.setDrawHoleEnabled(true)
        chart.setHoleColor(Color.TRANSPARENT)
        chart.setTransparentCircleColor(Color.TRANSPARENT)
        chart.setTransparentCircleAlpha(0)
        chart.setHoleRadius(70f)
        chart.setTransparentCircleRadius(61f)
        chart.setDrawCenterText(true)
        chart.setRotationEnabled(false)
        chart.setHighlightPerTapEnabled(true)
        // maxAngle 180 draws only a semicircle, and rotationAngle 180 starts it at the left edge.
        // The centre text offset of -50 lifts the text into the arc.
        chart.maxAngle = 180f
        chart.rotationAngle = 180f
        chart.setCenterTextOffset(0f, -50f)
        chart.animateY(1400, Easing.EaseInOutQuad)
        chart.legend.isEnabled = false
        chart.setDrawEntryLabels(false)
    }

    /**
     * On the next layout change, and after a 100 ms delay, this sets a bottom margin of minus half
     * the chart's height. The empty half of the half-donut is then pushed past the container edge,
     * e.g. a 600 px chart gets a -300 margin. The listener removes itself, so each call applies
     * the margin once. The cast requires the chart's parent to be a RelativeLayout.
     */
    private fun moveOffScreen() {
        chart.addOnLayoutChangeListener(object : View.OnLayoutChangeListener {
            override fun onLayoutChange(
                view: View,
                left: Int,
                top: Int,
                right: Int,
                bottom: Int,
                oldLeft: Int,
                oldTop: Int,
                oldRight: Int,
                oldBottom: Int
            ) {
                Handler().postDelayed({
                    val offset = view.height / 2
                    val params =
                        chart.layoutParams as RelativeLayout.LayoutParams
                    params.setMargins(0, 0, 0, -offset)
                    chart.layoutParams =params
                }, 100)
                view.removeOnLayoutChangeListener(this)
            }
        })
    }

    /**
     * Builds the centre label "S1/S2", a newline and the new-users string. Sizes are given in sp
     * and converted to pixels, so they follow the font scale. Screens with density 1 use the
     * smaller 43/24/18 sp set instead of 50/28/19.
     */
    private fun generateCenterSpannableText(S1: String, S2: String): SpannableString {
        val density = resources.displayMetrics.density
        var bigTextSize = TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_SP,
            50f,
            resources.displayMetrics
        ).toInt()
        var mediumTextSize = TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_SP,
            28f,
            resources.displayMetrics
        ).toInt()
        var smallTextSize = TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_SP,
            19f,
            resources.displayMetrics
        ).toInt()
        if (density == 1f) {
            bigTextSize = TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_SP,
                43f,
                resources.displayMetrics
            ).toInt()
            mediumTextSize = TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_SP,
                24f,
                resources.displayMetrics
            ).toInt()
            smallTextSize = TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_SP,
                18f,
                resources.displayMetrics
            ).toInt()
        }
        val s1Length = S1.length
        val s2Length = S2.length
        val s = SpannableString(S1 + "/" + S2 + "\n" + getString(R.string.new_users))
        // S1, the users registered this month, gets the largest size.
        s.setSpan(AbsoluteSizeSpan(bigTextSize, false), 0, s1Length, 0)
        // The medium span starts right after S1 and covers the "/" separator and all of S2.
        // For S1="12" and S2="40", it covers "/40" at positions 2–4.
        s.setSpan(AbsoluteSizeSpan(mediumTextSize, false), s1Length, s1Length + s2Length + 1, 0)
        // The small span picks up exactly where the medium one stops and runs to the end. It
        // covers the newline and the new-users label.
        s.setSpan(
            AbsoluteSizeSpan(smallTextSize, false),
            s1Length + s2Length + 1,
            s.length,
            0
        )
        // All text is white, whatever the three size spans cover.
        s.setSpan(ForegroundColorSpan(Color.WHITE), 0, s.length, 0)
        return s
    }

    /**
     * Reads both statistics from the CurrentStatistic singleton; either may be null. The two pie
     * entries are the users registered so far and the users still needed for the target. For
     * example, 12 registered with a target of 40 gives slices of 12 and 28, which show as 30% and
     * 70%. With no total statistic the chart gets an empty data set, and the centre text and
     * description keep their previous values.
     */
    private fun setData() {
        val total_statistic: TotalStatistic? =
            CurrentStatistic.getInstance().total_statistic
        val partial_statistic: PartialStatistic? =
            CurrentStatistic.getInstance().partial_statistic
        val entries = ArrayList<PieEntry>()

        //if total statistic is present display it
        if (total_statistic != null) {
            progress_bar_stats.visibility = View.GONE
            layout_stats.visibility = View.VISIBLE
            // "%,d" groups digits by the default locale, so 12345 becomes "(12.345 totali)" under
            // Italian or "(12,345 totali)" under English.
            receipts_counter_tot.text =
                "(" + String.format("%,d", total_statistic.receipts_counter) + " totali)"
            users_counter_tot.text =
                "(" + String.format("%,d", total_statistic.users_counter) + " totali)"
            entries.add(
                PieEntry(
                    total_statistic.users_registered_bymonth.toFloat(),
                    "Utenti"
                )
            )
            entries.add(
                PieEntry(
                    (total_statistic.users_registered_bymonth_target - total_statistic.users_registered_bymonth).toFloat(),
                    "Obbiettivo"
                )
            )
        }

        //if partial statistic is present display it
        if (partial_statistic != null) {
            // The partial counters update on their own, even when no total statistic exists.
            receipts_counter.text = "" + partial_statistic.receipt_counter
            users_counter.text = "" + partial_statistic.users_counter
        }
        val dataSet = PieDataSet(entries, "Nuovi Iscritti")
        dataSet.sliceSpace = 3f
        dataSet.selectionShift = 1f

        // The colours are applied to the entries in order: green_dark for registered users and
        // blu_lorrerio_dark3 for the remaining target.
        dataSet.colors = ColorTemplate.createColors(
            resources, intArrayOf(
                R.color.green_dark,
                R.color.blu_lorrerio_dark3
            )
        )
        val data = PieData(dataSet)
        data.setValueFormatter(PercentFormatter())
        data.setValueTextSize(11f)
        // Percentages are formatted but drawn in a transparent colour, so no value text shows on
        // the slices.
        data.setValueTextColor(Color.TRANSPARENT)
        chart.data = data
        if (total_statistic != null) chart.centerText = generateCenterSpannableText(
            "" + total_statistic.users_registered_bymonth,
            "" + total_statistic.users_registered_bymonth_target
        )
        chart.invalidate()

        if (total_statistic != null) textDescription.text =
            String.format(getString(R.string.users_goal), total_statistic.users_registered_bymonth_target)
    }

    companion object {
        fun newInstance(): HomeFragment {
            return HomeFragment()
        }
    }
}
