// Stand-in for the AppLovin MAX SDK: a native ad view, inflated from a binder's layout or built in code.
package com.applovin.mediation.nativeAds;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.applovin.mediation.MaxAd;

public class MaxNativeAdView extends FrameLayout {
    private final MaxNativeAdViewBinder binder;

    public MaxNativeAdView(MaxNativeAdViewBinder binder, Context context) {
        super(context);
        this.binder = binder;
        LayoutInflater.from(context).inflate(binder.layoutResourceId, this, true);
    }

    /** The stand-in's own plain view: title, body, advertiser, media and a call-to-action button. */
    MaxNativeAdView(Context context) {
        super(context);
        binder = new MaxNativeAdViewBinder(0);
        LinearLayout column = new LinearLayout(context);
        column.setOrientation(LinearLayout.VERTICAL);
        column.setBackgroundColor(Color.WHITE);
        binder.titleTextViewId = addChild(column, new TextView(context));
        binder.bodyTextViewId = addChild(column, new TextView(context));
        binder.advertiserTextViewId = addChild(column, new TextView(context));
        binder.mediaContentViewGroupId = addChild(column, new FrameLayout(context));
        binder.callToActionButtonId = addChild(column, new Button(context));
        addView(column);
    }

    private static int addChild(LinearLayout column, View child) {
        child.setId(View.generateViewId());
        if (child instanceof TextView && !(child instanceof Button)) ((TextView) child).setTextColor(Color.DKGRAY);
        column.addView(child);
        return child.getId();
    }

    public int getLayoutResourceId() {
        return binder.layoutResourceId;
    }

    public ViewGroup getMediaContentViewGroup() {
        return binder.mediaContentViewGroupId == 0 ? null : findViewById(binder.mediaContentViewGroupId);
    }

    /** Shows the ad's assets in the bound views; a tap on the call to action goes to onClick. */
    void fill(MaxAd ad, View.OnClickListener onClick) {
        MaxNativeAd nativeAd = ad.getNativeAd();
        if (nativeAd == null) return;
        setText(binder.titleTextViewId, nativeAd.getTitle());
        setText(binder.bodyTextViewId, nativeAd.getBody());
        setText(binder.advertiserTextViewId, nativeAd.getAdvertiser());
        setText(binder.callToActionButtonId, nativeAd.getCallToAction());
        // Only the call-to-action button gets the click listener, whereas the real SDK also makes
        // the other bound asset views clickable.
        View callToAction = binder.callToActionButtonId == 0 ? null : findViewById(binder.callToActionButtonId);
        if (callToAction != null) callToAction.setOnClickListener(onClick);
        MaxNativeAd.MaxNativeAdImage image = nativeAd.getMainImage();
        if (image == null) return;
        // The icon view gets the main image, because this stub's ad has no separate icon, while
        // the real ad supplies one through getIcon.
        View icon = binder.iconImageViewId == 0 ? null : findViewById(binder.iconImageViewId);
        if (icon instanceof ImageView) ((ImageView) icon).setImageDrawable(image.getDrawable());
        // The media group gets a new ImageView of the main image, while the real SDK places the
        // ad's own media view there.
        ViewGroup media = getMediaContentViewGroup();
        if (media != null) {
            ImageView mainImage = new ImageView(getContext());
            mainImage.setImageDrawable(image.getDrawable());
            mainImage.setAdjustViewBounds(true);
            media.addView(mainImage);
        }
    }

    private void setText(int id, String text) {
        View view = id == 0 ? null : findViewById(id);
        if (view instanceof TextView) ((TextView) view).setText(text);
    }
}
