/*
 * Turns banner size choices into Google AdSize arrays for banner requests. Callers store GAMAdSize
 * lists in a local-params map, either under a general key or under a key for one placement.
 * toGoogleAdSizes looks for those first and otherwise falls back to an inline adaptive size or to
 * a size picked from a server code. It can also read back the size text of a loaded banner view.
 */
package com.tradplus.ads.google;

import android.content.Context;
import android.util.DisplayMetrics;
import android.util.Log;

import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.admanager.AdManagerAdView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public final class GAMAdSize {

    /**
     * General key for local sizes. A placement-specific key appends "_" and the placement id, so
     * placement "abc" uses "gam_ad_sizes_abc".
     */
    static final String LOCAL_PARAM_AD_SIZES = "gam_ad_sizes";

    private static final String TAG = "GAMAdSize";
    /**
     * Only the AdSize constructor sets this; the other sets width and height. toGoogleAdSize
     * prefers this field whenever it is non-null.
     */
    private AdSize adSize;
    private int width;
    private int height;

    private GAMAdSize(AdSize adSize) {
        this.adSize = adSize;
    }

    private GAMAdSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    private static void addAdSize(ArrayList<GAMAdSize> adSizes, GAMAdSize adSize) {
        if (adSize == null) {
            throw new IllegalArgumentException("GAMAdSize must not be null");
        }
        adSizes.add(adSize);
    }

    /**
     * A non-Iterable value is logged and ignored. Items that are not GAMAdSize are skipped one by
     * one, so a mixed list keeps only its valid sizes.
     */
    private static void addLocalBannerAdSizes(ArrayList<AdSize> bannerAdSizes, Object localAdSizes) {
        if (!(localAdSizes instanceof Iterable)) {
            Log.i(TAG, "Invalid local GAM ad sizes: " + localAdSizes);
            return;
        }
        Iterable<?> adSizeIterable = (Iterable<?>) localAdSizes;
        for (Object adSize : adSizeIterable) {
            if (adSize instanceof GAMAdSize) {
                AdSize bannerAdSize = toGoogleAdSize((GAMAdSize) adSize);
                Log.i(TAG, "Add local GAM ad size: " + bannerAdSize);
                bannerAdSizes.add(bannerAdSize);
            } else {
                Log.i(TAG, "Ignore invalid GAM ad size item: " + adSize);
            }
        }
    }

    /**
     * Maps the server code to a fixed size: "2" to LARGE_BANNER, "3" to MEDIUM_RECTANGLE, "4" to
     * FULL_BANNER, "5" to LEADERBOARD. Any other value, null included, gives BANNER. Only "6"
     * reads the context.
     */
    static AdSize calculateBannerAdSize(String serverSize, Context context, int adViewWidth, int devHeight) {
        if ("2".equals(serverSize)) {
            Log.i(TAG, "Fallback server ad size: LARGE_BANNER");
            return AdSize.LARGE_BANNER;
        }
        if ("3".equals(serverSize)) {
            Log.i(TAG, "Fallback server ad size: MEDIUM_RECTANGLE");
            return AdSize.MEDIUM_RECTANGLE;
        }
        if ("4".equals(serverSize)) {
            Log.i(TAG, "Fallback server ad size: FULL_BANNER");
            return AdSize.FULL_BANNER;
        }
        if ("5".equals(serverSize)) {
            Log.i(TAG, "Fallback server ad size: LEADERBOARD");
            return AdSize.LEADERBOARD;
        }
        if ("6".equals(serverSize)) {
            // Both dimensions must be positive to use them. Otherwise the width comes from the
            // screen and the height is left to the orientation-based size.
            if (adViewWidth > 0 && devHeight > 0) {
                Log.i(TAG, "Fallback server ad size: INLINE_ADAPTIVE custom " + adViewWidth + "x" + devHeight);
                return AdSize.getInlineAdaptiveBannerAdSize(adViewWidth, devHeight);
            }
            DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
            // Converts pixels to density-independent units, for example 1080 px at density 3.0
            // gives 360, truncated toward zero.
            int adWidth = (int) (displayMetrics.widthPixels / displayMetrics.density);
            Log.i(TAG, "Fallback server ad size: INLINE_ADAPTIVE screen width " + adWidth);
            return AdSize.getCurrentOrientationInlineAdaptiveBannerAdSize(context, adWidth);
        }
        Log.i(TAG, "Fallback server ad size: BANNER");
        return AdSize.BANNER;
    }

    /**
     * Both dimensions must be at least 1, so 0 or negative values throw before any object is made.
     */
    public static GAMAdSize custom(int width, int height) {
        if (width <= 0 || height <= 0) {
            throw new IllegalArgumentException("GAM banner width and height must be greater than 0");
        }
        return new GAMAdSize(width, height);
    }

    /**
     * Returns an empty string for null, for a view of neither type, or for a view with no size
     * yet. It never returns null.
     */
    static String getBannerAdSize(Object bannerAdView) {
        if (bannerAdView == null) {
            return "";
        }
        String adSizeText = "";
        if (bannerAdView instanceof AdManagerAdView) {
            AdManagerAdView adManagerAdView = (AdManagerAdView) bannerAdView;
            if (null == adManagerAdView.getAdSize()) return "";
            adSizeText = String.valueOf(adManagerAdView.getAdSize());
        }
        if (bannerAdView instanceof AdView) {
            AdView adView = (AdView) bannerAdView;
            if (null == adView.getAdSize()) return "";
            adSizeText = String.valueOf(adView.getAdSize());
        }
        // Keeps only the text before the first underscore, so "320x50_xyz" becomes "320x50". An
        // underscore at position 0 or no underscore leaves the text whole.
        int index = adSizeText.indexOf("_");
        if (index > 0) {
            return adSizeText.substring(0, index);
        }
        return adSizeText;
    }

    /**
     * A placement-specific entry wins over the general key. Because containsKey is used, a
     * placement key mapped to null returns null without falling back to the general key.
     */
    private static Object getLocalAdSizes(String placementId, Map<String, Object> localParams) {
        if (localParams == null) {
            return null;
        }
        if (!isEmpty(placementId)) {
            String placementSizesKey = getPlacementAdSizesKey(placementId);
            if (localParams.containsKey(placementSizesKey)) {
                return localParams.get(placementSizesKey);
            }
        }
        if (localParams.containsKey(LOCAL_PARAM_AD_SIZES)) {
            return localParams.get(LOCAL_PARAM_AD_SIZES);
        }
        return null;
    }

    private static String getPlacementAdSizesKey(String placementId) {
        return LOCAL_PARAM_AD_SIZES + "_" + placementId;
    }

    private static boolean isEmpty(String value) {
        return value == null || value.length() == 0;
    }

    /**
     * Convenience form that builds a fresh map holding the sizes under the general key.
     */
    public static Map<String, Object> localParams(GAMAdSize... adSizes) {
        Map<String, Object> localParams = new HashMap<String, Object>();
        putAdSizes(localParams, adSizes);
        return localParams;
    }

    public static void putAdSizes(Map<String, Object> localParams, GAMAdSize... adSizes) {
        putAdSizesWithKey(localParams, LOCAL_PARAM_AD_SIZES, adSizes);
    }

    /**
     * Throws for a null map, a null or empty size array, or any null element.
     */
    private static void putAdSizesWithKey(Map<String, Object> localParams, String key, GAMAdSize... adSizes) {
        if (localParams == null) {
            throw new IllegalArgumentException("localParams must not be null");
        }
        if (adSizes == null || adSizes.length == 0) {
            throw new IllegalArgumentException("GAMAdSize must not be empty");
        }
        ArrayList<GAMAdSize> adSizeList = new ArrayList<>();
        // Sizes are collected into a local list first, so a null element throws before the map is
        // touched.
        for (GAMAdSize adSize : adSizes) {
            addAdSize(adSizeList, adSize);
        }
        // Replaces any list already stored under this key instead of merging with it.
        localParams.put(key, adSizeList);
        Log.i(TAG, "put local GAM ad sizes count: " + adSizeList.size());
    }

    /**
     * Four cases: width and height both positive use both; only width positive uses an
     * orientation-based height; only height positive uses the screen width in dp with that height;
     * neither uses the screen width with an orientation-based height.
     */
    static AdSize resolveInlineAdaptiveBannerAdSize(Context context, int adViewWidth, int devHeight) {
        Log.i(TAG, "Inline adaptive banner, mAdViewWidth=" + adViewWidth + ", devHeight=" + devHeight);
        if (adViewWidth > 0 && devHeight > 0) {
            return AdSize.getInlineAdaptiveBannerAdSize(adViewWidth, devHeight);
        }
        if (adViewWidth > 0) {
            return AdSize.getCurrentOrientationInlineAdaptiveBannerAdSize(context, adViewWidth);
        }
        DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
        int adWidth = (int) (displayMetrics.widthPixels / displayMetrics.density);
        Log.i(TAG, "Inline adaptive banner, screenWidthDp=" + adWidth);
        if (devHeight > 0) {
            return AdSize.getInlineAdaptiveBannerAdSize(adWidth, devHeight);
        }
        return AdSize.getCurrentOrientationInlineAdaptiveBannerAdSize(context, adWidth);
    }

    /**
     * A size made from width and height gets a new AdSize each call. A wrapped AdSize is returned
     * as is.
     */
    private static AdSize toGoogleAdSize(GAMAdSize adSize) {
        if (adSize.adSize != null) {
            return adSize.adSize;
        }
        return new AdSize(adSize.width, adSize.height);
    }

    /**
     * Same as the full overload with isDynamicAdSize false, so the server code decides whenever
     * there are no local sizes.
     */
    static AdSize[] toGoogleAdSizes(String placementId, String serverSize, Context context, int adViewWidth, int devHeight, Map<String, Object> localParams) {
        return toGoogleAdSizes(placementId, serverSize, context, adViewWidth, devHeight, localParams, false);
    }

    /**
     * The map holds "banner_ad_size" only when size text was found; otherwise it is empty, never
     * null.
     */
    static Map<String, Object> updateBannerAdSize(Object bannerAdView) {
        String bannerAdSize = getBannerAdSize(bannerAdView);
        Map<String, Object> localParams = new HashMap<String, Object>();
        if (bannerAdSize != null && bannerAdSize.length() != 0) {
            Log.i(TAG, "updateBannerAdSize bannerAdSize: " + bannerAdSize);
            localParams.put("banner_ad_size", bannerAdSize);
        }
        return localParams;
    }

    /**
     * The placement id must be non-empty; the sizes go under that placement's own key, which
     * getLocalAdSizes checks before the general one.
     */
    public static void putAdSizes(Map<String, Object> localParams, String placementId, GAMAdSize... adSizes) {
        if (isEmpty(placementId)) {
            throw new IllegalArgumentException("placementId must not be empty");
        }
        String placementSizesKey = getPlacementAdSizesKey(placementId);
        putAdSizesWithKey(localParams, placementSizesKey, adSizes);
        Log.i(TAG, "put placement GAM ad sizes, placementId: " + placementId);
    }

    /**
     * The result always holds at least one size. Usable local sizes are returned as a group; if
     * there are none, the result is a single inline adaptive size or a single server-code size.
     */
    static AdSize[] toGoogleAdSizes(String placementId,
                                    String serverSize, Context context, int adViewWidth,
                                    int devHeight,
                                    Map<String, Object> localParams,
                                    boolean isDynamicAdSize) {
        ArrayList<AdSize> adSizes = new ArrayList<>();
        Object localAdSizes = getLocalAdSizes(placementId, localParams);
        if (localAdSizes != null) {
            Log.i(TAG, "Use local GAM ad sizes");
            addLocalBannerAdSizes(adSizes, localAdSizes);
        }
        // An empty result here covers a missing entry, a non-Iterable value, or a list with no
        // GAMAdSize items; all of them fall through to the fallbacks below.
        if (!adSizes.isEmpty()) {
            Log.i(TAG, "Final local GAM ad size count: " + adSizes.size());
            return adSizes.toArray(new AdSize[adSizes.size()]);
        }
        if (isDynamicAdSize) {
            AdSize adSize = resolveInlineAdaptiveBannerAdSize(context, adViewWidth, devHeight);
            Log.i(TAG, "Use inline_adaptive GAM ad size: " + adSize);
            adSizes.add(adSize);
            return adSizes.toArray(new AdSize[adSizes.size()]);
        }
        AdSize adSize = calculateBannerAdSize(serverSize, context, adViewWidth, devHeight);
        Log.i(TAG, "Use server GAM ad size: " + serverSize);
        adSizes.add(adSize);
        return adSizes.toArray(new AdSize[adSizes.size()]);
    }

    /**
     * Rejects null; the given AdSize is kept as is and later returned by toGoogleAdSize unchanged.
     */
    public static GAMAdSize custom(AdSize adSize) {
        if (adSize == null) {
            throw new IllegalArgumentException("GAM banner width and height must not be null");
        }
        return new GAMAdSize(adSize);
    }

}
