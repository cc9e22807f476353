/*
 * Holds SDK settings read from a JSON object: login and bind states, floating view and
 * online-report switches, rn flags, several URLs and an optional version record. fromJson sets
 * most fields in one pass and throws JSONException when a required key such as loginType or any rn
 * flag is absent. fromJsonforprotocol refreshes only the four protocol URLs. The nested Version is
 * replaced only when the JSON carries a version object, so getVersion can return null.
 */
package com.game.sdk.config;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * GAMESDKconfiguration
 * 
 * 
 */
public class UGConfig {

    /**
     * Read with optInt and a fallback of 0 when the key is absent.
     */
    private int bindState;

    /**
     * Falls back to 1 when absent from the JSON, but stays 0 until fromJson runs.
     */
    private int loginNormalState;

    public Version getVersion() {
	return version;
    }

    public void setVersion(Version version) {
	this.version = version;
    }

    private Version version;

    /**
     * Fields are boxed Integers and Strings, so each is null until set by fromJson or a setter.
     */
    public static final class Version {
	private Integer versionCode; // 版本号

	public Integer getVersionCode() {
	    return versionCode;
	}

	public void setVersionCode(Integer versionCode) {
	    this.versionCode = versionCode;
	}

	public String getVersionName() {
	    return versionName;
	}

	public void setVersionName(String versionName) {
	    this.versionName = versionName;
	}

	public String getUrl() {
	    return url;
	}

	public void setUrl(String url) {
	    this.url = url;
	}

	public Integer getForceUpdate() {
	    return forceUpdate;
	}

	public boolean isForceUpdate() {
	    // Needs forceUpdate to be set, since the comparison unboxes it. For example 1 gives true,
	    // while 0 or 2 gives false.
	    return forceUpdate == 1 ? true : false;
	}

	public void setForceUpdate(Integer forceUpdate) {
	    this.forceUpdate = forceUpdate;
	}

	private String versionName; // 版本名称
	private String url; // 下载地址
	private Integer forceUpdate; // 是否强制更新
	private String versionDesc;

	public String getVersionDesc() {
	    return versionDesc;
	}

	public void setVersionDesc(String versionDesc) {
	    this.versionDesc = versionDesc;
	}

    }

    /**
     * The login type.
     * <p/>
     * Default:normal
     */
    private String loginType = "normal";

    /**
     * Default:1
     */
    private int showFloatingView = 1;

    private String userCenterURL;

    private String userProtocolURL;

    private String privacyProtocolURL;

    private String childrenPrivacyUrl;

    private String thirdInventoryUrl;

    private String personalInfoCollListUrl;

    private String kefuQQ;

    /**
     * Default:0
     */
    private int coinSupport = 0;

    /**
     * Required key in fromJson, read with getInt.
     */
    private int onlineReportState;

    private int onlineReportIntervalMinutes;
    
    /**
     * The four rn fields stay 0 until fromJson runs, and fromJson requires all four keys.
     */
    private int rnState = 0;
    
    private int rnLimitState= 0;
    
    private int rnLoginState=0;
    
    private int rnPayState=0;


    /**
     * Replaces only the four protocol URLs, each becoming an empty string when absent, and leaves
     * every other field as it was.
     */
    public void fromJsonforprotocol(JSONObject json) throws JSONException {

	userProtocolURL = json.optString("userProtocolURL", "");
	privacyProtocolURL = json.optString("privacyProtocolURL", "");
	childrenPrivacyUrl = json.optString("childrenPrivacyUrl", "");
	thirdInventoryUrl = json.optString("thirdInventoryUrl", "");

    }
    
