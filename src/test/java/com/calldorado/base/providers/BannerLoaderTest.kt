/*
 * Drives AppLovinBannerBiddingLoader through the SDK's init and load callbacks, which run only
 * when the main looper is idled. It covers a normal MREC load with details, a click and the view
 * wrapper. It also covers failing early when the SDK is not ready, clamping negative revenue, a
 * failed load, and a destroy that drops a pending result while still letting later loads work.
 * Each test starts from a reset SDK.
 */
package com.calldorado.base.providers

import android.view.ViewGroup
import org.robolectric.RuntimeEnvironment
import com.applovin.mediation.MaxAd
import com.applovin.mediation.MaxAdFormat
import com.applovin.mediation.MaxStandIn
import com.applovin.mediation.ads.MaxAdView
import com.calldorado.ads.adsapi.CBannerAdView
import com.calldorado.base.RecordingListener
import com.calldorado.base.idleMain
import com.calldorado.base.listeners.BannerListener
import com.calldorado.base.loaders.AdLoader
import com.calldorado.base.profile
import com.calldorado.base.resetAppLovin
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class BannerLoaderTest {
    private val context = RuntimeEnvironment.getApplication()
    private val listener = RecordingListener()

    @Before
    fun setUp() = resetAppLovin()

    @Test
    fun loadsAnMrecAfterInitialisingAndReportsItsDetails() {
        val loader = AppLovinBannerBiddingLoader(context, listener, profile())
        var clicked: AdLoader? = null
        loader.attachAdEventListener(object : BannerListener() {
            override fun onAdClicked(adLoader: AdLoader) {
                clicked = adLoader
            }
        })
        // Nothing is reported yet: init and the load both complete on the main looper in the next
        // step.
        loader.loadAd()
        idleMain()

        // The order is init first, then the load, then one paid revenue whose placement is
        // "StandInNetwork unit-1".
        assertEquals(listOf("initialized:applovin", "success", "revenue:StandInNetwork unit-1"), listener.events)
        // Only the start of the details string is fixed: the waterfall line, then the network's
        // line, with fields joined by ### and ....
        assertTrue(listener.details!!.startsWith("waterfall unit-1###control###40######StandInNetwork...AD_LOADED...40...no errors"))
        val adView = loader.getAdView() as MaxAdView
        assertEquals("unit-1", loader.getNetworkResponse().adUnitId)
        val wrapper = (loader.getCAdView() as CBannerAdView).getView() as ViewGroup
        // The wrapper's first child is the loader's own MaxAdView, not a copy.
        assertSame(adView, wrapper.getChildAt(0))
        // A click on the ad view reaches onAdClicked(adLoader) with this loader.
        adView.performClick()
        assertSame(loader, clicked)
    }

    @Test
    fun withoutWaitForInitFailsAtOnceWithCode1AndLoadsNothing() {
        val loader = AppLovinBannerBiddingLoader(context, listener, profile(waitForInit = false))
        // With waitForInit off and the SDK not initialised, the load fails synchronously with code
        // 1 before any idling.
        loader.loadAd()

        assertEquals(listOf("failed"), listener.events)
        assertEquals(1, listener.error!!.code)
        idleMain()
        // The SDK still finishes initialising and reports it afterwards, but no ad was requested,
        // so there is no ad view.
        assertEquals(listOf("failed", "initialized:applovin"), listener.events)
        assertNull(loader.getAdView())
    }

    @Test
    fun negativeRevenueIsReportedAsZeroInBothCallbacks() {
        val ad = MaxAd("unit-1", MaxAdFormat.MREC, "NetX", "place", -0.5, null, null)
        // Makes the next load deliver this MREC ad, with a revenue of -0.5.
        MaxStandIn.replaceNextLoad(ad, null)
        AppLovinBannerBiddingLoader(context, listener, profile()).loadAd()
        idleMain()

        // The -0.5 is raised to 0.0 in both the paid callback and the params bundle, giving two
        // entries.
        assertEquals(listOf(0.0, 0.0), listener.revenues)
        assertEquals("MREC", listener.revenueParams!!.getString("ad_format"))
        assertTrue(listener.details!!.startsWith("Could not generate string"))
    }

    @Test
    fun noFillReachesTheListenerWithItsCodeAndDetails() {
        // An empty ad unit makes the load fail with code 204.
        AppLovinBannerBiddingLoader(context, listener, profile(adUnit = "")).loadAd()
        idleMain()

        assertEquals(204, listener.error!!.code)
        assertTrue(listener.error!!.message!!.contains("FAILED_TO_LOAD...40...MaxError{code=204"))
    }

    @Test
    fun destroyedLoaderReportsNothingMoreAndLoadsAgainAfterLoadAd() {
        val loader = AppLovinBannerBiddingLoader(context, listener, profile())
        loader.loadAd()
        idleMain()
        listener.events.clear()
        loader.loadAd()
        // Destroying before the queued result runs means that result is dropped: no success and no
        // revenue are reported.
        loader.destroy()
        idleMain()
        assertTrue(loader.isDestroyed())
        assertEquals(emptyList<String>(), listener.events)

        // loadAd after destroy works again. No "initialized" appears, because the SDK stayed
        // initialised from the first load.
        loader.loadAd()
        idleMain()
        assertEquals(listOf("success", "revenue:StandInNetwork unit-1"), listener.events)
        assertNotNull(loader.getAdView())
    }
}
