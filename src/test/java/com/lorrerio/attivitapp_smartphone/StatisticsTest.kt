/*
 * Checks that the phone's statistics request counts a month's receipts through the whole of its
 * first and last day. The test adds one receipt at 00:00:01 on day 1 and one at 23:59:00 on the
 * last day, both in local time. It computes the expected count from the backend's receipts for the
 * shop and compares it with receipt_counter.
 */
package com.lorrerio.attivitapp_smartphone

import com.lorrerio.restlibrary.attivitapp.RestClient
import com.lorrerio.restlibrary.model.PartialStatistic
import com.lorrerio.restlibrary.utils.GenericCallback
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale
import java.util.TimeZone

/** The shop's statistics as the phone asks the backend for them. */
class StatisticsTest : AppTest() {
    @Test
    fun monthCountsTheWholeFirstAndLastDay() {
        val host = startApp()
        pairedBefore(host)
        // Dates are written the way the backend stores created_at: ISO with milliseconds, in UTC.
        val iso = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US).apply { timeZone = TimeZone.getTimeZone("UTC") }
        val first = Calendar.getInstance().apply { set(Calendar.DAY_OF_MONTH, 1); set(Calendar.HOUR_OF_DAY, 0); set(Calendar.MINUTE, 0); set(Calendar.SECOND, 1); set(Calendar.MILLISECOND, 0) }
        val last = (first.clone() as Calendar).apply { set(Calendar.DAY_OF_MONTH, getActualMaximum(Calendar.DAY_OF_MONTH)); set(Calendar.HOUR_OF_DAY, 23); set(Calendar.MINUTE, 59); set(Calendar.SECOND, 0) }
        backend.addData("""{"receipts": [
            {"id": "r-m1", "shop_id": "$SHOP_ID", "user_id": "c-1001", "amount": 1.0, "coins": 10, "created_at": "${iso.format(first.time)}"},
            {"id": "r-m2", "shop_id": "$SHOP_ID", "user_id": "c-1001", "amount": 1.0, "coins": 10, "created_at": "${iso.format(last.time)}"}]}""")
        // The window is widened to exact day bounds: first minus 1s gives 00:00:00.000 of day 1,
        // and last plus 59.999s gives 23:59:59.999 of the last day.
        val month = first.timeInMillis - 1000..last.timeInMillis + 59_999
        // Every stored receipt of the shop in the window counts, including any the backend already
        // held, not only the two added.
        val expected = backend.receipts().count { it["shop_id"].asString == SHOP_ID && iso.parse(it["created_at"].asString)!!.time in month }

        var partial: PartialStatistic? = null
        RestClient.getInstance().getStatistic(object : GenericCallback<PartialStatistic> {
            override fun success(statistic: PartialStatistic) { partial = statistic }
            // A failure leaves partial null, so the wait times out and the assertions fail.
            override fun failure(error_code: Int?, message: String?) {}
        })
        assertTrue(host.until { partial != null })
        assertEquals(expected, partial!!.receipt_counter)
    }
}
