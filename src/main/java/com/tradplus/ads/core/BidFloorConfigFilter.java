/*
 * Applies a bid floor to an ad unit's config. filter copies the config through a JSON round trip,
 * drops waterfall entries whose eCPM is under the floor and evicts their caches. It then checks
 * the ready cached bidding ads and evicts any priced under the floor, after sending its adapter a
 * loss notice. Prices are compared in the floor's currency: a USD floor uses USD fields directly,
 * while any other floor uses CNY fields or values multiplied by the config's exchange rate and
 * rounded to four places.
 */
package com.tradplus.ads.core;

import android.text.TextUtils;

import com.tradplus.ads.base.adapter.TPBaseAdapter;
import com.tradplus.ads.base.common.NetworkSourceManager;
import com.tradplus.ads.base.config.response.BiddingResponse;
import com.tradplus.ads.base.network.response.ConfigResponse;
import com.tradplus.ads.common.serialization.JSON;
import com.tradplus.ads.common.util.CustomLogUtils;
import com.tradplus.ads.common.util.LogUtil;
import com.tradplus.ads.core.cache.AdCache;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;

public class BidFloorConfigFilter {
    private static final String CURRENCY_USD = "USD";
    private static final String CURRENCY_CNY = "CNY";
    /**
     * Ad unit whose cache entries are evicted and which is named in the empty-waterfall log.
     */
    private final String adUnitId;

