/*
 * Stand-in for the ad SDK's common module's CustomLogUtils: named log events, written to
 * android.util.Log.
 */
package com.tradplus.ads.common.util;

import android.util.Log;

public final class CustomLogUtils {
    private static final CustomLogUtils INSTANCE = new CustomLogUtils();

    public static CustomLogUtils getInstance() {
        return INSTANCE;
    }

    public void log(TradPlusLog event, String adUnitId) {
        Log.i("AdEvent", event + " " + adUnitId);
    }

    public enum TradPlusLog {
        LOAD_NORMAL_WATERFALL_HAS_NO_SIZE
    }
}
