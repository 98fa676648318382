/*
 * Tests how LosNotificationManager counts loss notices per cached source of an ad unit. By default
 * the third notice drops the cache entry and keeps its price for a single read. A unit's config
 * can change that limit, and using or removing the cache restarts the count. Each test starts with
 * one source, bid, cached at index 0.
 */
package com.tradplus.ads.core;

import static com.tradplus.ads.core.Fixtures.cache;
import static com.tradplus.ads.core.Fixtures.cachedIds;
import static com.tradplus.ads.core.Fixtures.newUnit;
import static com.tradplus.ads.core.Fixtures.source;
import static org.junit.Assert.assertEquals;

import com.tradplus.ads.base.GlobalTradPlus;
import com.tradplus.ads.base.config.ConfigLoadManager;
import com.tradplus.ads.base.network.response.ConfigResponse;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class LosNotificationManagerTest {
    private final String unit = newUnit();

    @Before
    public void setUp() {
        GlobalTradPlus.getInstance().setContext(RuntimeEnvironment.getApplication());
        cache(unit, 0, source("bid", 1.0, 7));
    }

    private void notices(String source, int count, Double price) {
        for (int i = 0; i < count; i++) {
            LosNotificationManager.handleLosNotification(unit, source, price);
        }
    }

    /** Caches "bid" again if dropped, then counts the notices that drop it. */
    private int noticesToDrop() {
        if (cachedIds(unit).isEmpty()) {
            cache(unit, 0, source("bid", 1.0, 7));
        }
        int count = 0;
        // Capped at 10 so a limit that is never reached still ends the loop, which then returns
        // 10.
        while (!cachedIds(unit).isEmpty() && count < 10) {
            notices("bid", 1, 0.5);
            count++;
        }
        return count;
    }

    @Test
    public void thirdNoticeDropsTheCacheAndKeepsItsPriceForOneRead() {
        notices("bid", 2, 1.25);
        assertEquals(List.of("bid"), cachedIds(unit));
        notices("bid", 1, 1.25);

        assertEquals(List.of(), cachedIds(unit));
        assertEquals(1.25, LosNotificationManager.getStoredPrice(unit, "bid"), 0);
        assertEquals(0, LosNotificationManager.getStoredPrice(unit, "bid"), 0);
    }

    @Test
    public void configPriceStrategyTimesSetsTheLimit() {
        ConfigResponse config = new ConfigResponse();
        // Setting the limit after saving still takes effect, so the manager reads this same object
        // when counting; while unset, the limit is 3.
        ConfigLoadManager.getInstance().saveLocalConfigResponse(unit, config);
        assertEquals(3, noticesToDrop());
        config.setPrice_strategy_times(2);
        assertEquals(2, noticesToDrop());
    }

    @Test
    public void countStartsAgainWhenTheCacheIsUsedOrRemoved() {
        notices("bid", 2, 0.5);
        LosNotificationManager.onCacheUsed(unit, "bid");
        // Without the reset, the two earlier notices would make this 1.
        assertEquals(3, noticesToDrop());

        cache(unit, 0, source("bid", 1.0, 7));
        notices("bid", 2, 0.5);
        LosNotificationManager.onCacheRemoved(unit, "bid");
        assertEquals(3, noticesToDrop());
    }

    @Test
    public void adCacheManagerRemoveDropsTheCacheAndRestartsItsCount() {
        notices("bid", 2, 0.5);
        // removeCache clears the count as well as the entry, so the recached source again needs
        // three notices.
        AdCacheManager.getInstance().removeCache(unit, "bid");

        assertEquals(List.of(), cachedIds(unit));
        assertEquals(3, noticesToDrop());
    }

    @Test
    public void noticesWithoutPriceKeepNoneAndWithoutCacheAreNotCounted() {
        // Notices for a source with nothing cached are not counted: after these three, one more
        // still leaves late cached.
        notices("late", 3, 0.5);
        cache(unit, 1, source("late", 1.0, 7));
        notices("late", 1, 0.5);
        assertEquals(List.of("bid", "late"), cachedIds(unit));

        // Notices without a price still count and drop bid, but they store no price, so the read
        // gives 0.
        notices("bid", 3, null);
        assertEquals(List.of("late"), cachedIds(unit));
        assertEquals(0, LosNotificationManager.getStoredPrice(unit, "bid"), 0);
    }
}
