/*
 * Immutable set of app id, app key and orientation that the game passes in; there are no setters.
 */
package com.game.sdk.data;

/**
 * Init parameters the game passes in. orientation 2 is landscape.
 */
public class UInitParams {

    private String appID;
    private String appKey;
    private int orientation;

    /**
     * Values are stored as given; null or empty ids are not rejected here.
     */
    public UInitParams(String appID, String appKey, int orientation) {
        this.appID = appID;
        this.appKey = appKey;
        this.orientation = orientation;
    }

    public String getAppID() {
        return appID;
    }

    public String getAppKey() {
        return appKey;
    }

    public int getOrientation() {
        return orientation;
    }
}
