package com.calldorado.base.listeners

import com.calldorado.ads.adsapi.CBannerAdView
import com.calldorado.base.views.CNativeAdView

/**
 * This is an adListener that receives
 * callbacks for each ad fill status
 */

open class AdListener: AbstractListener() {
    /**
     * Serves both native and banner loads; unused callbacks stay no-ops.
     */
    open fun onNativeAdLoaded(nativeAd: CNativeAdView?){}
    open fun onBannerAdLoaded(bannerView: CBannerAdView?){}
    open fun onAdClosed(){}
}
