/*
 * Wraps an interstitial loader so callers can show the ad.
 */
package com.calldorado.base.views

import android.app.Activity
import android.content.Context
import com.calldorado.base.loaders.InterstitialLoader

class CalldoradoInterstitial(context: Context, loader: InterstitialLoader) : CAdView(context, loader) {

    /**
     * The cast holds because the constructor only takes an InterstitialLoader.
     */
    fun show(from: Activity?) {
        (adLoader as InterstitialLoader).show(from)
    }
}
