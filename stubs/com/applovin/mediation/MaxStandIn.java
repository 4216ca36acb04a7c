// Stand-in for the AppLovin MAX SDK: answers every load on the main looper, one turn later, as a network would.
package com.applovin.mediation;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import com.applovin.mediation.nativeAds.MaxNativeAd;
import com.applovin.sdk.AppLovinSdk;

import java.util.Collections;

public final class MaxStandIn {
    private static final String NETWORK_NAME = "StandInNetwork";

    public interface Answer {
        void filled(MaxAd ad);

        void failed(String adUnitId, MaxError error);
    }

    private static boolean replaced;
    private static MaxAd nextAd;
    private static MaxError nextError;

    private MaxStandIn() {
    }

    /** Set only by a test's own call: the next load answers with this ad, or with this error when the ad is null. */
    public static void replaceNextLoad(MaxAd ad, MaxError error) {
        replaced = true;
        nextAd = ad;
        nextError = error;
    }

    public static void load(AppLovinSdk sdk, Context context, String adUnitId, MaxAdFormat format, Answer answer) {
        final MaxAd ad;
        final MaxError error;
        if (replaced) {
            ad = nextAd;
            error = nextError;
            replaced = false;
        } else if (adUnitId == null || adUnitId.trim().isEmpty()) {
            ad = null;
            error = noFill(adUnitId);
        } else {
            // Any non-blank unit fills with a made-up ad here, while the SDK fills only when a
            // mediated network returns one.
            ad = fill(context, adUnitId, format);
            error = null;
        }
        new Handler(Looper.getMainLooper()).post(() -> {
            if (ad == null) {
                answer.failed(adUnitId, error);
                return;
            }
            if (sdk != null) sdk.recordLoad(adUnitId);
            answer.filled(ad);
        });
    }

    private static MaxAd fill(Context context, String adUnitId, MaxAdFormat format) {
        MaxNetworkResponseInfo response = new MaxNetworkResponseInfo(MaxNetworkResponseInfo.AdLoadState.AD_LOADED,
                new MaxMediatedNetworkInfo(NETWORK_NAME), true, 40, null);
        MaxAdWaterfallInfo waterfall = new MaxAdWaterfallInfo("waterfall " + adUnitId, "control", 40,
                Collections.singletonList(response));
        MaxNativeAd nativeAd = null;
        if (format == MaxAdFormat.NATIVE) {
            GradientDrawable image = new GradientDrawable();
            image.setColor(Color.rgb(30, 90, 160));
            image.setSize(1200, 628);
            ImageView mediaView = new ImageView(context);
            mediaView.setImageDrawable(image);
            nativeAd = new MaxNativeAd("Title of " + adUnitId, "Body of " + adUnitId, "Advertiser of " + adUnitId,
                    "Open " + adUnitId, 1200f / 628f, new MaxNativeAd.MaxNativeAdImage(image), mediaView);
        }
        // Revenue is fixed at 0.002 and the placement equals the ad unit id, not values reported
        // by a network.
        return new MaxAd(adUnitId, format, NETWORK_NAME, adUnitId, 0.002, waterfall, nativeAd);
    }

    private static MaxError noFill(String adUnitId) {
        MaxError networkError = new MaxError(MaxError.NO_FILL, "No fill", null);
        MaxNetworkResponseInfo response = new MaxNetworkResponseInfo(MaxNetworkResponseInfo.AdLoadState.FAILED_TO_LOAD,
                new MaxMediatedNetworkInfo(NETWORK_NAME), true, 40, networkError);
        MaxAdWaterfallInfo waterfall = new MaxAdWaterfallInfo("waterfall " + adUnitId, "control", 40,
                Collections.singletonList(response));
        return new MaxError(MaxError.NO_FILL, "No fill", waterfall);
    }
}
