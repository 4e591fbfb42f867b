/*
 * These tests cover the phone's offline customer search over the users stored in Realm. The shared
 * base class pairs the phone and opens Home, counts the stored users, taps keys on the app's own
 * KeyboardView by their codes, and reads each visible row as first and last name. One test types
 * on that keyboard, opens the coin screen and completes a receipt, then searches again. Another
 * runs a table of queries through the SearchView. The last checks that the users index stores
 * every backend page and drops users the backend lacks.
 */
package com.lorrerio.attivitapp_smartphone

import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.SearchView
import androidx.recyclerview.widget.RecyclerView
import com.lorrerio.attivitapp_smartphone.ui.CoinsActivity
import com.lorrerio.attivitapp_smartphone.ui.HomeActivity
import com.lorrerio.attivitapp_smartphone.ui.LoginActivity
import com.lorrerio.attivitapp_smartphone.ui.SearchUserOfflineActivity
import com.lorrerio.attivitapp_smartphone.ui.UpdateCoinsActivity
import com.lorrerio.attivitapp_smartphone.ui.fragments.SearchFragment
import com.lorrerio.restlibrary.attivitapp.realm.CurrentUserRealm
import com.lorrerio.restlibrary.attivitapp.realm.RealmManager
import com.lorrerio.restlibrary.model.CurrentUser
import com.lorrerio.restlibrary.view.KeyboardView
import io.realm.Realm
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import java.time.Duration

class OfflineSearchTest : OfflineSearchRun() {
    @Test
    fun customerTypedOnTheAppKeyboardOpensTheCoinScreen() {
        val host = startPaired()
        // Up to 60 s is allowed for the index to store the shop's 3 customers.
        assertTrue(host.until(60_000) { indexed() == 3 })
        host.top!!.findViewById<View>(R.id.navigation_search).performClick()
        assertTrue(host.until { host.top!!.findViewById<KeyboardView>(R.id.keyboardView)?.isShown == true })
        val keyboard = host.top!!.findViewById<KeyboardView>(R.id.keyboardView)
        "marx".forEach { tap(keyboard, it.code) }
        // After the four letters, the key with code -5 is tapped. The list must then hold only
        // Mario Bianchi.
        tap(keyboard, -5)
        val list = host.top!!.findViewById<RecyclerView>(R.id.recycler_view)
        assertTrue(host.until { rows(list) == listOf("Mario Bianchi") })
        list.getChildAt(0).performClick()
        assertTrue(host.until { host.top is CoinsActivity })
        assertEquals("c-1001", CurrentUser.getInstance().id)
        // The row's click sets the CurrentUser singleton, marking it as found by search.
        assertTrue(CurrentUser.getInstance().isFrom_search)

        // The receipt is confirmed before its countdown ends; when the countdown would have run
        // out, the next customer found is still on the coin screen.
        val coins = host.top!!
        coins.type("1250")
        coins.tap(R.id.send_products)
        assertTrue(host.until { coins.findViewById<View>(R.id.confirm_layout).isShown })
        coins.tap(R.id.confirm_button)
        // The wait covers both the screen and its coins text, so the confirm below runs after the
        // data has arrived.
        assertTrue(host.until { host.top is UpdateCoinsActivity && host.top!!.text(R.id.actual_coins_text).isNotEmpty() })
        host.top!!.tap(R.id.confirm_button)
        assertTrue(host.until { host.top is HomeActivity })
        host.top!!.findViewById<View>(R.id.navigation_search).performClick()
        // Typing waits for the progress bar to hide, so the keys reach a loaded search.
        assertTrue(host.until { host.top!!.findViewById<View>(R.id.progress_bar)?.isShown == false })
        "laura".forEach { tap(host.top!!.findViewById(R.id.keyboardView), it.code) }
        val found = host.top!!.findViewById<RecyclerView>(R.id.recycler_view)
        assertTrue(host.until { rows(found) == listOf("Laura Verdi") })
        found.getChildAt(0).performClick()
        assertTrue(host.until { host.top is CoinsActivity })
        val next = host.top
        // The looper's clock moves 40 s at once, so any callback due in that time runs. The 500 ms
        // run then lets step handle any activity that finished.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(40))
        host.run(500)
        // The same instance must still be on top, not merely another CoinsActivity.
        assertTrue(host.top === next)
        assertEquals("c-1002", CurrentUser.getInstance()?.id)
    }
}

