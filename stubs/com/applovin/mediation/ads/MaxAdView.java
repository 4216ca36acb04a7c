// Stand-in for the AppLovin MAX SDK: a banner view that fills itself with the loaded ad.
package com.applovin.mediation.ads;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdFormat;
import com.applovin.mediation.MaxAdRevenueListener;
import com.applovin.mediation.MaxAdViewAdListener;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.MaxStandIn;
import com.applovin.sdk.AppLovinSdk;

/**
 * Unlike the real banner view, which renders the network's creative, each filled load here
 * replaces the view's contents with a yellow text label naming the ad unit.
 */
public class MaxAdView extends FrameLayout {
    private final String adUnitId;
    private final MaxAdFormat format;
    private final AppLovinSdk sdk;
    private MaxAdViewAdListener listener;
    private MaxAdRevenueListener revenueListener;
    private MaxAd loadedAd;

    public MaxAdView(String adUnitId, MaxAdFormat format, AppLovinSdk sdk, Context context) {
        super(context);
        this.adUnitId = adUnitId;
        this.format = format;
        this.sdk = sdk;
        setOnClickListener(v -> {
            if (loadedAd != null && listener != null) listener.onAdClicked(loadedAd);
        });
    }

    public void setListener(MaxAdViewAdListener listener) {
        this.listener = listener;
    }

    public void setRevenueListener(MaxAdRevenueListener revenueListener) {
        this.revenueListener = revenueListener;
    }

    public void loadAd() {
        MaxStandIn.load(sdk, getContext(), adUnitId, format, new MaxStandIn.Answer() {
            @Override
            public void filled(MaxAd ad) {
                loadedAd = ad;
                removeAllViews();
                TextView label = new TextView(getContext());
                label.setText("Ad " + ad.getAdUnitId());
                label.setTextColor(Color.BLACK);
                label.setBackgroundColor(Color.rgb(255, 224, 130));
                label.setGravity(Gravity.CENTER);
                addView(label, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
                if (listener != null) listener.onAdLoaded(ad);
                if (revenueListener != null) revenueListener.onAdRevenuePaid(ad);
            }

            @Override
            public void failed(String adUnitId, MaxError error) {
                if (listener != null) listener.onAdLoadFailed(adUnitId, error);
            }
        });
    }

    /** The stand-in never refreshes on its own. */
    public void stopAutoRefresh() {
    }

    public void destroy() {
        loadedAd = null;
        listener = null;
        revenueListener = null;
        removeAllViews();
    }
}
