package com.lorrerio.attivitapp_smartphone.ui.fragments

import android.view.View
import com.lorrerio.restlibrary.model.User
import com.lorrerio.restlibrary.utils.GenericCallback

class FetchContactsCallback(private val fragment: SearchFragment) :
    GenericCallback<List<User>> {
    override fun failure(error_code: Int?, message: String?) {
        // Throws NullPointerException if the code or the message is null; when both are present it
        // only forwards to the empty handler below.
        onFailure(error_code!!.toInt(), message!!)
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

    fun onFailure(error_code: Int, message: String) {

    }
}
