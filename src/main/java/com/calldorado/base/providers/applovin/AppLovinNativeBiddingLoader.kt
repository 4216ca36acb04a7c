/*
 * Loads a native ad through the AppLovin MAX SDK and shows it inside one FrameLayout container
 * that callers get from getAdView. loadAd makes sure the SDK is initialized, and may wait for it,
 * before performTheAdLoad builds a MaxNativeAdLoader on the main thread. That method attaches the
 * revenue and native ad listeners and picks a layout from adProfileModel.template.
 * NativeAdListener gets the result and may re-render it into a layout chosen from the media aspect
 * ratio. It then swaps the view into the container and reports success or failure to the loader
 * listener. The mIsDestroyed flag is set by destroy and cleared by loadAd, and the ad and revenue
 * callbacks check it so late results are dropped.
 */
package com.calldorado.base.providers.applovin

import android.content.Context
import android.content.Intent
import android.graphics.drawable.GradientDrawable
import android.net.Uri
import android.view.ViewGroup
import android.widget.Button
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.os.bundleOf

import com.applovin.mediation.MaxAd
import com.applovin.mediation.MaxAdRevenueListener
import com.applovin.mediation.MaxError
import com.applovin.mediation.nativeAds.MaxNativeAdListener
import com.applovin.mediation.nativeAds.MaxNativeAdLoader
import com.applovin.mediation.nativeAds.MaxNativeAdView
import com.applovin.mediation.nativeAds.MaxNativeAdViewBinder
import com.calldorado.ads_base.R
import com.calldorado.base.AdsUtils
import com.calldorado.base.listeners.OnAdLoaderFinishedListener
import com.calldorado.base.loaders.BannerLoader
import com.calldorado.base.logging.CLog
import com.calldorado.base.models.AdProfileModel
import com.calldorado.base.models.CalldoradoAdsError
import com.calldorado.base.models.CustomAppLovinNativeAdsView
import com.calldorado.base.models.debug.AdDebugLog
import com.calldorado.base.providers.AppLovinSdkManager

import kotlin.math.roundToInt

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * customViewList is only read for template 5, where the entry whose zoneName matches
 * adProfileModel.zone supplies the layout and view ids.
 */
