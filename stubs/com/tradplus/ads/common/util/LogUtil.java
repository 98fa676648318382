/*
 * Stand-in for the ad SDK's common module's LogUtil: the load log, written to android.util.Log.
 */
package com.tradplus.ads.common.util;

import android.util.Log;

public final class LogUtil {

    public static void tpDebugLoad(String message) {
        Log.d("AdLoad", message);
    }
}
