/*
 * Stand-in for the ad SDK's base module's holder of the application context, which the SDK's
 * start fills.
 */
package com.tradplus.ads.base;

import android.content.Context;

public class GlobalTradPlus {
    private static final GlobalTradPlus INSTANCE = new GlobalTradPlus();

    private Context context;

    public static GlobalTradPlus getInstance() {
        return INSTANCE;
    }

    public Context getContext() {
        return context;
    }

    /** What the SDK's start calls. */
    public void setContext(Context context) {
        this.context = context;
    }
}
