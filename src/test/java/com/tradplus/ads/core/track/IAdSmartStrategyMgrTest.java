/*
 * Tests the methods IAdSmartStrategyMgr supplies itself, using an instance whose overridden
 * methods do nothing and a listener that records each callback with its arguments. The dispatch
 * listener it generates drops the three load results and forwards bidding end, load-before and
 * both click callbacks unchanged. The loadedAdCache, loadedAdCacheFailed and loadedAllAd helpers
 * deliver load results straight to the listener they are given. The static hasAdSmartStrategy
 * check reads the config's smart-strategy flag.
 */
package com.tradplus.ads.core.track;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.tradplus.ads.base.adapter.TPBaseAdapter;
import com.tradplus.ads.base.network.response.ConfigResponse;
import com.tradplus.ads.core.cache.AdCache;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class IAdSmartStrategyMgrTest {
    /**
     * Each call is stored as its name followed by its arguments, so one equality check tests
     * order, targets and values.
     */
    private final List<List<Object>> calls = new ArrayList<>();
    private final TPBaseAdapter adapter = new TPBaseAdapter(1);
    private final AdCache cache = new AdCache(new ConfigResponse.WaterfallBean());

    /**
     * Overrides both click variants, so the two forwards below are told apart by their argument
     * count.
     */
    private final LoadAdListener recorder = new LoadAdListener() {
        @Override protected void onAdLoaded(AdCache adCache) { calls.add(List.of("onAdLoaded", adCache)); }
        @Override protected void onAdLoadFailed(String errMsg) { calls.add(List.of("onAdLoadFailed", errMsg)); }
        @Override protected void onAdAllLoaded(boolean success, boolean isMainLoad) { calls.add(List.of("onAdAllLoaded", success, isMainLoad)); }
        @Override protected void onBiddingEnd(ConfigResponse.WaterfallBean b, long t, boolean ok, String err, String unit, ConfigResponse c) { calls.add(List.of("onBiddingEnd", b, t, ok, err, unit, c)); }
        @Override protected void onLoadBefor(LoadLifecycleCallback callback, TPBaseAdapter adapter) { calls.add(List.of("onLoadBefor", callback, adapter)); }
        @Override protected void onAdClicked(TPBaseAdapter adapter) { calls.add(List.of("onAdClicked", adapter)); }
        @Override protected void onAdClicked(TPBaseAdapter adapter, String adsourceId) { calls.add(List.of("onAdClicked", adapter, adsourceId)); }
    };

    /**
     * Every override is inert, so any behaviour seen comes from the methods left unoverridden.
     */
    private final IAdSmartStrategyMgr strategy = new IAdSmartStrategyMgr() {
        @Override public AdCache consumeAdCacheToShowWithShare() { return null; }
        @Override public AdCache getReadyAdCache() { return null; }
        @Override public void loadAdSmartStrategy(ConfigResponse configResponse, int index, LoadLifecycleCallback callback) { }
        @Override public boolean isReady() { return false; }
        @Override public void destroy() { }
        @Override public boolean isWillShown(String scene) { return false; }
        @Override public boolean isAdSmartStrategyMode() { return true; }
    };

    @Test
    public void dispatchListenerForwardsCallbacksButNotTheLoadResults() {
        LoadAdListener dispatch = strategy.generateDispatchLoadAdListener(recorder);
        ConfigResponse.WaterfallBean bean = new ConfigResponse.WaterfallBean();
        ConfigResponse config = new ConfigResponse();
        // Empty; it only serves to check that the very same callback object is passed on.
        LoadLifecycleCallback callback = new LoadLifecycleCallback() {
        };

        dispatch.onAdLoaded(cache);
        dispatch.onAdLoadFailed("no fill");
        dispatch.onAdAllLoaded(true, false);
        assertEquals(List.of(), calls);

        // Distinct values for each argument, so a swapped or dropped argument breaks the
        // comparison below.
        dispatch.onBiddingEnd(bean, 7L, true, "err", "unit", config);
        dispatch.onLoadBefor(callback, adapter);
        dispatch.onAdClicked(adapter);
        dispatch.onAdClicked(adapter, "as");

        assertEquals(List.of(
                List.of("onBiddingEnd", bean, 7L, true, "err", "unit", config),
                List.of("onLoadBefor", callback, adapter),
                List.of("onAdClicked", adapter),
                List.of("onAdClicked", adapter, "as")), calls);
    }

    @Test
    public void loadResultsGoStraightToTheListener() {
        // Unlike the dispatch listener, these reach the recorder, in call order.
        strategy.loadedAdCache(recorder, cache);
        strategy.loadedAdCacheFailed(recorder, "no fill");
        strategy.loadedAllAd(recorder, true, false);

        assertEquals(List.of(
                List.of("onAdLoaded", cache),
                List.of("onAdLoadFailed", "no fill"),
                List.of("onAdAllLoaded", true, false)), calls);
    }

    @Test
    public void smartStrategyIsTheConfigsFlag() {
        ConfigResponse config = new ConfigResponse();
        // A null config gives false rather than throwing; an unset flag is false too, and 1 turns
        // it on.
        assertFalse(IAdSmartStrategyMgr.hasAdSmartStrategy(null));
        assertFalse(IAdSmartStrategyMgr.hasAdSmartStrategy(config));
        config.setSmart_strategy(1);
        assertTrue(IAdSmartStrategyMgr.hasAdSmartStrategy(config));
    }
}
