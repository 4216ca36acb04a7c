// Stand-in for the AppLovin MAX SDK: the network that answered.
package com.applovin.mediation;

public class MaxMediatedNetworkInfo {
    private final String name;

    public MaxMediatedNetworkInfo(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    @Override
    public String toString() {
        return name;
    }
}