class AppLovinNativeBiddingLoader(
    context: Context,
    loaderListener: OnAdLoaderFinishedListener,
    adProfileModel: AdProfileModel,
    private val customViewList: List<CustomAppLovinNativeAdsView> = listOf()
) :
    BannerLoader(context, loaderListener, adProfileModel) {
    private val TAG = "7.0_AppLovinNativeBiddingLoader"
    override fun getTAG(): String {
        return TAG
    }

    /**
     * Empty until getDynamicAdViewFromRatio runs. It then holds the rounded ratio as a string,
     * such as "1.911", and the same value is copied to AppLovinSdkManager.aspectRatio.
     */
    var aspectRatio: String = ""

    /**
     * Created once per loader and returned by getAdView even before an ad arrives. Each loaded ad
     * replaces its children, and destroy empties it.
     */
    private val nativeAdContainerView: ViewGroup = FrameLayout(context)
    /**
     * A new instance is assigned on every performTheAdLoad call.
     */
    private var nativeAdLoader: MaxNativeAdLoader? = null

    /**
     * The ad shown at the moment. It is destroyed through the loader when a newer ad arrives or on
     * destroy, and it feeds getNetworkResponse.
     */
    private var loadedNativeAd: MaxAd? = null
    override fun isDestroyed(): Boolean {
        return mIsDestroyed
    }

    /**
     * Cleared at the start of loadAd and set by destroy. performTheAdLoad and the listener
     * callbacks return early while it is true.
     */
    var mIsDestroyed = false

    /**
     * Reset to the ad details at the start of each onNativeAdLoaded, then extended with notes
     * about null views. It is appended to the failure message if that callback throws.
     */
    private var waterfallMessage: String = ""

    override fun getAdView(): ViewGroup? {
        return nativeAdContainerView
    }

    /**
     * Always false here: the ad is shown by attaching the container from getAdView, not by a
     * separate show call.
     */
    override fun showAd(): Boolean {
        return false
    }

    override fun getReward(): String? {
        return null
    }

    override fun getNetworkResponse(): AdDebugLog {
        return AppLovinSdkManager.getNetworkResponse(loadedNativeAd)
    }

    /*
      1. Get the zone id
      2. Check if there is a Custom View that has this zone id
      3. If there is, then get the ids from the object, and place it
      ELSE call createNativeAdView()
     */
    private fun createCustomAdView(zoneName: String): MaxNativeAdView? {
        // A missing zone match, or any null layout or id, throws at the !! operators, and the
        // catch falls back to the default 1.91 layout. This binder sets no advertiser view, unlike
        // the built-in layouts.
        return try {
            val customView : CustomAppLovinNativeAdsView? = customViewList.firstOrNull { it.zoneName == zoneName }
            val binder =
                MaxNativeAdViewBinder.Builder(customView!!.layout!!)
                    .setTitleTextViewId(customView.title!!)
                    .setBodyTextViewId(customView.body!!)
                    .setOptionsContentViewGroupId(customView.options!!)
                    .setIconImageViewId(customView.icon!!)
                    .setMediaContentViewGroupId(customView.mediaContent!!)
                    .setCallToActionButtonId(customView.callToAction!!)
                    .build()
            MaxNativeAdView(binder, context)
        } catch (e: Exception) {
            createNativeAdView()
        }
    }

    /**
     * Binds the default 1.91 layout. Any exception while building it yields null instead of a
     * view.
     */
    private fun createNativeAdView(): MaxNativeAdView? {
        return try {
            val binder =
                MaxNativeAdViewBinder.Builder(R.layout.cdo_applovin_native_custom_ad_view_1_91)
                    .setOptionsContentViewGroupId(R.id.ad_options_view)
                    .setTitleTextViewId(R.id.title_text_view)
                    .setBodyTextViewId(R.id.body_text_view)
                    .setAdvertiserTextViewId(R.id.advertiser_textView)
                    .setIconImageViewId(R.id.icon_image_view)
                    .setMediaContentViewGroupId(R.id.media_view_container)
                    .setCallToActionButtonId(R.id.cta_button)
                    .build()
            MaxNativeAdView(binder, context)
        } catch (e: Exception) {
            null
        }
    }

    /**
     * Used for template 1. It binds the body to native_ad_text and sets no icon, then applies the
     * profile colors. Any exception, including one from changeColorsIfNeeded, is printed and
     * turned into null.
     */
    private fun createNativeAdViewBanner(): MaxNativeAdView? {
        try {
            val applovinBinder =
                MaxNativeAdViewBinder.Builder(R.layout.cdo_layout_applovin_ad)
                    .setOptionsContentViewGroupId(R.id.ad_options_view)
                    .setTitleTextViewId(R.id.title_text_view)
                    .setBodyTextViewId(R.id.native_ad_text)
                    .setAdvertiserTextViewId(R.id.advertiser_textView)
                    .setMediaContentViewGroupId(R.id.media_view_container)
                    .setCallToActionButtonId(R.id.cta_button)
                    .build()
            val maxNativeAdView = MaxNativeAdView(applovinBinder,context)
            changeColorsIfNeeded(maxNativeAdView)
            return maxNativeAdView
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return null
    }

    /**
     * Each profile color is optional, and a null value leaves the layout's own color in place. A
     * view missing from the layout makes its non-null assignment throw, which
     * createNativeAdViewBanner catches.
     */
    private fun changeColorsIfNeeded(maxNativeAdView: MaxNativeAdView) {
        val rootView: ConstraintLayout = maxNativeAdView.findViewById(R.id.root_view)
        val ctaButton: Button = maxNativeAdView.findViewById(R.id.cta_button)
        val sponsoredTv: TextView = maxNativeAdView.findViewById(R.id.mediationAds_tv_sponsored)
        val adverTv: TextView = maxNativeAdView.findViewById(R.id.advertiser_textView)
        val titleTv: TextView = maxNativeAdView.findViewById(R.id.title_text_view)
        val bodyTv: TextView = maxNativeAdView.findViewById(R.id.native_ad_text)
        val background = ctaButton.background
        // If the button background is not a GradientDrawable, the fill and stroke colors are
        // skipped, but the text colors still apply.
        val ctaButtonDrawable = background as? GradientDrawable

        adProfileModel.adBackgroundColor?.let {
            rootView.setBackgroundColor(it)
        }

        adProfileModel.ctaButtonColor?.let {
            ctaButtonDrawable?.setColor(it)
        }

        adProfileModel.ctaButtonOutlineColor?.let {
            // The stroke width comes from a dimension resource, and the color comes from the
            // profile.
            ctaButtonDrawable?.setStroke(
                context.resources.getDimensionPixelSize(R.dimen.cdo_native_cta_button_stroke_width),
                it
            )
        }

        adProfileModel.ctaButtonTextColor?.let {
            ctaButton.setTextColor(it)
        }

        adProfileModel.textColor?.let {
            sponsoredTv.setTextColor(it)
            adverTv.setTextColor(it)
            titleTv.setTextColor(it)
            bodyTv.setTextColor(it)
        }
        ctaButton.setBackground(ctaButtonDrawable)
    }

    /**
     * There are three paths. If the SDK is already initialized, the ad loads at once. If it is not
     * and waitForInit is true, the load runs inside the init callback. If it is not and
     * waitForInit is false, failure is reported now, and the init callback later only reports
     * onAdLoaderInitialized.
     */
    override fun loadAd() {
        mIsDestroyed = false
        CLog.d(TAG, "loadAd")
        if (!AppLovinSdkManager.isAppLovinInitialized()) {
            CLog.d(TAG, "applovin is not yet initialized")
            CoroutineScope(Dispatchers.Main).launch{
                CLog.d(TAG, "trying to initialize applovin")
                // The init duration is the difference of two wall-clock readings; for example, a
                // start of 1000 and an end of 1350 report 350 ms.
                val startInitTimeLng: Long = System.currentTimeMillis()
                AppLovinSdkManager.initialize(
                    context,
                    adProfileModel.adRetry,
                    isPersonalisedAdsAllowed
                ) {
                    CLog.d(TAG, "applovin is now initialized")

                    val endInitTimeLng: Long = System.currentTimeMillis()
                    if (adProfileModel.waitForInit) {
                        performTheAdLoad()
                    }
                    listener.onAdLoaderInitialized(
                        this@AppLovinNativeBiddingLoader,
                        "applovin",
                        endInitTimeLng - startInitTimeLng
                    )
                }
            }

            // The launched block is dispatched on the main thread. So when loadAd itself runs on
            // the main thread, this failure is reported before initialization starts.
            if (!adProfileModel.waitForInit) {
                CLog.d(TAG, "returning onAdLoaderFailed")
                listener.onAdLoaderFailed(
                    this, CalldoradoAdsError(
                        1,
                        "1###not initialized###isAppLovinInitialized returned false",
                        "applovin",
                        "applovin",
                        adProfileModel.adUnit
                    )
                )
            } else {
                CLog.d(TAG, "just wait for init")
            }
        } else {
            performTheAdLoad()
        }
    }

    /**
     * Does nothing after destroy. The work runs on the main thread, and an exception inside it is
     * logged but not passed to the listener.
     */
    fun performTheAdLoad() {
        if (!mIsDestroyed) {
            CoroutineScope(Dispatchers.Main).launch{
                try {
                    CLog.d(TAG, "performing the loadAd attempt")
                    nativeAdLoader = MaxNativeAdLoader(
                        adProfileModel.adUnit, AppLovinSdkManager.appLovinSdkInstance, context
                    )
                    // For a non-null ad, reports revenue twice: first as value and placement, then
                    // as an analytics bundle. Negative revenue is clamped, so -0.01 becomes 0.0.
                    // The placement joins network name and network placement with a space. A null
                    // ad reports nothing.
                    val adRevenueListener = MaxAdRevenueListener { ad: MaxAd? ->
                        CLog.d(TAG, "onAdRevenuePaid")
                        if (mIsDestroyed) {
                            return@MaxAdRevenueListener
                        }
                        var revenue = 0.0
                        var placementId = ""
                        if (ad != null) {
                            revenue = ad.getRevenue()

                            // Ad revenue
                            if (revenue < 0) {
                                revenue = 0.0
                            }

                            // Placement id
                            placementId = ad.getNetworkName() + " " + ad.getNetworkPlacement()

                            // Notify the loader listener
                            listener.onAdRevenuePaid(
                                this@AppLovinNativeBiddingLoader,
                                revenue,
                                placementId
                            )

                            // Revenue event params
                            var bundle = bundleOf(
                                "ad_platform" to "appLovin",
                                "ad_source" to ad.getNetworkName(),
                                "ad_format" to ad.getFormat().getLabel(),
                                "ad_unit_name" to ad.getAdUnitId(),
                                "value" to revenue,
                                "currency" to "USD"
                            )
                            // Invoke listener
                            listener.onAdRevenueParams(this@AppLovinNativeBiddingLoader, bundle)
                        }

                    }
                    // Both listeners are attached before any loadAd call below, so the first
                    // result reaches them.
                    nativeAdLoader!!.setRevenueListener(adRevenueListener)
                    nativeAdLoader!!.setNativeAdListener(NativeAdListener())
                    // For right-to-left languages, sets local extra parameters for the AdMob and
                    // GAM ad choices placement.
                    if (AdsUtils.isRightToLeftLanguage()) {
                        nativeAdLoader?.setLocalExtraParameter("admob_ad_choices_placement", 0)
                        nativeAdLoader?.setLocalExtraParameter("gam_ad_choices_placement", 0)
                    }
                    CLog.d(TAG, "performTheAdLoad: adprofilemodel template = ${adProfileModel.template}")
                    // Template 1 uses the banner layout with profile colors. Templates 3 and
                    // unknown values use the default 1.91 layout, and template 5 uses the zone's
                    // custom layout. Templates 2 and 4 pass no view, so the view comes from the
                    // SDK callback. Templates 3 and 4 are re-rendered into a ratio-based layout in
                    // onNativeAdLoaded.
                    when (adProfileModel.template) {
                        1 -> nativeAdLoader?.loadAd(createNativeAdViewBanner())
                        2 -> nativeAdLoader?.loadAd()
                        3 -> nativeAdLoader?.loadAd(createNativeAdView())
                        4 -> nativeAdLoader?.loadAd()
                        5 -> nativeAdLoader?.loadAd(createCustomAdView(adProfileModel.zone))
                        else -> nativeAdLoader?.loadAd(createNativeAdView())
                    }
                } catch (e: Exception) {
                    CLog.d(TAG, "loadAd Exception " + e.message)
                }
            }
        }
    }

    private inner class NativeAdListener : MaxNativeAdListener() {
        /**
         * Releases the earlier ad, picks or builds the view for the template, and wires the
         * privacy icon. It then swaps the view into the container and reports success. Any
         * exception becomes onAdLoaderFailed with error code 1.
         */
        override fun onNativeAdLoaded(nativeAdView: MaxNativeAdView?, ad: MaxAd?) {
            try {
                // Set before the destroyed check, so it reflects the latest callback even when
                // that callback is ignored.
                waterfallMessage = AppLovinSdkManager.getDetailsAsString(ad)
                CLog.d(TAG, "onNativeAdLoaded")
                if (mIsDestroyed) {
                    return
                }
                if (loadedNativeAd != null) {
                    // The old ad is released through the current loader before loadedNativeAd is
                    // replaced below.
                    nativeAdLoader!!.destroy(loadedNativeAd)
                }
                var adView: MaxNativeAdView? = nativeAdView
                // Only a note is added and processing continues. If no later step supplies a view,
                // addView(null) throws and the catch reports failure with this note.
                if (adView == null) {
                    waterfallMessage += adView.toString() + " from onNativeAdLoaded is NULL"
                }
                if (ad != null) {
                    CLog.d(TAG, "onNativeAdLoaded from network " + ad.networkName)
                }
                // Other templates keep the view delivered by the SDK as it is.
                when (adProfileModel.template) {
                    1 -> modifyNativeAdContainerLayout(ad, nativeAdView)
                    3, 4 -> {
                        // Get the right aspectRatio and perform a new layout
                        if (ad?.nativeAd != null) {
                            // This local variable shadows the aspectRatio field. If ad.nativeAd is
                            // null, adView stays the SDK's view.
                            var aspectRatio = ad.nativeAd.mediaContentAspectRatio
                            CLog.d(TAG, "onNativeAdLoaded: media content aspect ratio = $aspectRatio")
                            // When the reported ratio is NaN or 0, it is rebuilt as the main
                            // image's intrinsic width divided by its height. For example, 1200 /
                            // 628 gives about 1.911. A missing height throws at the !! and is
                            // caught, so the ratio stays unusable and the next check sends it to
                            // the default layout.
                            if (aspectRatio.isNaN() || aspectRatio == 0f) {
                                try {
                                    aspectRatio = (ad.nativeAd.mainImage?.drawable?.intrinsicWidth?.toFloat()
                                        ?: 0f) / ad.nativeAd.mainImage?.drawable?.intrinsicHeight?.toFloat()!!
                                    CLog.d(
                                        TAG,
                                        "onNativeAdLoaded: aspect ratio is nan or 0f, intrinsic height = ${ad.nativeAd.mainImage?.drawable?.intrinsicHeight}"
                                    )
                                    CLog.d(
                                        TAG,
                                        "onNativeAdLoaded: aspect ratio is nan or 0f, intrinsic width = ${ad.nativeAd.mainImage?.drawable?.intrinsicWidth}"
                                    )
                                } catch (e: Exception) {
                                    e.printStackTrace()
                                }
                            }
                            // A ratio that is still unusable goes in as 0f. It rounds to 0.0,
                            // which matches no range in getDynamicAdViewFromRatio and selects the
                            // default 1.91 layout.
                            if (aspectRatio.isNaN() || aspectRatio == 0f) {
                                adView = getDynamicAdViewFromRatio(0f)
                            } else {
                                adView = getDynamicAdViewFromRatio(aspectRatio)
                            }
                            if (adView == null) {
                                waterfallMessage += "adView is NULL after dynamic ratio layout change"
                            } else {
                                // render fills the freshly built layout with this ad's assets.
                                nativeAdLoader?.render(adView, ad)
                            }
                        }
                    }
                }

                // The safe calls mean layouts without a privacy icon are skipped. Clicking the
                // icon opens a web page.
                adView?.findViewById<TextView>(R.id.native_ad_privacy_information_icon_image)?.setOnClickListener {
                    try {
                        val intent: Intent = Intent(
                            Intent.ACTION_VIEW, Uri.parse("https://www.applovin.com")
                        )
                        // Needed because context is not guaranteed to be an Activity, and starting
                        // an activity from a non-Activity context requires a new task.
                        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                        context.startActivity(intent)
                    } catch (e: java.lang.Exception) {
                        e.printStackTrace()
                    }
                }

                // The ad is stored before the view swap, so a later ad or destroy can release it.
                loadedNativeAd = ad
                nativeAdContainerView.removeAllViews()
                nativeAdContainerView.addView(adView)

                listener.onAdLoaderSuccess(this@AppLovinNativeBiddingLoader, AppLovinSdkManager.getDetailsAsString(ad))
            } catch (e: Exception) {
                CLog.d(TAG, "onNativeAdLoaded Exception " + e.message)
                // Error code 1 marks a local exception rather than an SDK error, and the waterfall
                // notes are included in the message.
                listener.onAdLoaderFailed(
                    this@AppLovinNativeBiddingLoader, CalldoradoAdsError(
                        1,
                        "onAdLoaderFailed Exception " + e.message + ", waterfallmessage = " + waterfallMessage,
                        "applovin",
                        "applovin",
                        adProfileModel.adUnit
                    )
                )
            }
        }

        /**
         * Passes the SDK error code and formatted details to the listener. If formatting throws,
         * the failure is reported with code 1 instead.
         */
        override fun onNativeAdLoadFailed(adUnitId: String, error: MaxError) {
            try {
                CLog.d(TAG, "onNativeAdLoadFailed")
                if (mIsDestroyed) {
                    return
                }
                val strMessage: String = AppLovinSdkManager.getErrorDetailsAsString(error)
                listener.onAdLoaderFailed(
                    this@AppLovinNativeBiddingLoader, CalldoradoAdsError(
                        error.code,
                        strMessage,
                        "applovin",
                        "applovin",
                        adProfileModel.adUnit
                    )
                )
            } catch (e: Exception) {
                listener.onAdLoaderFailed(
                    this@AppLovinNativeBiddingLoader, CalldoradoAdsError(
                        1,
                        "onAdLoaderFailed Exception " + e.message,
                        "applovin",
                        "applovin",
                        adProfileModel.adUnit
                    )
                )
            }
        }

        /**
         * Forwards clicks only to an event listener that has been set and only while the loader is
         * not destroyed.
         */
        override fun onNativeAdClicked(nativeAd: MaxAd) {
            CLog.d(TAG, "onNativeAdClicked")
            if (mIsDestroyed) {
                return
            }
            eventListener?.onAdClicked(this@AppLovinNativeBiddingLoader)
        }
    }

    /**
     * Sets the flag, empties the container and releases the loaded ad and its loader. Callbacks
     * that arrive later stop at their own checks.
     */
    override fun destroy() {
        try {
            mIsDestroyed = true
            nativeAdContainerView.removeAllViews()
            // The ad is released through the loader before the loader itself is destroyed.
            loadedNativeAd?.let { nativeAdLoader?.destroy(it) }
            nativeAdLoader?.destroy()
        } catch (e: Exception) {
            CLog.d(TAG, "destroy Exception: " + e.message)
        }
    }

    /**
     * Rounds the ratio to three decimals and picks a layout. For example, 0.75 gives template 1,
     * 1.333 gives template 1.3, 0.5625 gives template 0.5, and 1.9108 rounds to 1.911 and gives
     * the default 1.91. The three-decimal ranges meet with no gaps, so only 0 and values above 1.4
     * reach the default.
     */
    private fun getDynamicAdViewFromRatio(ratio: Float): MaxNativeAdView {
        // Round the ratio to three decimals
        val roundedRatio = try {
            // The Float is widened to Double. roundToInt throws on NaN, and the catch turns that
            // into 0.0. The same rounding moves 0.6995 to 0.7, into template 1.
            ratio.times(1000.0).roundToInt() / 1000.0
        } catch (e: Exception) {
            e.printStackTrace()
            0.0
        }
        CLog.d(TAG, "getDynamicAdViewFromRation: rounded ratio = $roundedRatio")
        val layout = when (roundedRatio) {
            in 0.7..1.2 -> {
                CLog.d(TAG, "getDynamicAdViewFromRation: template 1")
                R.layout.cdo_applovin_native_template_1
            }
            in 1.201..1.4 -> {
                CLog.d(TAG, "getDynamicAdViewFromRation: template 1.3")
                R.layout.cdo_applovin_native_template_1_3
            }
            in 0.001..0.699 -> {
                CLog.d(TAG, "getDynamicAdViewFromRation: template 0.5")
                R.layout.cdo_applovin_native_template_0_5
            }
            else -> {
                CLog.d(TAG, "getDynamicAdViewFromRation: template default, 1.91")
                R.layout.cdo_applovin_native_custom_ad_view_1_91
            }
        }
        val binder =
            MaxNativeAdViewBinder.Builder(layout)
                .setOptionsContentViewGroupId(R.id.ad_options_view)
                .setTitleTextViewId(R.id.title_text_view)
                .setBodyTextViewId(R.id.body_text_view)
                .setAdvertiserTextViewId(R.id.advertiser_textView)
                .setIconImageViewId(R.id.icon_image_view)
                .setMediaContentViewGroupId(R.id.media_view_container)
                .setCallToActionButtonId(R.id.cta_button)
                .build()
        val maxNativeAdView = MaxNativeAdView(binder, context)
        val adMediaViewContainer: LinearLayout = maxNativeAdView.findViewById(R.id.media_view_container)
        val layoutParams: ConstraintLayout.LayoutParams? =
            adMediaViewContainer.layoutParams as? ConstraintLayout.LayoutParams
        // ConstraintLayout reads this string as the width-to-height ratio of the media container.
        // The cast is safe-called, so other parent types leave the size alone.
        layoutParams?.dimensionRatio = roundedRatio.toString()
        adMediaViewContainer.layoutParams = layoutParams
        aspectRatio = roundedRatio.toString()
        AppLovinSdkManager.aspectRatio = aspectRatio
        return maxNativeAdView
    }

    /**
     * Used for template 1. If the ad brings a media view, a usable aspect ratio is applied to the
     * media container and the view is attached. Otherwise the text container is moved to the
     * parent start with a margin.
     */
    private fun modifyNativeAdContainerLayout(ad: MaxAd?, nativeAdView: MaxNativeAdView?) {
        val mediaView = ad?.nativeAd?.mediaView
        if (mediaView != null) {
            ad.nativeAd?.mediaContentAspectRatio?.let {
                if (!it.isNaN() && it != 0f) {
                    val adMediaViewContainer: LinearLayout? =
                        nativeAdView?.findViewById(R.id.media_view_container)
                    val layoutParams: ConstraintLayout.LayoutParams? =
                        adMediaViewContainer
                            ?.layoutParams as? ConstraintLayout.LayoutParams
                    layoutParams?.dimensionRatio = it.toString()
                    adMediaViewContainer?.layoutParams = layoutParams
                }
            }
            nativeAdView?.mediaContentViewGroup?.addView(mediaView)
        } else {
            changeMediaViewMargins(nativeAdView)
        }
    }

    private fun changeMediaViewMargins(maxNativeAdView: MaxNativeAdView?) {
        val linearLayoutContainer: LinearLayout? =
            maxNativeAdView?.findViewById(R.id.linear_container)
        linearLayoutContainer?.let {
            // This cast is not a safe call, so other layout params throw. onNativeAdLoaded catches
            // that and reports failure.
            val layoutParams = it.layoutParams as ConstraintLayout.LayoutParams
            layoutParams.marginStart = context.resources.getDimensionPixelSize(
                R.dimen.cdo_native_banner_ad_margin_start
            )
            layoutParams.startToStart = ConstraintLayout.LayoutParams.PARENT_ID
            it.layoutParams = layoutParams
        }
    }
}
