package com.lorrerio.attivitapp_smartphone.ui.fragments

import android.view.View
import com.lorrerio.restlibrary.model.User
import com.lorrerio.restlibrary.utils.GenericCallback

class FetchContactsCallback(private val fragment: SearchFragment) :
    GenericCallback<List<User>> {
    override fun failure(error_code: Int?, message: String?) {
        // The code or the message may be null, e.g. on a network error.
        onFailure(error_code, message)
    }

    override fun success(`object`: List<User>) {
        // Runs on the main thread because the results arrive from the background executor and
        // views can only be changed there.
        fragment.mHandler!!.post {
            fragment.userList!!.addAll(`object`)
            fragment.mAdapter!!.notifyDataSetChanged()
            fragment.progress_bar!!.visibility = View.GONE
            // The empty-state layout is shown after loading, even when users were found; results
            // appear only once a query is typed.
            fragment.no_user_layout!!.visibility = View.VISIBLE
        }
    }

    fun onFailure(error_code: Int?, message: String?) {
        // Loading ends with the empty-state layout, as after a load that found no users.
        fragment.mHandler!!.post {
            fragment.progress_bar!!.visibility = View.GONE
            fragment.no_user_layout!!.visibility = View.VISIBLE
        }
    }
}
