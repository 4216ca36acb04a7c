// Stand-in for the AppLovin MAX SDK: keeps the extra parameters it is given.
package com.applovin.sdk;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

public class AppLovinSdkSettings {
    private final Map<String, String> extraParameters = new HashMap<>();

    public AppLovinSdkSettings(Context context) {
    }

    public void setExtraParameter(String key, String value) {
        extraParameters.put(key, value);
    }

    public Map<String, String> getExtraParameters() {
        return extraParameters;
    }
}
