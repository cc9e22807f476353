/*
 * Holds a notice's title and content parsed from JSON.
 */
package com.game.sdk.data;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A notice from /user/message.
 */
public class UMessage {

    private String title;
    private String content;

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public void buildFromJSON(JSONObject json) throws JSONException {
        // getString throws JSONException if either key is missing; if only content is missing,
        // title is already set when the exception is thrown.
        title = json.getString("title");
        content = json.getString("content");
    }

    @Override
    public String toString() {
        return "title:" + title + "; content:" + content;
    }
}
