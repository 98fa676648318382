package com.tradplus.ads.core.track;

/**
 * One load of an ad unit, handed to each adapter before it loads ({@link LoadAdListener#onLoadBefor})
 * and to a smart-strategy load ({@link IAdSmartStrategyMgr#loadAdSmartStrategy}).
 */
public interface LoadLifecycleCallback {
}
