/*
 * Checks that both network watchers update their own state before calling the listener. Every
 * registered system callback is fired with available and then lost, and each listener reads its
 * watcher's state inside the callback. It also checks that stop unregisters every callback. A
 * second test pins tickerFlow's timing on the coroutine test scheduler's virtual clock.
 */
package com.calldorado.base.network

import android.net.ConnectivityManager
import com.calldorado.base.tickerFlow
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.take
import kotlinx.coroutines.flow.toList
import kotlinx.coroutines.test.runTest
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowNetwork
import kotlin.time.Duration.Companion.milliseconds
import kotlin.time.Duration.Companion.seconds

@RunWith(RobolectricTestRunner::class)
class NetworkAndTickerTest {
    private val context = RuntimeEnvironment.getApplication()

    @Test
    fun bothWatchersSetTheStateBeforeTellingTheListener() {
        val connectivity = shadowOf(context.getSystemService(ConnectivityManager::class.java))
        val heard = ArrayList<String>()
        val ads = AdsConnectivityManager(context)
        val network = NetworkConnectivityManager(context)
        // Stopping a watcher that never waited leaves the state at PENDING.
        ads.stop()
        assertEquals(NetworkState.PENDING, ads.networkState)

        ads.waitForNetwork { heard += "$it:${ads.networkState}" }
        network.waitForNetwork { heard += "$it:${network.getNetworkState()}" }
        val net = ShadowNetwork.newInstance(1)
        // Each watcher registered one callback, so this loop gives two available/lost pairs in
        // registration order.
        connectivity.networkCallbacks.forEach {
            it.onAvailable(net)
            it.onLost(net)
        }

        // If either watcher set its state after calling the listener, an entry would show the
        // previous state, such as "true:PENDING".
        assertEquals(List(2) { listOf("true:AVAILABLE", "false:LOST") }.flatten(), heard)
        ads.stop()
        network.stop()
        // Both stop calls together leave no callback registered with ConnectivityManager.
        assertTrue(connectivity.networkCallbacks.isEmpty())
    }

    @Test
    fun tickerTicksAfterTheInitialDelayThenEachPeriod() = runTest {
        // The first tick comes after the 500 ms start delay, and each later one a full second
        // after the previous: 500, 1500, 2500 in virtual time, with no real waiting.
        val ticks = tickerFlow(1.seconds, 500.milliseconds).take(3).map { testScheduler.currentTime }.toList()
        assertEquals(listOf(500L, 1500L, 2500L), ticks)
    }
}
