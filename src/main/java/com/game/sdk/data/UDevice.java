/*
 * Mutable holder for device identifiers and device properties, filled field by field through
 * setters. Screen sizes are kept as text, and the OS type is kept as an int.
 */
package com.game.sdk.data;

/**
 * Device info sent at init.
 */
public class UDevice {

    private String deviceID;
    private String deviceType;
    /**
     * osType is an int code and stays 0 until set; the string fields stay null until set.
     */
    private int osType;
    private String osVersion;
    private String screenWidth;
    private String screenHeight;
    private String language;
    private String oaid;
    private String imei;
    private String androidID;
    private String mac;

    public String getDeviceID() {
        return deviceID;
    }

    public void setDeviceID(String deviceID) {
        this.deviceID = deviceID;
    }

    public String getDeviceType() {
        return deviceType;
    }

    public void setDeviceType(String deviceType) {
        this.deviceType = deviceType;
    }

    public int getOsType() {
        return osType;
    }

    public void setOsType(int osType) {
        this.osType = osType;
    }

    public String getOsVersion() {
        return osVersion;
    }

    public void setOsVersion(String osVersion) {
        this.osVersion = osVersion;
    }

    public String getScreenWidth() {
        return screenWidth;
    }

    public void setScreenWidth(String screenWidth) {
        this.screenWidth = screenWidth;
    }

    public String getScreenHeight() {
        return screenHeight;
    }

    public void setScreenHeight(String screenHeight) {
        this.screenHeight = screenHeight;
    }

    public String getLanguage() {
        return language;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    public String getOaid() {
        return oaid;
    }

    public void setOaid(String oaid) {
        this.oaid = oaid;
    }

    public String getImei() {
        return imei;
    }

    public void setImei(String imei) {
        this.imei = imei;
    }

    /**
     * androidID has a setter but no getter in this class.
     */
    public void setAndroidID(String androidID) {
        this.androidID = androidID;
    }

    public String getMac() {
        return mac;
    }

    public void setMac(String mac) {
        this.mac = mac;
    }
}
