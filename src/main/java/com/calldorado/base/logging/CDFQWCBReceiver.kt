/*
 * Flips a stored boolean on each matching broadcast, passes the new value to CLog's enableAll and
 * shows it in a toast.
 */
package com.calldorado.base.logging

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.widget.Toast
import com.calldorado.base.AD_MODULE_PREF_FILE
import com.calldorado.base.IS_AD_CFG_QWCB_ON_KEY
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

//-- Simple broadcast that is used for turning on/off internal logs
class CDFQWCBReceiver : BroadcastReceiver() {

	override fun onReceive(context: Context?, intent: Intent?) {
		if (intent == null || context == null) {
			return
		}
		// The action match ignores case, and any other action is ignored.
		if ("cfgAdQWCB".equals(intent.action, ignoreCase = true)) {

			CoroutineScope(Dispatchers.IO).launch {
				val sp = context.getSharedPreferences(AD_MODULE_PREF_FILE, Context.MODE_PRIVATE)
				// An unset flag reads as false, so the first broadcast turns it on.
				val isCfgQwcbOn = sp.getBoolean(IS_AD_CFG_QWCB_ON_KEY, false)
				sp.edit().putBoolean(IS_AD_CFG_QWCB_ON_KEY, !isCfgQwcbOn).apply()
				CLog.getInstance(context).enableAll(!isCfgQwcbOn)

				// The toast is shown after switching back to the main thread.
				withContext(Dispatchers.Main) {
					Toast.makeText(context, "isCfgAdQWCB=${!isCfgQwcbOn}", Toast.LENGTH_SHORT)
							.show()
				}
			}

		}
	}

}
