/*
 * Tests that resolveAdChoicesPosition returns 2 when the native_ad_size local param is "1". It
 * keeps the given default for "0", a missing or non-numeric value, and a null map.
 */
package com.tradplus.ads.google;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class GoogleNativeHelperTest {

    private static int position(String nativeAdSize) {
        Map<String, String> localParams = new HashMap<>();
        localParams.put("native_ad_size", nativeAdSize);
        // Passes 5 as the default, a value no rule yields, so a kept default shows.
        return GoogleNativeHelper.resolveAdChoicesPosition(localParams, 5);
    }

    @Test
    public void sizedNativeAdPutsAdChoicesAtPositionTwo() {
        assertEquals(2, position("1"));
    }

    @Test
    public void sizeZeroMissingOrBadKeepsTheDefault() {
        assertEquals(5, position("0"));
        assertEquals(5, position(null));
        assertEquals(5, position("big"));
        assertEquals(5, GoogleNativeHelper.resolveAdChoicesPosition(null, 5));
    }
}
