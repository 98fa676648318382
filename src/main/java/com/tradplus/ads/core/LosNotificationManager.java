/*
 * Counts loss notifications per ad unit and ad source placement, and evicts the cached ad once the
 * count reaches a limit from the ad unit's config (price_strategy_times), or 3 by default. Counts
 * live only in a static in-memory map, so they start from zero in each process. The losing price
 * reported at eviction is written to shared preferences and handed out once by getStoredPrice.
 * Both onCacheUsed and onCacheRemoved reset a count.
 */
package com.tradplus.ads.core;

import android.content.Context;
import android.text.TextUtils;
import android.util.SparseArray;

import com.tradplus.ads.base.GlobalTradPlus;
import com.tradplus.ads.base.common.SPUtil;
import com.tradplus.ads.base.config.ConfigLoadManager;
import com.tradplus.ads.base.network.response.ConfigResponse;
import com.tradplus.ads.common.util.LogUtil;
import com.tradplus.ads.core.cache.AdCache;

import java.util.HashMap;
import java.util.Map;

public class LosNotificationManager {
    private static final String TAG = "LosNotificationManager";
    private static final String SP_NAME_LOS_PRICE = "tp_los_price";
    private static final int DEFAULT_LOS_LIMIT = 3;
    private static final String SEPARATOR = "_";

    /**
     * 内存中记录的LOS次数
     * Key: cacheKey (fullId_adsourcePlacementId)
     * Value: LOS次数
     */
    private static final Map<String, Integer> sLosCountMap = new HashMap<>();

    /**
     * Joins the two ids with an underscore, e.g. u1 and p9 give u1_p9; returns null when either is
     * empty, and every caller stops on that.
     */
    private static String generateCacheKey(String fullId, String adsourcePlacementId) {
        if (TextUtils.isEmpty(fullId) || TextUtils.isEmpty(adsourcePlacementId)) {
            return null;
        }
        return fullId + SEPARATOR + adsourcePlacementId;
    }

    /**
     * The context argument is not used; counts never leave memory.
     */
    private static void saveLosCount(Context context, String cacheKey, int count) {
        if (TextUtils.isEmpty(cacheKey)) {
            return;
        }
        if (count == 0) {
            sLosCountMap.remove(cacheKey);
        } else {
            sLosCountMap.put(cacheKey, count);
        }
    }

    /**
     * @return LOS次数
     */
    private static int getLosCount(Context context, String cacheKey) {
        if (TextUtils.isEmpty(cacheKey)) {
            return 0;
        }
        Integer count = sLosCountMap.get(cacheKey);
        return count != null ? count : 0;
    }

    /**
     * Stored as a float, so the double price loses precision; does nothing without a context.
     */
    private static void savePrice(Context context, String cacheKey, double price) {
        if (context == null || TextUtils.isEmpty(cacheKey)) {
            return;
        }
        SPUtil.putFloat(context, SP_NAME_LOS_PRICE, cacheKey, (float) price);
        LogUtil.tpDebugLoad("savePrice : " + price);
    }

    /**
     * Reads the price saved at the last eviction and deletes it, so a second call returns 0 until
     * another eviction saves one; a stored value of 0 or less is returned and not deleted.
     */
    public static double getStoredPrice(String fullId, String adsourcePlacementId) {
        Context context = GlobalTradPlus.getInstance().getContext();
        if (context == null || TextUtils.isEmpty(fullId) || TextUtils.isEmpty(adsourcePlacementId)) {
            return 0.0;
        }
        String cacheKey = generateCacheKey(fullId, adsourcePlacementId);
        if (TextUtils.isEmpty(cacheKey)) {
            return 0.0;
        }
        float price = SPUtil.getFloat(context, SP_NAME_LOS_PRICE, cacheKey, 0.0f);
        if (price > 0) {
            SPUtil.delete(context, SP_NAME_LOS_PRICE, cacheKey);
        }
        return price;
    }

    /**
     * With no local config, or a config value of 0 or less, the default of 3 applies.
     */
    private static int getLosLimit(String fullId) {
        ConfigResponse configResponse = ConfigLoadManager.getInstance().getLocalConfigResponse(fullId);
        if (configResponse != null && configResponse.getPrice_strategy_times() > 0) {
            return configResponse.getPrice_strategy_times();
        }
        return DEFAULT_LOS_LIMIT;
    }

