/*
 * Runs the interstitial, rewarded and app-open loaders through load, show and a click on the shown
 * ad. It checks the loader callbacks and the impression and click that reach an attached
 * BannerListener. It also covers the failure paths: an application context instead of an activity,
 * and an empty ad unit. Each test starts from a reset SDK, and the loaded helper always attaches
 * the same recording listener before loading.
 */
package com.calldorado.base.providers

import android.app.Activity
import com.applovin.mediation.ads.MaxFullscreenAd
import com.calldorado.base.RecordingListener
import com.calldorado.base.idleMain
import com.calldorado.base.listeners.BannerListener
import com.calldorado.base.loaders.AdLoader
import com.calldorado.base.loaders.BannerLoader
import com.calldorado.base.profile
import com.calldorado.base.providers.applovin.AppLovinAppOpenBiddingLoader
import com.calldorado.base.providers.applovin.AppLovinInterstitialBiddingLoader
import com.calldorado.base.providers.applovin.AppLovinRewardedBiddingLoader
import com.calldorado.base.resetAppLovin
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class FullscreenLoadersTest {
    private val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
    private val listener = RecordingListener()
    /**
     * Collects impressions and clicks from the BannerListener attached in loaded, in the order
     * they arrive.
     */
    private val heard = ArrayList<String>()

    @Before
    fun setUp() = resetAppLovin()

    /**
     * Attaches the recording listener, loads, idles the main looper and returns the loader with
     * its own type, ready for showAd.
     */
    private fun <T : BannerLoader> loaded(loader: T): T {
        loader.attachAdEventListener(object : BannerListener() {
            override fun onAdImpression() {
                heard += "impression"
            }

            override fun onAdClicked(adLoader: AdLoader) {
                // The identity check records a click that names any loader other than the one
                // loaded here as "clicked by another".
                heard += if (adLoader === loader) "clicked" else "clicked by another"
            }
        })
        loader.loadAd()
        idleMain()
        return loader
    }

    @Test
    fun interstitialLoadsShowsAndForwardsImpressionAndClick() {
        val loader = loaded(AppLovinInterstitialBiddingLoader(activity, listener, profile()))
        assertEquals(listOf("initialized:applovin", "success"), listener.events)
        // Interstitials report this fixed text as their details, with no revenue event after
        // success.
        assertEquals("no details on interstitials", listener.details)

        assertTrue(loader.showAd())
        // Acts on whichever ad is currently shown, giving an impression and then a click.
        MaxFullscreenAd.clickShownAd()
        assertEquals(listOf("impression", "clicked"), heard)
    }

    @Test
    fun rewardedHandsTheRewardOn() {
        val loader = loaded(AppLovinRewardedBiddingLoader(activity, listener, profile()))
        assertEquals(listOf("initialized:applovin", "success"), listener.events)

        assertTrue(loader.showAd())
        MaxFullscreenAd.clickShownAd()
        // The shown rewarded ad pays 1, labelled with its ad unit.
        assertEquals(1 to "unit-1", listener.reward)
        assertEquals(listOf("impression", "clicked"), heard)
    }

    @Test
    fun interstitialAndRewardedNeedAnActivityAndReportFailures() {
        val context = RuntimeEnvironment.getApplication()
        loaded(AppLovinInterstitialBiddingLoader(context, listener, profile()))
        loaded(AppLovinRewardedBiddingLoader(context, listener, profile()))
        // With the application context, neither loader reports success or failure. Across both
        // loaders the only event is the single SDK init.
        assertEquals(listOf("initialized:applovin"), listener.events)

        listener.events.clear()
        loaded(AppLovinInterstitialBiddingLoader(activity, listener, profile(adUnit = "")))
        assertEquals(listOf("failed"), listener.events)
        assertEquals("onAdLoadFailed Error", listener.error!!.message)
        loaded(AppLovinRewardedBiddingLoader(activity, listener, profile(adUnit = "")))
        // The events were not cleared, so only the error is checked here: the rewarded failure
        // replaced the interstitial's with code 1.
        assertEquals(1, listener.error!!.code)
    }

    @Test
    fun appOpenShowsOnlyWhenReady() {
        val loader = AppLovinAppOpenBiddingLoader(activity, listener, profile())
        // Not loaded yet, so there is nothing to show.
        assertFalse(loader.showAd())
        loaded(loader)
        assertEquals(listOf("initialized:applovin", "success"), listener.events)

        assertTrue(loader.showAd())
        MaxFullscreenAd.clickShownAd()
        assertEquals(listOf("impression", "clicked"), heard)
        // Once shown, the app-open ad cannot be shown again without a new load.
        assertFalse(loader.showAd())

        loaded(AppLovinAppOpenBiddingLoader(activity, listener, profile(adUnit = "")))
        // The empty unit's failure gives this message.
        assertEquals("onAdLoadFailed errorNo fill", listener.error!!.message)
    }
}
