/*
 * Runs a floating multi-booster window. On creation it picks a size preset from the exact screen
 * width and inflates the multi-booster layout. It passes that layout and the preset to attachView.
 * It then fills the layout's RecyclerView through MyAdapter and makes the back button call
 * close().
 */
package com.lorrerio.attivitapp_smartphone.rch

import android.content.Context
import android.graphics.Point
import android.view.Display
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView

import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.lorrerio.attivitapp_smartphone.R
import com.lorrerio.attivitapp_smartphone.ui.dialogs.MultiBoosterDialog.MyAdapter

class MultiBoosterFloating : RchFloatinService(){
    private val very_big_sizes: Array<Int> = arrayOf(380, 360, 910, 0)
    private val big_sizes: Array<Int> = arrayOf(360, 340, 480, -300)
    private val small_sizes: Array<Int> = arrayOf(300, 270, 480, -300)
    private val medium_sizes: Array<Int> = arrayOf(330, 290, 480, -300)
    /**
     * This is the same array object as medium_sizes, so any width without its own case gets the
     * medium values.
     */
    private val default_sizes: Array<Int> = medium_sizes
    /**
     * Only populateSizes assigns this, so it must run before anything reads SIZES, or Kotlin
     * throws UninitializedPropertyAccessException.
     */
    private lateinit var SIZES: Array<Int>
    private lateinit var inflater: LayoutInflater
    private lateinit var adapter: MyAdapter

    override fun onCreate() {
        super.onCreate()
        // This must come before attachView, which is the first reader of SIZES.
        populateSizes()
        // Falls back to the service itself as the context when visualContext is null.
        inflater = (visualContext ?: this).getSystemService(
                Context.LAYOUT_INFLATER_SERVICE
        ) as LayoutInflater
        // With a null root, the layout params on the XML root are ignored.
        var mainView:View = inflater.inflate(R.layout.fragment_multi_booster_dialog, null)
        attachView(
            SIZES,
            mainView
        )

        adapter = MyAdapter(null, this)
        val recyclerView: RecyclerView = mainView.findViewById(R.id.multi_booster_recycler)

        recyclerView.layoutManager = LinearLayoutManager(this)

        recyclerView.itemAnimator = DefaultItemAnimator()

        recyclerView.adapter = adapter
        mainView.findViewById<ImageView>(R.id.button_back).setOnClickListener{
            close()
        }
    }

    // picks the floating window size preset from the screen width
    private fun populateSizes(){
        // Display.getSize reports the app-usable size, which can be smaller than the physical
        // screen.
        val display: Display = wm!!.defaultDisplay

        val realSize = Point()
        display.getSize(realSize)
        val width = realSize.x
        // Only exact widths match, e.g. 1366 gives big_sizes but 1360 falls to default_sizes.
        when (width) {
            1280 -> {
                SIZES = medium_sizes
            }
            1366 -> {
                SIZES = big_sizes
            }
            1024 -> {
                SIZES = small_sizes
            }
            1920 ->
                SIZES = very_big_sizes
            else -> {
                SIZES = default_sizes
            }
        }
    }
}
