/*
 * Wraps an AppLovin MAX interstitial ad for one loader: createInterstitialAd stores the listener,
 * profile and loader, builds the ad against the given context and loads it with this object as
 * listener. Load outcomes go to OnAdLoaderFinishedListener with the stored
 * AppLovinInterstitialBiddingLoader, and display and click events go to
 * InterstitialActivityListenerCallback. createInterstitialAd must run before showAd or any
 * callback, since they read fields it initialises.
 */
package com.calldorado.base.providers.applovin

import android.app.Activity
import android.content.Context
import com.applovin.mediation.MaxAd
import com.applovin.mediation.MaxAdListener
import com.applovin.mediation.MaxError
import com.applovin.mediation.ads.MaxInterstitialAd
import com.calldorado.base.listeners.OnAdLoaderFinishedListener
import com.calldorado.base.logging.CLog
import com.calldorado.base.models.AdProfileModel
import com.calldorado.base.models.CalldoradoAdsError
import com.calldorado.base.providers.AppLovinSdkManager

class InterstitialActivity (
        private val interstitialActivityListenerCallback: InterstitialActivityListenerCallback
) : Activity(), MaxAdListener {

    private lateinit var interstitialAd: MaxInterstitialAd
    private var retryAttempt = 0.0
    private lateinit var mConContext: Context
    private lateinit var mObjLoaderListener: OnAdLoaderFinishedListener
    private lateinit var mObjAdProfileModel: AdProfileModel
    private var mObjLoadedAd: MaxAd? = null
    private val TAG = "7.0_AppLovinInterstitialBiddingLoader"
    private lateinit var mObjAppLovinInterstitialBiddingLoader: AppLovinInterstitialBiddingLoader

    fun createInterstitialAd(context: Context, loaderListener: OnAdLoaderFinishedListener, adProfileModel: AdProfileModel, objAppLovinInterstitialBiddingLoader: AppLovinInterstitialBiddingLoader) {
        mObjAdProfileModel = adProfileModel
        mObjLoaderListener =loaderListener
        mConContext=context
        mObjAppLovinInterstitialBiddingLoader=objAppLovinInterstitialBiddingLoader
            // The context must be an Activity, because the cast throws ClassCastException
            // otherwise.
            interstitialAd = MaxInterstitialAd(mObjAdProfileModel.adUnit, AppLovinSdkManager.appLovinSdkInstance, context as Activity)
            interstitialAd.apply {
                setListener(this@InterstitialActivity)
                loadAd()
            }
    }

    /**
     * The ad is shown without an isReady check, and nothing is returned. Any exception, such as
     * from an uninitialised interstitialAd, is logged and swallowed, so the caller gets no sign of
     * failure.
     */
    fun showAd() {
        try {
            interstitialAd.showAd()
        } catch (e: Exception) {
            CLog.d(TAG, e.message.toString())
        }
    }

    override fun onAdLoaded(maxAd: MaxAd) {
        try {
            // If the success listener throws, the exception is logged and retryAttempt keeps its
            // value.
            mObjLoadedAd = maxAd
            mObjLoaderListener.onAdLoaderSuccess(
                mObjAppLovinInterstitialBiddingLoader,
                "no details on interstitials"
            )
            retryAttempt = 0.0
        } catch (e: Exception) {
            CLog.d(TAG, e.message.toString())
        }
    }

    override fun onAdLoadFailed(adUnitId: String?, error: MaxError?) {
        // Every failure reports the same fixed message. The MaxError and adUnitId arguments are
        // unused, so only the profile's ad unit identifies the source.
        mObjLoaderListener.onAdLoaderFailed(
            mObjAppLovinInterstitialBiddingLoader,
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
        interstitialActivityListenerCallback.onAdDisplayed()
    }

    override fun onAdClicked(maxAd: MaxAd) {
        interstitialActivityListenerCallback.onAdClicked(mObjAppLovinInterstitialBiddingLoader)
    }

    /**
     * Hide and display-failure events are not forwarded.
     */
    override fun onAdHidden(maxAd: MaxAd) {
    }

    override fun onAdDisplayFailed(ad: MaxAd?, error: MaxError?) {
    }

}
