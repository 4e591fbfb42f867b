/*
 * Tracks connectivity: a NetworkCallback registered in the constructor feeds loss, availability
 * and capability changes into processCapabilities, which updates networkAvailable,
 * internetAvailable and the StatusManager flag, picks the transport and, for Wi-Fi, reads SSID and
 * signal level. Transitions are posted as events through RestClient.postEvent: network and
 * internet when their value changes, and wifi_changed when the connection name changes. init must
 * be called with the Application before getInstance. Below Android 7 an extra HTTP check can
 * correct the internet flag.
 */
package com.lorrerio.restlibrary.utils

import android.app.Application
import android.content.Context
import android.content.pm.PackageManager
import android.net.ConnectivityManager
import android.net.Network
import android.net.NetworkCapabilities
import android.net.NetworkRequest
import android.net.wifi.WifiInfo
import android.net.wifi.WifiManager
import android.os.Build
import android.os.Handler
import android.os.Looper
import androidx.core.content.ContextCompat
import com.lorrerio.restlibrary.attivitapp.RestClient
import com.lorrerio.restlibrary.communications.StatusManager
import com.lorrerio.restlibrary.model.event.Event
import java.io.IOException
import kotlin.jvm.JvmStatic
import okhttp3.Call
import okhttp3.Callback
import okhttp3.Response

class NetworkInfos(var mContext: Application) {
    private val connectivityManager: ConnectivityManager = mContext.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
    private val wifiMgr: WifiManager = mContext.getSystemService(Context.WIFI_SERVICE) as WifiManager
    private val mHandler: Handler
    /**
     * Holds either the SSID without quotes or one of the WifiNames labels; compared by value to
     * decide when to send wifi_changed.
     */
    var wifiName = WifiNames.NOT_CONNECTED
        private set
    var wifiStrength = 0
        private set
    /**
     * Both flags start true, so the first loss or failed validation counts as a change and posts
     * an event.
     */
    var networkAvailable = true
        private set
    /**
     * Publicly settable; processCapabilities compares against it so the internet event is posted
     * only on a change.
     */
    var internetAvailable = true

    /**
     * Posts network=false only on the true-to-false transition, but clears the internet flag and
     * StatusManager on every call.
     */
    private fun mOnLost() {
        Logger.info("NETWORK", "onLost")
        if (networkAvailable) {
            networkAvailable = false
            RestClient.getInstance().postEvent(Event(mContext, "network", "false"))
        }
        internetAvailable = false
        StatusManager.updateIsInternetAvailable(false)
    }

    private fun mOnAvailable(network: Network) {
        Logger.info("NETWORK", "onAvailable")
        if (!networkAvailable) {
            networkAvailable = true
            RestClient.getInstance().postEvent(Event(mContext, "network", "true"))
        }
        // When no capabilities are returned, only the network flag is updated here.
        val caps = connectivityManager.getNetworkCapabilities(network)
        if (caps != null) {
            processCapabilities(network, caps)
        }
    }

    private fun mOnCapabilitiesChanged(network: Network, networkCapabilities: NetworkCapabilities) {
        Logger.info("NETWORK", "onCapabilitiesChanged networkCapabilities=$networkCapabilities")
        processCapabilities(network, networkCapabilities)
    }

