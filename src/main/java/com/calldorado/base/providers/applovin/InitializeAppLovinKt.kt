/*
 * Initializes the AppLovin SDK with the "max" mediation provider and fixed privacy flags, and
 * formats ad and error waterfalls into log strings. initializeAppLovin shares a module-level
 * in-progress flag and listener list with the initializeSdk callback. Callers that arrive before
 * the SDK reports initialized are queued and run when that callback fires, while later callers run
 * at once. The two string builders write "###"-terminated header fields (four for ads, three for
 * errors), then one "..."-joined entry per network response.
 */
@file:JvmName("InitializeAppLovinKt")

package com.calldorado.base.providers.applovin

import android.content.Context
import com.applovin.mediation.MaxAd
import com.applovin.mediation.MaxAdFormat
import com.applovin.mediation.MaxError
import com.applovin.sdk.AppLovinPrivacySettings
import com.applovin.sdk.AppLovinSdk
import com.calldorado.base.logging.CLog
import com.calldorado.base.providers.AppLovinSdkManager

/**
 * Only read for logging, so a second call made before completion still queues its listener and
 * calls initializeSdk again.
 */
private var mInitializeInProgress: Boolean = false
/**
 * Listeners waiting for initializeSdk to return; the list is emptied after each completion, so
 * each queued listener runs once.
 */
private val initListenerList = ArrayList<() -> Unit>()

fun initializeAppLovin(context: Context, bolAdRetry: Boolean, listener: () -> Unit) {
    val tag = "7.0_initializeAppLovin"

    if (mInitializeInProgress) {
        CLog.d(tag, "Applovin Initialize Was Already In Progress")
    }

    if (!AppLovinSdk.getInstance(context).isInitialized) {

        mInitializeInProgress = true
        initListenerList.add(listener)
        CLog.d(tag, "Applovin NOT Initialized")
        AppLovinSdk.getInstance(context).mediationProvider = "max"

        AppLovinPrivacySettings.setDoNotSell(true, context)
        AppLovinPrivacySettings.setHasUserConsent(true, context)
        AppLovinPrivacySettings.setIsAgeRestrictedUser(false, context)

        val settings = AppLovinSdk.getInstance(context).settings

        if (!bolAdRetry) {
            // Turns off the SDK's automatic ad retry for the MREC and NATIVE formats, passed as
            // their labels joined by a comma; it is set on settings before initializeSdk runs.
            settings.setExtraParameter("disable_auto_retry_ad_formats", "${MaxAdFormat.MREC.label},${MaxAdFormat.NATIVE.label}")
        }

        AppLovinSdk.initializeSdk(context) { result ->
            mInitializeInProgress = false
            CLog.d(tag, "Applovin initializeSdk returned")
            CLog.d(tag, result.toString())
            initListenerList.forEach { it.invoke() }
            initListenerList.clear()

        }

    }else {
        CLog.d(tag, "Applovin ALREADY Initialized")
        listener.invoke()
    }
}

fun isAppLovinInitialized(context: Context) : Boolean {
    return try {
        // Any exception from getting the SDK instance is reported as not initialized.
        AppLovinSdk.getInstance(context).isInitialized
    } catch (e: Exception) {
        false
    }
}

fun showMediationDebugger(context: Context) {
    try {
        AppLovinSdk.getInstance(context).showMediationDebugger()
    } catch (e: Exception) {
    }
}

fun getDetailsAsString(ad: MaxAd?): String {
    if (ad != null) {
        try {
            var strReturn: String = ""

            // Example output with one response: "W###T###120###16:9###NET...STATE...80...no
            // errors"; later responses are appended with no separator between them.
            strReturn += "${ad.waterfall.name}" + "###"
            strReturn += "${ad.waterfall.testName}" + "###"
            strReturn += "${ad.waterfall.latencyMillis}" + "###"
            strReturn += AppLovinSdkManager.aspectRatio + "###"

            ad.waterfall.networkResponses.forEach { networkResponse ->

                strReturn += "${networkResponse.mediatedNetwork}" + "..." + "${networkResponse.adLoadState}" + "..." + "${networkResponse.latencyMillis}"

                if (networkResponse.error != null) {
                    strReturn+= "..." + "${networkResponse.error.toString()}"
                } else {
                    strReturn+= "..." + "no errors"
                }

            }
            return strReturn
        } catch (e: Exception){
            e.printStackTrace()
            return "Could not generate string, error: ${e.message}"
        }
    } else return "ad was null"
}

fun getErrorDetailsAsString(error: MaxError?): String {
    if (error != null) {
        try {
            var strReturn: String = ""

            // A null waterfall yields "no waterfall" for the name and test name, and "null" for
            // the latency.
            strReturn += (error.waterfall?.name ?: "no waterfall") + "###"
            strReturn += (error.waterfall?.testName ?: "no waterfall") + "###"
            strReturn += (error.waterfall?.latencyMillis.toString()) + "###"

            // With a null waterfall the !! throws, and the catch returns the fallback message
            // instead of the partial header.
            error.waterfall?.networkResponses!!.forEach { networkResponse ->

                strReturn += "${networkResponse.mediatedNetwork}" + "..." + "${networkResponse.adLoadState}" + "..." + "${networkResponse.latencyMillis}"

                if (networkResponse.error != null) {
                    strReturn+= "..." + "${networkResponse.error.toString()}"
                } else {
                    strReturn+= "..." + "no errors"
                }

            }
            return strReturn
        } catch (e: Exception){
            e.printStackTrace()
            return "Could not generate string, error: ${e.message}"
        }
    } else return "ad was null"
}
