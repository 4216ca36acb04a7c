/*
 * Robolectric tests for the AppLovin start-up path. They check that start requests made before the
 * SDK finishes each get one callback once the main looper idles, and that a request made after
 * that is answered at once. They also check that the manifest key, the "max" provider, the
 * auto-retry opt-out and the privacy flags end up on the SDK, and that the older top-level
 * functions share the same state. The last test pins the exact text the detail formatters build
 * from an ad or an error, and the network-response log built from an ad.
 */
package com.calldorado.base.providers

import android.os.Bundle
import com.applovin.mediation.MaxAd
import com.applovin.mediation.MaxAdFormat
import com.applovin.mediation.MaxAdWaterfallInfo
import com.applovin.mediation.MaxError
import com.applovin.mediation.MaxMediatedNetworkInfo
import com.applovin.mediation.MaxNetworkResponseInfo
import com.applovin.mediation.MaxNetworkResponseInfo.AdLoadState
import com.applovin.sdk.AppLovinPrivacySettings
import com.calldorado.base.idleMain
import com.calldorado.base.providers.applovin.initializeAppLovin
import com.calldorado.base.resetAppLovin
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog
import com.calldorado.base.providers.applovin.getDetailsAsString as olderDetails
import com.calldorado.base.providers.applovin.getErrorDetailsAsString as olderErrorDetails
import com.calldorado.base.providers.applovin.isAppLovinInitialized as olderIsInitialized
import com.calldorado.base.providers.applovin.showMediationDebugger as olderDebugger

@RunWith(RobolectricTestRunner::class)
class SdkStartTest {
    /**
     * The Robolectric application; the first test edits its package info to plant the SDK key in
     * the manifest metadata.
     */
    private val context = RuntimeEnvironment.getApplication()

    /**
     * Each test asserts "not initialised" right after its first start call, so this reset must
     * leave the SDK unstarted before every test.
     */
    @Before
    fun setUp() = resetAppLovin()

    @Test
    fun initialiseAppliesPrivacyRetryAndKeyAndCallsEachWaitingCallerOnce() {
        // The key goes into the app's metadata under cdo.applovin.sdk.key, and the test later
        // expects sdkKey to equal it, so the key is read from there.
        shadowOf(context.packageManager).getInternalMutablePackageInfo(context.packageName)
            .applicationInfo!!.metaData = Bundle().apply { putString("cdo.applovin.sdk.key", "sdk-key-1") }
        // One counter per caller, so a callback that runs twice or never shows up as 2 or 0 in its
        // own slot.
        val calls = IntArray(3)

        AppLovinSdkManager.initialize(context, false, false) { calls[0]++ }
        AppLovinSdkManager.initialize(context, false, true) { calls[1]++ }
        // Both requests are still pending here, because the start only completes when the main
        // looper runs.
        assertFalse(AppLovinSdkManager.isAppLovinInitialized())
        // Running the queued main-thread work finishes the start, and each waiting callback must
        // then fire exactly once.
        idleMain()
        // A request made after the start has finished is answered synchronously, since the counts
        // are checked with no further idle.
        AppLovinSdkManager.initialize(context, false, true) { calls[2]++ }

        assertEquals(listOf(1, 1, 1), calls.toList())
        assertTrue(AppLovinSdkManager.isAppLovinInitialized())
        val sdk = AppLovinSdkManager.appLovinSdkInstance!!
        assertEquals("sdk-key-1", sdk.sdkKey)
        assertEquals("max", sdk.mediationProvider)
        // Auto retry must be turned off for exactly MREC and NATIVE, joined by a comma with no
        // space.
        assertEquals("MREC,NATIVE", sdk.settings.extraParameters["disable_auto_retry_ad_formats"])
        // With these arguments the SDK must end with no user consent, do-not-sell on, and no age
        // restriction.
        assertFalse(AppLovinPrivacySettings.hasUserConsent(context))
        assertTrue(AppLovinPrivacySettings.isDoNotSell(context))
        assertFalse(AppLovinPrivacySettings.isAgeRestrictedUser(context))
        // The test sees the debugger call only through a log line under tag AppLovinSdk that
        // mentions provider max.
        AppLovinSdkManager.showMediationDebugger()
        assertTrue(ShadowLog.getLogsForTag("AppLovinSdk").any { it.msg.contains("provider max") })
    }