    public BidFloorConfigFilter(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    /**
     * Keeps only waterfall entries whose ecpm (USD floor) or ecpm_cny (any other currency) is at
     * least the floor, and evicts each dropped entry's cache; e.g. a 1.0 USD floor keeps ecpm 1.0
     * and drops 0.8.
     */
    private void filterWaterfallByBidFloor(ConfigResponse configResponse, double bidFloorPrice, String bidFloorCurrency) {
        if (configResponse == null || configResponse.getWaterfall() == null) {
            return;
        }
        ArrayList<ConfigResponse.WaterfallBean> waterfallList = configResponse.getWaterfall();
        int index = 0;
        // index advances only past a kept entry; the loop relies on each removal shrinking
        // waterfallList so the next entry shifts into the same slot.
        while (index < waterfallList.size()) {
            ConfigResponse.WaterfallBean item = waterfallList.get(index);
            double ecpm = CURRENCY_USD.equals(bidFloorCurrency) ? item.getEcpm() : item.getEcpm_cny();
            if (ecpm >= bidFloorPrice) {
                index++;
                continue;
            }
            AdCacheManager.getInstance().removeCache(adUnitId, item.getAdsource_placement_id());
            configResponse.getWaterfall().remove(item);
        }

        if (configResponse.getWaterfall().isEmpty()) {
            CustomLogUtils.getInstance().log(CustomLogUtils.TradPlusLog.LOAD_NORMAL_WATERFALL_HAS_NO_SIZE, adUnitId);
        }
    }

    /**
     * Walks the ready cached bidding ads from last to first and evicts each one whose resolved
     * price is positive but below the floor; a resolved price of 0 counts as unknown and the ad is
     * kept.
     */
    private void filterBiddingByBidFloor(double bidFloorPrice, String bidFloorCurrency, double exchangeRate) {
        if (bidFloorPrice <= 0) return;
        LogUtil.tpDebugLoad("exchangeRate:" + exchangeRate);
        ArrayList<AdCache> readyBiddingAdCaches = AdCacheManager.getInstance().hasBiddingAdByCachesList(adUnitId);
        if (readyBiddingAdCaches == null || readyBiddingAdCaches.isEmpty()) return;

        for (int i = readyBiddingAdCaches.size() - 1; i >= 0; i--) {
            AdCache adCache = readyBiddingAdCaches.get(i);
            if (adCache == null) continue;
            ConfigResponse.WaterfallBean waterfallBean = adCache.getConfigBean();
            if (waterfallBean == null) continue;
            double ecpmUsd = resolveBidFloorEcpm(waterfallBean, bidFloorCurrency, exchangeRate);
            LogUtil.tpDebugLoad("network ecpm:" + ecpmUsd);
            if (ecpmUsd <= 0 || ecpmUsd >= bidFloorPrice) continue;
            removeCachedBiddingBelowBidFloor(waterfallBean, bidFloorPrice, bidFloorCurrency, exchangeRate);
        }
    }

    /**
     * Finds a bidding entry's price in the floor's currency by trying, in turn, the network value,
     * then the payload price (both taken as USD and converted), then the payload's price_cny, or
     * with no payload the entry's own ecpm fields; 0 means no usable price.
     */
    double resolveBidFloorEcpm(ConfigResponse.WaterfallBean waterfallBean, String bidFloorCurrency, double exchangeRate) {
        if (waterfallBean == null) return 0;
        boolean isUsdFloor = CURRENCY_USD.equals(bidFloorCurrency);

        double networkValue = NetworkSourceManager.getNetworkValue(waterfallBean);
        if (networkValue > 0) {
            double ecpm = toBidFloorEcpm(networkValue, bidFloorCurrency, exchangeRate);
            if (ecpm > 0) return ecpm;
        }

        BiddingResponse.PayLoadInfo payLoadInfo = waterfallBean.getPayLoadInfo();
        if (payLoadInfo != null) {
            double payloadEcpm = payLoadInfo.getPrice();
            if (payloadEcpm > 0) {
                double ecpm = toBidFloorEcpm(payloadEcpm, bidFloorCurrency, exchangeRate);
                if (ecpm > 0) return ecpm;
            }
            // Reached when the payload price is not positive or cannot be converted for lack of a
            // rate: a USD floor then gets 0, so the caller keeps the ad, and other floors fall
            // back to price_cny.
            return isUsdFloor ? 0 : payLoadInfo.getPrice_cny();
        }

        return isUsdFloor ? waterfallBean.getEcpm() : waterfallBean.getEcpm_cny();
    }

    /**
     * Marks a cached bid as lost at the floor price and evicts it. The payload and the adapter's
     * loss notice both carry the floor in USD and CNY, then the cache entry is removed and the
     * bean's payload and adapter are cleared; nothing happens without a placement id.
     */
    private void removeCachedBiddingBelowBidFloor(ConfigResponse.WaterfallBean waterfallBean, double bidFloorPrice, String bidFloorCurrency, double exchangeRate) {
        if (waterfallBean == null) return;
        String adsourceId = waterfallBean.getAdsource_placement_id();
        if (TextUtils.isEmpty(adsourceId)) return;

        BiddingResponse.PayLoadInfo payLoadInfo = waterfallBean.getPayLoadInfo();
        // E.g. a 7.1 CNY floor at rate 7.1 gives losUsd 1.0 and losCny 7.1; with no rate the
        // converted side is 0.
        double losUsd = toFloorUsd(bidFloorPrice, bidFloorCurrency, exchangeRate);
        double losCny = toFloorCny(bidFloorPrice, bidFloorCurrency, exchangeRate);

        if (payLoadInfo != null) {
            preparePayLoadForBidFloorLoss(waterfallBean, losUsd, losCny);
        }

        TPBaseAdapter adapter = waterfallBean.getC2sAdapter();
        if (adapter != null && payLoadInfo != null) {
            // Sent only when a payload existed; an entry without one is evicted with no loss
            // notice.
            adapter.setLossNotifications(String.valueOf(losUsd), String.valueOf(losCny), null);
        }

        AdCacheManager.getInstance().removeAdsCache(adUnitId, adsourceId);
        waterfallBean.setPayLoadInfo(null);
        waterfallBean.setC2sAdapter(null);
    }

    /**
     * Writes the USD floor into the high price and the ext value, creating ext if absent;
     * price_cny is overwritten only when the CNY floor is positive.
     */
    private void preparePayLoadForBidFloorLoss(ConfigResponse.WaterfallBean waterfallBean, double losUsd, double losCny) {
        BiddingResponse.PayLoadInfo payLoadInfo = waterfallBean.getPayLoadInfo();
        if (payLoadInfo == null) return;
        String losPrice = String.valueOf(losUsd);
        payLoadInfo.setHighPrice(losPrice);
        BiddingResponse.PayLoadInfo.Ext ext = payLoadInfo.getExt();
        if (ext == null) {
            ext = new BiddingResponse.PayLoadInfo.Ext();
            payLoadInfo.setExt(ext);
        }
        ext.setValue(losPrice);
        if (losCny > 0) {
            payLoadInfo.setPrice_cny((float) losCny);
        }
    }

    /**
     * USD values pass through for a USD floor; otherwise they are multiplied by the rate, e.g. 1.5
     * at 7.1 gives 10.65, and 0 is returned when the value or rate is not positive.
     */
    private double toBidFloorEcpm(double valueInCurrency, String bidFloorCurrency, double exchangeRate) {
        if (valueInCurrency <= 0) return 0;
        if (CURRENCY_USD.equals(bidFloorCurrency)) return valueInCurrency;
        return exchangeRate > 0 ? roundPrice(valueInCurrency * exchangeRate) : 0;
    }

    /**
     * Rounds the decimal text from Double.toString rather than the binary double, so 0.12345
     * becomes 0.1235.
     */
    private double roundPrice(double price) {
        BigDecimal bigDecimal = new BigDecimal(Double.toString(price));
        return bigDecimal.setScale(4, RoundingMode.HALF_UP).doubleValue();
    }

    /**
     * Any floor not in USD is divided by the rate here, and any floor not in CNY is multiplied
     * below, so a floor in neither currency is converted both ways.
     */
    private double toFloorUsd(double bidFloorPrice, String bidFloorCurrency, double exchangeRate) {
        if (CURRENCY_USD.equals(bidFloorCurrency)) return bidFloorPrice;
        return exchangeRate > 0 ? roundPrice(bidFloorPrice / exchangeRate) : 0;
    }

    private double toFloorCny(double bidFloorPrice, String bidFloorCurrency, double exchangeRate) {
        if (CURRENCY_CNY.equals(bidFloorCurrency)) return bidFloorPrice;
        return exchangeRate > 0 ? roundPrice(bidFloorPrice * exchangeRate) : 0;
    }

    /**
     * Returns a filtered copy of the config; a floor of 0 or less returns the copy unfiltered, and
     * a null config gives null.
     */
    public ConfigResponse filter(ConfigResponse configResponse, double bidFloorPrice, String bidFloorCurrency) {
        if (configResponse == null) return null;
        LogUtil.tpDebugLoad("bidFloorPrice:" + bidFloorPrice);
        LogUtil.tpDebugLoad("currency:" + bidFloorCurrency);
        try {
            ConfigResponse filteredConfig = JSON.parseObject(JSON.toJSONString(configResponse), ConfigResponse.class);
            if (bidFloorPrice <= 0) return filteredConfig;

            // An empty currency is read as USD.
            String currency = TextUtils.isEmpty(bidFloorCurrency) ? CURRENCY_USD : bidFloorCurrency;
            filterWaterfallByBidFloor(filteredConfig, bidFloorPrice, currency);
            // The copy's exchange rate converts USD values into the floor currency.
            filterBiddingByBidFloor(bidFloorPrice, currency, filteredConfig.getExchange_rate());
            return filteredConfig;
        } catch (Throwable e) {
            //Do nothing
        }
        // Any failure, including one in the JSON copy, returns the original config unfiltered.
        return configResponse;
    }
}
