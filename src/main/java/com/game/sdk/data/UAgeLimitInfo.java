/*
 * Holds a minor's limit flag, seconds left and monthly pay total, filled from a JSON object.
 */
package com.game.sdk.data;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Anti-addiction state of a minor. monthTotalPay is in fen.
 */
public class UAgeLimitInfo {

    private boolean limitState;
    private long limitLeftTimeSecs;
    private long monthTotalPay;

    public boolean isLimitState() {
        return limitState;
    }

    public void setLimitState(boolean limitState) {
        this.limitState = limitState;
    }

    public long getLimitLeftTimeSecs() {
        return limitLeftTimeSecs;
    }

    public long getMonthTotalPay() {
        return monthTotalPay;
    }

    /**
     * limitState may come as a boolean or as 1/0.
     */
    public void buildFromJSON(JSONObject json) throws JSONException {
        // A value of true, "true" or 1 gives true, and a missing key gives false. The other fields
        // default to 0 when missing, so none of these reads raises a JSONException.
        limitState = json.optBoolean("limitState") || json.optInt("limitState") == 1;
        limitLeftTimeSecs = json.optLong("limitLeftTimeSecs");
        monthTotalPay = json.optLong("monthTotalPay");
    }
}
