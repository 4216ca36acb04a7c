/*
 * Sends an event name and an optional parameter bundle as an explicit broadcast, with action
 * custom_firebase_event, to each receiver in the app's own package that declares that action; any
 * exception is printed, not thrown.
 */
package com.calldorado.base.logging

import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.content.pm.ResolveInfo
import android.os.Bundle

object FirebaseStatBroadcast {
    fun sendFirebaseStatIfPossible(context: Context, eventName: String, eventParams: Bundle?) {

        val intent = Intent("custom_firebase_event")
        intent.setPackage(context.packageName)
        try {
            val pm: PackageManager = context.getPackageManager()
            val receiverMatches: List<ResolveInfo> = pm.queryBroadcastReceivers(intent, 0)

            // The loop runs only if a second, equivalent query finds a receiver, and with no
            // matches nothing is sent.
            if (isFirebaseEventReceiverPresent(context))
            for (resolveInfo in receiverMatches) {

                val componentName = ComponentName(
                    resolveInfo.activityInfo.applicationInfo.packageName,
                    resolveInfo.activityInfo.name
                )
                // One intent is reused, so the extras are rewritten with the same values on each
                // pass and only the target component changes.
                intent.putExtra("eventName", eventName)
                if(eventParams != null) {
                    intent.putExtra("eventParams", eventParams)
                }
                intent.component = componentName
                context.sendBroadcast(intent)
            }
        }catch (e: Exception){
            e.printStackTrace()
        }
    }

    private fun isFirebaseEventReceiverPresent(context: Context): Boolean {
        val packageManager = context.packageManager
        val intent = Intent("custom_firebase_event")
        intent.setPackage(context.packageName)
        val receivers: List<ResolveInfo> = packageManager.queryBroadcastReceivers(
            intent,
            PackageManager.GET_META_DATA
        )
        // Returns true when at least one receiver resolves.
        if (receivers.size > 0) {
            return true
        }
        return false
    }
}
