/*
 * Native ad load and close callbacks over the base listener, empty by default.
 */
package com.calldorado.base.listeners

import com.calldorado.base.views.CNativeAdView

abstract class NativeListener : AbstractListener() {

    open fun onNativeAdLoaded(nativeAd: CNativeAdView?) {}
    open fun onNativeAdClosed() {}
}
