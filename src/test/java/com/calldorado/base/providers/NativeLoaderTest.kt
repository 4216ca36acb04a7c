/*
 * Checks how AppLovinNativeBiddingLoader lays out the ad it receives. The template in the profile
 * picks a fixed layout, the layout for the media's aspect ratio, the SDK's own view, the profile's
 * colours, or a custom view matched by zone. It also checks the ratio bounds, rebuilding a missing
 * ratio from the main image, the extras sent for right-to-left locales, failures, and destroy.
 * Each test begins with an SDK that is already initialised, so no "initialized" event appears.
 * Each layout is read back through the MaxNativeAdView placed in the loader's container.
 */
package com.calldorado.base.providers

import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.applovin.mediation.MaxAd
import com.applovin.mediation.MaxAdFormat
import com.applovin.mediation.MaxStandIn
import com.applovin.mediation.nativeAds.MaxNativeAd
import com.applovin.mediation.nativeAds.MaxNativeAdLoader
import com.applovin.mediation.nativeAds.MaxNativeAdView
import com.calldorado.ads_base.R
import com.calldorado.base.RecordingListener
import com.calldorado.base.idleMain
import com.calldorado.base.listeners.BannerListener
import com.calldorado.base.loaders.AdLoader
import com.calldorado.base.models.AdProfileModel
import com.calldorado.base.models.CustomAppLovinNativeAdsView
import com.calldorado.base.profile
import com.calldorado.base.providers.applovin.AppLovinNativeBiddingLoader
import com.calldorado.base.resetAppLovin
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.util.Locale

@RunWith(RobolectricTestRunner::class)
class NativeLoaderTest {
    private val context = RuntimeEnvironment.getApplication()
    private val listener = RecordingListener()

    @Before
    fun setUp() {
        // The SDK is reset and then initialised once, with its callback run by idling. This way
        // every load below starts immediately.
        resetAppLovin()
        AppLovinSdkManager.initialize(context, false, true) {}
        idleMain()
    }

    /**
     * Optionally queues the ad that the next load delivers, then builds, loads and idles, so the
     * result is already in place when this returns.
     */
    private fun load(model: AdProfileModel, ad: MaxAd? = null, custom: List<CustomAppLovinNativeAdsView> = listOf()):
        AppLovinNativeBiddingLoader {
        ad?.let { MaxStandIn.replaceNextLoad(it, null) }
        val loader = AppLovinNativeBiddingLoader(context, listener, model, custom)
        loader.loadAd()
        idleMain()
        return loader
    }

    /**
     * The container always holds exactly one MaxNativeAdView after a successful load; the first
     * assert catches a stray or missing child.
     */
    private fun shown(loader: AppLovinNativeBiddingLoader): MaxNativeAdView {
        val container = loader.getAdView()!!
        assertEquals(1, container.childCount)
        return container.getChildAt(0) as MaxNativeAdView
    }

    /**
     * A native ad with the given ratio, an optional main image and an optional media view; its
     * revenue is 0.3.
     */
    private fun nativeAd(ratio: Float, image: GradientDrawable? = null, mediaView: View? = null) = MaxAd(
        "unit-1", MaxAdFormat.NATIVE, "NetN", "unit-1", 0.3, null,
        MaxNativeAd("Title", "Body", "Advertiser", "Install", ratio, image?.let { MaxNativeAd.MaxNativeAdImage(it) }, mediaView)
    )

    @Test
    fun template3ShowsTheAdInTheLayoutForItsRatioWithClicksAndPrivacyLink() {
        var clicked: AdLoader? = null
        val loader = AppLovinNativeBiddingLoader(context, listener, profile(template = 3))
        loader.attachAdEventListener(object : BannerListener() {
            override fun onAdClicked(adLoader: AdLoader) {
                clicked = adLoader
            }
        })
        loader.loadAd()
        idleMain()

        assertEquals(listOf("success", "revenue:StandInNetwork unit-1"), listener.events)
        val view = shown(loader)
        // The default ad's ratio gives the 1.91 layout. The same ratio is stored as "1.911" and
        // written between ### in the details.
        assertEquals(R.layout.cdo_applovin_native_custom_ad_view_1_91, view.layoutResourceId)
        assertEquals("1.911", AppLovinSdkManager.aspectRatio)
        assertTrue(listener.details!!.contains("###1.911###"))
        // The title is copied from the delivered ad into the layout's title view.
        assertEquals("Title of unit-1", view.findViewById<TextView>(R.id.title_text_view).text.toString())
        view.findViewById<Button>(R.id.cta_button).performClick()
        assertSame(loader, clicked)
        // The privacy icon opens a link as an ACTION_VIEW activity.
        view.findViewById<TextView>(R.id.native_ad_privacy_information_icon_image).performClick()
        assertEquals(Intent.ACTION_VIEW, shadowOf(context).nextStartedActivity.action)
        assertEquals("unit-1", loader.getNetworkResponse().adUnitId)

        loader.destroy()
        // Destroy takes the ad view out of the container but leaves the container itself.
        assertEquals(0, loader.getAdView()!!.childCount)
    }

