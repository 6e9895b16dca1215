package com.jalnelix.android.lib.configmap;

import com.alibaba.fastjson.JSONObject;

import standin.config.StandInConfig;

/** Stand-in for the maker's empty/error view texts (outside code, not available here): the hints from standin/config.json. */
public class EmptyViewConfig {

    public String requestErrorHint;
    public String networkErrorHint;

    private static EmptyViewConfig config;

    public static synchronized EmptyViewConfig getConfig() {
        if (config == null) {
            JSONObject values = StandInConfig.values().getJSONObject("emptyView");
            config = new EmptyViewConfig();
            config.requestErrorHint = values.getString("requestErrorHint");
            config.networkErrorHint = values.getString("networkErrorHint");
        }
        return config;
    }
}
