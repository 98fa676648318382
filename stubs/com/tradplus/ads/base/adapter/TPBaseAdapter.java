/*
 * Stand-in for the ad SDK's base module's TPBaseAdapter: an ad network's adapter. This one holds
 * the USD price its network bid and keeps the loss notice it got.
 */
package com.tradplus.ads.base.adapter;

import java.util.Arrays;
import java.util.List;

public class TPBaseAdapter {
    private final double bidPrice;
    private List<String> lossNotice;

    public TPBaseAdapter(double bidPrice) {
        this.bidPrice = bidPrice;
    }

    public double getBidPrice() {
        return bidPrice;
    }

    /** The bid lost at that USD and CNY price. */
    public void setLossNotifications(String usdPrice, String cnyPrice, String extra) {
        lossNotice = Arrays.asList(usdPrice, cnyPrice, extra);
    }

    /** The last loss notice's arguments, or null without one. */
    public List<String> getLossNotice() {
        return lossNotice;
    }
}
