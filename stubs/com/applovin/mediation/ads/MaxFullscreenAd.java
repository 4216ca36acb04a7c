// Stand-in for the AppLovin MAX SDK: what the interstitial, rewarded and app-open ads share.
package com.applovin.mediation.ads;

import android.content.Context;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdFormat;
import com.applovin.mediation.MaxAdListener;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.MaxStandIn;
import com.applovin.sdk.AppLovinSdk;

public abstract class MaxFullscreenAd {
    private final String adUnitId;
    private final MaxAdFormat format;
    private final AppLovinSdk sdk;
    private final Context context;
    protected MaxAdListener listener;
    private MaxAd loadedAd;
    private static MaxFullscreenAd shown;
    private static MaxAd shownAd;

    MaxFullscreenAd(String adUnitId, MaxAdFormat format, AppLovinSdk sdk, Context context) {
        this.adUnitId = adUnitId;
        this.format = format;
        this.sdk = sdk;
        this.context = context;
    }

    public void setListener(MaxAdListener listener) {
        this.listener = listener;
    }

    public void loadAd() {
        MaxStandIn.load(sdk, context, adUnitId, format, new MaxStandIn.Answer() {
            @Override
            public void filled(MaxAd ad) {
                loadedAd = ad;
                if (listener != null) listener.onAdLoaded(ad);
            }

            @Override
            public void failed(String adUnitId, MaxError error) {
                if (listener != null) listener.onAdLoadFailed(adUnitId, error);
            }
        });
    }

    public boolean isReady() {
        return loadedAd != null;
    }

    /** Shows the loaded ad once: displayed, then hidden. Without one the display fails. */
    public void showAd() {
        MaxAd ad = loadedAd;
        if (listener == null) return;
        if (ad == null) {
            listener.onAdDisplayFailed(null, new MaxError(-23, "Ad not ready", null));
            return;
        }
        loadedAd = null;
        shown = this;
        shownAd = ad;
        listener.onAdDisplayed(ad);
        onShown(ad);
        // The ad is hidden straight away within this same call, whereas the real SDK opens a
        // full-screen screen and reports it hidden only when the user closes it.
        listener.onAdHidden(ad);
    }

    void onShown(MaxAd ad) {
    }

    /** A user's tap on the ad shown last. */
    public static void clickShownAd() {
        if (shown != null && shown.listener != null) shown.listener.onAdClicked(shownAd);
    }
}
