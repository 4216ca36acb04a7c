/*
 * Adapts one mixed AdListener to the typed BannerListener or NativeListener that a loader keeps.
 * Each override forwards its callback straight through. Only the typed closed callback changes
 * name: it becomes the shared onAdClosed, so the AdListener cannot tell a banner close from a
 * native close.
 */
package com.calldorado.ads.adsapi

import com.calldorado.base.listeners.AdListener
import com.calldorado.base.listeners.BannerListener
import com.calldorado.base.listeners.NativeListener
import com.calldorado.base.loaders.AdLoader
import com.calldorado.base.models.CalldoradoAdsError
import com.calldorado.base.views.CNativeAdView

/**
 * A BannerListener that hands every callback on to the given AdListener.
 */
fun convertMixedListenerToBannerListener(adListener: AdListener): BannerListener {
    return object : BannerListener() {
        /**
         * The same CBannerAdView instance is passed on, so the AdListener can identify which view
         * loaded.
         */
        override fun onBannerAdLoaded(adView: CBannerAdView?) = adListener.onBannerAdLoaded(adView)
        override fun onBannerAdClosed() = adListener.onAdClosed()
        override fun onAdFailed(errors: Array<CalldoradoAdsError>?) = adListener.onAdFailed(errors)
        override fun onAdImpression() = adListener.onAdImpression()
        override fun onAdClicked() = adListener.onAdClicked()
        override fun onAdClicked(adLoader: AdLoader) = adListener.onAdClicked(adLoader)
    }
}

/**
 * A NativeListener that hands every callback on to the given AdListener.
 */
fun convertMixedListenerToNativeListener(adListener: AdListener): NativeListener {
    return object : NativeListener() {
        override fun onNativeAdLoaded(nativeAd: CNativeAdView?) = adListener.onNativeAdLoaded(nativeAd)
        override fun onNativeAdClosed() = adListener.onAdClosed()
        override fun onAdFailed(errors: Array<CalldoradoAdsError>?) = adListener.onAdFailed(errors)
        override fun onAdImpression() = adListener.onAdImpression()
        override fun onAdClicked() = adListener.onAdClicked()
        override fun onAdClicked(adLoader: AdLoader) = adListener.onAdClicked(adLoader)
    }
}
