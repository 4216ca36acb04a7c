/*
 * Receives display and click events from InterstitialActivity; clicks carry the loader.
 */
package com.calldorado.base.providers.applovin

interface InterstitialActivityListenerCallback {
    fun onAdDisplayed()
    fun onAdClicked(appLovinInterstitialBiddingLoader: AppLovinInterstitialBiddingLoader)
}
