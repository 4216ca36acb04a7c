/*
 * Loads and shows one AppLovin MAX rewarded ad and relays its events to two listeners.
 * createRewardedAd must run first, because it sets the lateinit fields that showAd and every
 * callback read. After it starts the load, the load outcome and any reward go to the
 * OnAdLoaderFinishedListener, always naming the stored bidding loader as the source. Display and
 * click events instead go to the BiddingActivityListenerCallback given to the constructor.
 */
package com.calldorado.base.providers.applovin

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import com.applovin.mediation.MaxAd
import com.applovin.mediation.MaxError
import com.applovin.mediation.MaxReward
import com.applovin.mediation.MaxRewardedAdListener
import com.applovin.mediation.ads.MaxRewardedAd
import com.calldorado.base.listeners.OnAdLoaderFinishedListener
import com.calldorado.base.loaders.AdLoader
import com.calldorado.base.logging.CLog
import com.calldorado.base.models.AdProfileModel
import com.calldorado.base.models.CalldoradoAdsError
import com.calldorado.base.providers.AppLovinSdkManager

@SuppressLint("LongLogTag")
class RewardedActivity(
    private val biddingActivityListenerCallback: BiddingActivityListenerCallback
) : Activity(), MaxRewardedAdListener {

    /**
     * Only createRewardedAd sets this, so calling showAd first throws
     * UninitializedPropertyAccessException, which showAd's catch only logs.
     */
    private lateinit var rewardedAd: MaxRewardedAd
    private var retryAttempt = 0.0

    private lateinit var mObjAdProfileModel: AdProfileModel

    private lateinit var mObjLoaderListener: OnAdLoaderFinishedListener

    private var mConContext: Context? = null

    private lateinit var mObjAppLovinRewardedBiddingLoader: AppLovinRewardedBiddingLoader

    private var mObjLoadedAd: MaxAd? = null

    private val TAG = "7.0_AppLovinRewardedBiddingLoader"

    fun createRewardedAd(
        context: Context,
        loaderListener: OnAdLoaderFinishedListener,
        adProfileModel: AdProfileModel,
        objAppLovinRewardedBiddingLoader: AppLovinRewardedBiddingLoader
    ) {
        mObjAdProfileModel = adProfileModel
        mObjLoaderListener = loaderListener
        mConContext = context
        mObjAppLovinRewardedBiddingLoader = objAppLovinRewardedBiddingLoader

        // The context must be an Activity; any other Context throws ClassCastException here,
        // before the listener is set or a load starts.
        rewardedAd = MaxRewardedAd.getInstance(
            mObjAdProfileModel.adUnit,
            AppLovinSdkManager.appLovinSdkInstance, context as Activity
        )
        // The listener is registered before loadAd so that the load result reaches this object's
        // callbacks.
        rewardedAd.setListener(this)

        // Load the first ad
        rewardedAd.loadAd()
    }

    fun showAd() {
        try {
            // A failure here is only logged, and no listener hears of it.
            rewardedAd.showAd()
        } catch (e: Exception) {
            CLog.d(TAG, e.message.toString())
        }
    }

    override fun onAdLoaded(maxAd: MaxAd) {
        try {
            // Rewarded ad is ready to be shown
            mObjLoadedAd = maxAd
            // The same bidding loader passed to createRewardedAd is reported as the source, with a
            // fixed detail string because rewarded ads carry no details here.
            mObjLoaderListener.onAdLoaderSuccess(
                mObjAppLovinRewardedBiddingLoader,
                "no details on rewardeds"
            )

            // Reset retry attempt
            retryAttempt = 0.0
        } catch (e: Exception) {
            CLog.d(TAG, e.message.toString())
        }
    }

    override fun onAdLoadFailed(adUnitId: String?, error: MaxError?) {
        // Every load failure reports error code 1 and the profile's ad unit; the adUnitId and
        // MaxError given to this callback are not forwarded.
        mObjLoaderListener.onAdLoaderFailed(
            mObjAppLovinRewardedBiddingLoader,
            CalldoradoAdsError(
                1,
                "onAdLoadFailed Error",
                "applovin",
                "applovin",
                mObjAdProfileModel.adUnit
            )
        )
    }

    override fun onAdDisplayed(maxAd: MaxAd) {
        // Display and click go to the constructor callback rather than the loader listener; only
        // the click passes the loader along.
        biddingActivityListenerCallback.onAdDisplayed()
    }

    override fun onAdClicked(maxAd: MaxAd) {
        biddingActivityListenerCallback.onAdClicked(mObjAppLovinRewardedBiddingLoader)
    }

    override fun onAdHidden(maxAd: MaxAd) {}

    override fun onAdDisplayFailed(maxAd: MaxAd?, maxError: MaxError?) {

    }

    override fun onRewardedVideoStarted(maxAd: MaxAd?) {

    }

    override fun onRewardedVideoCompleted(maxAd: MaxAd?) {

    }

    override fun onUserRewarded(maxAd: MaxAd?, maxReward: MaxReward?) {
        // The reward amount and label reach the loader listener only when AppLovin supplies a
        // non-null reward.
        maxReward?.let {
            mObjLoaderListener.onAdRewarded(
                mObjAppLovinRewardedBiddingLoader,
                maxReward.amount,
                maxReward.label
            )
        }
    }
}
