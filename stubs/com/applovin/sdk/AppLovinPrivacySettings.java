// Stand-in for the AppLovin MAX SDK: keeps the privacy flags it is given.
package com.applovin.sdk;

import android.content.Context;

/**
 * Keeps each privacy flag only in a static field for the process's life and ignores every Context
 * argument, unlike the SDK, which stores these flags on the device.
 */
public class AppLovinPrivacySettings {
    private static boolean doNotSell;
    private static boolean hasUserConsent;
    private static boolean ageRestrictedUser;

    public static void setDoNotSell(boolean value, Context context) {
        doNotSell = value;
    }

    public static boolean isDoNotSell(Context context) {
        return doNotSell;
    }

    public static void setHasUserConsent(boolean value, Context context) {
        hasUserConsent = value;
    }

    public static boolean hasUserConsent(Context context) {
        return hasUserConsent;
    }

    public static void setIsAgeRestrictedUser(boolean value, Context context) {
        ageRestrictedUser = value;
    }

    public static boolean isAgeRestrictedUser(Context context) {
        return ageRestrictedUser;
    }
}
