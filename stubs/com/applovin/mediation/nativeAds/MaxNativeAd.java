// Stand-in for the AppLovin MAX SDK: the assets of a native ad.
package com.applovin.mediation.nativeAds;

import android.graphics.drawable.Drawable;
import android.view.View;

/**
 * Holds only a title, body, advertiser, call to action, media aspect ratio, main image and media
 * view, without the icon and options view the real class also carries.
 */
public class MaxNativeAd {
    public static class MaxNativeAdImage {
        private final Drawable drawable;

        public MaxNativeAdImage(Drawable drawable) {
            this.drawable = drawable;
        }

        public Drawable getDrawable() {
            return drawable;
        }
    }

    private final String title;
    private final String body;
    private final String advertiser;
    private final String callToAction;
    private final float mediaContentAspectRatio;
    private final MaxNativeAdImage mainImage;
    private final View mediaView;

    public MaxNativeAd(String title, String body, String advertiser, String callToAction, float mediaContentAspectRatio,
                       MaxNativeAdImage mainImage, View mediaView) {
        this.title = title;
        this.body = body;
        this.advertiser = advertiser;
        this.callToAction = callToAction;
        this.mediaContentAspectRatio = mediaContentAspectRatio;
        this.mainImage = mainImage;
        this.mediaView = mediaView;
    }

    public String getTitle() {
        return title;
    }

    public String getBody() {
        return body;
    }

    public String getAdvertiser() {
        return advertiser;
    }

    public String getCallToAction() {
        return callToAction;
    }

    public float getMediaContentAspectRatio() {
        return mediaContentAspectRatio;
    }

    public MaxNativeAdImage getMainImage() {
        return mainImage;
    }

    public View getMediaView() {
        return mediaView;
    }
}
