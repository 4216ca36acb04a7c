package com.calldorado.base.loaders

import android.app.Activity
import android.content.Context
import com.calldorado.base.listeners.AbstractListener
import com.calldorado.base.listeners.InterstitialListener
import com.calldorado.base.listeners.OnAdLoaderFinishedListener
import com.calldorado.base.models.AdProfileModel
import com.calldorado.base.views.CAdView
import com.calldorado.base.views.CalldoradoInterstitial

/**
 * An ad loader abstraction class to handle the life cycle of an ad
 */
abstract class InterstitialLoader(
    context: Context,
    profileModel: AdProfileModel,
    listener: OnAdLoaderFinishedListener
) : AdLoader(
    context,
    profileModel,
    listener
) {


    /**
     * Narrowed to InterstitialListener. There is no AdListener conversion for this format.
     */
    override var eventListener: InterstitialListener? = null

    /**
     * Shows the interstitial on the given activity
     */
    abstract fun show(activity: Activity?)

    abstract fun onDestroy()

    /**
     * Attaches a custom listener
     * @param listener => Must be an InterstitialListener
     */
    override fun attachAdEventListener(listener: AbstractListener) {
        // Unlike the banner and native loaders, a listener of any other type throws
        // ClassCastException to the caller.
        eventListener = listener as InterstitialListener
    }

    override fun notifyPublisherSuccess(adView: CAdView) {
        // No try/catch here, so a view that isn't a CalldoradoInterstitial throws to the caller.
        eventListener?.onInterstitialLoaded(adView as CalldoradoInterstitial)
    }

    override fun getCAdView(): CAdView {
        // Returns a new interstitial on every call.
        return CalldoradoInterstitial(context, this)
    }
}
