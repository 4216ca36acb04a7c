package com.calldorado.ads.adsapi

import android.content.Context
import android.view.ViewGroup
import com.calldorado.base.loaders.BannerLoader
import com.calldorado.base.views.CAdView

class CBannerAdView(context: Context, val bannerLoader: BannerLoader) : CAdView(context, bannerLoader) {

    /**
     * Builds a new wrapper around the loader's banner on every call.
     */
    override fun getView(): ViewGroup? {
        return wrapAdView { bannerLoader.getAdView() }
    }
}
