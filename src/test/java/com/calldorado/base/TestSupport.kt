/*
 * Helpers shared by the tests. They run the main looper on demand, clear SDK state left over from
 * a previous test, and build profiles with fixed defaults. They also provide listeners that record
 * every callback in order and minimal loaders written against the base classes. A test usually
 * resets AppLovin first, builds a loader with profile() and a RecordingListener, calls loadAd,
 * runs idleMain, and then reads events.
 */
package com.calldorado.base

import android.app.Activity
import android.content.Context
import android.os.Bundle
import android.os.Looper
import android.view.ViewGroup
import com.applovin.sdk.AppLovinSdk
import com.calldorado.base.listeners.OnAdLoaderFinishedListener
import com.calldorado.base.loaders.AdLoader
import com.calldorado.base.loaders.InterstitialLoader
import com.calldorado.base.loaders.NativeLoader
import com.calldorado.base.models.AdProfileModel
import com.calldorado.base.models.CalldoradoAdsError
import com.calldorado.base.models.debug.AdDebugLog
import com.calldorado.base.providers.AppLovinSdkManager
import org.robolectric.Shadows.shadowOf

/** Runs what is queued on the main looper, as the app's main thread would. */
fun idleMain() = shadowOf(Looper.getMainLooper()).idle()

/** Starts every test from an SDK that is not initialised yet. */
fun resetAppLovin() {
    // The SDK reset is not enough alone: the manager's cached instance and its last aspectRatio
    // are cleared too. Otherwise a later test would see an SDK that is already initialised, or the
    // ratio of an earlier native ad.
    AppLovinSdk.reset()
    AppLovinSdkManager.appLovinSdkInstance = null
    AppLovinSdkManager.aspectRatio = ""
}

/**
 * Provider is always applovin. Tests pass adUnit = "" to make a load fail and waitForInit = false
 * to make it fail before the SDK is ready.
 */
fun profile(template: Int = 0, waitForInit: Boolean = true, adUnit: String = "unit-1", zone: String = "zone") =
    AdProfileModel(adUnit = adUnit, provider = "applovin", template = template, waitForInit = waitForInit, zone = zone)

/** Records each loader callback. */
class RecordingListener : OnAdLoaderFinishedListener {
    // Keeps callback order, such as initialized then success then revenue, so tests compare whole
    // lists.
    val events = ArrayList<String>()
    var details: String? = null
    var error: CalldoradoAdsError? = null
    val revenues = ArrayList<Double>()
    var revenueParams: Bundle? = null
    var reward: Pair<Int, String>? = null

    override fun onAdLoaderSuccess(adLoader: AdLoader, detailsStr: String) {
        events += "success"
        details = detailsStr
    }

    override fun onAdLoaderInitialized(adLoader: AdLoader, providerStr: String, initTimeLng: Long) {
        events += "initialized:$providerStr"
    }

    override fun onAdLoaderFailed(adLoader: AdLoader?, error: CalldoradoAdsError) {
        events += "failed"
        this.error = error
    }

    override fun onAdRevenuePaid(adLoader: AdLoader?, adRevenueDbl: Double, placementIdStr: String) {
        events += "revenue:$placementIdStr"
        revenues += adRevenueDbl
    }

    // The "value" extra is added to revenues as well, so one paid revenue appears twice. For
    // example, a -0.5 ad that the loader reports as zero yields [0.0, 0.0].
    override fun onAdRevenueParams(adLoader: AdLoader?, eventParams: Bundle) {
        revenueParams = eventParams
        revenues += eventParams.getDouble("value")
    }

    override fun onAdRewarded(adLoader: AdLoader?, adRewardInt: Int, labelStr: String) {
        reward = adRewardInt to labelStr
    }
}

/** Records what an OnSeenInterface hears; onViewed may come from another thread. */
class RecordingSeen : OnSeenInterface {
    /**
     * Copy-on-write lists let a tracker thread append while the test thread reads, without
     * locking.
     */
    val heard = java.util.concurrent.CopyOnWriteArrayList<String>()
    val viewed = java.util.concurrent.CopyOnWriteArrayList<Long>()

    override fun onViewed(timeSeen: Long) {
        viewed += timeSeen
    }

    override fun onPaused() {
        heard += "paused"
    }

    override fun onResumed() {
        heard += "resumed"
    }

    override fun onDisplayed() {
        heard += "displayed"
    }
}

/** A provider module's native loader, as a caller writes one. */
class PlainNativeLoader(context: Context, private val view: ViewGroup?) :
    NativeLoader(context, RecordingListener(), profile()) {
    /**
     * Returns whatever view the test gave, null included, so getCAdView can be checked with or
     * without content.
     */
    override fun initView() = view
    override fun showAd() = false
    override fun getNetworkResponse() = AdDebugLog(null, null, null, emptyList())
    override fun getReward(): String? = null
    /**
     * Loading does nothing; tests drive success themselves through notifyPublisherSuccess.
     */
    override fun loadAd() {}
    override fun isDestroyed() = false
    override fun destroy() {}
}

/** A provider module's interstitial loader, as a caller writes one. */
class PlainInterstitialLoader(context: Context) : InterstitialLoader(context, profile(), RecordingListener()) {
    var shownOn: Activity? = null
    /**
     * Stores the activity, so a test can prove that CalldoradoInterstitial.show reached the
     * loader.
     */
    override fun show(activity: Activity?) {
        shownOn = activity
    }

    override fun onDestroy() {}
    override fun showAd() = false
    override fun getNetworkResponse() = AdDebugLog(null, null, null, emptyList())
    override fun getReward(): String? = null
    override fun loadAd() {}
    override fun isDestroyed() = false
    override fun destroy() {}
}
