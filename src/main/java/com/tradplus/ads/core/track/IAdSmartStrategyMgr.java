/*
 * Defines a base for managers that load ad caches and report results through a LoadAdListener.
 * Subclasses implement loading, readiness, cache selection and teardown, and the base class itself
 * holds no fields. generateDispatchLoadAdListener builds a relay listener that runs the base
 * LoadAdListener behaviour for an event and then passes the same arguments to a wrapped listener.
 * The relay holds back the final load outcomes, which reach the wrapped listener through
 * loadedAdCache, loadedAdCacheFailed and loadedAllAd, so when those are delivered depends on when
 * a subclass calls them.
 */
package com.tradplus.ads.core.track;

import com.tradplus.ads.base.adapter.TPBaseAdapter;
import com.tradplus.ads.base.network.response.ConfigResponse;
import com.tradplus.ads.core.cache.AdCache;

import java.util.Map;

public abstract class IAdSmartStrategyMgr {

    /**
     * Static, so it needs no manager instance. A null config gives false; otherwise the result is
     * whatever the config reports.
     */
    public static boolean hasAdSmartStrategy(ConfigResponse configResponse) {
        if (configResponse == null) {
            return false;
        }
        return configResponse.hasSmartStrategy();
    }

    /**
     * Passes a loaded cache straight to the given listener. The relay built below does not forward
     * onAdLoaded, so this call is how a loaded cache gets to a wrapped listener. A null listener
     * throws NullPointerException.
     */
    public void loadedAdCache(LoadAdListener loadAdListener, AdCache adCache) {
        loadAdListener.onAdLoaded(adCache);
    }

    /**
     * Failure counterpart of loadedAdCache: it forwards the message unchanged. It is needed
     * because the relay does not pass onAdLoadFailed through.
     */
    public void loadedAdCacheFailed(LoadAdListener loadAdListener, String errMsg) {
        loadAdListener.onAdLoadFailed(errMsg);
    }

    /**
     * Reports the end of a whole load pass with its success flag and main-load flag. The relay
     * does not forward onAdAllLoaded, so this is the direct path for it.
     */
    public void loadedAllAd(LoadAdListener loadAdListener, boolean success, boolean isMainLoad) {
        loadAdListener.onAdAllLoaded(success, isMainLoad);
    }

