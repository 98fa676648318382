/*
 * Pairs a loaded ad with the waterfall bean of its source; AdCacheManager reads the bean's
 * placement id and bidding fields.
 */
package com.tradplus.ads.core.cache;

import com.tradplus.ads.base.network.response.ConfigResponse;

/**
 * A loaded ad of one ad source.
 */
public class AdCache {
    private final ConfigResponse.WaterfallBean configBean;

    public AdCache(ConfigResponse.WaterfallBean configBean) {
        this.configBean = configBean;
    }

    public ConfigResponse.WaterfallBean getConfigBean() {
        return configBean;
    }
}
