/*
 * Runs four TradPlus pieces in turn under Robolectric and prints what each leaves behind, with no
 * assertions. A three-source waterfall goes through BidFloorConfigFilter.filter once per currency,
 * and a unit with one cached bid gets loss notices until its cache is gone. GAMAdSize turns server
 * and local sizes into Google sizes, and a GoogleBannerMrec forwards callbacks and is cleaned. The
 * sections share the AdCacheManager singleton, so each one uses its own unit ids.
 */
package com.tradplus.ads.google;

import android.content.Context;
import android.widget.FrameLayout;

import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.tradplus.ads.base.GlobalTradPlus;
import com.tradplus.ads.base.adapter.TPBaseAdapter;
import com.tradplus.ads.base.bean.TPBaseAd;
import com.tradplus.ads.base.config.ConfigLoadManager;
import com.tradplus.ads.base.config.response.BiddingResponse;
import com.tradplus.ads.base.network.response.ConfigResponse;
import com.tradplus.ads.core.AdCacheManager;
import com.tradplus.ads.core.BidFloorConfigFilter;
import com.tradplus.ads.core.LosNotificationManager;
import com.tradplus.ads.core.cache.AdCache;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

@RunWith(RobolectricTestRunner.class)
public class AdMediationExample {

    @Test
    public void run() {
        Context app = RuntimeEnvironment.getApplication();
        GlobalTradPlus.getInstance().setContext(app);
        AdCacheManager caches = AdCacheManager.getInstance();

        System.out.println("== BidFloorConfigFilter.filter: sources high 2.0, low 0.5, c2s 1.5 USD (x7 in CNY),"
                + " c2s's cached bid 0.8 USD");
        for (String currency : new String[]{"USD", "CNY"}) {
            String unit = "unit-" + currency;
            ConfigResponse config = new ConfigResponse();
            // Rate 7 matches the factor source() uses for ecpm_cny, so each CNY price is the USD
            // price times 7: high 14, low 3.5, c2s 10.5.
            config.setExchange_rate(7);
            ConfigResponse.WaterfallBean c2s = source("c2s", 1.5);
            config.getWaterfall().addAll(List.of(source("high", 2.0), source("low", 0.5), c2s));
            TPBaseAdapter adapter = new TPBaseAdapter(0.8);
            c2s.setC2sAdapter(adapter);
            c2s.setPayLoadInfo(new BiddingResponse.PayLoadInfo());
            // Index 2 is c2s's position in the waterfall list (high 0, low 1, c2s 2).
            caches.addCache(unit, 2, new AdCache(c2s));
            // Both floors fall at the same place. 1.0 USD is above low 0.5 and the 0.8 bid but
            // below c2s 1.5 and high 2.0. 9.0 CNY is above low 3.5 and the bid 0.8 x 7 = 5.6 but
            // below c2s 10.5 and high 14.
            double floor = currency.equals("USD") ? 1.0 : 9.0;
            // The returned config's ids are printed beside the original's, so the output shows
            // whether the original waterfall still holds all three sources.
            ConfigResponse copy = new BidFloorConfigFilter(unit).filter(config, floor, currency);
            System.out.println("floor " + floor + " " + currency + ": copy " + ids(copy) + ", original " + ids(config)
                    + ", cached ads " + caches.getReadyAdNum(unit) + ", c2s's loss notice " + adapter.getLossNotice());
        }

        System.out.println("== LosNotificationManager.handleLosNotification (price 1.25; price_strategy_times 0 keeps the default)");
        for (int times : new int[]{0, 2}) {
            String unit = "unit-los-" + times;
            ConfigResponse config = new ConfigResponse();
            config.setPrice_strategy_times(times);
            ConfigLoadManager.getInstance().saveLocalConfigResponse(unit, config);
            caches.addCache(unit, 0, new AdCache(source("bid", 1.0)));
            System.out.print("price_strategy_times " + times + ":");
            // The loop ends only once a notice has removed the cache, so the last notice number
            // shows how many it took. AdCacheManager.removeAdsCache reports that removal to
            // LosNotificationManager.onCacheRemoved.
            for (int notice = 1; caches.getReadyAdNum(unit) > 0; notice++) {
                LosNotificationManager.handleLosNotification(unit, "bid", 1.25);
                System.out.print(" notice " + notice + " -> cached ads " + caches.getReadyAdNum(unit) + ";");
            }
            System.out.println(" getStoredPrice " + LosNotificationManager.getStoredPrice(unit, "bid")
                    + ", then " + LosNotificationManager.getStoredPrice(unit, "bid"));
        }

        System.out.println("== GAMAdSize: local sizes over the server's size code \"3\"");
        Map<String, Object> local = GAMAdSize.localParams(GAMAdSize.custom(AdSize.LEADERBOARD), GAMAdSize.custom(320, 60));
        // A null local map leaves the sizes to the server's code "3" alone; the next call adds the
        // local map, so the two arrays can be compared.
        System.out.println("server only: " + Arrays.toString(GAMAdSize.toGoogleAdSizes("p", "3", app, 0, 0, null)));
        System.out.println("local LEADERBOARD, 320x60: " + Arrays.toString(GAMAdSize.toGoogleAdSizes("p", "3", app, 0, 0, local)));

        System.out.println("== GoogleBannerMrec");
        AdView adView = new AdView(app);
        FrameLayout container = new FrameLayout(app);
        // The AdView sits in a parent so that the child count printed after clean shows whether
        // clean detached it.
        container.addView(adView);
        GoogleBannerMrec ad = new GoogleBannerMrec(adView);
        List<String> heard = new ArrayList<>();
        ad.setShowListener(new TPBaseAd.ShowListener() {
            public void onAdShown() {
                heard.add("shown");
            }

            public void onAdClicked() {
                heard.add("clicked");
            }

            public void onAdClosed() {
                heard.add("closed");
            }
        });
        ad.onAdShown();
        ad.onAdClicked();
        ad.onAdClosed();
        ad.clean();
        System.out.println("listener heard " + heard + "; after clean: container children " + container.getChildCount()
                + ", render view " + ad.getRenderView());
    }

    /**
     * Builds a waterfall source priced in both currencies at the fixed rate 7; for example, 1.5
     * USD gives an ecpm_cny of 10.5.
     */
    private static ConfigResponse.WaterfallBean source(String id, double usd) {
        ConfigResponse.WaterfallBean bean = new ConfigResponse.WaterfallBean();
        bean.setAdsource_placement_id(id);
        bean.setEcpm(usd);
        bean.setEcpm_cny(usd * 7);
        return bean;
    }

    private static List<String> ids(ConfigResponse config) {
        return config.getWaterfall().stream().map(ConfigResponse.WaterfallBean::getAdsource_placement_id).collect(Collectors.toList());
    }

}
