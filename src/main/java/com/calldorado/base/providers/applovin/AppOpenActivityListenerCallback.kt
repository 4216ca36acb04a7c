/*
 * Receives display and click events from AppOpenActivity; clicks carry the loader.
 */
package com.calldorado.base.providers.applovin

interface AppOpenActivityListenerCallback {

    fun onAdDisplayed()
    fun onAdClicked(appLovinAppOpenBiddingLoader: AppLovinAppOpenBiddingLoader)
}
