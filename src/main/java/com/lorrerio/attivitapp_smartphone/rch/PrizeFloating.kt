/*
 * Runs a floating window that shows the outcome of a prize redemption, a redeemed right or a
 * promo. onCreate captures the current user, picks a size preset, inflates and attaches the
 * layout, binds its views and slides it in. Android calls onCreate before onStartCommand, so the
 * views and finishRunnable exist when onStartCommand reads the three intent extras and calls
 * populate. populate fills the window from the first non-null payload in the order prize, right,
 * promo, and re-arms a 40000 ms auto-close. The confirm button, the cancel button and the timeout
 * each call close() and then CurrentUser.setNull(); cancel also deletes the last prize job and
 * sends a cancellation notice.
 */
package com.lorrerio.attivitapp_smartphone.rch

import android.content.Context
import android.content.Intent
import android.graphics.Point
import android.view.Display
import android.view.LayoutInflater
import android.view.View
import android.view.View.GONE
import android.view.View.VISIBLE
import android.view.animation.Animation
import android.view.animation.TranslateAnimation
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast

import com.squareup.picasso.Picasso
import com.lorrerio.attivitapp_smartphone.R
import com.lorrerio.attivitapp_smartphone.communications.SmartphoneDataHandler
import com.lorrerio.restlibrary.attivitapp.httpQueue.RestQueuePersistManager
import com.lorrerio.restlibrary.communications.StatusManager
import com.lorrerio.restlibrary.model.CurrentShop
import com.lorrerio.restlibrary.model.CurrentUser
import com.lorrerio.restlibrary.model.PrizePost
import com.lorrerio.restlibrary.model.PromoPost
import com.lorrerio.restlibrary.model.RightRedeemed
import com.lorrerio.restlibrary.view.ProgressView

import de.hdodenhof.circleimageview.CircleImageView

