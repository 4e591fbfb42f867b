/*
 * Host stands in for Android's process under Robolectric: each step advances the main looper, then
 * turns the app's queued service and activity starts and stops into real controllers. Activities
 * live in a stack whose last entry is the top. Launch pauses and stops the current top before
 * building the next one, and step destroys every finishing activity and resumes the new top.
 * Services are kept one controller per class. Tests call run or until to let time pass, and until
 * returns as soon as its condition holds.
 */
package com.lorrerio.attivitapp_smartphone

import android.app.Activity
import android.app.Application
import android.app.Service
import android.content.ContentProvider
import android.content.Intent
import android.content.pm.PackageManager
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.Looper
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.android.controller.ServiceController
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.ShadowNetwork
import org.robolectric.shadows.ShadowNetworkCapabilities
import java.time.Duration

/**
 * Android's part under Robolectric: runs the main looper in real time, starts the activities and
 * services the app asks for, keeps the activity stack and finishes what the app finishes.
 */
class Host(val app: Application) {
    /**
     * This is the back stack, with the last entry as top. Every controller removed from it has
     * already been destroyed.
     */
    val activities = ArrayList<ActivityController<out Activity>>()
    /**
     * There is one controller per service class, so a repeated start reuses it instead of creating
     * the service again.
     */
    val services = LinkedHashMap<Class<*>, ServiceController<out Service>>()

    /**
     * This is null when the stack is empty, for example before the first launch.
     */
    val top: Activity? get() = activities.lastOrNull()?.get()

    init {
        // Android creates the manifest's content providers (Picasso's) as the app starts.
        app.packageManager.getPackageInfo(app.packageName, PackageManager.GET_PROVIDERS).providers?.forEach {
            // Class.forName throws if a listed provider class is missing. A null provider list
            // skips this step.
            Robolectric.setupContentProvider(Class.forName(it.name).asSubclass(ContentProvider::class.java), it.authority)
        }
        // The device's media player plays any sound.
        ShadowMediaPlayer.setMediaInfoProvider { ShadowMediaPlayer.MediaInfo(500, 0) }
    }

    /** The device's Wi-Fi network comes up and is validated, as the system reports it. */
    fun connectWifi() {
        val cm = app.getSystemService(ConnectivityManager::class.java)
        // The active network is reused when there is one. Otherwise a new shadow network with id 1
        // is reported.
        val network = cm.activeNetwork ?: ShadowNetwork.newInstance(1)
        val caps = ShadowNetworkCapabilities.newInstance()
        shadowOf(caps).addTransportType(NetworkCapabilities.TRANSPORT_WIFI)
        shadowOf(caps).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
        shadowOf(caps).addCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED)
        shadowOf(cm).setNetworkCapabilities(network, caps)
        // Every registered callback hears onAvailable before onCapabilitiesChanged, in the order
        // the system reports them.
        shadowOf(cm).networkCallbacks.forEach {
            it.onAvailable(network)
            it.onCapabilitiesChanged(network, caps)
        }
    }

    fun <T : Activity> launch(type: Class<T>, intent: Intent? = null): T {
        // The previous top is paused and stopped, not destroyed, so it stays in the stack under
        // the new activity.
        top?.let { current -> activities.last().pause().stop() }
        // setup runs the new activity through create, start, post-create and resume.
        val controller = Robolectric.buildActivity(type, intent).setup()
        activities.add(controller)
        return controller.get()
    }

    /** Lets the app run for ms of real time. */
    fun run(ms: Long) {
        val end = System.currentTimeMillis() + ms
        // The do-while always takes at least one step, even when ms is 0.
        do step() while (System.currentTimeMillis() < end)
    }

    /** Runs the app until condition holds, for up to ms of real time; tells whether it held. */
    fun until(ms: Long = 10_000, condition: () -> Boolean): Boolean {
        val end = System.currentTimeMillis() + ms
        while (System.currentTimeMillis() < end) {
            step()
            if (condition()) return true
        }
        // The condition is checked once more after the deadline, so it is still evaluated even
        // with ms 0.
        return condition()
    }

    private fun step() {
        // Each step moves the looper's clock 50 ms and then sleeps 20 ms, so the looper's clock
        // runs ahead of wall time. The sleep gives background threads real time to work.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
        Thread.sleep(20)
        val shadowApp = shadowOf(app)
        // The queue is drained until it yields null, so several starts queued in one step are all
        // handled.
        generateSequence { shadowApp.nextStartedService }.forEach { startService(it) }
        generateSequence { shadowApp.nextStoppedService }.forEach { stopService(it.component!!.className) }
        // The entries are copied first, because stopService removes from the map while the loop
        // runs.
        services.entries.toList().forEach { (type, controller) ->
            if (shadowOf(controller.get()).isStoppedBySelf) stopService(type.name)
        }
        generateSequence { shadowApp.nextStartedActivity }.forEach { startActivity(it) }
        val finished = activities.filter { it.get().isFinishing }
        if (finished.isNotEmpty()) {
            // For example, if CoinsActivity finishes over Home, CoinsActivity is destroyed and
            // removed. Home, which launch stopped, is then started and resumed.
            finished.forEach { it.pause().stop().destroy() }
            activities.removeAll(finished.toSet())
            activities.lastOrNull()?.let { if (!it.get().isFinishing) it.start().resume() }
        }
    }

    private fun startService(intent: Intent) {
        // The !! throws for an intent without a component, since the class is found by name.
        val type = Class.forName(intent.component!!.className)
        val controller = services.getOrPut(type) {
            Robolectric.buildService(type.asSubclass(Service::class.java), intent).create()
        }
        // Every start delivers flags 0 and start id 1, whether the service is new or reused.
        controller.withIntent(intent).startCommand(0, 1)
    }

    private fun stopService(className: String) {
        // remove returns null for a service that isn't running, so nothing is destroyed then.
        services.remove(Class.forName(className))?.destroy()
    }

    private fun startActivity(intent: Intent) {
        // Another app's screen (system settings, permission dialogs) opens outside this app.
        val component = intent.component ?: return
        if (component.packageName != app.packageName) return
        val type = Class.forName(component.className).asSubclass(Activity::class.java)
        val flags = intent.flags
        // With CLEAR_TASK, every activity finishes and only the new one remains after the cleanup
        // below.
        if (flags and Intent.FLAG_ACTIVITY_CLEAR_TASK != 0) {
            activities.forEach { it.get().finish() }
        } else if (flags and Intent.FLAG_ACTIVITY_CLEAR_TOP != 0) {
            // CLEAR_TOP looks for the last instance of the target class. If there is none, the
            // intent starts a new activity as a plain start would.
            val index = activities.indexOfLast { it.get().javaClass == type }
            if (index >= 0) {
                activities.drop(index + 1).forEach { it.get().finish() }
                // With SINGLE_TOP, the instance found keeps running and gets the intent. The
                // activities finished above it are destroyed on the next step.
                if (flags and Intent.FLAG_ACTIVITY_SINGLE_TOP != 0) {
                    activities[index].newIntent(intent)
                    return
                }
                // Without SINGLE_TOP, the instance found finishes too and a new one is built
                // below.
                activities[index].get().finish()
            }
        }
        // The top is paused and stopped only if it stays, because finishing ones are destroyed on
        // the next line.
        activities.lastOrNull()?.let { if (!it.get().isFinishing) it.pause().stop() }
        activities.filter { it.get().isFinishing }.forEach { it.pause().stop().destroy() }
        activities.removeAll { it.get().isFinishing }
        val controller = Robolectric.buildActivity(type, intent).setup()
        activities.add(controller)
    }
}
