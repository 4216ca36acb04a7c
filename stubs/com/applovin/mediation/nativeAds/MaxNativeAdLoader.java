// Stand-in for the AppLovin MAX SDK: loads native ads and renders them into views.
package com.applovin.mediation.nativeAds;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdFormat;
import com.applovin.mediation.MaxAdRevenueListener;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.MaxStandIn;
import com.applovin.sdk.AppLovinSdk;

import java.util.HashMap;
import java.util.Map;

public class MaxNativeAdLoader {
    private final String adUnitId;
    private final AppLovinSdk sdk;
    private final Context context;
    private final Map<String, Object> localExtraParameters = new HashMap<>();
    private MaxNativeAdListener listener;
    private MaxAdRevenueListener revenueListener;

    public MaxNativeAdLoader(String adUnitId, AppLovinSdk sdk, Context context) {
        this.adUnitId = adUnitId;
        this.sdk = sdk;
        this.context = context;
    }

    public void setNativeAdListener(MaxNativeAdListener listener) {
        this.listener = listener;
    }

    public void setRevenueListener(MaxAdRevenueListener revenueListener) {
        this.revenueListener = revenueListener;
    }

    public void setLocalExtraParameter(String key, Object value) {
        localExtraParameters.put(key, value);
    }

    public Map<String, Object> getLocalExtraParameters() {
        return localExtraParameters;
    }

    public void loadAd() {
        loadAd(null);
    }

    public void loadAd(MaxNativeAdView view) {
        MaxStandIn.load(sdk, context, adUnitId, MaxAdFormat.NATIVE, new MaxStandIn.Answer() {
            @Override
            public void filled(MaxAd ad) {
                MaxNativeAdView target = view != null ? view : new MaxNativeAdView(context);
                render(target, ad);
                if (listener != null) listener.onNativeAdLoaded(target, ad);
                if (revenueListener != null) revenueListener.onAdRevenuePaid(ad);
            }

            @Override
            public void failed(String adUnitId, MaxError error) {
                if (listener != null) listener.onNativeAdLoadFailed(adUnitId, error);
            }
        });
    }

    public boolean render(MaxNativeAdView view, MaxAd ad) {
        if (view == null || ad == null) return false;
        view.fill(ad, v -> {
            if (listener != null) listener.onNativeAdClicked(ad);
        });
        return true;
    }

    /** Releases an ad: its media view leaves whatever view holds it. */
    public void destroy(MaxAd ad) {
        // Only detaches the media view, whereas the real destroy(MaxAd) also frees the native ad
        // itself.
        View mediaView = ad == null || ad.getNativeAd() == null ? null : ad.getNativeAd().getMediaView();
        if (mediaView != null && mediaView.getParent() instanceof ViewGroup) {
            ((ViewGroup) mediaView.getParent()).removeView(mediaView);
        }
    }

    /** Releases the loader: later loads and clicks reach no listener. */
    public void destroy() {
        listener = null;
        revenueListener = null;
    }
}