    public static void handleLosNotification(String fullId, String adsourcePlacementId, Double price) {
        LogUtil.tpDebugLoad("handleLosNotification adunitid == " + fullId + ",aspid == " + adsourcePlacementId + ",price == " + price);

        Context context = GlobalTradPlus.getInstance().getContext();
        if (context == null || TextUtils.isEmpty(fullId) || TextUtils.isEmpty(adsourcePlacementId)) {
            return;
        }

        SparseArray<AdCache> adCaches = AdCacheManager.getInstance().getWaterFallCaches(fullId);
        if (adCaches == null || adCaches.size() == 0) {
            LogUtil.tpDebugLoad("handleLosNotification adCaches == null or size == 0");
            return;
        }

        // Linear scan of the ad unit's waterfall caches for the first entry with this placement
        // id; a loss for an ad that is not cached is ignored and not counted.
        AdCache targetCache = null;
        for (int i = 0; i < adCaches.size(); i++) {
            AdCache cache = adCaches.valueAt(i);
            if (cache != null && cache.getConfigBean() != null) {
                String cacheAspid = cache.getConfigBean().getAdsource_placement_id();
                if (adsourcePlacementId.equals(cacheAspid)) {
                    targetCache = cache;
                    break;
                }
            }
        }

        if (targetCache == null) {
            LogUtil.tpDebugLoad("handleLosNotification targetCache == null for aspid: " + adsourcePlacementId);
            return;
        }

        String cacheKey = generateCacheKey(fullId, adsourcePlacementId);
        if (TextUtils.isEmpty(cacheKey)) {
            LogUtil.tpDebugLoad("handleLosNotification cacheKey == null");
            return;
        }

        int currentCount = getLosCount(context, cacheKey);
        int losLimit = getLosLimit(fullId);

        LogUtil.tpDebugLoad("handleLosNotification currentCount == " + currentCount + ",losLimit ==" + losLimit);

        // With limit 3, calls on a cached ad raise the count to 1 and 2, and the third reaches 3,
        // which saves the price and evicts; a limit of 1 evicts on the first loss.
        int newCount = currentCount + 1;
        if (newCount >= losLimit) {
            // A missing or non-positive price still evicts, but leaves any earlier stored price in
            // place.
            if (price != null && price > 0) {
                savePrice(context, cacheKey, price);
            }
            // Reset so a later cached ad for this placement starts counting from zero.
            saveLosCount(context, cacheKey, 0);

            LogUtil.tpDebugLoad("handleLosNotification removeAdsCache adunitid== " + fullId + ",aspid ==" + adsourcePlacementId);
            AdCacheManager.getInstance().removeAdsCache(fullId, adsourcePlacementId);
            LogUtil.tpDebugLoad("handleLosNotification getReadyAdNum == " + AdCacheManager.getInstance().getReadyAdNum(fullId));
        } else {
            saveLosCount(context, cacheKey, newCount);
        }
    }

    /**
     * Clears the loss count, so the next losses for this placement start again from zero.
     */
    public static void onCacheUsed(String fullId, String adsourcePlacementId) {
        if (TextUtils.isEmpty(fullId) || TextUtils.isEmpty(adsourcePlacementId)) {
            return;
        }
        String cacheKey = generateCacheKey(fullId, adsourcePlacementId);
        if (TextUtils.isEmpty(cacheKey)) {
            return;
        }
        saveLosCount(null, cacheKey, 0);
    }

    /**
     * Resets the count exactly as onCacheUsed does.
     */
    public static void onCacheRemoved(String fullId, String adsourcePlacementId) {
        if (TextUtils.isEmpty(fullId) || TextUtils.isEmpty(adsourcePlacementId)) {
            return;
        }
        String cacheKey = generateCacheKey(fullId, adsourcePlacementId);
        if (TextUtils.isEmpty(cacheKey)) {
            return;
        }
        saveLosCount(null, cacheKey, 0);
    }
}
