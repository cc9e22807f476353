/*
 * Keeps the session id parsed from JSON.
 */
package com.game.sdk.data;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Online session of the logged-in user.
 */
public class UOnlineInfo {

    private String sessionID;

    public String getSessionID() {
        return sessionID;
    }

    public void buildFromJSON(JSONObject json) throws JSONException {
        // Throws JSONException when sessionID is absent.
        sessionID = json.getString("sessionID");
    }
}
