/*
 * Tests how GAMAdSize picks Google ad sizes for a banner placement. Sizes given in local params
 * come first, with those set for the placement ahead of the unit-wide ones. Next comes an inline
 * adaptive size when dynamic, then the size the server's code names. The device is 400x800 dp at
 * mdpi, so a zero width or height falls back to the screen's. It also checks that a banner's size
 * is read back as WIDTHxHEIGHT.
 */
package com.tradplus.ads.google;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.admanager.AdManagerAdView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h800dp-port-mdpi")
public class GAMAdSizeTest {
    private final Context context = RuntimeEnvironment.getApplication();

    private String sizes(String serverSize, int width, int height, Map<String, Object> localParams, boolean dynamic) {
        return Arrays.toString(GAMAdSize.toGoogleAdSizes("placement", serverSize, context, width, height, localParams, dynamic));
    }

    @Test
    public void localParamsSizesWinOverTheServerSizeCode() {
        Map<String, Object> localParams = GAMAdSize.localParams(GAMAdSize.custom(AdSize.LEADERBOARD), GAMAdSize.custom(320, 60));

        assertEquals("[728x90_leaderboard, 320x60_custom]", sizes("3", 0, 0, localParams, false));
    }

    @Test
    public void placementSizesThenUnitSizesThenDynamicThenServerCode() {
        Map<String, Object> localParams = GAMAdSize.localParams(GAMAdSize.custom(AdSize.BANNER));
        GAMAdSize.putAdSizes(localParams, "other", GAMAdSize.custom(AdSize.FULL_BANNER));
        // Sizes put for another placement are ignored, so the unit-wide BANNER is used even though
        // dynamic is on.
        assertEquals("[320x50_banner]", sizes("3", 360, 90, localParams, true));
        GAMAdSize.putAdSizes(localParams, "placement", GAMAdSize.custom(AdSize.LEADERBOARD));
        assertEquals("[728x90_leaderboard]", sizes("3", 360, 90, localParams, true));
        assertEquals("[360x90_inline_adaptive]", sizes("3", 360, 90, null, true));
        assertEquals("[300x250_medium_rectangle]", sizes("3", 360, 90, null, false));
    }

    @Test
    public void badLocalSizesAreSkipped() {
        Map<String, Object> localParams = new HashMap<>();
        // Only the ad-size entries of a list count: the string is skipped and the custom 300x60
        // stays.
        localParams.put(GAMAdSize.LOCAL_PARAM_AD_SIZES, List.of("320x50", GAMAdSize.custom(300, 60)));
        assertEquals("[300x60_custom]", sizes("2", 0, 0, localParams, false));
        // A single size not wrapped in a list is ignored entirely, so server code 2 decides.
        localParams.put(GAMAdSize.LOCAL_PARAM_AD_SIZES, GAMAdSize.custom(300, 60));
        assertEquals("[320x100_large_banner]", sizes("2", 0, 0, localParams, false));
    }

    @Test
    public void serverCodesAndInlineAdaptiveSizes() {
        assertEquals("[320x50_banner]", sizes("1", 0, 0, null, false));
        assertEquals("[320x100_large_banner]", sizes("2", 0, 0, null, false));
        assertEquals("[468x60_full_banner]", sizes("4", 0, 0, null, false));
        assertEquals("[728x90_leaderboard]", sizes("5", 0, 0, null, false));
        assertEquals("[360x90_inline_adaptive]", sizes("6", 360, 90, null, false));
        // Code 6 with a zero height takes the whole 400x800 screen, width included. The dynamic
        // path below replaces only the zero side, so 360x0 becomes 360x800.
        assertEquals("[400x800_inline_adaptive]", sizes("6", 360, 0, null, false));
        assertEquals("[360x800_inline_adaptive]", sizes("3", 360, 0, null, true));
        assertEquals("[400x90_inline_adaptive]", sizes("3", 0, 90, null, true));
        assertEquals("[400x800_inline_adaptive]", sizes("3", 0, 0, null, true));
    }

    @Test
    public void bannerSizeIsReadBackAsWidthByHeight() {
        AdView adView = new AdView(context);
        // An AdView with no size set gives an empty map.
        assertEquals(Map.of(), GAMAdSize.updateBannerAdSize(adView));
        adView.setAdSize(AdSize.BANNER);
        AdManagerAdView adManagerAdView = new AdManagerAdView(context);
        adManagerAdView.setAdSize(AdSize.MEDIUM_RECTANGLE);

        assertEquals(Map.of("banner_ad_size", "320x50"), GAMAdSize.updateBannerAdSize(adView));
        assertEquals("300x250", GAMAdSize.getBannerAdSize(adManagerAdView));
    }
}
