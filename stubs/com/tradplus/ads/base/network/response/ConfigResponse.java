/*
 * Stand-in for the ad SDK's base module's ConfigResponse: an ad unit's config as the server sends
 * it. Plain beans that a JSON copy keeps whole, but for each source's C2S adapter, a live object
 * left out of JSON.
 */
package com.tradplus.ads.base.network.response;

import com.alibaba.fastjson.annotation.JSONField;
import com.tradplus.ads.base.adapter.TPBaseAdapter;
import com.tradplus.ads.base.config.response.BiddingResponse;

import java.util.ArrayList;

public class ConfigResponse {
    private ArrayList<WaterfallBean> waterfall = new ArrayList<>();
    /** CNY per USD. */
    private double exchange_rate;
    /** How many loss notices drop a cached bid; 0 leaves the default. */
    private int price_strategy_times;
    /** 1 when the ad unit loads with the smart strategy. */
    private int smart_strategy;

    public ArrayList<WaterfallBean> getWaterfall() {
        return waterfall;
    }

    public void setWaterfall(ArrayList<WaterfallBean> waterfall) {
        this.waterfall = waterfall;
    }

    public double getExchange_rate() {
        return exchange_rate;
    }

    public void setExchange_rate(double exchange_rate) {
        this.exchange_rate = exchange_rate;
    }

    public int getPrice_strategy_times() {
        return price_strategy_times;
    }

    public void setPrice_strategy_times(int price_strategy_times) {
        this.price_strategy_times = price_strategy_times;
    }

    public int getSmart_strategy() {
        return smart_strategy;
    }

    public void setSmart_strategy(int smart_strategy) {
        this.smart_strategy = smart_strategy;
    }

    public boolean hasSmartStrategy() {
        return smart_strategy == 1;
    }

    /** One ad source of the waterfall. */
    public static class WaterfallBean {
        /** In USD. */
        private double ecpm;
        private double ecpm_cny;
        private String adsource_placement_id;
        /** What the source bid on the server. */
        private BiddingResponse.PayLoadInfo payLoadInfo;
        /** The adapter that bid on the client. */
        private TPBaseAdapter c2sAdapter;

        public double getEcpm() {
            return ecpm;
        }

        public void setEcpm(double ecpm) {
            this.ecpm = ecpm;
        }

        public double getEcpm_cny() {
            return ecpm_cny;
        }

        public void setEcpm_cny(double ecpm_cny) {
            this.ecpm_cny = ecpm_cny;
        }

        public String getAdsource_placement_id() {
            return adsource_placement_id;
        }

        public void setAdsource_placement_id(String adsource_placement_id) {
            this.adsource_placement_id = adsource_placement_id;
        }

        public BiddingResponse.PayLoadInfo getPayLoadInfo() {
            return payLoadInfo;
        }

        public void setPayLoadInfo(BiddingResponse.PayLoadInfo payLoadInfo) {
            this.payLoadInfo = payLoadInfo;
        }

        @JSONField(serialize = false)
        public TPBaseAdapter getC2sAdapter() {
            return c2sAdapter;
        }

        public void setC2sAdapter(TPBaseAdapter c2sAdapter) {
            this.c2sAdapter = c2sAdapter;
        }
    }
}
