/*
 * Works out the AdChoices position for native ads from the "native_ad_size" local parameter, with
 * no state of its own.
 */
package com.tradplus.ads.google;

import android.text.TextUtils;

import java.util.Map;

final class GoogleNativeHelper {
    private GoogleNativeHelper() {
    }

    /**
     * Returns the default for a null map, a missing or empty value, unparsable text, or "0". Any
     * other integer gives 2, so "1" gives 2 and "abc" gives the default.
     */
    static int resolveAdChoicesPosition(Map<String, String> localParams, int defaultPosition) {
        if (localParams == null) {
            return defaultPosition;
        }
        String adSize = localParams.get("native_ad_size");
        if (TextUtils.isEmpty(adSize)) {
            return defaultPosition;
        }
        try {
            return Integer.parseInt(adSize) == 0 ? defaultPosition : 2;
        } catch (NumberFormatException e) {
            return defaultPosition;
        }
    }
}
