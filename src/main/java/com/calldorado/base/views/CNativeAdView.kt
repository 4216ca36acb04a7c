package com.calldorado.base.views

import android.content.Context
import android.view.ViewGroup
import android.widget.RelativeLayout
import com.calldorado.base.loaders.NativeLoader
import com.calldorado.base.logging.CLog

class CNativeAdView(context: Context,  val nativeLoader: NativeLoader<*, *>) : CAdView(context, nativeLoader) {


    /**
     * Builds a new wrapper on every call. On any exception the wrapper is still returned, possibly
     * empty and without tracker or overlay.
     */
    override fun getView(): ViewGroup? {
        val adLayout = RelativeLayout(context)
        try {
            val adView: ViewGroup? = nativeLoader.initView()


            val nativeAdLayout = RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT)


            nativeAdLayout.addRule(RelativeLayout.CENTER_IN_PARENT)
            adView?.layoutParams = nativeAdLayout

            // A view can have only one parent; addView throws while it is still attached
            // elsewhere.
            if(adView?.parent != null) {
                (adView.parent as ViewGroup).removeView(adView)
            }

            adLayout.addView(adView)
            // Tracker and overlay watch the wrapper, not the inner ad view.
            tracker?.attach(adLayout)
            overlay?.attach(adLayout)

        } catch (e: Exception) {
            CLog.d(TAG, "getView Exception ${e.message}")
        }
        return adLayout
    }
}
