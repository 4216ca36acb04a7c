package com.calldorado.base.views

import android.content.Context
import android.view.ViewGroup
import com.calldorado.base.loaders.NativeLoader

class CNativeAdView(context: Context,  val nativeLoader: NativeLoader) : CAdView(context, nativeLoader) {


    /**
     * Builds a new wrapper around the loader's view on every call.
     */
    override fun getView(): ViewGroup? {
        return wrapAdView { nativeLoader.initView() }
    }
}
