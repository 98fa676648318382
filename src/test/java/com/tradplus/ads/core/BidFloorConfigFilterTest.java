/*
 * Tests BidFloorConfigFilter, which returns a copy of a waterfall config without the sources
 * priced under a floor and removes its unit's cached bids that fall under it. Prices are compared
 * in the floor's currency, converted with the config's exchange rate. A cached bid that loses gets
 * a loss notice and has the floor written into its payload.
 */
package com.tradplus.ads.core;

import static com.tradplus.ads.core.Fixtures.cache;
import static com.tradplus.ads.core.Fixtures.cachedIds;
import static com.tradplus.ads.core.Fixtures.newUnit;
import static com.tradplus.ads.core.Fixtures.source;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.tradplus.ads.base.adapter.TPBaseAdapter;
import com.tradplus.ads.base.config.response.BiddingResponse;
import com.tradplus.ads.base.network.response.ConfigResponse;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

@RunWith(RobolectricTestRunner.class)
public class BidFloorConfigFilterTest {
    private final String unit = newUnit();
    private final BidFloorConfigFilter filter = new BidFloorConfigFilter(unit);

    private static ConfigResponse config(double exchangeRate, ConfigResponse.WaterfallBean... sources) {
        ConfigResponse config = new ConfigResponse();
        config.setExchange_rate(exchangeRate);
        config.getWaterfall().addAll(List.of(sources));
        return config;
    }

    private static List<String> ids(ConfigResponse config) {
        return config.getWaterfall().stream().map(ConfigResponse.WaterfallBean::getAdsource_placement_id).collect(Collectors.toList());
    }

    private static BiddingResponse.PayLoadInfo payload(double usd, float cny) {
        BiddingResponse.PayLoadInfo payload = new BiddingResponse.PayLoadInfo();
        payload.setPrice(usd);
        payload.setPrice_cny(cny);
        return payload;
    }

    /**
     * Gives the source a client-side adapter bidding usd, which the filter prices ahead of the
     * payload and the eCPM.
     */
    private static TPBaseAdapter bid(ConfigResponse.WaterfallBean source, double usd, BiddingResponse.PayLoadInfo payload) {
        TPBaseAdapter adapter = new TPBaseAdapter(usd);
        source.setC2sAdapter(adapter);
        source.setPayLoadInfo(payload);
        return adapter;
    }

    @Test
    public void filterCopiesTheConfigWithoutSourcesUnderTheFloorAndDropsCachedBidsUnderIt() {
        // At a rate of 7, a 1.0 USD floor drops low (0.5) from the copy and the cache. c2s stays
        // in the copy on its 1.5 USD eCPM, but its cached bid, priced by its adapter at 0.8, is
        // dropped.
        ConfigResponse config = config(7, source("high", 2.0, 14), source("low", 0.5, 3.5), source("c2s", 1.5, 10.5));
        TPBaseAdapter adapter = bid(config.getWaterfall().get(2), 0.8, payload(0.8, 5.6f));
        for (int i = 0; i < 3; i++) {
            cache(unit, i, config.getWaterfall().get(i));
        }

        ConfigResponse copy = filter.filter(config, 1.0, "USD");

        assertEquals(List.of("high", "c2s"), ids(copy));
        assertEquals(List.of("high", "low", "c2s"), ids(config));
        assertEquals(List.of("high"), cachedIds(unit));
        // The notice holds the floor in USD, then in CNY as 1.0 × 7 = 7.0, then null.
        assertEquals(Arrays.asList("1.0", "7.0", null), adapter.getLossNotice());
    }

    @Test
    public void waterfallIsComparedInTheFloorsCurrencyUsdByDefault() {
        // Each source carries its own CNY eCPM, so a CNY floor compares 1.0 and 100, not USD times
        // the rate; a, at exactly 1.0 USD, stays.
        ConfigResponse config = config(7, source("a", 1.0, 1.0), source("b", 0.5, 100));

        assertEquals(List.of("a"), ids(filter.filter(config, 1.0, "USD")));
        assertEquals(List.of("a"), ids(filter.filter(config, 1.0, null)));
        assertEquals(List.of("b"), ids(filter.filter(config, 50, "CNY")));
        assertEquals(List.of("a", "b"), ids(filter.filter(config, 0, "CNY")));
    }

