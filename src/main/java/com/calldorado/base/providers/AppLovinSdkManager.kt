/*
 * Sets up the AppLovin MAX SDK once for the process and turns its ad and waterfall data into debug
 * objects and log strings. `initialize` creates the single shared `AppLovinSdk` instance and
 * applies the privacy flags and retry settings. It then starts the SDK, or queues the caller's
 * callback until startup finishes. The other methods read that shared instance or a returned
 * `MaxAd`/`MaxError`, and they fall back to defaults or messages instead of throwing.
 * `aspectRatio` is state that callers set and that `getDetailsAsString` writes into its output.
 */
package com.calldorado.base.providers

import android.content.Context
import android.content.pm.ApplicationInfo
import android.content.pm.PackageManager
import com.applovin.mediation.MaxAd
import com.applovin.mediation.MaxAdFormat
import com.applovin.mediation.MaxError
import com.applovin.sdk.AppLovinPrivacySettings
import com.applovin.sdk.AppLovinSdk
import com.applovin.sdk.AppLovinSdkSettings
import com.calldorado.base.logging.CLog
import com.calldorado.base.models.debug.AdDebugError
import com.calldorado.base.models.debug.AdDebugLog
import com.calldorado.base.models.debug.AdDebugResponse

object AppLovinSdkManager {

    val TAG = "7.0_initializeAppLovin"
    /**
     * Set from outside this object and copied as-is into the fourth `###` field of
     * `getDetailsAsString`; empty until someone assigns it.
     */
    var aspectRatio = ""

    /**
     * Stays null until the first `initialize` call; later calls reuse it, so privacy and retry
     * settings are only applied at creation.
     */
    var appLovinSdkInstance: AppLovinSdk? = null
    private var mInitializeInProgress: Boolean = false

    // Callbacks waiting for the SDK initialization to finish
    private var initListenerList: ArrayList<(() -> Unit)> = ArrayList()


    /**
     * The consent and retry arguments only matter on the first call, because later calls skip the
     * creation block. `initCallback` runs right away if the SDK already reports initialized.
     * Otherwise it is queued and runs with every other queued callback when `initializeSdk`
     * completes.
     */
    fun initialize(context: Context, shouldAdRetry: Boolean, shouldShowPersonalizedAds: Boolean, initCallback: () -> Unit) {
        if (appLovinSdkInstance == null) {
            AppLovinPrivacySettings.setDoNotSell(true, context)
            CLog.d(TAG, "Setting applovin user consent to $shouldShowPersonalizedAds")
            AppLovinPrivacySettings.setHasUserConsent(shouldShowPersonalizedAds, context)
            AppLovinPrivacySettings.setIsAgeRestrictedUser(false, context)
            var appLovinSdkSettings: AppLovinSdkSettings? = null
            // With retry off, automatic retries are disabled for MREC and native formats, for
            // example "mrec,native" built from the format labels. With retry on, null settings are
            // passed so SDK defaults apply.
            if (!shouldAdRetry) {
                appLovinSdkSettings = AppLovinSdkSettings(context).apply {
                    setExtraParameter("disable_auto_retry_ad_formats", "${MaxAdFormat.MREC.label},${MaxAdFormat.NATIVE.label}")
                }
            }

            // The SDK key comes from manifest meta-data; see `getSdkKeyFromManifest` for what
            // happens when it cannot be read.
            appLovinSdkInstance = AppLovinSdk.getInstance(getSdkKeyFromManifest(context),appLovinSdkSettings, context)
            appLovinSdkInstance?.mediationProvider = "max"
        }

        appLovinSdkInstance?.let { appSdk ->
            if (!appSdk.isInitialized) {
                initListenerList.add(initCallback)
                appSdk.initializeSdk { configuration ->
                    CLog.d(TAG, "Applovin initializeSdk returned")
                    CLog.d(TAG, configuration.toString())
                    // Every callback queued since startup began is fired, then the list is emptied
                    // so none runs twice.
                    for (callback in initListenerList) {
                        callback.invoke()
                    }
                    initListenerList.clear()
                }
            } else {
                 CLog.d(TAG, "Applovin ALREADY Initialized")
                initCallback()
            }
        }
    }


