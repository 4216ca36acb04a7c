/*
 * Covers the two broadcast paths of logging. A toggle broadcast flips the CLog switch, stores it
 * in ad_module_prefs and confirms it with a toast, and log lines are kept only while the switch is
 * on. FirebaseStatBroadcast sends nothing until some receiver of the app declares the
 * custom_firebase_event action; then it sends one intent addressed to that receiver.
 */
package com.calldorado.base.logging

import android.content.ComponentName
import android.content.Intent
import android.content.IntentFilter
import androidx.core.os.bundleOf
import com.calldorado.base.idleMain
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Assert.fail
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class LoggingTest {
    private val context = RuntimeEnvironment.getApplication()

    /**
     * Polls up to 250 times, idling the main looper and sleeping 20 ms between tries, about five
     * seconds in all. It fails if the latest toast never matches.
     */
    private fun awaitToast(text: String) {
        repeat(250) {
            idleMain()
            if (ShadowToast.getTextOfLatestToast() == text) return
            Thread.sleep(20)
        }
        fail("no toast $text")
    }

    @Test
    fun eachToggleBroadcastFlipsTheSwitchAndTheLog() {
        val prefs = context.getSharedPreferences("ad_module_prefs", 0)
        // Sent through the context, so it reaches the receiver only if one is registered for this
        // action. The toast proves the switch is now true.
        context.sendBroadcast(Intent("cfgAdQWCB"))
        awaitToast("isCfgAdQWCB=true")
        assertTrue(prefs.getBoolean("ad_cfg_qwcb", false))
        CLog.d("LoggingTest", "on")
        CLog.e("LoggingTest", "error")

        // Called directly, with the action in upper case. The test expects this second call to
        // flip the switch back to false.
        CDFQWCBReceiver().onReceive(context, Intent("CFGADQWCB"))
        awaitToast("isCfgAdQWCB=false")
        assertFalse(prefs.getBoolean("ad_cfg_qwcb", true))
        // Dropped, because the switch is off by now.
        CLog.d("LoggingTest", "off")

        // Only the two lines written while the switch was on reach the log.
        assertEquals(listOf("on", "error"), ShadowLog.getLogsForTag("LoggingTest").map { it.msg })
    }

    @Test
    fun statBroadcastReachesEachReceiverOfTheAppThatTakesIt() {
        FirebaseStatBroadcast.sendFirebaseStatIfPossible(context, "ad_shown", bundleOf("zone" to "home"))
        // No receiver of the app declares the action yet, so no broadcast goes out at all.
        assertTrue(shadowOf(context).broadcastIntents.isEmpty())

        val receiver = ComponentName(context.packageName, "com.example.StatReceiver")
        shadowOf(context.packageManager).addReceiverIfNotPresent(receiver)
        shadowOf(context.packageManager).addIntentFilterForReceiver(receiver, IntentFilter("custom_firebase_event"))
        FirebaseStatBroadcast.sendFirebaseStatIfPossible(context, "ad_shown", bundleOf("zone" to "home"))

        // Exactly one intent is sent, addressed to the registered component rather than broadcast
        // implicitly, and it carries the name and the params bundle.
        val sent = shadowOf(context).broadcastIntents.single()
        assertEquals(receiver, sent.component)
        assertEquals("ad_shown", sent.getStringExtra("eventName"))
        assertEquals("home", sent.getBundleExtra("eventParams")!!.getString("zone"))
    }
}
