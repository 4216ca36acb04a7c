// Stand-in for the AppLovin MAX SDK: why a load failed.
package com.applovin.mediation;

public class MaxError {
    public static final int NO_FILL = 204;

    private final int code;
    private final String message;
    private final MaxAdWaterfallInfo waterfall;

    public MaxError(int code, String message, MaxAdWaterfallInfo waterfall) {
        this.code = code;
        this.message = message;
        this.waterfall = waterfall;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    /**
     * These two echo the MAX code and message; the SDK gives the mediated network's own values.
     */
    public int getMediatedNetworkErrorCode() {
        return code;
    }

    public String getMediatedNetworkErrorMessage() {
        return message;
    }

    public MaxAdWaterfallInfo getWaterfall() {
        return waterfall;
    }

    @Override
    public String toString() {
        return "MaxError{code=" + code + ", message=" + message + "}";
    }
}
