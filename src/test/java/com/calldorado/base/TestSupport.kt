package com.calldorado.base

import android.os.Bundle
import android.os.Looper
import com.applovin.sdk.AppLovinSdk
import com.calldorado.base.listeners.OnAdLoaderFinishedListener
import com.calldorado.base.loaders.AdLoader
import com.calldorado.base.models.AdProfileModel
import com.calldorado.base.models.CalldoradoAdsError
import com.calldorado.base.providers.AppLovinSdkManager
import org.robolectric.Shadows.shadowOf

/** Runs what is queued on the main looper, as the app's main thread would. */
fun idleMain() = shadowOf(Looper.getMainLooper()).idle()

/** Starts every test from an SDK that is not initialised yet. */
fun resetAppLovin() {
    AppLovinSdk.reset()
    AppLovinSdkManager.appLovinSdkInstance = null
    AppLovinSdkManager.aspectRatio = ""
}

fun profile(template: Int = 0, waitForInit: Boolean = true, adUnit: String = "unit-1", zone: String = "zone") =
    AdProfileModel(adUnit = adUnit, provider = "applovin", template = template, waitForInit = waitForInit, zone = zone)

/** Records each loader callback. */
class RecordingListener : OnAdLoaderFinishedListener {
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

    override fun onAdRevenueParams(adLoader: AdLoader?, eventParams: Bundle) {
        revenueParams = eventParams
        revenues += eventParams.getDouble("value")
    }

    override fun onAdRewarded(adLoader: AdLoader?, adRewardInt: Int, labelStr: String) {
        reward = adRewardInt to labelStr
    }
}
