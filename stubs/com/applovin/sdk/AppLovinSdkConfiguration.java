// Stand-in for the AppLovin MAX SDK: what an initialisation reports.
package com.applovin.sdk;

public class AppLovinSdkConfiguration {
    private final String sdkKey;
    private final String mediationProvider;

    AppLovinSdkConfiguration(String sdkKey, String mediationProvider) {
        this.sdkKey = sdkKey;
        this.mediationProvider = mediationProvider;
    }

    @Override
    public String toString() {
        return "AppLovinSdkConfiguration{sdkKey=" + sdkKey + ", mediationProvider=" + mediationProvider + "}";
    }
}
