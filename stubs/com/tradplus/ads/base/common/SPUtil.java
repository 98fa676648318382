/*
 * Stand-in for the ad SDK's base module's SPUtil: values kept in a named SharedPreferences file.
 */
package com.tradplus.ads.base.common;

import android.content.Context;

public final class SPUtil {

    public static void putFloat(Context context, String spName, String key, float value) {
        context.getSharedPreferences(spName, Context.MODE_PRIVATE).edit().putFloat(key, value).apply();
    }

    public static float getFloat(Context context, String spName, String key, float defValue) {
        return context.getSharedPreferences(spName, Context.MODE_PRIVATE).getFloat(key, defValue);
    }

    public static void delete(Context context, String spName, String key) {
        context.getSharedPreferences(spName, Context.MODE_PRIVATE).edit().remove(key).apply();
    }
}
