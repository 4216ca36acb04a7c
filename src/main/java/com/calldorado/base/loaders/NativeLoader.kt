/*
 * Adds the native-ad layer to AdLoader. It keeps a NativeListener, converting an AdListener when
 * one is attached. It reports a successful load to that listener as a CNativeAdView. Through
 * getCAdView it wraps itself in a new CNativeAdView.
 */
package com.calldorado.base.loaders

import android.content.Context
import android.view.ViewGroup
import com.calldorado.ads.adsapi.convertMixedListenerToNativeListener
import com.calldorado.base.listeners.AbstractListener
import com.calldorado.base.listeners.AdListener
import com.calldorado.base.listeners.NativeListener
import com.calldorado.base.listeners.OnAdLoaderFinishedListener
import com.calldorado.base.logging.CLog
import com.calldorado.base.models.AdProfileModel
import com.calldorado.base.views.CAdView
import com.calldorado.base.views.CNativeAdView

/**
 * An ad loader abstraction class to handle the life cycle of an ad
 */
abstract class NativeLoader(
    context: Context,
    nativeListener: OnAdLoaderFinishedListener,
    profileModel: AdProfileModel
) : AdLoader(
    context,
    profileModel,
    nativeListener
) {
    /**
     * Null until a listener is attached, and until then success events are silently skipped.
     */
    override var eventListener: NativeListener? = null

    /**
     * @param listener A NativeListener, or an AdListener that gets converted to one
     */
    override fun attachAdEventListener(listener: AbstractListener) {
        try {
            // A listener matching neither branch is logged and leaves the current eventListener as
            // it was.
            when (listener) {
                is NativeListener -> {
                    eventListener = listener
                }
                is AdListener -> {
                    eventListener = convertMixedListenerToNativeListener(listener)
                }
                else -> {
                    CLog.e(getTAG(), "Invalid Listener.")
                }
            }
        } catch (e: Exception) {
            CLog.d(getTAG(), "attachAdEventListener Exception ${e.message}")
        }
    }

    override fun notifyPublisherSuccess(adView: CAdView) {
        try {
            // Passing any view other than a CNativeAdView makes the cast throw; the exception is
            // caught and logged, so no callback fires.
            eventListener?.onNativeAdLoaded(adView as CNativeAdView)
        } catch (e: Exception) {
            CLog.d(getTAG(), "notifyPublisherSuccess Exception ${e.message}")
        }
    }

    /**
     * @return the view hosting the native ad, or null
     */
    abstract fun initView(): ViewGroup?

    override fun getCAdView(): CAdView {
        // A new CNativeAdView is created on every call, each bound to this loader.
        return CNativeAdView(
            context, this
        )
    }
}
