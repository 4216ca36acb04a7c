/*
 * Watches device connectivity by registering a system network callback and passing availability
 * changes to one caller-supplied listener. waitForNetwork stores the listener, clears any earlier
 * registration through stop, and registers again through listen. The callback then updates the
 * shared state field and calls the listener with true on onAvailable and false on onLost.
 * networkState reports that field. Callers call stop to release the registration.
 */
package com.calldorado.base.network

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkRequest
import android.net.Network
import android.net.NetworkCapabilities
import android.os.Build
import com.calldorado.base.logging.CLog

class AdsConnectivityManager(context: Context) {
    /**
     * Starts as PENDING and changes only when the callback fires or registration in listen throws.
     */
    private var mNetworkStateEnum = NetworkState.PENDING
    /**
     * Can be null if the service lookup returns null; every use is null-safe, so listen and stop
     * then do nothing and the state stays PENDING.
     */
    private val mConnectivityManager: ConnectivityManager?
    private var mNetworkListenerFun: ((connectionEstablished: Boolean) -> Unit)? = null

    init {
        this.mConnectivityManager =
            context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager?
    }

    /**
     * A single shared instance, so stop unregisters exactly the object that listen registered.
     */
    private val mConnectivityCallback: ConnectivityManager.NetworkCallback =
        object : ConnectivityManager.NetworkCallback() {
            override fun onAvailable(network: Network) {
                mNetworkStateEnum = NetworkState.AVAILABLE
                mNetworkListenerFun?.invoke(true)
            }

            override fun onLost(network: Network) {
                mNetworkStateEnum = NetworkState.LOST
                mNetworkListenerFun?.invoke(false)
            }
        }

    val networkState: NetworkState
        get() = mNetworkStateEnum

    private fun listen() {
        try {
            // From API 24 only the system default network is followed; older levels fall back to
            // any network with internet capability.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                mConnectivityManager?.registerDefaultNetworkCallback(mConnectivityCallback)
            } else {
                val networkRequest = NetworkRequest.Builder()
                        .addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET).build()
                mConnectivityManager?.registerNetworkCallback(networkRequest, mConnectivityCallback)
            }
        } catch (e: Exception) {
            // The listener is not called here, so a failed registration shows only through
            // networkState.
            mNetworkStateEnum = NetworkState.ERROR
            CLog.d(TAG, "listen Exception " + e.message)
        }
    }

    fun stop() {
        try {
            // Unregistering a callback that is not registered throws, so calling stop before any
            // listen only logs a message.
            mConnectivityManager?.unregisterNetworkCallback(mConnectivityCallback)
        } catch (e: Exception) {
            CLog.d(TAG, "stop Exception " + e.message)
        }
    }

    private fun networkAvailable(): Boolean {
        try {
            if (mConnectivityManager == null) {
                return false
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                val nw = mConnectivityManager.activeNetwork ?: return false
                val actNw = mConnectivityManager.getNetworkCapabilities(nw) ?: return false
                if (actNw.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) || actNw.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) || actNw.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET)) {
                    return true
                }
            } else {
                val nwInfo = mConnectivityManager.activeNetworkInfo ?: return false
                return nwInfo.isConnected
            }
        } catch (e: Exception) {
            CLog.d(TAG, "networkAvailable Exception " + e.message)
            return false
        }
        return false
    }

    fun waitForNetwork(networkListenerFun: (connectionEstablished: Boolean) -> Unit) {
        // Replaces any earlier listener, so only the latest caller receives events.
        mNetworkListenerFun = networkListenerFun
        // A callback that is still registered is released first, as registering it twice throws.
        stop()
        listen()
    }

    companion object {
        private const val TAG = "AdsConnectivityManager"
    }
}
