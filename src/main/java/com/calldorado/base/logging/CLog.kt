/*
 * Gates every log line on one volatile flag that is shared by all callers of d and e. Building the
 * singleton through getInstance reads the stored switch into that flag, and enableAll updates the
 * flag and the stored value together. Until getInstance has run once, the flag is false and
 * nothing is logged.
 */
package com.calldorado.base.logging

import android.content.Context
import android.util.Log
import com.calldorado.base.AD_MODULE_PREF_FILE
import com.calldorado.base.IS_AD_CFG_QWCB_ON_KEY

/**
 * The module's log. Nothing is written unless the switch, ad_cfg_qwcb in ad_module_prefs, is on;
 * CDFQWCBReceiver flips it.
 */
class CLog private constructor(context: Context) {

    private val sharedPreferences =
        context.getSharedPreferences(AD_MODULE_PREF_FILE, Context.MODE_PRIVATE)

    init {
        isEnabled = sharedPreferences.getBoolean(IS_AD_CFG_QWCB_ON_KEY, false)
    }

    fun enableAll(enable: Boolean) {
        isEnabled = enable
        sharedPreferences.edit().putBoolean(IS_AD_CFG_QWCB_ON_KEY, enable).apply()
    }

    companion object {
        @Volatile
        private var isEnabled = false
        private var instance: CLog? = null

        @Synchronized
        fun getInstance(context: Context): CLog {
            // The application context is kept, so the singleton does not hold on to an activity;
            // the passed context is used only when that is null.
            return instance ?: CLog(context.applicationContext ?: context).also { instance = it }
        }

        fun d(tag: String, message: String) {
            if (isEnabled) Log.d(tag, message)
        }

        fun e(tag: String, message: String) {
            if (isEnabled) Log.e(tag, message)
        }
    }
}
