/*
 * Stand-in for the ad SDK's base module's NetworkSourceManager: what an ad source's network bid.
 */
package com.tradplus.ads.base.common;

import com.tradplus.ads.base.adapter.TPBaseAdapter;
import com.tradplus.ads.base.network.response.ConfigResponse;

public final class NetworkSourceManager {

    /** The USD price that the bean's C2S (client-side bidding) adapter bid; 0 without one. */
    public static double getNetworkValue(ConfigResponse.WaterfallBean bean) {
        TPBaseAdapter adapter = bean.getC2sAdapter();
        return adapter == null ? 0 : adapter.getBidPrice();
    }
}
