/*
 * Holds customer service contacts parsed from JSON.
 */
package com.game.sdk.data;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Customer service contacts; an empty one is not shown.
 */
public class UKefuInfo {

    private String kefuQQ;
    private String kefuWX;
    private String kefuPhone;

    public String getKefuQQ() {
        return kefuQQ;
    }

    public String getKefuWX() {
        return kefuWX;
    }

    public String getKefuPhone() {
        return kefuPhone;
    }

    public void buildFromJSON(JSONObject json) throws JSONException {
        // optString returns the empty string for a missing key, so an absent contact arrives as
        // empty, never as null.
        kefuQQ = json.optString("kefuQQ");
        kefuWX = json.optString("kefuWX");
        kefuPhone = json.optString("kefuPhone");
    }
}
