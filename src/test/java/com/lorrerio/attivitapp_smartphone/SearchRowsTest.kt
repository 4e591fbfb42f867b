package com.lorrerio.attivitapp_smartphone

import android.widget.TextView
import androidx.appcompat.widget.SearchView
import androidx.recyclerview.widget.RecyclerView
import com.lorrerio.attivitapp_smartphone.ui.SearchUserOfflineActivity
import com.lorrerio.attivitapp_smartphone.ui.fragments.SearchFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test

/** What a row of the offline search shows of its customer. */
class SearchRowsTest : OfflineSearchRun() {
    @Test
    fun aCustomerWithoutVisitsShowsNoneInTheRowOfOneWithVisits() {
        val host = startApp()
        pairedBefore(host)
        storeUsersIndex(host)
        val search = host.launch(SearchUserOfflineActivity::class.java)
        val searchView = search.findViewById<SearchView>(R.id.searchableView)
        val list = search.findViewById<RecyclerView>(R.id.recycler_view)
        assertTrue(host.until { (search.supportFragmentManager.fragments.firstOrNull() as SearchFragment?)?.userList?.size == 3 })
        searchView.setQuery("laura", false)
        assertTrue(host.until { rows(list) == listOf("Laura Verdi") && lastVisit(list).isNotEmpty() })
        val row = list.getChildAt(0)
        // Paolo has no receipt yet: his row, the same view as Laura's, shows no visit.
        searchView.setQuery("paolo", false)
        assertTrue(host.until { rows(list) == listOf("Paolo Neri") })
        assertTrue(row === list.getChildAt(0))
        assertEquals("", lastVisit(list))
    }

    private fun lastVisit(list: RecyclerView) = list.getChildAt(0).findViewById<TextView>(R.id.last_visit).text.toString()
}
