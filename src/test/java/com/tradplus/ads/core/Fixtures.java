/*
 * Shared helpers for the ad-core tests: named waterfall sources with USD and CNY eCPMs, and writes
 * to and reads from the waterfall caches that the AdCacheManager singleton keeps per ad unit.
 */
package com.tradplus.ads.core;

import android.util.SparseArray;

import com.tradplus.ads.base.network.response.ConfigResponse;
import com.tradplus.ads.core.cache.AdCache;

import java.util.ArrayList;
import java.util.List;

final class Fixtures {
    private static int units;

    /** Caches and loss counts are process-wide: each test takes its own ad unit. */
    static String newUnit() {
        // Pre-increment, so the first unit is unit-1 and no two calls in one run share a name.
        return "unit-" + ++units;
    }

    static ConfigResponse.WaterfallBean source(String id, double usd, double cny) {
        ConfigResponse.WaterfallBean bean = new ConfigResponse.WaterfallBean();
        bean.setAdsource_placement_id(id);
        bean.setEcpm(usd);
        bean.setEcpm_cny(cny);
        return bean;
    }

    static void cache(String unit, int index, ConfigResponse.WaterfallBean source) {
        AdCacheManager.getInstance().addCache(unit, index, new AdCache(source));
    }

    static List<String> cachedIds(String unit) {
        List<String> ids = new ArrayList<>();
        SparseArray<AdCache> caches = AdCacheManager.getInstance().getWaterFallCaches(unit);
        // SparseArray keeps its keys sorted, so ids come out in cache-index order, not insertion
        // order.
        for (int i = 0; i < caches.size(); i++) {
            ids.add(caches.valueAt(i).getConfigBean().getAdsource_placement_id());
        }
        return ids;
    }
}
