/*
 * Loads and shows AppLovin app-open ads for the shared banner-loader framework. `loadAd` first
 * makes sure the AppLovin SDK is initialized through `AppLovinSdkManager`. If the profile sets
 * `waitForInit`, the actual load runs in the init callback. If it does not, failure is reported at
 * once while init continues in the background. `performTheAdLoad` builds an `AppOpenActivity` on
 * the main thread, forwarding its clicks and displays to `eventListener`, and hands it the load.
 * `destroy` only sets a flag, which stops later loads from starting.
 */
package com.calldorado.base.providers.applovin

import android.content.Context
import android.view.ViewGroup
import android.widget.FrameLayout
import com.calldorado.base.listeners.OnAdLoaderFinishedListener
import com.calldorado.base.loaders.BannerLoader
import com.calldorado.base.logging.CLog
import com.calldorado.base.models.AdProfileModel
import com.calldorado.base.models.CalldoradoAdsError
import com.calldorado.base.models.debug.AdDebugLog
import com.calldorado.base.providers.AppLovinSdkManager
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class AppLovinAppOpenBiddingLoader(
    context: Context,
    loaderListener: OnAdLoaderFinishedListener,
    adProfileModel: AdProfileModel
) : BannerLoader(context, loaderListener, adProfileModel) {

    private val TAG: String = "7.0_AppLovinAppOpenBiddingLoader"

    private val appOpenAdContainerView: ViewGroup = FrameLayout(context)
    private var waterfallMessage: String = ""

    /**
     * Assigned only inside `performTheAdLoad`'s coroutine, so `showAd` before that point hits an
     * uninitialized lateinit.
     */
    private lateinit var mObjAppOpenActivity: AppOpenActivity
    private var mIsDestroyed: Boolean = false

    override fun getTAG(): String {
        return TAG
    }

    override fun isDestroyed(): Boolean {
        return mIsDestroyed
    }

    override fun getAdView(): ViewGroup? {
        return null
    }

    /**
     * An unassigned `mObjAppOpenActivity`, or any exception from showing, is reported as false.
     */
    override fun showAd() = try {
        mObjAppOpenActivity.showAd()
    } catch (exc: Exception) {
        false
    }

    override fun getReward(): String? {
        return null
    }

    /**
     * Returns fixed "AOA" placeholders with no network responses, unlike the waterfall data
     * `AppLovinSdkManager.getNetworkResponse` builds.
     */
    override fun getNetworkResponse(): AdDebugLog {
        return AdDebugLog(
            adUnitId = "AOA",
            adFormat = "AOA",
            networkPlacement = null,
            networkResponse = emptyList()
        )
    }

    override fun loadAd() {

        // Cleared so that a loader that was destroyed can load again.
        mIsDestroyed = false
        CLog.d(getTAG(), "loadAd")

        if (!AppLovinSdkManager.isAppLovinInitialized()) {
            CLog.d(getTAG(), "applovin is not yet initialized")
            CoroutineScope(Dispatchers.Main).launch {
                CLog.d(getTAG(), "trying to initialize applovin")
                // Timed from the coroutine start to the init callback. The reported duration can
                // be near zero if the SDK finished initializing in between, because `initialize`
                // then calls back at once.
                val startInitTimeLng: Long = System.currentTimeMillis()
                AppLovinSdkManager.initialize(
                    context,
                    adProfileModel.adRetry,
                    isPersonalisedAdsAllowed
                ) {
                    CLog.d(getTAG(), "applovin is now initialized")
                    val endInitTimeLng: Long = System.currentTimeMillis()
                    // When `waitForInit` is false, the init still completes and reports
                    // `onAdLoaderInitialized`, but no ad is loaded for this call.
                    if (adProfileModel.waitForInit) {
                        performTheAdLoad()
                    }
                    listener.onAdLoaderInitialized(
                        this@AppLovinAppOpenBiddingLoader,
                        "applovin",
                        (endInitTimeLng - startInitTimeLng)
                    )
                }
            }

            // This runs right after the coroutine is launched, before init has finished. The
            // listener gets the failure immediately, while initialization continues in the
            // background.
            if (!adProfileModel.waitForInit) {
                CLog.d(getTAG(), "returning onAdLoaderFailed")
                listener.onAdLoaderFailed(
                    this,
                    CalldoradoAdsError(
                        1,
                        "1###not initialized###isAppLovinInitialized returned false",
                        "applovin",
                        "applovin",
                        adProfileModel.adUnit
                    )
                )
            } else {
                CLog.d(getTAG(), "just wait for init")
            }
        } else {
            performTheAdLoad()
        }
    }


    /**
     * Skipped entirely once `destroy` has run. A destroy that happens after the coroutine starts
     * does not cancel the load.
     */
    fun performTheAdLoad() {
        if (!mIsDestroyed) {
            CoroutineScope(Dispatchers.Main).launch {
                try {
                    CLog.d(getTAG(), "performing the loadAd attempt")
                    mObjAppOpenActivity =
                        AppOpenActivity(object : AppOpenActivityListenerCallback {
                            override fun onAdClicked(appLovinAppOpenBiddingLoader: AppLovinAppOpenBiddingLoader) {
                                eventListener?.onAdClicked(appLovinAppOpenBiddingLoader)
                            }

                            override fun onAdDisplayed() {
                                eventListener?.onAdImpression()
                            }

                        })
                    mObjAppOpenActivity.createAppOpenAd(
                        context,
                        listener,
                        adProfileModel,
                        this@AppLovinAppOpenBiddingLoader
                    )
                } catch (exc: Exception) {
                    CLog.d(getTAG(), "loadAd Exception ${exc.message}")
                }
            }
        }
    }

    /**
     * Only the flag changes; an ad already created or in flight is not released.
     */
    override fun destroy() {
        try {
            mIsDestroyed = true
        } catch (exc: Exception) {
            CLog.d(getTAG(), "destroy Exception: ${exc.message}")
        }
    }
}
