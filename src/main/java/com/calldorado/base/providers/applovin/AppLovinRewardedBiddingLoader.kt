/*
 * Loads and shows an AppLovin rewarded ad as a BannerLoader. A loadAd call either loads
 * immediately when the AppLovin SDK is ready, or starts SDK initialization on the main dispatcher.
 * While initialization runs, adProfileModel.waitForInit chooses between deferring the load to the
 * init callback and reporting an error straight away. The load itself runs in a main-dispatcher
 * coroutine that creates a RewardedActivity, wires its callbacks to eventListener, and passes it
 * the context, listener, profile and this loader. The stored instance is what showAd later uses,
 * and the destroyed flag stops further loads until the next loadAd.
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

class AppLovinRewardedBiddingLoader(
    context: Context,
    loaderListener: OnAdLoaderFinishedListener,
    adProfileModel: AdProfileModel
) : BannerLoader(
    context, loaderListener, adProfileModel
) {
    private val TAG = "7.0_AppLovinRewardedBiddingLoader"

    private val rewardedAdContainerView: ViewGroup =
        FrameLayout(context)

    /**
     * Set only when a load coroutine runs; until then any access to it throws.
     */
    private lateinit var mObjRewardedActivity: RewardedActivity

    /**
     * Reset by each loadAd and set by destroy, so a destroyed loader can be reused by loading
     * again.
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
     * Returns null because the rewarded ad is not placed in a view; it is shown by showAd.
     */
    override fun getAdView(): ViewGroup? {
        return null
    }

    /**
     * Before any load has assigned mObjRewardedActivity, the access throws and this returns false,
     * as it does for any exception from the show call.
     */
    override fun showAd(): Boolean {
        return try {
            mObjRewardedActivity.showAd()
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
            "rewarded", "rewarded", null, emptyList()
        )
    }

    override fun loadAd() {
        mIsDestroyed = false

        CLog.d(getTAG(), "loadAd")
        if (!AppLovinSdkManager.isAppLovinInitialized()) {
            CLog.d(getTAG(), "applovin is not yet initialized")
            // Initialization is only launched here, so execution continues to the waitForInit
            // check without waiting for the SDK.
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

                        // When waitForInit is false, the caller was already told the load failed,
                        // so the load is skipped and only the init time is reported.
                        if (adProfileModel.waitForInit) {
                            performTheAdLoad()
                        }

                        // Duration is end minus start in milliseconds, e.g. 2000 to 2300 reports
                        // 300, sent right after the load coroutine is launched rather than after
                        // it completes.
                        listener.onAdLoaderInitialized(
                            this@AppLovinRewardedBiddingLoader, "applovin",
                            endInitTimeLng - startInitTimeLng
                        )
                    }
                )
            }

            // Without waiting for init, report the failure right away
            if (!adProfileModel.waitForInit) {
                CLog.d(getTAG(), "returning onAdLoaderFailed")
                // Error code 1 with the ad unit from the profile; initialization keeps running in
                // the background after this.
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
        // The flag is read before launching, so a destroy arriving later does not stop an attempt
        // already launched.
        if (!mIsDestroyed) {
            CoroutineScope(Dispatchers.Main).launch {
                try {
                    CLog.d(getTAG(), "performing the loadAd attempt")
                    mObjRewardedActivity = RewardedActivity(object :
                        BiddingActivityListenerCallback {
                        override fun onAdClicked(appLovinRewardedBiddingLoader: AppLovinRewardedBiddingLoader) {
                            eventListener?.onAdClicked(appLovinRewardedBiddingLoader)
                        }

                        override fun onAdDisplayed() {
                            eventListener?.onAdImpression()
                        }
                    })

                    mObjRewardedActivity.createRewardedAd(
                        context, listener, adProfileModel, this@AppLovinRewardedBiddingLoader
                    )
                } catch (e: Exception) {
                    // Failures while creating the ad are logged only and are not passed to the
                    // listener.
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
