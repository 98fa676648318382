/*
 * Keeps each ad unit's loaded ads for the whole process, in a SparseArray keyed by waterfall index
 * inside one HashMap reached through the singleton. Every method goes through getWaterFallCaches,
 * which creates a unit's empty array on first use. hasBiddingAdByCachesList filters a unit's
 * caches by their bean's bidding fields. removeAdsCache drops each cache of one source and reports
 * each removal to LosNotificationManager.
 */
package com.tradplus.ads.core;

import android.util.SparseArray;

import com.tradplus.ads.base.network.response.ConfigResponse;
import com.tradplus.ads.core.cache.AdCache;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * The loaded ads of each ad unit, keyed by their index in the unit's waterfall.
 */
public class AdCacheManager {
    private static final AdCacheManager INSTANCE = new AdCacheManager();

    private final Map<String, SparseArray<AdCache>> caches = new HashMap<>();

    public static AdCacheManager getInstance() {
        return INSTANCE;
    }

    /** Stands for the ad loader, which the project does not hold. */
    public void addCache(String adUnitId, int waterfallIndex, AdCache adCache) {
        // put replaces any cache already stored at the same index.
        getWaterFallCaches(adUnitId).put(waterfallIndex, adCache);
    }

    public SparseArray<AdCache> getWaterFallCaches(String adUnitId) {
        // Even reads such as getReadyAdNum add an empty entry for an unknown unit and then find
        // nothing in it.
        return caches.computeIfAbsent(adUnitId, id -> new SparseArray<>());
    }

    /** The caches whose source bids: its bean carries a payload or a C2S adapter. */
    public ArrayList<AdCache> hasBiddingAdByCachesList(String adUnitId) {
        ArrayList<AdCache> bidding = new ArrayList<>();
        SparseArray<AdCache> unitCaches = getWaterFallCaches(adUnitId);
        for (int i = 0; i < unitCaches.size(); i++) {
            ConfigResponse.WaterfallBean bean = unitCaches.valueAt(i).getConfigBean();
            if (bean.getPayLoadInfo() != null || bean.getC2sAdapter() != null) {
                bidding.add(unitCaches.valueAt(i));
            }
        }
        return bidding;
    }

    public int getReadyAdNum(String adUnitId) {
        return getWaterFallCaches(adUnitId).size();
    }

    public void removeCache(String adUnitId, String adsourcePlacementId) {
        removeAdsCache(adUnitId, adsourcePlacementId);
    }

    public void removeAdsCache(String adUnitId, String adsourcePlacementId) {
        SparseArray<AdCache> unitCaches = getWaterFallCaches(adUnitId);
        // Walks backwards so that removeAt never shifts an entry not yet checked.
        for (int i = unitCaches.size() - 1; i >= 0; i--) {
            if (adsourcePlacementId.equals(unitCaches.valueAt(i).getConfigBean().getAdsource_placement_id())) {
                unitCaches.removeAt(i);
                // Called once per removed cache, so two caches of one source give two calls.
                LosNotificationManager.onCacheRemoved(adUnitId, adsourcePlacementId);
            }
        }
    }
}
