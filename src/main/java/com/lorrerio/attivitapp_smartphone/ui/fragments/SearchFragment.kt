/*
 * Shows a searchable list of users and replaces the system keyboard with an in-app KeyboardView
 * that edits the SearchView's text directly. onCreateView inflates one of two layouts, binds the
 * views, creates userList and the adapter that wraps it, and creates a main-looper Handler. It
 * then calls fetchContacts and setUpKeyBoard in that order. fetchContacts loads users on a
 * background executor, and FetchContactsCallback posts the results back through mHandler. That is
 * why userList, mAdapter, mHandler, progress_bar and no_user_layout are public and must be set
 * before fetchContacts runs. Typing in the field filters the adapter, and an empty query shows the
 * empty-state layout instead.
 */
package com.lorrerio.attivitapp_smartphone.ui.fragments

import android.annotation.SuppressLint
import android.app.SearchManager
import android.content.Context
import android.media.AudioManager
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.InputType
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.view.inputmethod.InputMethodManager
import android.widget.AutoCompleteTextView
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.RelativeLayout

import androidx.appcompat.widget.SearchView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.RecyclerView

import com.lorrerio.attivitapp_smartphone.R
import com.lorrerio.attivitapp_smartphone.adapters.MyLinearLayoutManager
import com.lorrerio.attivitapp_smartphone.adapters.SearchRelativeAdapter
import com.lorrerio.attivitapp_smartphone.ui.HomeActivity
import com.lorrerio.restlibrary.attivitapp.AppExecutors
import com.lorrerio.restlibrary.attivitapp.realm.RealmManager
import com.lorrerio.restlibrary.communications.StatusManager
import com.lorrerio.restlibrary.model.User
import com.lorrerio.restlibrary.view.Keyboard
import com.lorrerio.restlibrary.view.KeyboardView

class SearchFragment : Fragment(), SearchRelativeAdapter.ContactsAdapterListener {
    private var mKeyboard: Keyboard? = null
    private var keyboardView: KeyboardView? = null
    private lateinit var searchView: SearchView
    private lateinit var searchText: EditText
    /**
     * Wraps the same userList instance that FetchContactsCallback appends to before calling
     * notifyDataSetChanged, so userList must not be replaced after the adapter is built.
     */
    var mAdapter: SearchRelativeAdapter? = null
    private lateinit var recyclerView: RecyclerView
    var userList: MutableList<User?>? = null
    /**
     * Main-looper handler that FetchContactsCallback posts its view updates to from the background
     * fetch, so those updates run on the UI thread.
     */
    var mHandler: Handler? = null
    var no_user_layout: LinearLayout? = null
    var progress_bar: ProgressBar? = null
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // "!= true" treats a null flag as false, so the plain layout is used unless the
        // floating-window flag is exactly true.
        val view: View? = if (StatusManager.isFloatingWindows.value != true) {
            inflater.inflate(R.layout.fragment_search_user_offline, container, false)
        } else {
            val v = inflater.inflate(R.layout.fragment_search_user_offline_rch, container, false)
            val back = v.findViewById<LinearLayout>(R.id.button_back)
            // In the floating layout, the back button is hidden when HomeActivity hosts the
            // fragment; under any other host, it finishes that activity.
            if (requireActivity() is HomeActivity) {
                back.visibility = View.GONE
            } else {
                back.setOnClickListener { requireActivity().finish() }
            }
            v
        }
        val searchManager = requireActivity().getSystemService(Context.SEARCH_SERVICE) as SearchManager
        searchView = view!!.findViewById(R.id.searchableView)
        keyboardView = view.findViewById(R.id.keyboardView)
        no_user_layout = view.findViewById(R.id.no_user_layout)
        recyclerView = view.findViewById(R.id.recycler_view)
        progress_bar = view.findViewById(R.id.progress_bar)
        // The SearchView's internal text field; onKey reads its cursor position and moves the
        // cursor after each edit.
        searchText = searchView.findViewById(androidx.appcompat.R.id.search_src_text)
        searchView.setSearchableInfo(
            searchManager.getSearchableInfo(
                requireActivity().componentName
            )
        )
        searchView.setIconifiedByDefault(false)
        searchView.setOnQueryTextListener(object : SearchView.OnQueryTextListener {
            override fun onQueryTextSubmit(s: String): Boolean {
                mAdapter!!.filter.filter(s)
                // Returning false leaves the SearchView's default submit handling in place after
                // filtering.
                return false
            }

            override fun onQueryTextChange(s: String): Boolean {
                // An empty query does not reset the filter; it only hides the list and shows the
                // empty-state layout.
                if (s.isNotEmpty()) {
                    recyclerView.visibility = View.VISIBLE
                    no_user_layout!!.visibility = View.GONE
                    mAdapter!!.filter.filter(s)
                } else {
                    no_user_layout!!.visibility = View.VISIBLE
                    recyclerView.visibility = View.GONE
                }
                return false
            }
        })

