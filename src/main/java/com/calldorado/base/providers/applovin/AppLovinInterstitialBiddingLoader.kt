/*
 * Loads and shows an AppLovin interstitial through the BannerLoader contract. loadAd checks
 * whether the AppLovin SDK is initialized. If it is, loadAd goes straight to performTheAdLoad; if
 * not, it starts initialization on the main dispatcher, and adProfileModel.waitForInit decides
 * between loading once init finishes and reporting failure at once. performTheAdLoad builds an
 * InterstitialActivity whose callbacks forward clicks and displays to eventListener, then asks it
 * to create the ad. showAd later acts on that same instance. mIsDestroyed is set by destroy and
 * cleared by loadAd, and it gates new load attempts.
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

class AppLovinInterstitialBiddingLoader(
    context: Context,
    loaderListener: OnAdLoaderFinishedListener,
    adProfileModel: AdProfileModel
) : BannerLoader(
    context, loaderListener, adProfileModel
) {
    private val TAG = "7.0_AppLovinInterstitialBiddingLoader"

    private val interstitialAdContainerView: ViewGroup =
        FrameLayout(context)

    /**
     * Assigned only inside the coroutine launched by performTheAdLoad, so it stays unset until a
     * load attempt has actually run.
     */
    private lateinit var mObjInterstitialActivity: InterstitialActivity

    /**
     * performTheAdLoad reads this once, before launching its coroutine.
     */
    private var mIsDestroyed = false

    private var waterfallMessage = ""

    override fun getTAG(): String {
        return TAG
    }

    override fun isDestroyed(): Boolean {
        return mIsDestroyed
    }

    /**
     * No view is offered for embedding; the ad is presented through showAd instead.
     */
    override fun getAdView(): ViewGroup? {
        return null
    }

    /**
     * If no load has assigned mObjInterstitialActivity yet, reading it throws and the catch turns
     * that into false; true means only that the show call returned without an exception.
     */
    override fun showAd(): Boolean {
        return try {
            mObjInterstitialActivity.showAd()
            true
        } catch (e: Exception) {
            false
        }
    }

    override fun getReward(): String? {
        return null
    }

    override fun getNetworkResponse(): AdDebugLog {
        return AdDebugLog(
            "Interstitial", "Interstitial", null, emptyList()
        )
    }

    override fun loadAd() {
        mIsDestroyed = false

        CLog.d(getTAG(), "loadAd")
        if (!AppLovinSdkManager.isAppLovinInitialized()) {
            CLog.d(getTAG(), "applovin is not yet initialized")
            // The launch does not block, so the waitForInit check below runs before initialization
            // completes.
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

                        // Loads here only when waitForInit is set; otherwise the listener already
                        // received a failure, and this callback just reports the init time.
                        if (adProfileModel.waitForInit) {
                            performTheAdLoad()
                        }

                        // Elapsed init time in milliseconds, e.g. start 1000 and end 1450 gives
                        // 450; performTheAdLoad has only launched its coroutine by this point.
                        listener.onAdLoaderInitialized(
                            this@AppLovinInterstitialBiddingLoader, "applovin",
                            endInitTimeLng - startInitTimeLng
                        )
                    }
                )
            }

            // Without waiting for init, report the failure right away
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

    fun performTheAdLoad() {
        // Checked at call time only, so a destroy after the coroutine is launched does not cancel
        // the attempt.
        if (!mIsDestroyed) {
            CoroutineScope(Dispatchers.Main).launch {
                try {
                    CLog.d(getTAG(), "performing the loadAd attempt")
                    mObjInterstitialActivity = InterstitialActivity(object :
                        InterstitialActivityListenerCallback {
                        override fun onAdClicked(appLovinInterstitialBiddingLoader: AppLovinInterstitialBiddingLoader) {
                            eventListener?.onAdClicked(appLovinInterstitialBiddingLoader)
                        }

                        override fun onAdDisplayed() {
                            eventListener?.onAdImpression()
                        }
                    })

                    mObjInterstitialActivity.createInterstitialAd(
                        context, listener, adProfileModel, this@AppLovinInterstitialBiddingLoader
                    )
                } catch (e: Exception) {
                    // Exceptions from building or creating the ad are only logged; no failure
                    // reaches the listener from this path.
                    CLog.d(getTAG(), "loadAd Exception " + e.message)
                }
            }
        }
    }

    override fun destroy() {
        try {
            mIsDestroyed = true
        } catch (e: Exception) {
            CLog.d(getTAG(), "destroy Exception: " + e.message)
        }
    }
}
