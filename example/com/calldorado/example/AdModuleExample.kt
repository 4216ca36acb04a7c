/*
 * Drives each profile of the zone from parse to display: AdProfilesRepository turns the JSON into
 * profiles, and each profile gets its own listener and a loader picked by its type. Callbacks only
 * print, except success. On success an interstitial is shown at once, while a banner or native
 * view is hooked to an OnSeenInterface, added to the screen and kept in shownViews. Every loadAd
 * is called first; then the main looper is idled so the queued callbacks run, and the kept views
 * are destroyed last.
 */
package com.calldorado.example

import android.app.Activity
import android.os.Bundle
import android.os.Looper
import android.widget.LinearLayout
import com.calldorado.base.OnSeenInterface
import com.calldorado.base.VisibilityTracker
import com.calldorado.base.listeners.BannerListener
import com.calldorado.base.listeners.OnAdLoaderFinishedListener
import com.calldorado.base.loaders.AdLoader
import com.calldorado.base.models.CalldoradoAdsError
import com.calldorado.base.providers.AppLovinBannerBiddingLoader
import com.calldorado.base.providers.applovin.AppLovinInterstitialBiddingLoader
import com.calldorado.base.providers.applovin.AppLovinNativeBiddingLoader
import com.calldorado.base.repository.AdProfilesRepository
import com.calldorado.base.views.CAdView
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/**
 * The host app's part, run under Robolectric as the Android host and against the AppLovin MAX
 * stand-in in stubs/: one screen, one zone of three profiles, a loader for each, and what the module
 * returns printed. It asserts nothing.
 */
@RunWith(RobolectricTestRunner::class)
class AdModuleExample {
    /**
     * The type values match the branches of the when below. Only the banner entry sets
     * wait_for_init, and only the native entry sets a template.
     */
    private val zoneJson = """[
        {"key": "mrec-home", "provider": "applovin", "type": "banner", "size": "MEDIUM_RECTANGLE", "wait_for_init": true},
        {"key": "native-home", "provider": "applovin", "type": "native", "template": 3},
        {"key": "inter-home", "provider": "applovin", "type": "interstitial"}
    ]"""

    @Test
    fun run() {
        // setup() takes the activity through create, start and resume, so views added to it are
        // attached to a live window.
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val screen = LinearLayout(activity).apply { orientation = LinearLayout.VERTICAL }
        activity.setContentView(screen)
        // Only views actually added to the screen land here, so only those are destroyed at the
        // end.
        val shownViews = ArrayList<CAdView>()

        val repository = AdProfilesRepository()
        repository.setZone("home", zoneJson)
        // The !! throws if the repository has no profiles for "home", so setZone must run first.
        for (profile in repository.getAdProfiles("home")!!) {
            // Captured once per profile, so each anonymous listener prints the unit of its own
            // loader.
            val name = profile.adUnit
            val listener = object : OnAdLoaderFinishedListener {
                override fun onAdLoaderInitialized(adLoader: AdLoader, providerStr: String, initTimeLng: Long) =
                    println("$name: $providerStr initialised in $initTimeLng ms")

                override fun onAdLoaderSuccess(adLoader: AdLoader, detailsStr: String) {
                    println("$name: loaded, details $detailsStr")
                    // An interstitial has no view for the screen, so it is shown here and the view
                    // code below is skipped.
                    if (adLoader is AppLovinInterstitialBiddingLoader) {
                        println("$name: showAd ${adLoader.showAd()}")
                        return
                    }
                    // The same OnSeenInterface goes to the view and to its VisibilityTracker, so
                    // both report under this profile's name.
                    val adView = adLoader.getCAdView()
                    val seen = object : OnSeenInterface {
                        override fun onViewed(timeSeen: Long) = println("$name: seen for $timeSeen ms")
                        override fun onPaused() = println("$name: paused")
                        override fun onResumed() = println("$name: resumed")
                        override fun onDisplayed() = println("$name: displayed")
                    }
                    adView.listener = seen
                    adView.setVisibilityTracker(VisibilityTracker(seen))
                    // Fetched once and reused for the add and the print, because a CBannerAdView
                    // builds a new wrapper on every getView call.
                    val view = adView.getView()
                    screen.addView(view)
                    shownViews += adView
                    // Child 0 is the ad view inside the wrapper; the safe calls print null instead
                    // of throwing when there is no view.
                    println("$name: added ${view?.getChildAt(0)?.javaClass?.simpleName} to the screen")
                }

                override fun onAdLoaderFailed(adLoader: AdLoader?, error: CalldoradoAdsError) =
                    println("$name: failed ${error.code} ${error.message}")

                override fun onAdRevenuePaid(adLoader: AdLoader?, adRevenueDbl: Double, placementIdStr: String) =
                    println("$name: revenue $adRevenueDbl from $placementIdStr")

                override fun onAdRevenueParams(adLoader: AdLoader?, eventParams: Bundle) {}

                override fun onAdRewarded(adLoader: AdLoader?, adRewardInt: Int, labelStr: String) {}
            }
            // Any type other than banner or native, not only "interstitial", gets an interstitial
            // loader.
            val loader = when (profile.type) {
                "banner" -> AppLovinBannerBiddingLoader(activity, listener, profile)
                "native" -> AppLovinNativeBiddingLoader(activity, listener, profile)
                else -> AppLovinInterstitialBiddingLoader(activity, listener, profile)
            }
            // Attached before loadAd, so impressions from this first load reach it.
            loader.attachAdEventListener(object : BannerListener() {
                override fun onAdImpression() = println("$name: impression")
            })
            loader.loadAd()
        }
        // The SDK's init and load results are queued on the main looper, so no listener above
        // prints anything until this runs.
        shadowOf(Looper.getMainLooper()).idle()
        // Gives work on other threads, such as a tracker's onViewed, a moment to report before the
        // views are destroyed.
        Thread.sleep(300)
        shownViews.forEach { it.destroy() }
    }
}
