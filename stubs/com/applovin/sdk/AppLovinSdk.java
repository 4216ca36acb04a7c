// Stand-in for the AppLovin MAX SDK: one instance per process that initialises on the main looper.
package com.applovin.sdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class AppLovinSdk {

    public interface SdkInitializationListener {
        void onSdkInitialized(AppLovinSdkConfiguration configuration);
    }

    private static AppLovinSdk instance;

    private final String sdkKey;
    private final AppLovinSdkSettings settings;
    private final List<String> loadedAds = new ArrayList<>();
    private String mediationProvider;
    private boolean initialized;

    private AppLovinSdk(String sdkKey, AppLovinSdkSettings settings) {
        this.sdkKey = sdkKey;
        this.settings = settings;
    }

    public static synchronized AppLovinSdk getInstance(String sdkKey, AppLovinSdkSettings settings, Context context) {
        if (instance == null) {
            instance = new AppLovinSdk(sdkKey, settings != null ? settings : new AppLovinSdkSettings(context));
        }
        return instance;
    }

    public static AppLovinSdk getInstance(Context context) {
        return getInstance(null, null, context);
    }

    public static void initializeSdk(Context context, SdkInitializationListener listener) {
        getInstance(context).initializeSdk(listener);
    }

    /** Forgets the process-wide instance, so that a test starts from an SDK that is not initialised. */
    public static synchronized void reset() {
        instance = null;
    }

    public void initializeSdk(SdkInitializationListener listener) {
        // Only sets the flag and calls back on the next main-looper turn with no network request,
        // whereas the real SDK fetches its configuration from the network first.
        new Handler(Looper.getMainLooper()).post(() -> {
            initialized = true;
            if (listener != null) listener.onSdkInitialized(new AppLovinSdkConfiguration(sdkKey, mediationProvider));
        });
    }

    public boolean isInitialized() {
        return initialized;
    }

    public String getSdkKey() {
        return sdkKey;
    }

    public AppLovinSdkSettings getSettings() {
        return settings;
    }

    public String getMediationProvider() {
        return mediationProvider;
    }

    public void setMediationProvider(String mediationProvider) {
        this.mediationProvider = mediationProvider;
    }

    /** Records a filled ad unit, for the mediation debugger. */
    public void recordLoad(String adUnitId) {
        loadedAds.add(adUnitId);
    }

    /**
     * Only writes a log line, whereas the real SDK opens its mediation debugger screen.
     */
    public void showMediationDebugger() {
        Log.i("AppLovinSdk", "mediation debugger: provider " + mediationProvider + ", loaded ads " + loadedAds);
    }
}
