/*
 * Declares display and click callbacks, with clicks carrying an AppLovinRewardedBiddingLoader.
 */
package com.calldorado.base.providers.applovin

interface BiddingActivityListenerCallback {

    fun onAdDisplayed()
    fun onAdClicked(appLovinRewardedBiddingLoader: AppLovinRewardedBiddingLoader)
}
