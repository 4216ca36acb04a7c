/*
 * Adds the banner layer to AdLoader. When built, it reads the personalised-ads flag from the app's
 * private preferences. It stores a BannerListener, converting an AdListener when one is passed in.
 * It reports a successful load to that listener as a CBannerAdView. Through getCAdView it wraps
 * itself in a new CBannerAdView.
 */
package com.calldorado.base.loaders

import android.content.Context
import android.content.SharedPreferences
import android.view.ViewGroup
import com.calldorado.ads.adsapi.CBannerAdView
import com.calldorado.ads.adsapi.convertMixedListenerToBannerListener
import com.calldorado.base.CDO_PREFERENCE_NAME
import com.calldorado.base.PREF_SHOULD_SHOW_PERSONALISED_ADS
import com.calldorado.base.listeners.AbstractListener
import com.calldorado.base.listeners.AdListener
import com.calldorado.base.listeners.BannerListener
import com.calldorado.base.listeners.OnAdLoaderFinishedListener
import com.calldorado.base.logging.CLog
import com.calldorado.base.models.AdProfileModel
import com.calldorado.base.views.CAdView

abstract class BannerLoader(
    context: Context,
    listener: OnAdLoaderFinishedListener,
    adProfileModel: AdProfileModel
) : AdLoader(
    context,
    adProfileModel, listener
) {

    override fun getTAG(): String = "7.0_BannerLoader"

    private val sharedPreferences: SharedPreferences = context
        .getSharedPreferences(CDO_PREFERENCE_NAME, Context.MODE_PRIVATE)

    /**
     * Read once at construction, so later changes to the preference don't reach this loader; if
     * the key was never written, the profile's default is used.
     */
    val isPersonalisedAdsAllowed = sharedPreferences.getBoolean(
        PREF_SHOULD_SHOW_PERSONALISED_ADS,
        adProfileModel.shouldShowPersonalisedAdsDefault
    )

    /**
     * Stays null until attachAdEventListener sets it, and while null the safe call in
     * notifyPublisherSuccess drops the success event.
     */
    override var eventListener: BannerListener? = null

    /**
     * Attaches a custom listener.
     * @param listener => A BannerListener, or an AdListener that gets converted to one
     */
    override fun attachAdEventListener(listener: AbstractListener) {
        try {
            // A listener that is neither type is only logged, and any earlier eventListener is
            // kept unchanged.
            when (listener) {
                is BannerListener -> {
                    eventListener = listener
                }
                is AdListener -> {
                    eventListener = convertMixedListenerToBannerListener(listener)
                }
                else -> {
                    CLog.e(getTAG(), "Invalid Listener. Please refer to the integration guide.")
                }
            }
        } catch (e: Exception) {
            CLog.d(getTAG(), "attachAdEventListener Exception ${e.message}")
        }
    }

    override fun notifyPublisherSuccess(adView: CAdView) {
        try {
            // A view that isn't a CBannerAdView throws on the cast; the catch logs it and the
            // listener is not called.
            eventListener?.onBannerAdLoaded(adView as CBannerAdView)
        } catch (e: Exception) {
            CLog.d(getTAG(), "notifyPublisherSuccess Exception ${e.message}")
        }
    }

    abstract fun getAdView(): ViewGroup?

    override fun getCAdView(): CAdView {
        // Each call builds a fresh CBannerAdView around this loader rather than returning a cached
        // one.
        return CBannerAdView(context, this)
    }
}
