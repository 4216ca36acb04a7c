/*
 * Banner load and close callbacks over the base listener, empty by default.
 */
package com.calldorado.base.listeners

import com.calldorado.ads.adsapi.CBannerAdView

abstract class BannerListener: AbstractListener()  {

    open fun onBannerAdLoaded(adView: CBannerAdView?){}
    open fun onBannerAdClosed(){}
}