/** The filter over the stored users: name, e-mail or phone, highest coins first; nothing for an empty query; each row shows its own last visit. */
class OfflineSearchFilterTest : OfflineSearchRun() {
    @Test
    fun filterMatchesNameEmailOrPhone() {
        val host = startApp()
        pairedBefore(host)
        storeUsersIndex(host)
        val search = host.launch(SearchUserOfflineActivity::class.java)
        val searchView = search.findViewById<SearchView>(R.id.searchableView)
        val list = search.findViewById<RecyclerView>(R.id.recycler_view)
        val empty = search.findViewById<View>(R.id.no_user_layout)
        // The queries start only once the fragment holds all 3 users.
        assertTrue(host.until { (search.supportFragmentManager.fragments.firstOrNull() as SearchFragment?)?.userList?.size == 3 })
        for ((query, found) in listOf(
            "laura v" to listOf("Laura Verdi"), "BIANCHI" to listOf("Mario Bianchi"),
            "mail.example" to listOf("Mario Bianchi", "Laura Verdi"), "3471112" to listOf("Paolo Neri"), "zzz" to listOf()
        )) {
            searchView.setQuery(query, false)
            assertTrue(query, host.until { rows(list) == found && list.isShown && !empty.isShown })
        }
        // Paolo has no receipt yet: his row, the same view as Laura's, shows no visit.
        fun lastVisit() = list.getChildAt(0).findViewById<TextView>(R.id.last_visit).text.toString()
        searchView.setQuery("laura", false)
        assertTrue(host.until { rows(list) == listOf("Laura Verdi") && lastVisit().isNotEmpty() })
        // The view is kept to check that Paolo's row below reuses Laura's view, so the last visit
        // must be reset, not kept.
        val row = list.getChildAt(0)
        searchView.setQuery("paolo", false)
        assertTrue(host.until { rows(list) == listOf("Paolo Neri") })
        assertTrue(row === list.getChildAt(0))
        assertEquals("", lastVisit())
        // The close button clears the query, and only then is the empty layout shown and the list
        // hidden.
        searchView.findViewById<View>(androidx.appcompat.R.id.search_close_btn).performClick()
        assertTrue(host.until { empty.isShown && !list.isShown })
    }
}

/** The users index pages through every customer, 200 at a time, in place of what the phone held. */
class OfflineSearchIndexTest : OfflineSearchRun() {
    @Test
    fun indexReplacesTheStoreWithEveryPage() {
        // The backend gets 250 extra customers, c-p1 to c-p250, enough for more than one page.
        backend.addData("""{"customers": [${(1..250).joinToString(",") {
            """{"id": "c-p$it", "shop_id": "$SHOP_ID", "first_name": "Cliente", "last_name": "N$it", "coins": 0, "privacy": {}}"""
        }}]}""")
        val host = startPaired()
        // This user exists only on the phone, so the index must drop it.
        RealmManager.getInstance(host.app).appendUsers(listOf(CurrentUserRealm().apply { id = "c-gone" }))
        // 253 is the 3 base customers plus 250: a first page of 200, then 53. c-gone is not among
        // them.
        assertTrue(host.until(60_000) { indexed() == 253 })
    }
}

/** A paired phone with its tablet on the shop's channel, and a finger for the app's keyboard. */
abstract class OfflineSearchRun : AppTest() {
    /** The phone opens Home, where the shop's load queues the users index. */
    protected fun startPaired(): Host {
        val host = startApp()
        pairedBefore(host)
        // The tablet enters presence before LoginActivity starts, so the app finds it on the
        // shop's channel.
        tablet().channels.get(SHOP_ID).presence.enterClient(TABLET_ID, null, null)
        host.launch(LoginActivity::class.java)
        assertTrue(host.until(15_000) { host.top is HomeActivity })
        return host
    }

    /**
     * The default Realm is opened and closed on each call, and every stored user is counted.
     */
    protected fun indexed(): Int = Realm.getDefaultInstance().use { it.where(CurrentUserRealm::class.java).findAll().size }

    /** A finger on the key with [code]. */
    protected fun tap(view: KeyboardView, code: Int) {
        val keyboard = view.keyboard!!
        // first throws if the keyboard has no key with that code. Only a key's first code is
        // compared.
        val key = keyboard.keys.first { it.codes[0] == code }
        // The touch lands at the key's center. For example, padding 8, key x 40 and width 30 give
        // 8 + 40 + 15 = 63.
        val x = view.paddingLeft + key.x + key.width / 2f
        val y = view.paddingTop + key.y + key.height / 2f
        val time = SystemClock.uptimeMillis()
        // The down and up events share one timestamp, so the keyboard sees a tap, not a long
        // press.
        listOf(MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP).forEach {
            view.dispatchTouchEvent(MotionEvent.obtain(time, time, it, x, y, 0))
        }
    }

    /**
     * Only the rows laid out as children are read, each as "first last".
     */
    protected fun rows(list: RecyclerView): List<String> = (0 until list.childCount).map { list.getChildAt(it) }
        .map { "${it.findViewById<TextView>(R.id.name).text} ${it.findViewById<TextView>(R.id.lastname).text}" }
}
