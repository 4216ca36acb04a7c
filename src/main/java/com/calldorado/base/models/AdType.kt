/*
 * String keys that name ad formats, read through the companion object without creating an
 * instance.
 */
package com.calldorado.base.models

class AdType {
    companion object {
        val INTERSTITIAL = "interstitial"
        val BANNER = "banner"
        val NATIVE = "native"
        val REWARDED = "rewarded"
        var APPOPEN = "appopen"
    }
}