    @Test
    fun mediaRatioPicksTheLayoutAtEachBound() {
        // The bounds with template 4 are: below 0.7 gives template_0_5; 0.7 up to 1.2 gives
        // template_1; above 1.2 up to 1.4 gives template_1_3; 1.5 gives the 1.91 layout.
        val expected = listOf(
            0.699f to R.layout.cdo_applovin_native_template_0_5,
            0.7f to R.layout.cdo_applovin_native_template_1,
            1.2f to R.layout.cdo_applovin_native_template_1,
            1.201f to R.layout.cdo_applovin_native_template_1_3,
            1.4f to R.layout.cdo_applovin_native_template_1_3,
            1.5f to R.layout.cdo_applovin_native_custom_ad_view_1_91
        )
        for ((ratio, layout) in expected) {
            val view = shown(load(profile(template = 4), nativeAd(ratio)))
            assertEquals("ratio $ratio", layout, view.layoutResourceId)
            val media = view.findViewById<LinearLayout>(R.id.media_view_container)
            // The media container takes the ratio as its ConstraintLayout dimension ratio, written
            // by Float.toString, for example "0.699".
            assertEquals(ratio.toString(), (media.layoutParams as ConstraintLayout.LayoutParams).dimensionRatio)
        }
    }

    @Test
    fun missingRatioIsRebuiltFromTheMainImageElseTheDefaultLayout() {
        val portrait = GradientDrawable().apply { setSize(600, 1000) }
        // The ratio is NaN, so it is rebuilt from the 600×1000 image: 600/1000 = 0.6. That is
        // below 0.7, which gives template_0_5, and it is stored as "0.6".
        assertEquals(R.layout.cdo_applovin_native_template_0_5, shown(load(profile(template = 3), nativeAd(Float.NaN, portrait))).layoutResourceId)
        assertEquals("0.6", AppLovinSdkManager.aspectRatio)
        // A ratio of 0 with no image to rebuild it from falls back to the default 1.91 layout.
        assertEquals(R.layout.cdo_applovin_native_custom_ad_view_1_91, shown(load(profile(template = 4), nativeAd(0f))).layoutResourceId)
    }

    @Test
    fun template2KeepsTheDeliveredViewAndUnknownTemplatesTheDefault() {
        // Template 2 keeps the view that the SDK delivered, which has no layout resource, so the
        // id is 0.
        assertEquals(0, shown(load(profile(template = 2))).layoutResourceId)
        // A template number with no branch of its own gets the default 1.91 layout.
        assertEquals(R.layout.cdo_applovin_native_custom_ad_view_1_91, shown(load(profile(template = 9))).layoutResourceId)
    }

