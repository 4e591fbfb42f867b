/*
 * Calls RestClient directly, without screens: a pairing request, a wrong and a right
 * authentication, a receipt post, a parcel round trip of its response, and a lookup whose coins
 * must include the receipt. Answer collects each asynchronous GenericCallback reply, and
 * host.until waits for it.
 */
package com.lorrerio.attivitapp_smartphone

import android.app.Application
import android.content.Intent
import android.os.Parcel
import com.lorrerio.restlibrary.attivitapp.RestClient
import com.lorrerio.restlibrary.model.CurrentShop
import com.lorrerio.restlibrary.model.CurrentUser
import com.lorrerio.restlibrary.model.DevicePairingRequestResponse
import com.lorrerio.restlibrary.model.FixedShop
import com.lorrerio.restlibrary.model.ReceiptPost
import com.lorrerio.restlibrary.model.ReceiptResponse
import com.lorrerio.restlibrary.model.Token
import com.lorrerio.restlibrary.utils.GenericCallback
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test

/** The REST client's own calls against the backend stand-in. */
class RestClientTest : AppTest() {
    /** Collects one answer of a GenericCallback. */
    private class Answer<T> : GenericCallback<T> {
        var value: T? = null
        var code: Int? = null
        /**
         * done is set on success and on failure alike, so a wait ends on errors too; value or code
         * tells which happened.
         */
        var done = false
        override fun success(`object`: T) { value = `object`; done = true }
        override fun failure(error_code: Int?, message: String?) { code = error_code; done = true }
    }

    /**
     * The call must be started inside the lambda so that this Answer is the callback that receives
     * the reply.
     */
    private fun <T> Host.answer(call: (Answer<T>) -> Unit): Answer<T> =
        Answer<T>().also { call(it); until { it.done } }

    @Test
    fun signInThenReceiptThenCoinsReadBack() {
        val host = startApp()
        val client = RestClient.getInstance()
        val shop = FixedShop(SHOP_ID, "Bar Centrale", null, "bar-centrale", "", "")
        // The pairing request makes the backend issue lastPairingCode, which the successful
        // authentication below uses.
        host.answer<DevicePairingRequestResponse> { client.requestDevicePairing(DEVICE_ID, SHOP_ID, ADMIN, it) }

        // "000000" is not the issued code, so the backend must answer 401.
        val wrong = host.answer<Token> { client.postAuthenticate(DEVICE_ID, ADMIN, shop, "000000", it) }
        assertEquals(401, wrong.code)
        val token = host.answer<Token> { client.postAuthenticate(DEVICE_ID, ADMIN, shop, backend.lastPairingCode, it) }.value!!
        // The token is stored as the current shop before any shop-scoped call; the short run lets
        // that finish.
        CurrentShop.copy(host.app as Application, token, true)
        host.run(200)

        val coinsBefore = backend.coinsOf("c-1002")
        val receipt = ReceiptPost("c-1002", 12.5, null, null, false, false, false, false, true)
        val earned = host.answer<ReceiptResponse> { client.postReceiptsHttp(receipt, it) }.value!!
        // 12.5 spent earns 125 coins with the backend's data here.
        assertEquals(125, earned.receipt_coins)
        // Handed on in an intent, as to the receipt window, the receipt arrives whole and holds no file descriptor.
        val parcel = Parcel.obtain().also { earned.writeToParcel(it, 0) }
        // The read position is reset before each read, so all 16 copies are parsed from the same
        // bytes.
        val copies = List(16) { parcel.setDataPosition(0); ReceiptResponse.CREATOR.createFromParcel(parcel) }
        fun ReceiptResponse.times() = listOf(generated_at, last_receipt_at, wallet_amount, is_from_giftcard)
        assertTrue(copies.all { it.times() == earned.times() && it.generated_at != null })
        assertFalse(copies.any { Intent().putExtra("receiptResponse", it).hasFileDescriptors() })

        val user = host.answer<CurrentUser> { client.getSearchUserByEmail("laura.verdi@mail.example", true, it) }.value!!
        assertEquals(coinsBefore + 125, user.coins)
    }
}