    private fun processCapabilities(network: Network, capabilities: NetworkCapabilities) {
        Logger.info("NETWORK", "processCapabilities")
        var validated: Boolean
        // Example: on Android 6+ a captive-portal Wi-Fi with INTERNET but no VALIDATED gives
        // false; below Android 6 the same network counts as available.
        validated = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            capabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED) &&
                    capabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
        } else {
            //se sono sotto Android 6 ho a disposizione solo INTERNET capability ovviamente lo consido come validated
            capabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
        }
        StatusManager.updateIsInternetAvailable(validated)
        // StatusManager is updated on every call, while the internet event is posted only when the
        // value changes.
        if (internetAvailable != validated) {
            RestClient.getInstance().postEvent(Event(mContext, "internet", validated.toString()))
            Logger.info("NETWORK", "Internet available: $validated")
            internetAvailable = validated
        }

        // Verifica il tipo di rete
        when {
            capabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) -> {
                networkAvailable = true
                fetchWifiDetails(capabilities)
            }

            capabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) -> {
                networkAvailable = true
                if (wifiName != WifiNames.CELLULAR) {
                    sendWifiChangedEvent(wifiName, WifiNames.CELLULAR)
                }
                wifiName = WifiNames.CELLULAR
            }

            capabilities.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET) -> {
                networkAvailable = true
                if (wifiName != WifiNames.ETHERNET) {
                    sendWifiChangedEvent(wifiName, WifiNames.ETHERNET)
                }
                wifiName = WifiNames.ETHERNET
            }

            else -> {}
        }
    }
    /**
     * Does nothing on Android 7 and later. Below that it runs RestClient.checkInternet; the
     * callbacks set internetAvailable and StatusManager, switching the flag on only if it was off,
     * and always off on an IOException or a non-2xx response.
     */
    fun performManualInternetCheckWithOkHttp() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            Logger.info("NETWORK", "Android ${Build.VERSION.SDK_INT}: NET_CAPABILITY_VALIDATED is true, but is not trustable with this android version. Start manual check")
            RestClient.getInstance().checkInternet(object : Callback {
                override fun onFailure(call: Call, e: IOException) {
                    onFail()
                }
                override fun onResponse(call: Call, response: Response) {
                    if (!response.isSuccessful) {
                        onFail()
                        return
                    }
                    Logger.info("NETWORK", "Manual check success")
                    if (!internetAvailable) {
                        internetAvailable = true
                        StatusManager.updateIsInternetAvailable(true)
                    }
                }

                private fun onFail() {
                    Logger.info("NETWORK", "Manual check failed")
                    internetAvailable = false
                    StatusManager.updateIsInternetAvailable(false)
                }
            })
        }
    }

    /**
     * Re-reads Wi-Fi details for the current default network; a no-op below Android 6 or when
     * there is no active network.
     */
    fun forceFetchWifiDetails() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            val activeNetwork = connectivityManager.activeNetwork
            if (activeNetwork != null) {
                val capabilities = connectivityManager.getNetworkCapabilities(activeNetwork)
                if (capabilities != null) {
                    fetchWifiDetails(capabilities)
                }
            }
        }
    }

    private fun fetchWifiDetails(networkCapabilities: NetworkCapabilities) {
        // Int.MIN_VALUE marks that no RSSI was read, which gives strength 0 below.
        var rssi = Int.MIN_VALUE
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            val transportInfo = networkCapabilities.transportInfo
            // Only Wi-Fi transports carry a WifiInfo here; for any other transport wifiName is
            // left as it was.
            if (transportInfo is WifiInfo) {
                if (ContextCompat.checkSelfPermission(
                        mContext,
                        android.Manifest.permission.ACCESS_FINE_LOCATION
                    ) == PackageManager.PERMISSION_GRANTED
                ) {
                    val newWifiName: String? = transportInfo.ssid
                    // SSIDs come wrapped in quotes, so "Shop" is stored as Shop.
                    if (newWifiName != null && newWifiName != "<unknown ssid>" && !newWifiName.equals("<unknown ssid>", ignoreCase = true)) {
                        wifiName = newWifiName.replace("\"", "")
                    } else {
                        // An unreadable SSID keeps the last known name and only replaces the
                        // not-connected label.
                        if(wifiName ==WifiNames.NOT_CONNECTED){
                            wifiName = WifiNames.UNKNOWN
                        }
                    }
                } else {
                    wifiName = WifiNames.PERMISSION_MISSING
                }
                Logger.info("Modern wifiName=$wifiName, RSSI=${transportInfo.rssi}")
                rssi= transportInfo.rssi
            }
        } else {
            val wifiInfoLegacy: WifiInfo? = wifiMgr.connectionInfo
            // networkId -1 means no current Wi-Fi connection; then wifiName is left unchanged and
            // rssi stays at the sentinel.
            if (wifiInfoLegacy != null && wifiInfoLegacy.networkId != -1) {
                val newWifiName: String? = wifiInfoLegacy.ssid
                if (newWifiName != null && newWifiName != "<unknown ssid>" && !newWifiName.equals("<unknown ssid>", ignoreCase = true)) {
                    wifiName = newWifiName.replace("\"", "")
                } else {
                    wifiName = WifiNames.UNKNOWN
                }
                rssi= wifiInfoLegacy.rssi
            }
            Logger.info("Legacy wifiName=$wifiName, wifiInfoLegacy.rssi=${wifiInfoLegacy?.rssi}")
        }
        if(rssi!= Int.MIN_VALUE){
            // calculateSignalLevel maps the RSSI onto 5 levels, so wifiStrength ranges 0 to 4.
            wifiStrength = WifiManager.calculateSignalLevel(rssi, 5)
        }else{
            wifiStrength =0
        }
        // Called after every read, even when the name is unchanged; the method itself decides
        // whether anything is sent.
        setWifiNameInPrefs()
    }

    /**
     * Sends wifi_changed and saves the name only when it differs from the last saved one and is
     * not a placeholder label. On the first run the stored default is an empty string, so the
     * event carries an empty old name; the fallback label applies only to a stored null.
     */
    private fun setWifiNameInPrefs() {
        val sharedPreferences = mContext.getSharedPreferences("wifiName", Context.MODE_PRIVATE)
        val oldWifiName = sharedPreferences.getString("wifiName", "")
        if (oldWifiName != wifiName && wifiName != WifiNames.NOT_CONNECTED &&
            wifiName != WifiNames.PERMISSION_MISSING && wifiName != WifiNames.UNKNOWN
        ) {
            sendWifiChangedEvent(oldWifiName?:"Sconosciuto", wifiName)

            // Salva il wifiName corrente per confronti futuri
            val editor = sharedPreferences.edit()
            // apply updates the in-memory preferences at once and writes to disk in the
            // background, so the next comparison already sees this name.
            editor.putString("wifiName", wifiName)
            editor.apply()
        }
    }

    /**
     * Helper per generare e inviare l'evento di cambio WiFi.
     */
    private fun sendWifiChangedEvent(oldWifiName: String, newWifiName: String) {
        // Backslashes and apostrophes in the names are escaped so they stay inside their quotes.
        val escape = { name: String -> name.replace("\\", "\\\\").replace("'", "\\'") }
        // The payload is a single-quoted, JSON-like string; e.g. old O'Hara and new Bar give
        // {'oldWifiName': 'O\'Hara', 'wifiName':'Bar'}.
        RestClient.getInstance().postEvent(
            Event(
                mContext, "wifi_changed",
                "{'oldWifiName': '${escape(oldWifiName)}', 'wifiName':'${escape(newWifiName)}'}"
            )
        )
        Logger.info("WiFi changed event: old='$oldWifiName', new='$newWifiName'")
    }

    fun shouldEnabledWifi(): Boolean {
        return false
    }

    /**
     * Labels stored in wifiName in place of an SSID; setWifiNameInPrefs never saves NOT_CONNECTED,
     * PERMISSION_MISSING or UNKNOWN.
     */
    object WifiNames {
        const val NOT_CONNECTED: String = "Non Connesso"
        const val PERMISSION_MISSING: String = "Permesso Posizione Mancante"
        const val ETHERNET: String = "Conessione Ethernet"
        const val CELLULAR: String = "Conessione Cellulare"
        const val UNKNOWN: String = "Wi-Fi Sconosciuta"
    }

    companion object {
        private var instance: NetworkInfos? = null
        @JvmStatic
        fun init(context: Application) {
            instance = NetworkInfos(context)
        }

        @JvmStatic
        fun getInstance(): NetworkInfos {
            if (instance == null) {
                throw Exception("Rest client not initialized")
            }
            return instance!!
        }
    }

    init {
        // Requests any network with INTERNET capability; the callbacks for that request drive all
        // the state above.
        val builder = NetworkRequest.Builder()
        val networkRequest = builder.addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)

        // From Android 12, FLAG_INCLUDE_LOCATION_INFO is needed for the WifiInfo in transportInfo
        // to carry the SSID; both branches forward to the same private handlers.
        connectivityManager.requestNetwork(networkRequest.build(),
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) object : ConnectivityManager.NetworkCallback(
                ConnectivityManager.NetworkCallback.FLAG_INCLUDE_LOCATION_INFO
            ) {
                override fun onLost(network: Network) {
                    super.onLost(network)
                    mOnLost()
                }

                override fun onAvailable(network: Network) {
                    super.onAvailable(network)
                    mOnAvailable(network)
                }

                override fun onCapabilitiesChanged(
                    network: Network,
                    networkCapabilities: NetworkCapabilities
                ) {
                    super.onCapabilitiesChanged(network, networkCapabilities)
                    mOnCapabilitiesChanged(network, networkCapabilities)
                }
            } else object : ConnectivityManager.NetworkCallback() {
                override fun onLost(network: Network) {
                    super.onLost(network)
                    mOnLost()
                }

                override fun onAvailable(network: Network) {
                    super.onAvailable(network)
                    mOnAvailable(network)
                }

                override fun onCapabilitiesChanged(
                    network: Network,
                    networkCapabilities: NetworkCapabilities
                ) {
                    super.onCapabilitiesChanged(network, networkCapabilities)
                    mOnCapabilitiesChanged(network, networkCapabilities)
                }
            })
        // With no active network at start, mOnLost runs at once; since networkAvailable starts
        // true, this posts network=false.
        if(Build.VERSION.SDK_INT>= Build.VERSION_CODES.M){
            val activeNet = connectivityManager.activeNetwork
            if(activeNet==null){
                mOnLost()
            }
        }
        mHandler = Handler(Looper.getMainLooper())
    }
}