    @Test
    fun template1TakesTheProfileColoursAndTheMediaViewOrMargins() {
        // Every colour that template 1 reads from the profile is set to a distinct value, so each
        // assert below can tell which field it came from.
        val model = profile(template = 1).apply {
            adBackgroundColor = Color.BLACK
            ctaButtonColor = Color.GREEN
            ctaButtonOutlineColor = Color.RED
            ctaButtonTextColor = Color.YELLOW
            textColor = Color.WHITE
        }
        val mediaView = ImageView(context)
        val view = shown(load(model, nativeAd(1.5f, mediaView = mediaView)))

        assertEquals(R.layout.cdo_layout_applovin_ad, view.layoutResourceId)
        assertEquals(Color.BLACK, ((view.findViewById<View>(R.id.root_view).background) as android.graphics.drawable.ColorDrawable).color)
        val cta = view.findViewById<Button>(R.id.cta_button)
        assertEquals(Color.GREEN, (cta.background as GradientDrawable).color!!.defaultColor)
        val outline = shadowOf(cta.background as GradientDrawable)
        // The CTA outline uses the profile's outline colour and the stroke width taken from the
        // dimension resource.
        assertEquals(Color.RED to context.resources.getDimensionPixelSize(R.dimen.cdo_native_cta_button_stroke_width),
            outline.strokeColor to outline.strokeWidth)
        assertEquals(Color.YELLOW, cta.currentTextColor)
        assertEquals(Color.WHITE, view.findViewById<TextView>(R.id.title_text_view).currentTextColor)
        assertEquals(Color.WHITE, view.findViewById<TextView>(R.id.mediationAds_tv_sponsored).currentTextColor)
        // The ad's own media view is placed inside the media content group, which gets the ad's
        // ratio "1.5".
        assertSame(view.mediaContentViewGroup, mediaView.parent)
        assertEquals("1.5", (view.mediaContentViewGroup.layoutParams as ConstraintLayout.LayoutParams).dimensionRatio)

        // Without a media view, the text column is constrained to the parent's start instead, with
        // the start margin taken from resources.
        val withoutMedia = shown(load(profile(template = 1), nativeAd(1.5f)))
        val column = withoutMedia.findViewById<LinearLayout>(R.id.linear_container).layoutParams as ConstraintLayout.LayoutParams
        assertEquals(ConstraintLayout.LayoutParams.PARENT_ID, column.startToStart)
        assertEquals(context.resources.getDimensionPixelSize(R.dimen.cdo_native_banner_ad_margin_start), column.marginStart)
    }

    @Test
    fun template5UsesTheZonesCustomViewElseTheDefault() {
        // One custom layout entry, bound to zone "home", with the view ids that the loader fills.
        val custom = listOf(CustomAppLovinNativeAdsView(R.layout.cdo_layout_applovin_ad, R.id.title_text_view, R.id.native_ad_text,
            R.id.media_view_container, R.id.cta_button, R.id.icon_image_view, R.id.ad_options_view, "home"))

        // The profile's zone matches the entry, so the custom layout is used and its body view
        // gets the ad's body text.
        val view = shown(load(profile(template = 5, zone = "home"), custom = custom))
        assertEquals(R.layout.cdo_layout_applovin_ad, view.layoutResourceId)
        assertEquals("Body of unit-1", view.findViewById<TextView>(R.id.native_ad_text).text.toString())
        // No entry matches zone "other", so the default 1.91 layout is used.
        assertEquals(R.layout.cdo_applovin_native_custom_ad_view_1_91, shown(load(profile(template = 5, zone = "other"), custom = custom)).layoutResourceId)
    }

    @Test
    fun rightToLeftLanguagesGetAdChoicesPlacementZero() {
        // Reads the loader's private nativeAdLoader by reflection to get the local extras it was
        // given.
        fun extras(loader: AppLovinNativeBiddingLoader) = (AppLovinNativeBiddingLoader::class.java.getDeclaredField("nativeAdLoader")
            .apply { isAccessible = true }.get(loader) as MaxNativeAdLoader).localExtraParameters
        val original = Locale.getDefault()
        try {
            Locale.setDefault(Locale("ar"))
            // Under a right-to-left locale such as Arabic, both ad-choices placement extras are
            // set to 0; under English, no extras are set.
            assertEquals(mapOf("admob_ad_choices_placement" to 0, "gam_ad_choices_placement" to 0), extras(load(profile())))
            Locale.setDefault(Locale.ENGLISH)
            assertTrue(extras(load(profile())).isEmpty())
        } finally {
            // Restores the default locale, so later tests lay out text as before.
            Locale.setDefault(original)
        }
    }

    @Test
    fun failureAndDestroyedLoads() {
        // An empty unit fails with 204, and the layout code is never reached.
        load(profile(adUnit = ""))
        assertEquals(listOf("failed"), listener.events)
        assertEquals(204, listener.error!!.code)

        listener.events.clear()
        val loader = AppLovinNativeBiddingLoader(context, listener, profile())
        loader.loadAd()
        // Destroyed before the queued load result runs, so no event is reported and the container
        // stays empty.
        loader.destroy()
        idleMain()
        assertEquals(emptyList<String>(), listener.events)
        assertEquals(0, (loader.getAdView() as ViewGroup).childCount)
    }
}
