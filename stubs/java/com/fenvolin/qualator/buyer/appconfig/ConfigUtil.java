package com.fenvolin.qualator.buyer.appconfig;

import org.json.JSONException;
import org.json.JSONObject;

import standin.config.StandInConfig;

/** Stand-in for the host app's remote configuration (outside code, not available here): values from standin/config.json. */
public class ConfigUtil {

    /** The object configured under key, or null. */
    public static JSONObject getConfig(String key) {
        String text = StandInConfig.text(key);
        if (text == null) {
            return null;
        }
        try {
            return new JSONObject(text);
        } catch (JSONException e) {
            return null;
        }
    }

    /** The text of field name in the object configured under key, or null. */
    public static String getConfig(String key, String name) {
        JSONObject config = getConfig(key);
        return config == null ? null : config.optString(name, null);
    }
}