        val searchClose: ImageView = searchView.findViewById(androidx.appcompat.R.id.search_close_btn)
        // Clearing the query sends "" to onQueryTextChange, which switches to the empty-state
        // layout.
        searchClose.setOnClickListener { v: View? -> searchView.setQuery("", true) }

        userList = ArrayList()
        mAdapter = SearchRelativeAdapter(
            requireContext(),
            userList,
            this
        )
        recyclerView.layoutManager = MyLinearLayoutManager(requireContext())
        recyclerView.itemAnimator = DefaultItemAnimator()
        recyclerView.adapter = mAdapter
        mHandler = Handler(Looper.getMainLooper())
        // fetchContacts sets progress_bar and no_user_layout synchronously, so those views must
        // already be bound, as they are above.
        fetchContacts()
        setUpKeyBoard()
        return view
    }

    private fun setUpKeyBoard() {
        // Keeps the system keyboard hidden when the window gains focus; the custom KeyboardView is
        // shown in its place.
        requireActivity().window
            .setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN
            )
        mKeyboard = Keyboard(requireContext(), R.xml.custom_keyboard)
        keyboardView!!.keyboard = mKeyboard
        keyboardView!!.isPreviewEnabled = false
        // Gaining focus reattaches mKeyboard and shows the custom keyboard; losing focus hides and
        // disables it.
        searchView.setOnQueryTextFocusChangeListener { v: View, hasFocus: Boolean ->
            if (hasFocus) {
                keyboardView!!.keyboard = mKeyboard
                showCustomKeyboard(v)
                keyboardView!!.visibility = View.VISIBLE
            } else {
                hideCustomKeyboard()
            }
        }
        setSearchViewOnClickListener(
            searchView
        ) { v ->
            if (v is EditText) {
                // A tap on an unfocused field puts the cursor at the end of the text before the
                // keyboard opens.
                if (!v.hasFocus()) {
                    v.setSelection(v.text.length)
                }
            }
            showCustomKeyboard(v)
        }
        keyboardView!!.setOnMKeyboardActionListener(object : KeyboardView.OnKeyboardActionListener {
            // Each key edits the query at the cursor by rebuilding the string, passing false to
            // setQuery so nothing is submitted, although onQueryTextChange still filters.
            override fun onKey(primaryCode: Int, keyCodes: IntArray) {
                val text = searchText.text
                var start = searchText.selectionStart
                playClick(primaryCode)
                when (primaryCode) {
                    // delete key: remove the character before the cursor
                    -5 -> if (text != null && start > 0) {
                        // With text "abc" and the cursor at 2, head is "a" and tail is "c", giving
                        // "ac" with the cursor moved to 1; when the cursor is at 0 nothing
                        // changes.
                        val head = text.subSequence(0, start - 1)
                        val tail = text.subSequence(start, text.length)
                        searchView.setQuery("" + head + tail, false)
                        start--
                        searchText.setSelection(start)
                    }
                    else -> {
                        // The key code is inserted as a character: with "ac", the cursor at 1 and
                        // the code for 'b', the result is "abc" with the cursor at 2.
                        val head = text.subSequence(0, start)
                        val tail = text.subSequence(start, text.length)
                        searchView.setQuery("" + head + primaryCode.toChar() + tail, false)
                        start++
                        searchText.setSelection(start)
                    }
                }
                // Called again after every key so the system soft input is hidden again after
                // setQuery.
                showCustomKeyboard(searchView)
            }

            // Swipe gestures are ignored.
            override fun swipeDown() {}
            override fun swipeUp() {}
            override fun swipeRight() {}
            override fun swipeLeft() {}
        })
        showCustomKeyboard(searchView)
        // The focus request runs 200 ms after setup, and gaining focus fires the focus listener
        // above, which shows the custom keyboard.
        mHandler!!.postDelayed({ searchView.requestFocus() }, 200)
    }

    fun hideCustomKeyboard() {
        keyboardView!!.visibility = View.GONE
        keyboardView!!.isEnabled = false
    }

    /**
     * Shows the custom keyboard at once, then hides the system soft input for v's window 100 ms
     * later. The delayed step checks that the fragment is still attached and has a context,
     * because it may run after the fragment is gone.
     */
    fun showCustomKeyboard(v: View?) {
        keyboardView!!.visibility = View.VISIBLE
        keyboardView!!.isEnabled = true
        searchView.postDelayed({
            if (!isDetached && v != null && context != null) {
                val imm =
                    requireContext().getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                imm.hideSoftInputFromWindow(v.windowToken, 0)
            }
        }, 100)
    }

    private fun fetchContacts() {
        // requireContext would throw if the fragment is not added, so the load is skipped in that
        // case.
        if (!isAdded) return
        val applicationContext = requireContext().applicationContext
        // FetchContactsCallback reverses this on both success and failure, hiding the progress bar
        // and showing the empty-state layout.
        progress_bar!!.visibility = View.VISIBLE
        no_user_layout!!.visibility = View.GONE
        AppExecutors.singleThreadExecutor.execute {
            RealmManager.getInstance(applicationContext)
                .getAllUsers(FetchContactsCallback(this))
        }
    }

    override fun onContactSelected(user: User) {
        // Looks up the selected user by id alone, with the other query arguments null, and passes
        // the result to ContactSelectedCallback.
        if (!isAdded) return
        val applicationContext = requireContext().applicationContext
        AppExecutors.singleThreadExecutor.execute {
            RealmManager.getInstance(applicationContext)
                .getUser(
                    null, user.id,
                    null, null, ContactSelectedCallback(applicationContext, this, user)
                )
        }
    }

    //Playing virtual keyboard sounds
    private fun playClick(keyCode: Int) {
        val am = requireContext().getSystemService(Context.AUDIO_SERVICE) as AudioManager
        // Picks the click sound from the key code: 32 plays the spacebar sound, -4 and 10 the
        // return sound, -5 the delete sound (matching the delete branch in onKey), and any other
        // code the standard sound.
        when (keyCode) {
            32 -> am.playSoundEffect(AudioManager.FX_KEYPRESS_SPACEBAR)
            -4, 10 -> am.playSoundEffect(AudioManager.FX_KEYPRESS_RETURN)
            -5 -> am.playSoundEffect(AudioManager.FX_KEYPRESS_DELETE)
            else -> am.playSoundEffect(AudioManager.FX_KEYPRESS_STANDARD)
        }
    }

    /**
     * Walks the view tree recursively, but only descends into LinearLayout and RelativeLayout
     * children. On each AutoCompleteTextView it finds, such as the SearchView's text field, it
     * installs the click, selection and touch handling used by the custom keyboard.
     */
    fun setSearchViewOnClickListener(v: View?, listener: View.OnClickListener?) {
        if (v is ViewGroup) {
            for (i in 0 until v.childCount) {
                val child = v.getChildAt(i)
                if (child is LinearLayout || child is RelativeLayout) {
                    setSearchViewOnClickListener(child, listener)
                }
                if (child is AutoCompleteTextView) {
                    child.setOnClickListener(listener)
                    child.customSelectionActionModeCallback =
                        SearchViewSelectionCallback()
                    child.setOnTouchListener(object : View.OnTouchListener {
                        @SuppressLint("ClickableViewAccessibility")
                        override fun onTouch(v: View, event: MotionEvent): Boolean {
                            // The input type is set to TYPE_NULL only while the field handles the
                            // touch, so the cursor still moves but the system keyboard is not
                            // opened. The original type is restored afterwards.
                            val editText = v as EditText
                            val inType = editText.inputType // Backup the input type
                            editText.inputType = InputType.TYPE_NULL // Disable standard keyboard
                            editText.onTouchEvent(event) // Call native handler
                            editText.inputType = inType // Restore input type
                            showCustomKeyboard(v)
                            // Returning true marks the event as handled by the call above, so the
                            // field does not handle it a second time.
                            return true
                        }
                    })
                    // Stops focus from opening the system keyboard and sets the field to plain
                    // text input, replacing the type the SearchView had set.
                    child.showSoftInputOnFocus = false
                    child.inputType = InputType.TYPE_CLASS_TEXT
                }
            }
        }
    }

}
