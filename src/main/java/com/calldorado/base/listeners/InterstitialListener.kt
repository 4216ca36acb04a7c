package com.calldorado.base.listeners

import com.calldorado.base.views.CalldoradoInterstitial

/**
 * These methods are not open, so subclasses cannot override them.
 */
abstract class InterstitialListener : AbstractListener() {
    fun onInterstitialLoaded(calldoradoInterstitial: CalldoradoInterstitial?) {}
    fun onInterstitialAdShown() {}
    fun onInterstitialAdShownFailed() {}
    fun onInterstitialAdDismissed() {}
    fun onInterstitialAdClicked() {}
    fun onInterstitialAdImpressed() {}


}
