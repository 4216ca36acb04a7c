package com.calldorado.base.loaders

import android.content.Context
import com.calldorado.base.listeners.AbstractListener
import com.calldorado.base.listeners.OnAdLoaderFinishedListener
import com.calldorado.base.logging.CLog
import com.calldorado.base.models.AdProfileModel
import com.calldorado.base.models.AdProvider
import com.calldorado.base.models.debug.AdDebugLog
import com.calldorado.base.views.CAdView
import kotlinx.coroutines.Job

/**
 * Base for every ad format. It holds the context, the ad profile and the listener that subclasses
 * report back to.
 */
abstract class AdLoader(
    val context: Context,
    val adProfileModel: AdProfileModel,
    var listener: OnAdLoaderFinishedListener
) {
    /**
     * Open so each format can log under its own tag. Subclasses that don't override it log as
     * "7.0_AdLoader".
     */
    open fun getTAG(): String = "7.0_AdLoader"

    private var ticker: Job? = null
    val defaultHaltTime = 10000L
    lateinit var timerJob: Job

    abstract fun showAd(): Boolean
    abstract val eventListener: AbstractListener?
    abstract fun getCAdView(): CAdView
    abstract fun getNetworkResponse(): AdDebugLog

    /**
     * This is called when an ad successfully loads
     */
    abstract fun notifyPublisherSuccess(adView: CAdView)

    /**
     * This is called to attach an ad event listener
     */
    abstract fun attachAdEventListener(listener: AbstractListener)

    abstract fun loadAd()

    abstract fun isDestroyed(): Boolean

    /**
     * Destroys the loader
     */
    abstract fun destroy()

    /**
     * Converts ad profile into a hashmap
     */
    fun toMap(): HashMap<String, String> {
        try {
            // Built in one expression, so a failure returns an empty map and never a partial one.
            // A null provider is stored as "".
            return hashMapOf(
                "ad_key" to adProfileModel.adUnit,
                "provider" to (adProfileModel.provider ?: ""),
                "ad_time" to adProfileModel.getAdTime().toString(),
                "zone" to adProfileModel.zone
            )
        } catch (e: Exception) {
            CLog.d(getTAG(), "toMap Exception ${e.message}")
        }
        return HashMap()
    }

    /**
     * returns reward type
     */
    abstract fun getReward(): String?

    /**
     * returns the ad provider of the current adprofile, null if unknown
     */
    val adProvider: AdProvider?
        get() {
            return try {
                // Matching is exact and case-sensitive. Only "dfp" and "applovin" are recognised;
                // null or any other value gives null.
                when (adProfileModel.provider) {
                    "dfp" -> AdProvider.dfp
                    "applovin" -> AdProvider.applovin
                    else -> null

                }
            } catch (e: Exception) {
                null
            }
        }

    /**
     * returns the impression delay of the current ad profile, 0 on fail
     */
    val impressionDelay: Long
        get() {
            return try {
                // Falls back to 0 if reading the profile throws.
                adProfileModel.impressionDelay
            } catch (e: Exception) {
                e.printStackTrace()
                0L
            }
        }

    /**
     * Empty on fail
     * @return the adprovider of current ad profile
     */
    val adProviderName: String
        get() {
            return try {
                // A null provider becomes the string "null" here, not "". Only an exception yields
                // "".
                adProfileModel.provider.toString()
            } catch (e: Exception) {
                CLog.d(getTAG(), "getAdProviderName Exception ${e.message}")
                ""
            }
        }

    /**
     * Empty on fail
     * @return the ad key of the current ad profile
     */
    val adKey: String
        get() {
            return try {
                adProfileModel.adUnit
            } catch (e: Exception) {
                CLog.d(getTAG(), "getAdKey Exception ${e.message}")
                ""
            }
        }
}
