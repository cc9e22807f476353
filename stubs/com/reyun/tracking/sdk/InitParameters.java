package com.reyun.tracking.sdk;

/** Stand-in for the ad-tracking SDK's init parameters. */
public class InitParameters {
    public String appKey;
    public String channelId;
    public String oid;
    public String oaid;
    public String assetFileName;
    public String oaidLibraryString;
}