class PrizeFloating : RchFloatinService() {
    private val very_big_sizes: Array<Int> = arrayOf(420, 650, 910, 0)
    private val big_sizes: Array<Int> = arrayOf(420, 550, 480, -300)
    private val small_sizes: Array<Int> = arrayOf(380, 450, 480, -300)
    /**
     * These hold the same values as small_sizes, so widths 1024, 1280 and every unmatched width
     * produce identical numbers.
     */
    private val medium_sizes: Array<Int> = arrayOf(380, 450, 480, -300)
    private val default_sizes: Array<Int> = medium_sizes
    private lateinit var SIZES: Array<Int>
    /**
     * Each start command overwrites prizePost, promoPost and rightRedeemed, setting any missing
     * extra to null.
     */
    private var prizePost: PrizePost? = null
    private var promoPost: PromoPost? = null
    private var rightRedeemed: RightRedeemed? = null
    private var user: CurrentUser? = null
    /**
     * Created in handleViews; populate dereferences it with !!, so handleViews must have run
     * first.
     */
    private var finishRunnable: Runnable? = null
    private lateinit var progressView: ProgressView
    private lateinit var cancel_button: Button
    private lateinit var update_gift_layout: RelativeLayout
    private lateinit var keyboard_open_layout: LinearLayout
    private lateinit var coins_text: TextView
    private lateinit var prize_text: TextView
    private lateinit var user_text: TextView
    private lateinit var progressCoins: ProgressBar
    private lateinit var coins_img: ImageView
    private lateinit var prize_img: ImageView
    private lateinit var userName : TextView
    private lateinit var userGender : CircleImageView
    private lateinit var userStatsCoin : TextView
    private lateinit var userStatsCheckin : TextView
    private lateinit var userStatsPrize : TextView
    private lateinit var per_questo_premio : TextView

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        // With a null intent, the previous payloads stay, and neither the view nor the close timer
        // is refreshed.
        if (intent != null) {
            // A later start command carrying only promoPost clears prizePost, which changes which
            // branch populate takes.
            prizePost = intent.getSerializableExtra("prizePost") as PrizePost?
            promoPost = intent.getSerializableExtra("promoPost") as PromoPost?
            rightRedeemed = intent.getSerializableExtra("rightRedeemed") as RightRedeemed?
            populate()
        }
        return super.onStartCommand(intent, flags, startId)
    }

    override fun onCreate() {
        super.onCreate()
        // Captured once here. Later CurrentUser.setNull() calls do not reassign this field, and
        // populate does nothing but arm the timer while it is null.
        user = CurrentUser.getInstance()
        populateSizes()
        val inflater = (visualContext ?: this).getSystemService(
            Context.LAYOUT_INFLATER_SERVICE
        ) as LayoutInflater
        val mainView = inflater.inflate(R.layout.update_prize_layout_rch, null)
        attachView(
            SIZES,
            mainView
        )
        // This must run before any populate call, because it creates finishRunnable and the
        // lateinit views that populate writes.
        handleViews(mainView)
        // The view slides in from 300 px to the right over 1500 ms, and fillAfter keeps it at its
        // final position.
        val animation: Animation = TranslateAnimation(300f,0f,0f,0f)
        animation.duration = 1500
        animation.fillAfter = true
        mainView.startAnimation(animation)
    }

    private fun handleViews(mainView: View) {
        coins_text = mainView.findViewById(R.id.coins_text)
        update_gift_layout = mainView.findViewById(R.id.update_gift_layout)
        progressCoins = mainView.findViewById(R.id.progressCoinsGift)
        coins_img = mainView.findViewById(R.id.coins_img)
        prize_img = mainView.findViewById(R.id.prize_img)
        prize_text = mainView.findViewById(R.id.prize_text)
        user_text = mainView.findViewById(R.id.user_text)
        progressView = mainView.findViewById(R.id.progressView)
        per_questo_premio = mainView.findViewById(R.id.per_questo_premio)
        keyboard_open_layout = mainView.findViewById(R.id.keyboard_open_layout)
        keyboard_open_layout.visibility = GONE
        progressView.setTotalTime(39000f)
        progressView.setProgressPaintColor(resources.getColor(R.color.green_light))
        progressView.setBackgroundColor(resources.getColor(R.color.green_dark))
        // The width is only known after layout, so this listener passes the laid-out width to
        // setSize once and then unregisters itself, so later layout passes do not resize the view
        // again.
        progressView.addOnLayoutChangeListener(object : View.OnLayoutChangeListener {
            override fun onLayoutChange(
                v: View?,
                left: Int,
                top: Int,
                right: Int,
                bottom: Int,
                oldLeft: Int,
                oldTop: Int,
                oldRight: Int,
                oldBottom: Int
            ) {
                progressView.setSize(progressView.width)
                progressView.removeOnLayoutChangeListener(this)
            }
        })
        val confirm_button: Button = mainView.findViewById(R.id.confirm_button)
        // Closes the window and clears the shared CurrentUser, in the same way as the timeout.
        confirm_button.setOnClickListener {
            close()
            CurrentUser.setNull()
        }
        cancel_button = mainView.findViewById(R.id.cancel_button)
        // populate hides this button in the right and promo branches. The job is removed from the
        // local queue before the cancellation is sent.
        cancel_button.setOnClickListener {
            // delete job
            RestQueuePersistManager.getInstance(this).deleteLastPrizeJob(prizePost)

            Toast.makeText(this, "Il Premio è stato annullato", Toast.LENGTH_SHORT).show()

            // notify rch
            SmartphoneDataHandler.getInstance().sendPrizeCancelled(prizePost)
            close()
            CurrentUser.setNull()
        }
        // The gift layout is shown and the coin progress bar hidden on every creation, before any
        // payload arrives.
        update_gift_layout.visibility = VISIBLE
        progressCoins.visibility = GONE
        // populate posts this with a 40000 ms delay and removes the previous post first, so only
        // one auto-close is ever pending.
        finishRunnable = Runnable {
            close()
            CurrentUser.setNull()
        }
        // This post is made once per creation, so a repeated start command moves the close time
        // but does not restart the progress.
        mHandler!!.postDelayed(
            {
                progressView.setCurrentState(ProgressView.State.START)
            }, 1000
        )

        // get stats view
        findStatsView(mainView)
    }

    // picks the floating window size preset from the screen width
    private fun populateSizes(){
        var width : Int = 0
        // On API 30+ the width comes from the full window bounds, while older devices use
        // Display.getSize, which can exclude system bars. The two paths can therefore report
        // different widths for the same screen.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.R) {
            val windowMetrics = wm!!.currentWindowMetrics
            val bounds = windowMetrics.bounds

            width = bounds.width()


        } else {
            val realSize = Point()
            val display: Display = wm!!.defaultDisplay
            display.getSize(realSize)
            width = realSize.x
        }

        // Exact matches only: 1920 gives very_big_sizes, 1366 gives big_sizes, and 1300 falls to
        // default_sizes.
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

    private fun populate(){
        // Auto-close is due 40000 ms after populate. The progress bar starts 1000 ms later and
        // runs for 39000 ms, so it reaches its end (1000 + 39000 = 40000) at the same moment the
        // window closes. A new post restarts the countdown, so the earlier close is dropped first.
        mHandler!!.removeCallbacks(finishRunnable!!)
        mHandler!!.postDelayed(finishRunnable!!, 40000)
        // The timer is armed before this check, so the window still auto-closes even when no user
        // is available.
        if(user == null) return
        // Only one branch runs, with prizePost taking precedence over rightRedeemed, and
        // rightRedeemed over promoPost.
        if(prizePost != null){
            coins_text.text = prizePost!!.prize_coins.toString()
            val prize = CurrentShop.Factory.getPrizeFromPrizePost(prizePost!!)
            // Shows an empty name when the factory finds no prize for this post.
            prize_text.text = if(prize != null) prize.getName(this) else ""
            user_text.text = java.lang.String.format(
                this.getString(R.string.ha_speso),
                user!!.first_name
            )
            user!!.coins = user!!.coins
            Picasso.get().load(prize?.getImage_url()).into(prize_img)

        }else if(rightRedeemed != null){
            val right = rightRedeemed!!.right
            // The right's id is passed to the cached user's removeRight before anything is
            // displayed.
            user!!.removeRight(right.id)
            // Both the button and its parent are hidden. The parent cast throws if the button's
            // parent is not a View.
            cancel_button.visibility = GONE
            (cancel_button.parent as View).visibility =
                GONE
            prize_text.text = right.title
            user_text.text = java.lang.String.format(
                this.getString(R.string.ha_promo),
                user!!.first_name
            )
            // The coin count, the coin icon and the per_questo_premio label are hidden here, so
            // only the prize branch shows coins.
            coins_text.visibility = GONE
            coins_img.visibility = GONE
            per_questo_premio.visibility = GONE
            Picasso.get().load(right.image_url).into(prize_img)

        }else if(promoPost != null){
            val product = promoPost!!.product
            prize_text.text = if(product != null) product.getName(this) else ""
            cancel_button.visibility = GONE
            (cancel_button.parent as View).visibility =
                GONE
            user_text.text = java.lang.String.format(
                this.getString(R.string.ha_promo),
                user!!.first_name
            )
            coins_text.visibility = GONE
            coins_img.visibility = GONE
            per_questo_premio.visibility = GONE
            Picasso.get().load(product?.getImage_url()).into(prize_img)
        }

        // stats
        updateStats()
    }

    private fun updateStats() {
        user?.let {
            // A last name longer than one character is cut to its first letter and followed by a
            // dot, e.g. first A with last Bcd gives "A B."; a one-character last name is used
            // whole.
            userName.text = "${it.first_name} ${if(it.last_name.length>1){it.last_name.substring(0,1)}else it.last_name}."
            // The placeholder avatar is the "o" drawable for non-binary users, otherwise "f" for
            // female and "m" for everyone else.
            Picasso.get()
                .load(it.avatar_url)
                .placeholder(
                    if (it.isGenderNotBinary) {
                        R.drawable.default_user_avatar_o
                    } else {
                        if (it.isFemale) {
                            R.drawable.default_user_avatar_f
                        } else {
                            R.drawable.default_user_avatar_m
                        }
                    }
                )
                .into(userGender)
            // The coin, receipt and prize counters are shown as plain integers taken from the
            // cached user.
            userStatsCoin.text = it.coins.toString()
            userStatsCheckin.text = it.receipts_counter.toString()
            userStatsPrize.text = it.prizes_counter.toString()
            // The coin icon is taken from the current shop data; with none loaded it stays empty.
            coins_img.setImageBitmap(StatusManager.currentShopData.value?.getCoinDrawable((this)))
        }
    }

    /**
     * This binds the lateinit views that updateStats writes, so it must run before the first
     * populate call.
     */
    private fun findStatsView(view: View) {
        userName = view.findViewById(R.id.userName)
        userGender = view.findViewById(R.id.userGender)
        userStatsCoin = view.findViewById(R.id.userStatsCoin)
        userStatsCheckin = view.findViewById(R.id.userStatsCheckin)
        userStatsPrize = view.findViewById(R.id.userStatsPrize)
    }

    /**
     * Removes any pending auto-close, so close() and CurrentUser.setNull() do not run after the
     * service is destroyed.
     */
    override fun onDestroy() {
        super.onDestroy()
        if (finishRunnable != null) {
            mHandler!!.removeCallbacks(finishRunnable!!)
        }
    }
}