    @Test
    public void bidIsPricedByClientBidThenPayloadThenSourceInTheFloorsCurrency() {
        ConfigResponse.WaterfallBean bean = source("s", 3.0, 20);
        // With neither adapter nor payload, the source's own eCPM answers in each currency: 20
        // CNY, not 3.0 × 7 = 21.
        assertEquals(3.0, filter.resolveBidFloorEcpm(bean, "USD", 7), 0);
        assertEquals(20, filter.resolveBidFloorEcpm(bean, "CNY", 7), 0);

        bean.setPayLoadInfo(payload(0, 13));
        // Once a payload is present its price is used even at 0 USD, and its 13 answers CNY.
        assertEquals(0, filter.resolveBidFloorEcpm(bean, "USD", 7), 0);
        assertEquals(13, filter.resolveBidFloorEcpm(bean, "CNY", 7), 0);
        bean.getPayLoadInfo().setPrice(2.0);
        assertEquals(2.0, filter.resolveBidFloorEcpm(bean, "USD", 7), 0);
        // Once the payload has a USD price, CNY is that price times the rate, 2.0 × 7 = 14, not
        // the stored 13.
        assertEquals(14, filter.resolveBidFloorEcpm(bean, "CNY", 7), 0);

        bean.setC2sAdapter(new TPBaseAdapter(0.123456));
        assertEquals(0.123456, filter.resolveBidFloorEcpm(bean, "USD", 7), 0);
        // The client bid comes first: 0.123456 × 7 = 0.864192, rounded to four places as 0.8642;
        // at a rate of 0 the payload's 13 CNY is used instead.
        assertEquals(0.8642, filter.resolveBidFloorEcpm(bean, "CNY", 7), 0);
        assertEquals(13, filter.resolveBidFloorEcpm(bean, "CNY", 0), 0);
    }

    /** Filters a cached bid of 0.8 USD with that payload under the floor; gives its adapter. */
    private static TPBaseAdapter lose(double exchangeRate, double floor, String currency, BiddingResponse.PayLoadInfo payload) {
        ConfigResponse.WaterfallBean bean = source("bid", 5.0, 35);
        TPBaseAdapter adapter = bid(bean, 0.8, payload);
        String unit = newUnit();
        cache(unit, 0, bean);
        new BidFloorConfigFilter(unit).filter(config(exchangeRate), floor, currency);
        assertEquals(List.of(), cachedIds(unit));
        return adapter;
    }

    @Test
    public void lossNoticeAndPayloadGetTheFloorInUsdAndCny() {
        BiddingResponse.PayLoadInfo payload = payload(0.8, 5.6f);
        // 9.0 CNY at rate 7 is 9 / 7 = 1.2857 USD; the 0.8 × 7 = 5.6 CNY bid loses, and its
        // payload takes 1.2857 as high price and ext value and 9.0 as CNY price.
        assertEquals(Arrays.asList("1.2857", "9.0", null), lose(7, 9.0, "CNY", payload).getLossNotice());
        assertEquals("1.2857", payload.getHighPrice());
        assertEquals("1.2857", payload.getExt().getValue());
        assertEquals(9.0f, payload.getPrice_cny(), 0);

        payload = payload(0.8, 5.6f);
        // With a rate of 0 the other currency is reported as 0.0, and this USD floor leaves the
        // payload's 5.6 CNY as it was.
        assertEquals(Arrays.asList("1.0", "0.0", null), lose(0, 1.0, "USD", payload).getLossNotice());
        assertEquals(5.6f, payload.getPrice_cny(), 0);
        assertEquals(Arrays.asList("0.0", "9.0", null), lose(0, 9.0, "CNY", payload(0.8, 5.6f)).getLossNotice());

        // The bid still leaves the cache, but without a payload no loss notice is set.
        assertNull(lose(7, 1.0, "USD", null).getLossNotice());
    }

    @Test
    public void cachedBidsAtTheFloorWithoutPriceOrNotBiddingStay() {
        ConfigResponse.WaterfallBean at = source("at", 5.0, 35);
        TPBaseAdapter atAdapter = bid(at, 1.0, payload(1.0, 7));
        ConfigResponse.WaterfallBean free = source("free", 0, 0);
        free.setPayLoadInfo(payload(0, 0));
        cache(unit, 0, at);
        cache(unit, 1, free);
        cache(unit, 2, source("plain", 0.5, 3.5));

        // With an empty waterfall only cached entries are judged. at equals the floor, free is
        // priced 0, and plain has neither adapter nor payload, so all three stay despite plain's
        // 0.5 eCPM.
        filter.filter(config(7), 1.0, "USD");

        assertEquals(List.of("at", "free", "plain"), cachedIds(unit));
        assertNull(atAdapter.getLossNotice());
    }
}