    @Test
    fun olderTopLevelStartUsesTheSameSdk() {
        var calls = 0
        // The older entry point takes one flag and a callback, and it must likewise stay pending
        // until the main looper idles.
        initializeAppLovin(context, true) { calls++ }
        assertFalse(olderIsInitialized(context))
        idleMain()

        assertEquals(1, calls)
        assertTrue(olderIsInitialized(context))
        // A start after initialisation calls back at once, so the count reaches 2 with no idle.
        initializeAppLovin(context, true) { calls++ }
        assertEquals(2, calls)
        olderDebugger(context)
        assertTrue(ShadowLog.getLogsForTag("AppLovinSdk").isNotEmpty())
    }

    @Test
    fun waterfallDetailsDescribeTheAdOrError() {
        // Code 5 with no waterfall; its toString is spliced into the expected text, and on its own
        // it cannot be described.
        val failed = MaxError(5, "timeout", null)
        // Waterfall "main", test "test-a", 120 ms in total: NetA failed after 80 ms with the error
        // above, then NetB loaded by bidding in 30 ms.
        val waterfall = MaxAdWaterfallInfo("main", "test-a", 120, listOf(
            MaxNetworkResponseInfo(AdLoadState.FAILED_TO_LOAD, MaxMediatedNetworkInfo("NetA"), false, 80, failed),
            MaxNetworkResponseInfo(AdLoadState.AD_LOADED, MaxMediatedNetworkInfo("NetB"), true, 30, null)
        ))
        val ad = MaxAd("unit-9", MaxAdFormat.MREC, "NetB", "place-9", 0.1, waterfall, null)
        // Manager state that the ad formatter reads, so "1.5" becomes the fourth ###-separated
        // field.
        AppLovinSdkManager.aspectRatio = "1.5"

        // Layout: name###test###latency###ratio###, then per response
        // network...state...latency...error (or "no errors"), with nothing between responses, e.g.
        // NetA...FAILED_TO_LOAD...80...MaxError{code=5, message=timeout}.
        val expected = "main###test-a###120###1.5###NetA...FAILED_TO_LOAD...80...$failed" +
            "NetB...AD_LOADED...30...no errors"
        assertEquals(expected, AppLovinSdkManager.getDetailsAsString(ad))
        assertEquals(expected, olderDetails(ad))
        val noFill = MaxError(204, "No fill", waterfall)
        // The error form takes the waterfall from the error and has no aspect-ratio field, so it
        // equals the ad form with "1.5###" removed.
        assertEquals(expected.replace("1.5###", ""), AppLovinSdkManager.getErrorDetailsAsString(noFill))
        assertEquals(expected.replace("1.5###", ""), olderErrorDetails(noFill))

        // A null ad, or a null error given to the older error formatter, yields the fixed text "ad
        // was null".
        assertEquals("ad was null", AppLovinSdkManager.getDetailsAsString(null))
        assertEquals("ad was null", olderErrorDetails(null))
        // An error without a waterfall must yield a "Could not generate string" message rather
        // than throw.
        assertTrue(AppLovinSdkManager.getErrorDetailsAsString(failed).startsWith("Could not generate string"))
        assertTrue(olderErrorDetails(failed).startsWith("Could not generate string"))

        // The log copies the ad unit id, the format as text and the placement, then adds one entry
        // per waterfall response, in order.
        val log = AppLovinSdkManager.getNetworkResponse(ad)
        assertEquals(listOf("unit-9", "MREC", "place-9"), listOf(log.adUnitId, log.adFormat, log.networkPlacement))
        // isAdLoaded follows each response's load state: FAILED_TO_LOAD gives false and AD_LOADED
        // gives true.
        assertEquals(listOf(false, true), log.networkResponse.map { it.isAdLoaded() })
        with(log.networkResponse[0]) {
            assertEquals("NetA", mediatedNetwork)
            assertEquals(80L, latencyMillis)
            assertEquals(5, error!!.errorCode)
            assertEquals("timeout", error!!.errorMessage)
        }
        // A null ad still gives a log object, with a null ad unit id and an empty response list.
        val empty = AppLovinSdkManager.getNetworkResponse(null)
        assertNull(empty.adUnitId)
        assertTrue(empty.networkResponse.isEmpty())
    }
}
