/*
 * Stores the users index from the backend and looks customers up in it by pass and by scanned pass
 * content. It then shows that a refused later fetch leaves the stored index usable. lookUp waits
 * for RealmManager's callback and returns the user id on success or the error code on failure.
 */
package com.lorrerio.attivitapp_smartphone

import androidx.preference.PreferenceManager
import com.lorrerio.restlibrary.attivitapp.httpQueue.GetUsersIndexJob
import com.lorrerio.restlibrary.attivitapp.realm.CurrentUserRealm
import com.lorrerio.restlibrary.attivitapp.realm.RealmManager
import com.lorrerio.restlibrary.utils.GenericCallback
import org.junit.Assert.assertEquals
import org.junit.Assert.assertThrows
import org.junit.Test
import org.robolectric.util.ReflectionHelpers

/** The users index kept on the phone: fetched from the backend, stored, and looked up. */
class UsersIndexStoreTest : AppTest() {
    private fun lookUp(host: Host, pass: String?, passContent: String?): Any? {
        var found: Any? = null
        RealmManager.getInstance(host.app).getUser(pass, null, passContent, null, object : GenericCallback<CurrentUserRealm> {
            override fun success(user: CurrentUserRealm) { found = user.id }
            override fun failure(error_code: Int?, message: String?) { found = error_code }
        })
        host.until { found != null }
        return found
    }

    @Test
    fun storedIndexFindsCustomersByPassAndByScannedCode() {
        val host = startApp()
        pairedBefore(host)
        storeUsersIndex(host)

        assertEquals("c-1002", lookUp(host, "04FFEE11223344", null))
        assertEquals("c-1003", lookUp(host, null, "qr.redirect.example/PN9012?src=tablet"))
        // A pass that is not in the index fails with 404.
        assertEquals(404, lookUp(host, "UNKNOWN", null))

        // A later index run the backend refuses keeps the stored index.
        PreferenceManager.getDefaultSharedPreferences(host.app).edit().putString("token", "revoked").commit()
        val job = GetUsersIndexJob()
        // The job is run by hand, outside any queue, so its context field is set by reflection.
        ReflectionHelpers.setField(job, "applicationContext", host.app)
        // onRun must throw on the refusal, and the lookup after it shows that the earlier index
        // was kept.
        assertThrows(Throwable::class.java) { job.onRun() }
        assertEquals("c-1002", lookUp(host, "04FFEE11223344", null))
    }
}
