/*
 * Connectivity states that NetworkConnectivityManager reports to callers through getNetworkState.
 */
package com.calldorado.base.network

enum class NetworkState {
    ERROR,
    PENDING,
    LOST,
    AVAILABLE
}
