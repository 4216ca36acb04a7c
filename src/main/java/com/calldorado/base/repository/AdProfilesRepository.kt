/*
 * Keeps each zone's waterfall as a raw JSON string and parses it into AdProfileModel lists on
 * demand. Parsing applies any custom colours stored for the zone and records the first profile's
 * size. getAdSizeFromLoadedZoneName reads that recorded size, so it reflects a zone only after
 * getAdProfiles has run for it.
 */
package com.calldorado.base.repository

import com.calldorado.base.NativeAdCustomColor
import com.calldorado.base.logging.CLog
import com.calldorado.base.models.AdProfileModel
import com.calldorado.base.models.AdsCardSize
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

class AdProfilesRepository {


    /**
     * Maps a zone name to its JSON; calling setZone again replaces the old value.
     */
    private val waterfallConfig = HashMap<String, String?>()

    var customColorList = HashMap<String, NativeAdCustomColor>()

    var adSizePerZone = HashMap<String, String?>()

    fun getAdProfiles(zoneName: String): MutableList<AdProfileModel>? {
        return try {
            val configListType = object : TypeToken<MutableList<AdProfileModel>?>() {}.type
            val adProfileList: MutableList<AdProfileModel>? =
                Gson().fromJson(waterfallConfig[zoneName], configListType)

            // For an unset zone Gson returns null, so null is stored here. An empty list makes
            // first() throw, and the catch below returns null.
            adSizePerZone[zoneName] = adProfileList?.first()?.size

            changeColorIfNeeded(zoneName, adProfileList)
            adProfileList
        } catch (e: Exception) {
            CLog.d(TAG, "getAdProfiles Exception ${e.message}")
            null
        }


    }


    fun setZone(zoneName: String, element: String?) {
        try {
            waterfallConfig[zoneName] = element
        } catch (e: Exception) {
            CLog.d(TAG, "setZone Exception ${e.message}")
        }
    }


    private fun changeColorIfNeeded(
        zone: String,
        list: MutableList<AdProfileModel>?
    ): MutableList<AdProfileModel>? {
        // A zone key with a null colour overwrites all five colour fields with null.
        if (customColorList.containsKey(zone)) {
            val color = customColorList[zone]
            list?.forEach {
                it.adBackgroundColor = color?.adBackgroundColor
                it.ctaButtonColor = color?.ctaButtonColor
                it.ctaButtonOutlineColor = color?.ctaButtonOutlineColor
                it.ctaButtonTextColor = color?.ctaButtonTextColor
                it.textColor = color?.textColor
            }
        }
        return list
    }

    companion object {
        const val TAG = "AdProfilesRepository"
    }

    fun getAdSizeFromLoadedZoneName(zone: String): AdsCardSize {
        // The match ignores case, so "medium_rectangle" gives MEDIUM_RECTANGLE. A missing or
        // unmatched size falls back to MEDIUM_RECTANGLE.
        return adSizePerZone[zone]?.let { ac ->
            AdsCardSize.values().firstOrNull() {
                it.name.equals(ac, true)
            }
        } ?: return AdsCardSize.MEDIUM_RECTANGLE

    }
}