    /**
     * Any exception while querying the instance is reported as not initialized, as is a missing
     * instance.
     */
    fun isAppLovinInitialized(): Boolean {
        return try {
            appLovinSdkInstance?.isInitialized ?: false
        } catch (exc: Exception) {
            exc.printStackTrace()
            false
        }
    }

    fun showMediationDebugger() {
        try {
            appLovinSdkInstance?.showMediationDebugger()
        } catch (exc: Exception) {
            exc.printStackTrace()
        }

    }



    /**
     * A null ad or missing waterfall gives an `AdDebugLog` with null fields and an empty response
     * list, one `AdDebugResponse` per network response otherwise.
     */
    fun getNetworkResponse(ad: MaxAd?): AdDebugLog {
        val networkResponses = ad?.waterfall?.networkResponses ?: emptyList()
        val networkResponse = ArrayList<AdDebugResponse>()

        for (data in networkResponses) {
            AdDebugResponse(
                adLoadState = data.adLoadState.toString(),
                mediatedNetwork = data.mediatedNetwork.name,
                isBidding = data.isBidding,
                latencyMillis = data.latencyMillis,
                error = if (data.error == null) null else
                AdDebugError(
                    errorCode = data.error?.code,
                    errorMessage = data.error?.message,
                    mediatedNetworkErrorCode = data.error?.mediatedNetworkErrorCode,
                    mediatedNetworkErrorMessage = data.error?.mediatedNetworkErrorMessage
                )
            ).let { item ->
                networkResponse.add(
                    item
                )
            }
        }

        return AdDebugLog(
            adUnitId = ad?.adUnitId,
            adFormat = ad?.format?.label,
            networkPlacement = ad?.networkPlacement,
            networkResponse = networkResponse
        )
    }

    /**
     * The output looks like "name###test###latency###aspect###", followed by one
     * "network...state...latency...error" block per response, joined with no separator. For
     * example: "W###T###300###16:9###A...LOADED...120...no errorsB...FAILED...80...<error>".
     */
    fun getDetailsAsString(ad: MaxAd?): String {

        if (ad != null) {
            try {
                var strReturn = "${ad.waterfall.name}###"
                strReturn += "${ad.waterfall.testName}###"
                strReturn += "${ad.waterfall.latencyMillis}###"
                strReturn += "$aspectRatio###"

                for (networkResponse in ad.waterfall.networkResponses) {
                    strReturn += "${networkResponse.mediatedNetwork}...${networkResponse.adLoadState}...${networkResponse.latencyMillis}"
                    strReturn += if (networkResponse.error != null) {
                        "...${networkResponse.error}"
                    } else {
                        "...no errors"
                    }
                }
                return strReturn
            } catch (exc: Exception) {
                exc.printStackTrace()
                return "Could not generate string, error: ${exc.message}"
            }
        } else {
            return "ad was null"
        }
    }


    /**
     * Same layout as `getDetailsAsString` but without the aspect ratio field. When the waterfall
     * is null, the `!!` throws inside the try, and the catch returns the "Could not generate
     * string" message.
     */
    fun getErrorDetailsAsString(error: MaxError?): String {

        if (error != null) {
            try {
                var strReturn = "${error.waterfall?.name ?: "no waterfall"}###"
                strReturn += "${error.waterfall?.testName ?: "no waterfall"}###"
                strReturn += "${error.waterfall?.latencyMillis}###"

                for (networkResponse in error.waterfall?.networkResponses!!) {
                    strReturn += "${networkResponse.mediatedNetwork}...${networkResponse.adLoadState}...${networkResponse.latencyMillis}"
                    strReturn += if (networkResponse.error != null) {
                        "...${networkResponse.error}"
                    } else {
                        "...no errors"
                    }
                }
                return strReturn

            } catch (exc: Exception) {
                exc.printStackTrace()
                return "Could not generate string, error: ${exc.message}"
            }
        } else {
            return "ad was null"
        }
    }

    /**
     * Reads the `cdo.applovin.sdk.key` meta-data entry; any exception while looking up the package
     * or bundle yields null.
     */
    private fun getSdkKeyFromManifest(context: Context): String? {
        return try {
            val ai: ApplicationInfo = context.packageManager.getApplicationInfo(
                context.packageName,
                PackageManager.GET_META_DATA
            )
            val bundle = ai.metaData
            ("${bundle.get("cdo.applovin.sdk.key")}")
        } catch (e: Exception) {
            null
        }

    }
}
