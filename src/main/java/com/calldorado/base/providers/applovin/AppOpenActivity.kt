/*
 * Wraps an AppLovin MAX app-open ad for one loader: createAppOpenAd stores the listener, profile
 * and loader, then builds the ad and loads it with this object as its MAX listener. Load results
 * go back through OnAdLoaderFinishedListener, tagged with the stored AppLovinAppOpenBiddingLoader,
 * while display and click events go to the constructor's AppOpenActivityListenerCallback.
 * createAppOpenAd must run first, because showAd and the load, failure and click handlers read
 * fields it initialises.
 */
package com.calldorado.base.providers.applovin

import android.app.Activity
import android.content.Context
import androidx.lifecycle.LifecycleObserver
import com.applovin.mediation.MaxAd
import com.applovin.mediation.MaxAdListener
import com.applovin.mediation.MaxError
import com.applovin.mediation.ads.MaxAppOpenAd
import com.calldorado.base.listeners.OnAdLoaderFinishedListener
import com.calldorado.base.logging.CLog
import com.calldorado.base.models.AdProfileModel
import com.calldorado.base.models.CalldoradoAdsError
import com.calldorado.base.providers.AppLovinSdkManager

class AppOpenActivity(
    private val appOpenActivityListenerCallback: AppOpenActivityListenerCallback
) : Activity(), LifecycleObserver, MaxAdListener {

    private lateinit var appOpenAd: MaxAppOpenAd
    private var retryAttempt = 0.0
    private lateinit var mConContext: Context
    private lateinit var mObjLoaderListener: OnAdLoaderFinishedListener
    private lateinit var mObjAdProfileModel: AdProfileModel
    private var mObjLoadedAd: MaxAd? = null
    private val TAG = "7.0_AppLovinAppOpenBiddingLoader"
    private lateinit var mObjAppLovinAppOpenBiddingLoader:AppLovinAppOpenBiddingLoader

    /**
     * The fields are assigned before setListener, so any MAX callback reaching this object finds
     * them initialised. Calling this again replaces the stored listener, loader and ad with new
     * ones.
     */
    fun createAppOpenAd(context: Context, loaderListener: OnAdLoaderFinishedListener, adProfileModel: AdProfileModel,objAppLovinAppOpenBiddingLoader: AppLovinAppOpenBiddingLoader) {
        mObjAdProfileModel = adProfileModel
        mObjLoaderListener =loaderListener
        mConContext=context
        mObjAppLovinAppOpenBiddingLoader=objAppLovinAppOpenBiddingLoader
        // When no SDK instance is available, nothing is loaded, no loader callback fires and
        // appOpenAd stays uninitialised.
        AppLovinSdkManager.appLovinSdkInstance?.let { objAppLovinSdkInstance ->

            appOpenAd = MaxAppOpenAd(mObjAdProfileModel.adUnit, objAppLovinSdkInstance)
            appOpenAd.apply {
                setListener(this@AppOpenActivity)
                loadAd()
            }
        }

    }

    /**
     * Returns true only if the ad was ready and showAd() did not throw. An uninitialised appOpenAd
     * throws here, is caught and gives false.
     */
    fun showAd(): Boolean {
        var result = false
        try {
            if (appOpenAd.isReady) {
                appOpenAd.showAd()
                result = true
            }
        } catch (e: Exception) {
            CLog.d(TAG, e.message.toString())
            result = false
        }
        return result
    }

    override fun onAdLoaded(maxAd: MaxAd) {
        try {
            mObjLoadedAd = maxAd
            // The loader is passed on rather than the MaxAd, with fixed text as the details
            // argument. If the listener throws, the exception is only logged and retryAttempt is
            // not reset.
            mObjLoaderListener.onAdLoaderSuccess(
                mObjAppLovinAppOpenBiddingLoader,
                "no details on AppOpens"
            )
            retryAttempt = 0.0
        } catch (e: Exception) {
            CLog.d(TAG, e.message.toString())
        }
    }

    override fun onAdLoadFailed(adUnitId: String?, error: MaxError?) {
        // The MAX message is appended directly after the prefix, e.g. "No fill" gives
        // "onAdLoadFailed errorNo fill", and a null error or message leaves only the prefix.
        // Unlike onAdLoaded this has no try/catch, so a throwing listener propagates.
        var errorString = "onAdLoadFailed error"
        errorString += error?.message.orEmpty()
        mObjLoaderListener.onAdLoaderFailed(
            mObjAppLovinAppOpenBiddingLoader,
            CalldoradoAdsError(
                1,
                errorString,
                "applovin",
                "applovin",
                mObjAdProfileModel.adUnit
            )
        )
    }

    override fun onAdDisplayed(maxAd: MaxAd) {
        appOpenActivityListenerCallback.onAdDisplayed()
    }

    override fun onAdClicked(maxAd: MaxAd) {
        // The stored loader goes with the click, so the callback knows which loader's ad was
        // clicked.
        appOpenActivityListenerCallback.onAdClicked(mObjAppLovinAppOpenBiddingLoader)
    }

    /**
     * Hide and display-failure events are ignored and reach neither listener.
     */
    override fun onAdHidden(maxAd: MaxAd) {
    }

    override fun onAdDisplayFailed(ad: MaxAd?, error: MaxError?) {
    }
}
