/*
 * These tests drive the paired home screen end to end. A tablet client enters presence on the
 * shop's channel, and the app goes through LoginActivity to HomeActivity. The test then checks the
 * shop's title, receipt counter and goal chart, and switches the bottom tabs. Next it publishes
 * tablet messages on that channel and watches the layouts and screens they open. It posts a
 * receipt through RestClient and checks the counter again after the tablet's close. Every check
 * polls through host.until, which keeps the looper and the app's services and activities moving
 * between tries.
 */
package com.lorrerio.attivitapp_smartphone

import android.view.View
import android.widget.TextView
import com.github.mikephil.charting.charts.PieChart
import com.google.gson.JsonNull
import com.lorrerio.attivitapp_smartphone.ui.CoinsActivity
import com.lorrerio.attivitapp_smartphone.ui.HomeActivity
import com.lorrerio.attivitapp_smartphone.ui.LoginActivity
import com.lorrerio.attivitapp_smartphone.ui.fragments.HomeFragment
import com.lorrerio.attivitapp_smartphone.ui.fragments.SearchFragment
import com.lorrerio.restlibrary.attivitapp.RestClient
import com.lorrerio.restlibrary.communications.StatusManager
import com.lorrerio.restlibrary.model.ReceiptPost
import com.lorrerio.restlibrary.model.ReceiptResponse
import com.lorrerio.restlibrary.utils.GenericCallback
import io.ably.lib.types.Message
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test

class HomeScreenTest : AppTest() {
    @Test
    fun homeShowsShopGoalAndTabletEvents() {
        // The shop's channel is keyed by SHOP_ID, and every message this test publishes later goes
        // out on it.
        val tablet = tablet().channels.get(SHOP_ID)
        // The tablet is present before the app starts, so the wait below can see
        // StatusManager.isPaired turn true.
        tablet.presence.enterClient(TABLET_ID, null, null)
        val host = startApp()
        pairedBefore(host)
        host.launch(LoginActivity::class.java)
        // The wait is 20 s instead of until's default 10 s, because both Home and the pairing must
        // arrive.
        assertTrue(host.until(20_000) { host.top is HomeActivity && StatusManager.isPaired.value == true })
        // These helpers re-read host.top on each call, so after CoinsActivity closes they look at
        // whichever HomeActivity is then on top.
        fun home() = host.top as HomeActivity
        fun text(id: Int) = home().findViewById<TextView>(id).text.toString()
        fun shown(id: Int) = home().findViewById<View>(id).visibility == View.VISIBLE

        assertTrue(host.until { text(R.id.textTitle) == "Bar Centrale" })
        // The monthly goal: the stand-in's new customers of the month over the shop's target.
        val receipts = backend.receipts().count { it["shop_id"].asString == SHOP_ID }
        assertTrue(host.until { text(R.id.receipts_counter_tot) == "($receipts totali)" })
        val chart = home().findViewById<PieChart>(R.id.chart1)
        // For example, a first line of "7/30" matches, but "7/31" or no line break does not.
        assertTrue(chart.centerText.toString().matches(Regex("\\d+/30\n.*")))
        assertEquals(2, chart.data.dataSet.entries.size)

        home().findViewById<View>(R.id.navigation_search).performClick()
        // Each switch is awaited, because the fragment replacing fragment_main is committed on the
        // main looper.
        assertTrue(host.until { home().supportFragmentManager.findFragmentById(R.id.fragment_main) is SearchFragment })
        home().findViewById<View>(R.id.navigation_home).performClick()
        assertTrue(host.until { home().supportFragmentManager.findFragmentById(R.id.fragment_main) is HomeFragment })

        // Each message is named "data" with the JSON text as payload, and it is published without
        // a completion listener.
        fun publish(json: String) = tablet.publish(Message("data", json, null), null)
        publish("{\"power_error\": true}")
        assertTrue(host.until { shown(R.id.power_error_layout) })
        publish("{\"autoconv\": true}")
        assertTrue(host.until { shown(R.id.taploop_layout) })
        // The signed-up customer gets a receipt; the tablet's close brings Home back with it counted.
        publish(backend.customer("c-1002").toString())
        assertTrue(host.until { host.top is CoinsActivity })
        // The callback runs asynchronously. If it fails, earned stays null and the wait below
        // returns false after 10 s.
        var earned: ReceiptResponse? = null // posted as the receipt screen posts it
        RestClient.getInstance().postReceiptsHttp(ReceiptPost("c-1002", 12.5, null, null, false, false, false, false, true),
            object : GenericCallback<ReceiptResponse> {
                override fun success(answer: ReceiptResponse) { earned = answer }
                override fun failure(code: Int?, message: String?) {}
            })
        assertTrue(host.until { earned != null })
        // The tablet is closed with no action pending. Home must come back with the tap-loop
        // layout hidden.
        publish("{\"close\": true, \"action_pending\": false}")
        assertTrue(host.until { host.top is HomeActivity && !shown(R.id.taploop_layout) })
        // The counter must show exactly one more than the baseline, for example "(4 totali)" after
        // 3.
        assertEquals("(${receipts + 1} totali)", text(R.id.receipts_counter_tot))

        // The stand-in has a newer release: the update check's broadcast opens the prompt.
        assertTrue(host.until(20_000) { home().supportFragmentManager.findFragmentByTag("update_apps") != null })

        // A customer whose phone and code come as JSON null opens the coins screen too.
        publish(backend.customer("c-1003")!!.apply { add("phone", JsonNull.INSTANCE); add("code", JsonNull.INSTANCE) }.toString())
        assertTrue(host.until { host.top is CoinsActivity })
    }
}

