/*
 * Checks which listeners each loader type keeps through attachAdEventListener. A typed listener of
 * the loader's own kind is kept as it is. A mixed AdListener is converted so that every typed
 * callback reaches it. A plain AbstractListener is ignored, and an interstitial loader throws on a
 * BannerListener. RecordingAdListener puts every callback into one ordered list, so a single
 * equality check covers the whole forwarding path.
 */
package com.calldorado.base.listeners

import android.app.Activity
import android.widget.FrameLayout
import com.calldorado.ads.adsapi.CBannerAdView
import com.calldorado.base.PlainInterstitialLoader
import com.calldorado.base.PlainNativeLoader
import com.calldorado.base.RecordingListener
import com.calldorado.base.loaders.AdLoader
import com.calldorado.base.models.CalldoradoAdsError
import com.calldorado.base.profile
import com.calldorado.base.providers.AppLovinBannerBiddingLoader
import com.calldorado.base.views.CNativeAdView
import com.calldorado.base.views.CalldoradoInterstitial
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Assert.assertThrows
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class ListenersTest {
    private val context = RuntimeEnvironment.getApplication()

    /**
     * Loaded views and the loader are stored as objects, so assertEquals compares them by
     * identity. The other callbacks are stored as strings.
     */
    private class RecordingAdListener : AdListener() {
        val heard = ArrayList<Any?>()
        override fun onBannerAdLoaded(bannerView: CBannerAdView?) { heard += bannerView }
        override fun onNativeAdLoaded(nativeAd: CNativeAdView?) { heard += nativeAd }
        override fun onAdClosed() { heard += "closed" }
        // single() throws unless exactly one error arrives, so sendTheRest sends one error, and
        // the expected entry is "failed:3".
        override fun onAdFailed(errors: Array<CalldoradoAdsError>?) { heard += "failed:${errors?.single()?.code}" }
        override fun onAdImpression() { heard += "impression" }
        override fun onAdClicked() { heard += "clicked" }
        override fun onAdClicked(adLoader: AdLoader) { heard += adLoader }
    }

    /**
     * Sends the four callbacks common to both typed listeners, in the order they appear at the end
     * of each expected list.
     */
    private fun AbstractListener.sendTheRest(loader: AdLoader) {
        onAdFailed(arrayOf(CalldoradoAdsError(code = 3)))
        onAdImpression()
        onAdClicked()
        onAdClicked(loader)
    }

    @Test
    fun bannerLoaderKeepsBannerListenersConvertsAdListenersAndLeavesOthersOut() {
        val loader = AppLovinBannerBiddingLoader(context, RecordingListener(), profile())
        val banner = object : BannerListener() {}
        loader.attachAdEventListener(banner)
        // A listener of neither the banner kind nor the mixed kind is dropped; the next line shows
        // the banner listener stays in place.
        loader.attachAdEventListener(object : AbstractListener() {})
        assertSame(banner, loader.eventListener)

        val adListener = RecordingAdListener()
        // Replaces the kept banner listener with a converted one, so the calls below go through
        // the converter to adListener.
        loader.attachAdEventListener(adListener)
        val view = loader.getCAdView()
        // Becomes onBannerAdLoaded with this exact view, the first entry of the expected list.
        loader.notifyPublisherSuccess(view)
        loader.eventListener!!.onBannerAdClosed()
        loader.eventListener!!.sendTheRest(loader)

        // The list is the loaded view first, then "closed" from onBannerAdClosed, then the error
        // code, the impression, the plain click, and last the loader from the click that names it.
        assertEquals(listOf(view, "closed", "failed:3", "impression", "clicked", loader), adListener.heard)
    }

    @Test
    fun nativeLoaderKeepsNativeListenersAndConvertsAdListeners() {
        val loader = PlainNativeLoader(context, FrameLayout(context))
        val native = object : NativeListener() {}
        loader.attachAdEventListener(native)
        assertSame(native, loader.eventListener)

        val adListener = RecordingAdListener()
        loader.attachAdEventListener(adListener)
        val view = loader.getCAdView()
        loader.notifyPublisherSuccess(view)
        loader.eventListener!!.onNativeAdClosed()
        loader.eventListener!!.sendTheRest(loader)

        assertEquals(listOf(view, "closed", "failed:3", "impression", "clicked", loader), adListener.heard)
    }

    @Test
    fun interstitialLoaderTakesOnlyInterstitialListenersAndShowsOnTheActivity() {
        val loader = PlainInterstitialLoader(context)
        var loaded: CalldoradoInterstitial? = null
        loader.attachAdEventListener(object : InterstitialListener() {
            override fun onInterstitialLoaded(calldoradoInterstitial: CalldoradoInterstitial?) {
                loaded = calldoradoInterstitial
            }
        })
        // For an interstitial loader, getCAdView gives a CalldoradoInterstitial, which is what the
        // listener's loaded callback receives.
        val view = loader.getCAdView() as CalldoradoInterstitial
        loader.notifyPublisherSuccess(view)
        assertSame(view, loaded)
        // An interstitial loader accepts only interstitial listeners; a banner one fails the cast
        // inside attachAdEventListener.
        assertThrows(ClassCastException::class.java) { loader.attachAdEventListener(object : BannerListener() {}) }

        // Built without setup, which is enough when the activity is only passed along and compared
        // by identity.
        val activity = Robolectric.buildActivity(Activity::class.java).get()
        // Showing through the view hands the activity on to the loader's show.
        view.show(activity)
        assertSame(activity, loader.shownOn)
    }
}
