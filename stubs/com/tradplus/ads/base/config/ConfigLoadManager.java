/*
 * Stand-in for the ad SDK's base module's ConfigLoadManager: the ad units' configs as last
 * downloaded. The download is not here; saveLocalConfigResponse stands for it.
 */
package com.tradplus.ads.base.config;

import com.tradplus.ads.base.network.response.ConfigResponse;

import java.util.HashMap;
import java.util.Map;

public class ConfigLoadManager {
    private static final ConfigLoadManager INSTANCE = new ConfigLoadManager();

    private final Map<String, ConfigResponse> configs = new HashMap<>();

    public static ConfigLoadManager getInstance() {
        return INSTANCE;
    }

    public ConfigResponse getLocalConfigResponse(String adUnitId) {
        return configs.get(adUnitId);
    }

    public void saveLocalConfigResponse(String adUnitId, ConfigResponse configResponse) {
        configs.put(adUnitId, configResponse);
    }
}
