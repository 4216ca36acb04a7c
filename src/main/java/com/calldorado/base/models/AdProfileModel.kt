/*
 * Holds the settings for one ad unit. Gson fills it from JSON using the key in each
 * SerializedName; zone, requestTime and conditions have no annotation, so they are read under
 * their own names. Every constructor parameter has a default value. getAdTime uses only
 * requestTime to work out how long ago the ad was requested.
 */
package com.calldorado.base.models

import com.google.gson.annotations.SerializedName

/**
 * Keeps track of an individual ad that is available
 */
data class AdProfileModel(
        @SerializedName("nickname") val nickname: String = "",
        @SerializedName("key") val adUnit: String = "",
        @SerializedName("provider") var provider: String? = null,
        @SerializedName("type") var type: String? = null,
        @SerializedName("size") var size: String? = null,
        @SerializedName("expiration") var expiration: Long? = Long.MAX_VALUE,
        @SerializedName("overlay") var adOverlay: AdOverlay = AdOverlay(),
        @SerializedName("max_queue_length") var maxQueueLength: Int = 1,
        @SerializedName("allow_parallel") var allowParallel: Boolean = false,
        @SerializedName("timeout") var timeout: AdTimeout = AdTimeout(),
        @SerializedName("cache_allowed") var cacheAllowed: Boolean = false,
        @SerializedName("wait_for_init") var waitForInit: Boolean = true,
        @SerializedName("ad_retry") var adRetry: Boolean = false,
        @SerializedName("template") var template: Int = 0,
        @SerializedName("impression_delay") var impressionDelay: Long = 0L,
        @SerializedName("personalised_ad_default") var shouldShowPersonalisedAdsDefault: Boolean = true,
        var zone: String = "",
        var requestTime: Long = 0L,
        var conditions: String = "",
        @SerializedName("ad_background_color") var adBackgroundColor: Int? = null,
        @SerializedName("cta_button_color") var ctaButtonColor: Int? = null,
        @SerializedName("cta_button_outline_color") var ctaButtonOutlineColor: Int? = null,
        @SerializedName("cta_button_text_color") var ctaButtonTextColor: Int? = null,
        @SerializedName("text_color") var textColor: Int? = null
) {

    /**
     * Returns how long ago the ad was requested, or 0 if it has not been requested
     */
    fun getAdTime(): Long {
        return try {
            // A requestTime of 0 means the ad was never requested. Otherwise the result is the
            // current clock minus requestTime: for example, requested at 10000 with the clock now
            // at 12500 gives 2500.
            if (requestTime == 0L) 0 else System.currentTimeMillis() - requestTime
        } catch (e: Exception) {
            // Any exception here is caught and returned as 0, the same value as "never requested".
            0L
        }
    }
}