    /**
     * Wraps loadAdListener in an anonymous LoadAdListener. Each override calls super first, so the
     * base behaviour runs before the wrapped listener sees the event, and arguments pass through
     * unchanged. Every override forwards except onAdAllLoaded, onAdLoaded and onAdLoadFailed. The
     * captured listener is not null-checked, so a null one fails on the first forwarded event.
     */
    protected LoadAdListener generateDispatchLoadAdListener(final LoadAdListener loadAdListener) {
        return new LoadAdListener() {
            // Not forwarded: only the base behaviour runs here, and the wrapped listener learns of
            // the finished pass through loadedAllAd.
            @Override
            protected void onAdAllLoaded(boolean success, boolean isMainLoad) {
                super.onAdAllLoaded(success, isMainLoad);

            }

            @Override
            protected void onAdStartLoad() {
                super.onAdStartLoad();
                loadAdListener.onAdStartLoad();
            }

            @Override
            protected void onBiddingEnd(ConfigResponse.WaterfallBean bean, long shelvesTime, boolean success, String errorMessage, String adUnitId, ConfigResponse configResponse) {
                super.onBiddingEnd(bean, shelvesTime, success, errorMessage, adUnitId, configResponse);
                loadAdListener.onBiddingEnd(bean, shelvesTime, success, errorMessage, adUnitId, configResponse);
            }

            @Override
            protected void onBiddingStart(ConfigResponse.WaterfallBean bean, String adUnitId, ConfigResponse configResponse) {
                super.onBiddingStart(bean, adUnitId, configResponse);
                loadAdListener.onBiddingStart(bean, adUnitId, configResponse);
            }

            @Override
            protected void oneLayerLoadFailed(String adsourceId, TPBaseAdapter adapter, String errMsg) {
                super.oneLayerLoadFailed(adsourceId, adapter, errMsg);
                loadAdListener.oneLayerLoadFailed(adsourceId, adapter, errMsg);
            }

            @Override
            protected void oneLayerLoadStart(TPBaseAdapter adapter) {
                super.oneLayerLoadStart(adapter);
                loadAdListener.oneLayerLoadStart(adapter);
            }

            @Override
            protected void onAdVideoError(String adsourceId, TPBaseAdapter adapter, String errMsg) {
                super.onAdVideoError(adsourceId, adapter, errMsg);
                loadAdListener.onAdVideoError(adsourceId, adapter, errMsg);
            }

            @Override
            protected void onReward(TPBaseAdapter adapter, Map<String, Object> info) {
                super.onReward(adapter, info);
                loadAdListener.onReward(adapter, info);
            }

            @Override
            protected void onReward(TPBaseAdapter adapter) {
                super.onReward(adapter);
                loadAdListener.onReward(adapter);
            }

            @Override
            protected void onReward(TPBaseAdapter adapter, String adsourceId, int ecpm) {
                super.onReward(adapter, adsourceId, ecpm);
                loadAdListener.onReward(adapter, adsourceId, ecpm);
            }

            @Override
            protected void onPlayAgainReward(TPBaseAdapter adapter, Map<String, Object> info) {
                super.onPlayAgainReward(adapter, info);
                loadAdListener.onPlayAgainReward(adapter, info);
            }

            @Override
            protected void onPlayAgainReward(TPBaseAdapter adapter) {
                super.onPlayAgainReward(adapter);
                loadAdListener.onPlayAgainReward(adapter);
            }

            @Override
            protected void onPlayAgainReward(TPBaseAdapter adapter, String adsourceId, int ecpm) {
                super.onPlayAgainReward(adapter, adsourceId, ecpm);
                loadAdListener.onPlayAgainReward(adapter, adsourceId, ecpm);
            }

            @Override
            protected void onAdTapped(TPBaseAdapter adapter) {
                super.onAdTapped(adapter);
                loadAdListener.onAdTapped(adapter);
            }

            @Override
            protected void onDownloadUpdate(TPBaseAdapter adapter, long totalBytes, long currBytes, String fileName, String appName, int percentage){
                super.onDownloadUpdate(adapter, totalBytes, currBytes, fileName, appName, percentage);
                loadAdListener.onDownloadUpdate(adapter, totalBytes, currBytes, fileName, appName, percentage);
            }
            @Override
            protected void onDownloadFail(TPBaseAdapter adapter, long totalBytes, long currBytes, String fileName, String appName) {
                super.onDownloadFail(adapter, totalBytes, currBytes, fileName, appName);
                loadAdListener.onDownloadFail(adapter, totalBytes, currBytes, fileName, appName);
            }

            @Override
            protected void onDownloadFinish(TPBaseAdapter adapter, long totalBytes, long currBytes, String fileName, String appName) {
                super.onDownloadFinish(adapter, totalBytes, currBytes, fileName, appName);
                loadAdListener.onDownloadFinish(adapter, totalBytes, currBytes, fileName, appName);
            }

            @Override
            protected void onDownloadStart(TPBaseAdapter adapter, long totalBytes, long currBytes, String fileName, String appName) {
                super.onDownloadStart(adapter, totalBytes, currBytes, fileName, appName);
                loadAdListener.onDownloadStart(adapter, totalBytes, currBytes, fileName, appName);
            }

            @Override
            protected void onDownloadPause(TPBaseAdapter adapter, long totalBytes, long currBytes, String fileName, String appName) {
                super.onDownloadPause(adapter, totalBytes, currBytes, fileName, appName);
                loadAdListener.onDownloadPause(adapter, totalBytes, currBytes, fileName, appName);
            }

            @Override
            protected void onInstalled(TPBaseAdapter adapter, long totalBytes, long currBytes, String fileName, String appName) {
                super.onInstalled(adapter, totalBytes, currBytes, fileName, appName);
                loadAdListener.onInstalled(adapter, totalBytes, currBytes, fileName, appName);
            }

            @Override
            protected void onAdSkiped(TPBaseAdapter adapter){
                super.onAdSkiped(adapter);
                loadAdListener.onAdSkiped(adapter);

            }

            @Override
            protected void onShowSkip(TPBaseAdapter adapter){
                super.onShowSkip(adapter);
                loadAdListener.onShowSkip(adapter);
            }

            @Override
            protected void onClickSkip(TPBaseAdapter adapter){
                super.onClickSkip(adapter);
                loadAdListener.onClickSkip(adapter);
            }

            @Override
            protected void onCountDown(TPBaseAdapter adapter, int number) {
                super.onCountDown(adapter, number);
                loadAdListener.onCountDown(adapter, number);
            }

            @Override
            protected void onAdClicked(TPBaseAdapter adapter) {
                super.onAdClicked(adapter);
                loadAdListener.onAdClicked(adapter);
            }

            @Override
            protected void onAdClicked(TPBaseAdapter adapter, String adsourceId) {
                super.onAdClicked(adapter, adsourceId);
                loadAdListener.onAdClicked(adapter, adsourceId);
            }

            @Override
            protected void onAdShow(TPBaseAdapter adapter) {
                super.onAdShow(adapter);
                loadAdListener.onAdShow(adapter);
            }

            @Override
            protected void onAdClosed(TPBaseAdapter adapter) {
                super.onAdClosed(adapter);
                loadAdListener.onAdClosed(adapter);
            }

            // Not forwarded: the wrapped listener receives a loaded cache only when loadedAdCache
            // is called.
            @Override
            protected void onAdLoaded(AdCache adCache) {
                super.onAdLoaded(adCache);

            }

            // Not forwarded either, so failures reach the wrapped listener through
            // loadedAdCacheFailed.
            @Override
            protected void onAdLoadFailed(String errMsg) {
                super.onAdLoadFailed(errMsg);

            }

            // Unlike onAdLoaded, the cache from a single layer is forwarded at once.
            @Override
            protected void oneLayerLoaded(AdCache adCache) {
                super.oneLayerLoaded(adCache);
                loadAdListener.oneLayerLoaded(adCache);
            }

            @Override
            protected void onAdVideoStart(TPBaseAdapter adapter) {
                super.onAdVideoStart(adapter);
                loadAdListener.onAdVideoStart(adapter);
            }

            @Override
            protected void onAdVideoEnd(TPBaseAdapter adapter) {
                super.onAdVideoEnd(adapter);
                loadAdListener.onAdVideoEnd(adapter);
            }

            @Override
            protected void onAdProgress(TPBaseAdapter adapter, float progress, double duration) {
                super.onAdProgress(adapter, progress, duration);
                loadAdListener.onAdProgress(adapter, progress, duration);
            }

            @Override
            protected void onAdPause(TPBaseAdapter adapter) {
                super.onAdPause(adapter);
                loadAdListener.onAdPause(adapter);
            }

            @Override
            protected void onAdResume(TPBaseAdapter adapter) {
                super.onAdResume(adapter);
                loadAdListener.onAdResume(adapter);
            }

            @Override
            protected void onZoomOutStart(TPBaseAdapter adapter) {
                super.onZoomOutStart(adapter);
                loadAdListener.onZoomOutStart(adapter);
            }

            @Override
            protected void onZoomOutEnd(TPBaseAdapter adapter) {
                super.onZoomOutEnd(adapter);
                loadAdListener.onZoomOutEnd(adapter);
            }

            @Override
            protected void onLoadBefor(LoadLifecycleCallback loadLifecycleCallback, TPBaseAdapter adapter) {
                super.onLoadBefor(loadLifecycleCallback, adapter);
                loadAdListener.onLoadBefor(loadLifecycleCallback, adapter);
            }

            // The again-show and again-video events mirror the first-play show and video events
            // and are relayed the same way.
            @Override
            protected void onAdAgainShow(TPBaseAdapter adapter) {
                super.onAdAgainShow(adapter);
                loadAdListener.onAdAgainShow(adapter);
            }

            @Override
            protected void onAdAgainVideoStart(TPBaseAdapter adapter) {
                super.onAdAgainVideoStart(adapter);
                loadAdListener.onAdAgainVideoStart(adapter);
            }

            @Override
            protected void onAdAgainVideoEnd(TPBaseAdapter adapter) {
                super.onAdAgainVideoEnd(adapter);
                loadAdListener.onAdAgainVideoEnd(adapter);
            }

            @Override
            protected void onAdAgainVideoClicked(TPBaseAdapter adapter) {
                super.onAdAgainVideoClicked(adapter);
                loadAdListener.onAdAgainVideoClicked(adapter);
            }
        };
    }

    /**
     * Subclasses supply all cache, readiness, load and teardown behaviour, and the base offers no
     * defaults.
     */
    public abstract AdCache consumeAdCacheToShowWithShare();

    public abstract AdCache getReadyAdCache();

    public abstract void loadAdSmartStrategy(ConfigResponse configResponse, int index, LoadLifecycleCallback loadLifecycleCallback);

    public abstract boolean isReady();

    public abstract void destroy();

    public abstract boolean isWillShown(String scene);

    public abstract boolean isAdSmartStrategyMode();

    /**
     * A pair of callbacks keyed by a scene string: one delivers the loaded cache, the other an
     * error message.
     */
    public interface IAdSmartStrategyListener {

        void onAdSmartStrategyLoaded(String scene, AdCache adCache);

        void onAdSmartStrategyLoadFailed(String scene, String errMsg);
    }
}
