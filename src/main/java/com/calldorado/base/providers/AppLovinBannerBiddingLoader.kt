/*
 * Loads an AppLovin MAX MREC banner as a BannerLoader and reports the outcome to the listener from
 * the base class. loadAd first checks whether the AppLovin SDK is initialized. If it is not, it
 * starts initialization on the main thread and then either reports failure right away or waits for
 * init to finish, depending on adProfileModel.waitForInit. performTheLoadAd builds a MaxAdView,
 * attaches revenue and ad listeners, sizes the view and starts the load. mIsDestroyed is shared by
 * every path: destroy sets it, loadAd clears it, and the callbacks check it.
 */
package com.calldorado.base.providers

import android.content.Context
import android.widget.FrameLayout
import android.view.ViewGroup
import com.applovin.mediation.MaxAd
import com.applovin.mediation.MaxAdFormat
import com.applovin.mediation.MaxAdRevenueListener
import com.applovin.mediation.MaxAdViewAdListener
import com.applovin.mediation.MaxError
import com.applovin.mediation.ads.MaxAdView
import com.applovin.sdk.AppLovinSdkUtils
import com.calldorado.base.logging.CLog
import com.calldorado.base.models.debug.AdDebugLog
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class AppLovinBannerBiddingLoader(
    context: Context,
    loaderFinishedListener: com.calldorado.base.listeners.OnAdLoaderFinishedListener,
    adProfileModel: com.calldorado.base.models.AdProfileModel
) :
    com.calldorado.base.loaders.BannerLoader(context, loaderFinishedListener, adProfileModel) {

    /**
     * Returned by getTAG and used as the tag for every log line in this loader.
     */
    private val TAG = "7.0_AppLovinBannerBiddingLoader"
    /**
     * Set in onAdLoaded and cleared by destroy; getNetworkResponse reads it and may receive null.
     */
    var loadedAd: MaxAd? = null
    /**
     * Null until the load coroutine has run, and replaced on every performTheLoadAd call.
     */
    var adView: MaxAdView? = null
    /**
     * Set by destroy and reset at the start of loadAd so a reused loader can load again; callbacks
     * that read it as true report nothing.
     */
    var mIsDestroyed = false

    override fun getTAG(): String {
        return TAG
    }

    /**
     * Returns null if called before the load coroutine has created the view.
     */
    override fun getAdView(): ViewGroup? {
        CLog.d(getTAG(), "getAdView()")
        return adView
    }

    override fun isDestroyed(): Boolean {
        return mIsDestroyed
    }

    /**
     * Always returns false for this loader.
     */
    override fun showAd(): Boolean {
        return false
    }

    /**
     * This loader has no reward, so it returns null.
     */
    override fun getReward(): String? {
        return null
    }

    /**
     * The flag is set before the view is destroyed so callbacks arriving later return early. An
     * exception here is printed and swallowed, and adView keeps its reference.
     */
    override fun destroy() {
        try
        {
            mIsDestroyed = true
            adView?.destroy()
            loadedAd = null
        }
        catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Passes loadedAd through as-is, so this works before a load or after destroy with a null ad.
     */
    override fun getNetworkResponse(): AdDebugLog {
        return AppLovinSdkManager.getNetworkResponse(loadedAd)
    }

    override fun loadAd() {
        // In case this is the nth time the loader is used we need to reset this value which
        // could have been set to 'true' from a previous (n-1)-th time
        mIsDestroyed = false
        // When the SDK is already initialized the load starts at once; otherwise initialization
        // runs first.
        if (!AppLovinSdkManager.isAppLovinInitialized()) {
            CLog.d(getTAG(), "applovin is not yet initialized")
            // Runs on the main dispatcher. The completion callback reports onAdLoaderInitialized
            // with the elapsed time, e.g. start 1000 and end 1350 gives 350 ms.
            CoroutineScope(Dispatchers.Main).launch {
                CLog.d(getTAG(), "trying to initialize applovin")
                val startInitTimeLng = System.currentTimeMillis()
                AppLovinSdkManager.initialize(
                    context,
                    adProfileModel.adRetry,
                    isPersonalisedAdsAllowed,
                    {
                        CLog.d(getTAG(), "applovin is now initialized")
                        val endInitTimeLng = System.currentTimeMillis()
                        // If waitForInit is false, failure was already reported below, so no load
                        // is attempted after init.
                        if (adProfileModel.waitForInit) {
                            performTheLoadAd()
                        }
                        listener.onAdLoaderInitialized(this@AppLovinBannerBiddingLoader, "applovin", endInitTimeLng - startInitTimeLng)
                    }
                )
            }
            // This runs right after the coroutine is launched, not after init finishes, so with
            // waitForInit false failure (code 1) is reported while init is still running.
            if (!adProfileModel.waitForInit) {
                CLog.d(getTAG(), "returning onAdLoaderFailed")
                listener.onAdLoaderFailed(
                    this,
                    com.calldorado.base.models.CalldoradoAdsError(1, "1###not initialized###isAppLovinInitialized returned false", "applovin", "applovin", adProfileModel.adUnit)
                )
            } else {
                CLog.d(getTAG(), "just wait for init")
            }
        } else {
            performTheLoadAd()
        }
    }

    // NOT TO BE CALLED DIRECTLY, JUST FROM loadAd()
    fun performTheLoadAd() {
        // Skips the load if destroy ran in the meantime, for example while waiting for SDK
        // initialization.
        if (!mIsDestroyed) {
            CoroutineScope(Dispatchers.Main).launch {
                try
                {
                    CLog.d(getTAG(), "performing the loadAd attempt")
                    // A new view is created on every call; the earlier one is not destroyed here.
                    adView = MaxAdView(
                        adProfileModel.adUnit,
                        MaxAdFormat.MREC,
                        AppLovinSdkManager.appLovinSdkInstance,
                        context
                    )
                    adView!!.setRevenueListener(object : MaxAdRevenueListener {
                        override fun onAdRevenuePaid(ad: MaxAd?) {
                            CLog.d(getTAG(), "onAdRevenuePaid")
                            // A revenue event after destroy is dropped.
                            if (mIsDestroyed) return
                            var adRevenueDbl = 0.0
                            var placementIdStr = ""
                            // If ad is null, neither revenue callback is fired.
                            if (ad != null) {
                                adRevenueDbl = ad.revenue
                                // Negative revenue is clamped, e.g. -0.02 becomes 0.0 before it is
                                // reported.
                                if (adRevenueDbl < 0) adRevenueDbl = 0.0
                                // Network name and placement joined by one space, used as the
                                // placement id.
                                placementIdStr = "${ad.networkName} ${ad.networkPlacement}"

                                listener.onAdRevenuePaid(
                                    this@AppLovinBannerBiddingLoader,
                                    adRevenueDbl,
                                    placementIdStr
                                )

                                // Same revenue as a bundle of analytics-style parameters; the
                                // currency is always reported as USD.
                                listener.onAdRevenueParams(
                                    this@AppLovinBannerBiddingLoader, androidx.core.os.bundleOf(
                                        "ad_platform" to "appLovin",
                                        "ad_source" to ad.networkName,
                                        "ad_format" to ad.format.label,
                                        "ad_unit_name" to ad.adUnitId,
                                        "value" to adRevenueDbl,
                                        "currency" to "USD"
                                    )
                                )
                            }
                        }
                    })
                    adView!!.setListener(object : MaxAdViewAdListener {
                        override fun onAdLoaded(maxAd: MaxAd) {
                            try
                            {
                                CLog.d(
                                    getTAG(),
                                    "onAdLoaded from network ${maxAd.networkName}"
                                )
                                // Stored before the destroyed check, so getNetworkResponse can
                                // still describe an ad that arrived after destroy.
                                loadedAd = maxAd
                                if (mIsDestroyed) return
                                listener.onAdLoaderSuccess(
                                    this@AppLovinBannerBiddingLoader,
                                    AppLovinSdkManager.getDetailsAsString(maxAd)
                                )
                                // MaxAdView refreshes automatically by default; stopping it after
                                // the first result keeps one load per loadAd call.
                                adView!!.stopAutoRefresh()
                            } catch (e: Exception) {
                                CLog.d(
                                    getTAG(),
                                    "onAdLoaded Exception: ${e.message}"
                                )
                            }
                        }

                        override fun onAdDisplayed(ad: MaxAd?) {
                            CLog.d(getTAG(), "onAdDisplayed")
                        }

                        override fun onAdHidden(ad: MaxAd?) {
                            CLog.d(getTAG(), "onAdHidden")
                        }

                        override fun onAdLoadFailed(
                            adUnitId: String?,
                            error: MaxError?
                        ) {
                            CLog.d(getTAG(), "onAdLoadFailed")
                            if (mIsDestroyed) return
                            try
                            {
                                val strMessage = AppLovinSdkManager.getErrorDetailsAsString(error)
                                // Falls back to code 0 when the SDK passes no error object.
                                val lngCode = error?.code ?: 0
                                CLog.d(getTAG(), "$lngCode $strMessage")
                                listener.onAdLoaderFailed(
                                    this@AppLovinBannerBiddingLoader,
                                    com.calldorado.base.models.CalldoradoAdsError(lngCode, strMessage, "applovin", "applovin", adProfileModel.adUnit)
                                )
                                adView!!.stopAutoRefresh()
                            } catch (e: Exception) {
                                // If building the error report throws, a generic failure with code
                                // 1 is sent instead, so the listener still gets a result.
                                listener.onAdLoaderFailed(
                                    this@AppLovinBannerBiddingLoader,
                                    com.calldorado.base.models.CalldoradoAdsError(1, "onAdLoaderFailed Exception ${e.message}", "applovin", "applovin", adProfileModel.adUnit
                                    )
                                )
                                adView!!.stopAutoRefresh()
                            }
                        }

                        // Display failures reach the listener through the same onAdLoaderFailed
                        // path as load failures.
                        override fun onAdDisplayFailed(ad: MaxAd?, error: MaxError?) {
                            CLog.d(getTAG(), "onAdDisplayFailed")
                            if (mIsDestroyed) return
                            try
                            {
                                val strMessage = AppLovinSdkManager.getErrorDetailsAsString(error)
                                val lngCode = error?.code ?: 0
                                CLog.d(getTAG(), "$lngCode $strMessage")
                                listener.onAdLoaderFailed(
                                    this@AppLovinBannerBiddingLoader,
                                    com.calldorado.base.models.CalldoradoAdsError(lngCode, strMessage, "applovin", "applovin", adProfileModel.adUnit)
                                )
                                adView!!.stopAutoRefresh()
                            }
                            catch (e: Exception) {
                                listener.onAdLoaderFailed(
                                    this@AppLovinBannerBiddingLoader,
                                    com.calldorado.base.models.CalldoradoAdsError(1, "onAdDisplayFailed Exception ${e.message}", "applovin", "applovin", adProfileModel.adUnit)
                                )
                                adView!!.stopAutoRefresh()
                            }
                        }

                        override fun onAdClicked(maxAd: MaxAd) {
                            CLog.d(getTAG(), "onAdClicked")
                            if (mIsDestroyed) return
                            // Clicks go to eventListener, not to listener, and are dropped when it
                            // is null or the loader is destroyed.
                            eventListener?.onAdClicked(this@AppLovinBannerBiddingLoader)
                        }

                        override fun onAdExpanded(maxAd: MaxAd) {
                            CLog.d(getTAG(), "onAdExpanded")
                        }

                        override fun onAdCollapsed(maxAd: MaxAd) {
                            CLog.d(getTAG(), "onAdCollapsed")
                        }
                    })

                    // MREC size: 300x250 dp
                    val width = AppLovinSdkUtils.dpToPx(context, 300)
                    // Converts the 300x250 dp MREC size to pixels for this device's density.
                    val height = AppLovinSdkUtils.dpToPx(context, 250)

                    // FrameLayout params fix the view at exactly the MREC pixel size in its
                    // parent.
                    adView!!.layoutParams = FrameLayout.LayoutParams(width, height)

                    // Load the ad
                    adView!!.loadAd()
                } catch (e: Exception) {
                    // Errors while creating or starting the view are reported as a failed load.
                    CLog.d(getTAG(), "loadAd Exception ${e.message}")
                    listener.onAdLoaderFailed(
                        this@AppLovinBannerBiddingLoader,
                        com.calldorado.base.models.CalldoradoAdsError(1, "loadAd Exception ${e.message}", "applovin", "applovin", adProfileModel.adUnit)
                    )
                }
            }
        }
    }

    /**
     * Always 250, the same number as the MREC height in dp used above.
     */
    private val size: Int
        get() = 250

}
