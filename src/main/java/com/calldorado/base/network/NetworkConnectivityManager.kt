/*
 * Tracks whether the device has a network by registering a connectivity callback with the system
 * ConnectivityManager. It keeps the latest state and passes each change to a listener the caller
 * supplies. waitForNetwork stores the listener, unregisters any earlier registration and registers
 * the same callback object again; stop unregisters it. The callback sets AVAILABLE or LOST before
 * calling the listener with true or false. getNetworkState therefore returns PENDING until the
 * first event, or ERROR if registration threw.
 */
package com.calldorado.base.network

import android.annotation.SuppressLint
import android.content.Context
import android.net.ConnectivityManager
import android.net.Network
import android.net.NetworkCapabilities
import android.net.NetworkRequest
import android.os.Build
import com.calldorado.base.logging.CLog

internal class NetworkConnectivityManager(context: Context) {

    /**
     * Changed only by the callback or by a failed registration; no other code resets it.
     */
    private var mNetworkStateEnum: NetworkState = NetworkState.PENDING
    /**
     * May be null if the service lookup returns null, and every use goes through a null check or
     * safe call, so a null manager quietly disables registration.
     */
    private val mConnectivityManager: ConnectivityManager? =
        context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager?
    private var mNetworkListenerFun: ((Boolean) -> Unit)? = null

    fun getNetworkState(): NetworkState {
        return mNetworkStateEnum
    }

    /**
     * A single instance is reused for every registration, which lets stop release whatever listen
     * registered.
     */
    private val mConnectivityCallback = object : ConnectivityManager.NetworkCallback() {
        override fun onAvailable(network: Network) {
            // The state is set before the listener runs, so a listener that calls getNetworkState
            // sees the new value.
            mNetworkStateEnum = NetworkState.AVAILABLE
            mNetworkListenerFun?.invoke(true)
        }

        override fun onLost(network: Network) {
            mNetworkStateEnum = NetworkState.LOST
            mNetworkListenerFun?.invoke(false)
        }
    }

    @SuppressLint("NewApi")
    private fun listen() {
        try {
            // On API 24 and up this follows the system default network; older versions get events
            // for any network that has internet capability.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                mConnectivityManager?.registerDefaultNetworkCallback(mConnectivityCallback)
            } else {
                val networkRequest =
                    NetworkRequest.Builder()
                        .addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
                        .build()
                mConnectivityManager?.registerNetworkCallback(
                    networkRequest,
                    mConnectivityCallback
                )
            }
        } catch (e: Exception) {
            // The failure is kept here and not thrown, and the listener is not called in this
            // case.
            mNetworkStateEnum = NetworkState.ERROR
            CLog.d("AdsConnectivityManager", "listen Exception ${e.message}")
        }
    }

    fun stop() {
        try {
            // Unregistering a callback that was never registered throws, and that is logged and
            // ignored, so waitForNetwork can call this every time.
            mConnectivityManager?.unregisterNetworkCallback(mConnectivityCallback)
        } catch (e: Exception) {
            CLog.d("AdsConnectivityManager", "stop Exception ${e.message}")
        }
    }

    @SuppressLint("NewApi")
    private fun networkAvailable(): Boolean {
        try {
            if (mConnectivityManager == null) {
                return false
            }
            // On API 23 and up the result is true only if the active network uses Wi-Fi, cellular
            // or Ethernet transport; older versions fall back to NetworkInfo.isConnected.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                val activeNetwork = mConnectivityManager.activeNetwork
                    ?: return false
                val networkCapabilities =
                    mConnectivityManager.getNetworkCapabilities(activeNetwork)
                        ?: return false
                return networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) ||
                        networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) ||
                        networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET)
            } else {
                val nwInfo = mConnectivityManager.activeNetworkInfo ?: return false
                return nwInfo.isConnected
            }
        } catch (e: Exception) {
            CLog.d("AdsConnectivityManager", "networkAvailable Exception ${e.message}")
            return false
        }
    }

    fun waitForNetwork(networkListenerFun: (Boolean) -> Unit) {
        this.mNetworkListenerFun = networkListenerFun

        // A callback that is still registered is released first, as registering it twice throws.
        stop()
        listen()
    }
}
