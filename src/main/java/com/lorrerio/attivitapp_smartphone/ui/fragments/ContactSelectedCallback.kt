package com.lorrerio.attivitapp_smartphone.ui.fragments

import android.content.Context
import android.widget.Toast
import com.lorrerio.attivitapp_smartphone.R
import com.lorrerio.attivitapp_smartphone.communications.SmartphoneDataHandler
import com.lorrerio.restlibrary.attivitapp.realm.CurrentUserRealm
import com.lorrerio.restlibrary.model.CurrentUser
import com.lorrerio.restlibrary.model.User
import com.lorrerio.restlibrary.utils.GenericCallback
import com.lorrerio.restlibrary.utils.Logger

/**
 * The customer picked in the offline search becomes the current one, as a customer sent by the
 * tablet does, and goes to the coin screen.
 */
class ContactSelectedCallback(
    private val context: Context,
    private val fragment: SearchFragment,
    private val user: User
) : GenericCallback<CurrentUserRealm> {

    override fun success(currUserR: CurrentUserRealm) {
        // Copied here, on the store's thread: the stored object is live only until this returns.
        CurrentUser.copy(currUserR, null, null)
        val currentUser = CurrentUser.getInstance()
        // These flags mark the customer as found locally through the search.
        currentUser.isFrom_cache = true
        currentUser.isFrom_search = true
        // The user is handled on the fragment's handler. If mHandler is null, nothing happens.
        fragment.mHandler?.post { SmartphoneDataHandler.getInstance().handleUser(currentUser) }
    }

    override fun failure(error_code: Int?, message: String?) {
        Logger.info("ContactSelectedCallback: ${user.id} not in the local index")
        // Posted the same way, so with no handler no toast is shown.
        fragment.mHandler?.post { Toast.makeText(context, R.string.generic_error, Toast.LENGTH_LONG).show() }
    }
}
