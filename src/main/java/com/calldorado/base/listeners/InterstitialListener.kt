/*
 * Interstitial callbacks for load, showing, show failure, dismissal, click and impression, each
 * with an empty default over the base listener.
 */
package com.calldorado.base.listeners

import com.calldorado.base.views.CalldoradoInterstitial

abstract class InterstitialListener : AbstractListener() {
    open fun onInterstitialLoaded(calldoradoInterstitial: CalldoradoInterstitial?) {}
    open fun onInterstitialAdShown() {}
    open fun onInterstitialAdShownFailed() {}
    open fun onInterstitialAdDismissed() {}
    open fun onInterstitialAdClicked() {}
    open fun onInterstitialAdImpressed() {}


}
