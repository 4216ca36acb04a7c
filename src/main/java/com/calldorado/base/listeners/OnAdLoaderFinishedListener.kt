package com.calldorado.base.listeners

import android.os.Bundle

import com.calldorado.base.loaders.AdLoader
import com.calldorado.base.models.CalldoradoAdsError

interface OnAdLoaderFinishedListener {

    ///@param adLoader the AdLoader that successfully loaded ad and is ready to be used
    fun onAdLoaderSuccess(adLoader: AdLoader, detailsStr: String)

    ///@param adLoader the AdLoader that was initialized
    ///@param providerStr is the name of the ad provider being used
    ///@param initTimeLng is the time taken for the initialization
    fun onAdLoaderInitialized(adLoader: AdLoader, providerStr: String, initTimeLng: Long)

    ///@param adLoader the AdLoader that failed to load ad, can be null
    ///@param error the reason it failed
    fun onAdLoaderFailed(adLoader: AdLoader?, error: CalldoradoAdsError)

    /**
     * Revenue, revenue-params and reward callbacks accept a null adLoader, unlike success and
     * initialization.
     */
    fun onAdRevenuePaid(adLoader: AdLoader?, adRevenueDbl: Double, placementIdStr: String)

    fun onAdRevenueParams(adLoader: AdLoader?, eventParams: Bundle)

    fun onAdRewarded(adLoader: AdLoader?, adRewardInt: Int, labelStr: String)
}
