/*
 * Gives every ad event of a unit's load and show an empty protected hook, so a subclass overrides
 * only the hooks it needs and the rest are ignored. The hooks follow the ad's life: the unit's
 * load start and end, each waterfall layer's load, bidding, then show, click, close, video,
 * reward, play again, skip, countdown, zoom-out, and app download and install. onAdClicked,
 * onReward and onPlayAgainReward are overloaded, so a subclass that overrides one overload still
 * hears nothing from calls made through the others.
 */
package com.tradplus.ads.core.track;

import com.tradplus.ads.base.adapter.TPBaseAdapter;
import com.tradplus.ads.base.network.response.ConfigResponse;
import com.tradplus.ads.core.cache.AdCache;

import java.util.Map;

/**
 * What happens while an ad unit loads and shows its ads. Each callback does nothing here: a
 * listener overrides the ones it cares about.
 */
public abstract class LoadAdListener {

    protected void onAdAllLoaded(boolean success, boolean isMainLoad) {
    }

    protected void onAdStartLoad() {
    }

    /**
     * Reports one source's bid with its shelvesTime, success flag and error message, and passes
     * the unit id and config as onBiddingStart does.
     */
    protected void onBiddingEnd(ConfigResponse.WaterfallBean bean, long shelvesTime, boolean success, String errorMessage, String adUnitId, ConfigResponse configResponse) {
    }

    protected void onBiddingStart(ConfigResponse.WaterfallBean bean, String adUnitId, ConfigResponse configResponse) {
    }

    protected void oneLayerLoadFailed(String adsourceId, TPBaseAdapter adapter, String errMsg) {
    }

    protected void oneLayerLoadStart(TPBaseAdapter adapter) {
    }

    protected void oneLayerLoaded(AdCache adCache) {
    }

    protected void onAdLoaded(AdCache adCache) {
    }

    protected void onAdLoadFailed(String errMsg) {
    }

    /**
     * Receives the LoadLifecycleCallback of the current load together with the adapter about to
     * load.
     */
    protected void onLoadBefor(LoadLifecycleCallback loadLifecycleCallback, TPBaseAdapter adapter) {
    }

    protected void onAdShow(TPBaseAdapter adapter) {
    }

    protected void onAdClicked(TPBaseAdapter adapter) {
    }

    protected void onAdClicked(TPBaseAdapter adapter, String adsourceId) {
    }

    protected void onAdClosed(TPBaseAdapter adapter) {
    }

    protected void onAdTapped(TPBaseAdapter adapter) {
    }

    protected void onAdVideoStart(TPBaseAdapter adapter) {
    }

    protected void onAdVideoEnd(TPBaseAdapter adapter) {
    }

    protected void onAdVideoError(String adsourceId, TPBaseAdapter adapter, String errMsg) {
    }

    protected void onAdProgress(TPBaseAdapter adapter, float progress, double duration) {
    }

    protected void onAdPause(TPBaseAdapter adapter) {
    }

    protected void onAdResume(TPBaseAdapter adapter) {
    }

    protected void onReward(TPBaseAdapter adapter) {
    }

    protected void onReward(TPBaseAdapter adapter, Map<String, Object> info) {
    }

    /**
     * In this overload and the matching onPlayAgainReward, the ecpm arrives as an int next to the
     * source id.
     */
    protected void onReward(TPBaseAdapter adapter, String adsourceId, int ecpm) {
    }

    protected void onPlayAgainReward(TPBaseAdapter adapter) {
    }

    protected void onPlayAgainReward(TPBaseAdapter adapter, Map<String, Object> info) {
    }

    protected void onPlayAgainReward(TPBaseAdapter adapter, String adsourceId, int ecpm) {
    }

    /**
     * The Again hooks mirror onAdShow, onAdVideoStart, onAdVideoEnd and onAdClicked under Again
     * names, and each takes only the adapter.
     */
    protected void onAdAgainShow(TPBaseAdapter adapter) {
    }

    protected void onAdAgainVideoStart(TPBaseAdapter adapter) {
    }

    protected void onAdAgainVideoEnd(TPBaseAdapter adapter) {
    }

    protected void onAdAgainVideoClicked(TPBaseAdapter adapter) {
    }

    protected void onAdSkiped(TPBaseAdapter adapter) {
    }

    protected void onShowSkip(TPBaseAdapter adapter) {
    }

    protected void onClickSkip(TPBaseAdapter adapter) {
    }

    protected void onCountDown(TPBaseAdapter adapter, int number) {
    }

    protected void onZoomOutStart(TPBaseAdapter adapter) {
    }

    protected void onZoomOutEnd(TPBaseAdapter adapter) {
    }

    /**
     * All six download and install hooks take the same byte counts and names; only
     * onDownloadUpdate adds a percentage.
     */
    protected void onDownloadStart(TPBaseAdapter adapter, long totalBytes, long currBytes, String fileName, String appName) {
    }

    protected void onDownloadUpdate(TPBaseAdapter adapter, long totalBytes, long currBytes, String fileName, String appName, int percentage) {
    }

    protected void onDownloadPause(TPBaseAdapter adapter, long totalBytes, long currBytes, String fileName, String appName) {
    }

    protected void onDownloadFail(TPBaseAdapter adapter, long totalBytes, long currBytes, String fileName, String appName) {
    }

    protected void onDownloadFinish(TPBaseAdapter adapter, long totalBytes, long currBytes, String fileName, String appName) {
    }

    protected void onInstalled(TPBaseAdapter adapter, long totalBytes, long currBytes, String fileName, String appName) {
    }
}