    /**
     * Optional keys use opt calls with fallbacks and required keys use get calls. A missing
     * required key therefore throws midway: fields assigned before it keep their new values and
     * the rest keep their old ones.
     */
    public void fromJson(JSONObject json) throws JSONException {
	loginNormalState = json.optInt("loginNormalState", 1);
	bindState = json.optInt("bindState", 0);
	// getString throws when loginType is absent, so the "normal" default holds only while fromJson
	// has not reached this line.
	loginType = json.getString("loginType");
	showFloatingView = json.getInt("showFloatingView");
    onlineReportState = json.getInt("onlineReportState");
    onlineReportIntervalMinutes = json.getInt("onlineReportIntervalMinutes");

    rnState = json.getInt("rnState");
    rnLimitState = json.getInt("rnLimitState");
    rnLoginState = json.getInt("rnLoginState");   
    rnPayState = json.getInt("rnPayState");
	// optInt without a fallback yields 0 when the key is absent or not numeric.
	coinSupport = json.optInt("coinSupport");

	userCenterURL = json.optString("userCenterURL", "");

	userProtocolURL = json.optString("userProtocolURL", "");
	privacyProtocolURL = json.optString("privacyProtocolURL", "");
	childrenPrivacyUrl = json.optString("childrenPrivacyUrl", "");
	thirdInventoryUrl = json.optString("thirdInventoryUrl", "");
	// Unlike the other URLs, this one falls back to a fixed portal address instead of an empty
	// string.
	personalInfoCollListUrl = json.optString("personalInfoCollListUrl", "http://www.game-portal.example/");

	kefuQQ = json.optString("kefuQQ", "");

	// When the key is absent, the earlier Version, or null, stays in place.
	if(json.has("version")) {
		JSONObject jsonObject = json.getJSONObject("version");
		version = new Version();
		// Each version field falls back to 0 or an empty string, so a Version built here never
		// leaves forceUpdate null.
		version.versionCode = jsonObject.optInt("versionCode", 0);
		version.versionName = jsonObject.optString("versionName", "");
		version.url = jsonObject.optString("url", "");
		version.forceUpdate = jsonObject.optInt("forceUpdate", 0);
		version.versionDesc = jsonObject.optString("versionDesc", "");
	}

    }
    
    

    public int getRnState() {
		return rnState;
	}

	public void setRnState(int rnState) {
		this.rnState = rnState;
	}

	public int getRnLimitState() {
		return rnLimitState;
	}

	public void setRnLimitState(int rnLimitState) {
		this.rnLimitState = rnLimitState;
	}

	public int getRnLoginState() {
		return rnLoginState;
	}

	public void setRnLoginState(int rnLoginState) {
		this.rnLoginState = rnLoginState;
	}

	public int getRnPayState() {
		return rnPayState;
	}

	public void setRnPayState(int rnPayState) {
		this.rnPayState = rnPayState;
	}

	public String getLoginType() {
	return loginType;
    }

    public void setLoginType(String loginType) {
	this.loginType = loginType;
    }

    public int getShowFloatingView() {
	return showFloatingView;
    }

    public void setShowFloatingView(int showFloatingView) {
	this.showFloatingView = showFloatingView;
    }

    public String getUserCenterURL() {
	return userCenterURL;
    }

    public void setUserCenterURL(String userCenterURL) {
	this.userCenterURL = userCenterURL;
    }

    public String getKefuQQ() {
	return kefuQQ;
    }

    public void setKefuQQ(String kefuQQ) {
	this.kefuQQ = kefuQQ;
    }

    public int getCoinSupport() {
	return coinSupport;
    }

    public void setCoinSupport(int coinSupport) {
	this.coinSupport = coinSupport;
    }

    public String getUserProtocolURL() {
	return userProtocolURL;
    }

    public void setUserProtocolURL(String userProtocolURL) {
	this.userProtocolURL = userProtocolURL;
    }

    public String getPrivacyProtocolURL() {
	return privacyProtocolURL;
    }

    public void setPrivacyProtocolURL(String privacyProtocolURL) {
	this.privacyProtocolURL = privacyProtocolURL;
    }

    public String getChildrenPrivacyUrl() {
	return childrenPrivacyUrl;
    }

    public void setChildrenPrivacyUrl(String childrenPrivacyUrl) {
	this.childrenPrivacyUrl = childrenPrivacyUrl;
    }

    public String getThirdInventoryUrl() {
	return thirdInventoryUrl;
    }

    public void setThirdInventoryUrl(String thirdInventoryUrl) {
	this.thirdInventoryUrl = thirdInventoryUrl;
    }

    public String getPersonalInfoCollListUrl() {
	return personalInfoCollListUrl;
    }

    public void setPersonalInfoCollListUrl(String personalInfoCollListUrl) {
	this.personalInfoCollListUrl = personalInfoCollListUrl;
    }

    public int getOnlineReportState() {
	return onlineReportState;
    }

    public void setOnlineReportState(int onlineReportState) {
	this.onlineReportState = onlineReportState;
    }

    public int getOnlineReportIntervalMinutes() {
	return onlineReportIntervalMinutes;
    }

    public void setOnlineReportIntervalMinutes(int onlineReportIntervalMinutes) {
	this.onlineReportIntervalMinutes = onlineReportIntervalMinutes;
    }

    public int getLoginNormalState() {
        return loginNormalState;
    }

    public void setLoginNormalState(int loginNormalState) {
        this.loginNormalState = loginNormalState;
    }

    public int getBindState() {
        return bindState;
    }

    public void setBindState(int bindState) {
        this.bindState = bindState;
    }
}
