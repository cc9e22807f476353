/*
 * Holds process-wide SDK settings in a lazily created singleton. These are the app id, key and
 * orientation from init params, the sub-channel id and developer properties read from the app, and
 * a UGConfig passed in through setConfig. Feature switches read flags from that UGConfig, where
 * only the value 1 turns a feature on. With no config set, normal login, the ID-card checks and
 * the floating view default to true, while online reporting, binding, silent login and coins
 * default to false. Until loadLocalParams runs, getSubChannel returns 0 and the local-config
 * getters return null.
 */
package com.game.sdk.app;

import android.content.Context;
import android.text.TextUtils;

import com.game.sdk.common.log.Log;
import com.game.sdk.common.utils.ApkHelper;
import com.game.sdk.common.utils.GUtils;
import com.game.sdk.config.UGConfig;
import com.game.sdk.data.UInitParams;
import com.game.sdk.data.UParams;

import java.util.Map;

public class GlobalConfig {

    private static GlobalConfig instance;

    /**
     * Starts at 0 and changes only when parseSubChannel reads a numeric XSDK_CHANNEL_ID.
     */
    private Integer subChannelID = 0;
    private UGConfig config;
    private UParams localParams;

    /******************************************* 初始化配置 */
    private String appID;
    private String appKey;
    private int orientation;

    public void setInitParams(UInitParams params) {
        this.appID = params.getAppID();
        this.appKey = params.getAppKey();
        this.orientation = params.getOrientation();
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

    /**
     * True only when the stored orientation is 2; any other value, including the default 0 before
     * setInitParams, counts as not landscape.
     */
    public boolean isOrientationLandscape() {
        return orientation == 2;
    }

    /****************************************************** getting config */

    private GlobalConfig() {}

    /**
     * Creates the instance on first use; nothing resets it, so its state lasts for the process.
     */
    public static GlobalConfig getInstance() {
        if(instance == null) {
            instance = new GlobalConfig();
        }
        return instance;
    }

    public void setConfig(UGConfig config) {
        this.config = config;
    }

    public int getSubChannel() {
        Log.d("XSDK", "getSubChannel::curr client sub channel is " + subChannelID);
        return subChannelID == null ? 0 : subChannelID;
    }

    /**
     * Reads XSDK_CHANNEL_ID from the current application's metadata. An empty value, or one
     * Integer.valueOf rejects such as "abc", leaves subChannelID unchanged and only prints the
     * stack trace.
     */
    private void parseSubChannel() {
        Context ctx = UGApplicationWrapper.getCurrApplication();
        String channelId = GUtils.getMetaData(ctx, "XSDK_CHANNEL_ID");
        if(!TextUtils.isEmpty(channelId)) {
            try {
                subChannelID = Integer.valueOf(channelId);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public boolean isOnlineReportOpen() {
        if(config == null) {
            Log.d("XSDK", "config is null");
            return false;
        }
        if(config.getOnlineReportState() != 1) {
            Log.w("XSDK", "online report is closed");
            return false;
        }
        return true;
    }

    public int getOnlineReportIntervalSecs() {
        if(config == null) {
            Log.d("XSDK", "config is null");
            return 0;
        }
        if(config.getOnlineReportState() != 1) {
            Log.w("XSDK", "online report is closed");
            return 0;
        }
        // Only intervals above 1 minute are used: 5 minutes gives 300 seconds and 10 gives 600,
        // while 0 or 1 fall through to the 300-second default.
        if(config.getOnlineReportIntervalMinutes() > 1) {
            return config.getOnlineReportIntervalMinutes() * 60;
        }
        return 300;
    }

    public boolean isLoginNormalTypeOpen() {
        if(config == null) {
            Log.d("XSDK", "config is null");
            return true;
        }
        if(config.getLoginNormalState() != 1) {
            Log.w("XSDK", "normal login type is closed");
            return false;
        }
        return true;
    }

    public boolean isBindOpen() {
        if(config == null) {
            Log.d("XSDK", "config is null");
            return false;
        }
        if(config.getBindState() != 1) {
            Log.w("XSDK", "phone auto bind is closed");
            return false;
        }
        return true;
    }

    public boolean isIDCardOpen() {
        if(config == null) {
            Log.d("XSDK", "config is null");
            return true;
        }
        if(config.getRnState() != 1) {
            Log.w("XSDK", "id card check is closed");
            return false;
        }
        return true;
    }

    /**
     * isIDCardOpen returns true when the config is missing, so that case reaches the null check
     * below and also yields true.
     */
    public boolean isShowIDCardAfterLogin() {
        if(!isIDCardOpen()) return false;
        if(config == null) {
            Log.d("XSDK", "config is null");
            return true;
        }
        return config.getRnLoginState() == 1;
    }

    public boolean isShowIDCardBeforePay() {
        if(!isIDCardOpen()) return false;
        if(config == null) {
            Log.d("XSDK", "config is null");
            return true;
        }
        return config.getRnPayState() == 1;
    }

    public boolean isIDCardLimitOpen() {
        if(!isIDCardOpen()) return false;
        if(config == null) {
            Log.d("XSDK", "config is null");
            return true;
        }
        return config.getRnLimitState() == 1;
    }

    public boolean isShowFloatingView() {
        if(config == null) {
            Log.d("XSDK", "config is null");
            return true;
        }
        return config.getShowFloatingView() == 1;
    }

    public boolean isSilentLogin() {
        if(config == null) {
            Log.d("XSDK", "config is null");
            return false;
        }
        // The match ignores case, so "Silent" or "SILENT" also select silent login.
        return "silent".equalsIgnoreCase(config.getLoginType());
    }

    public boolean isCoinSupport() {
        if(config == null) {
            Log.d("XSDK", "config is null");
            return false;
        }
        return config.getCoinSupport() == 1;
    }

    public UGConfig.Version getVersion() {
        if(config == null) {
            return null;
        }
        return config.getVersion();
    }

    /***************************************************************************** local dev config */


    public void loadLocalParams(Context context) {
        // 解析 subChannelID
        parseSubChannel();

        // 解析 client config
        if(localParams == null) {
            // The properties asset is read only once, while the sub-channel above is re-parsed on
            // every call.
            Map<String, String> localConfigs = ApkHelper.getAssetPropConfig(context, "ug_dev.properties");
            localParams = new UParams(localConfigs);
        }
    }

    /**
     * Logs an error and returns null until loadLocalParams has run.
     */
    public UParams getLocalConfigs() {
        if(localParams == null) {
            Log.e("XSDK", "getLocalConfigs failed. localParams is null, maybe not set UGApplication");
            return null;
        }
        return localParams;
    }

    public String getLocalConfig(String key) {
        if(localParams == null) {
            Log.e("XSDK", "getLocalConfig failed. localParams is null, maybe not set UGApplication");
            return null;
        }
        return localParams.getString(key);
    }

    /**
     * Trims whitespace and strips every trailing slash, so " base// " becomes "base"; a missing
     * config or empty URL gives "".
     */
    public String getUserCenterURL() {
        if(config == null) return "";
        String url = config.getUserCenterURL();
        if(TextUtils.isEmpty(url)) return "";
        url = url.trim();
        while (url.endsWith("/")) {
            url = url.substring(0, url.length() - 1);
        }
        return url;
    }

    /**
     * Unlike getUserCenterURL, this getter and those below pass the config value through without
     * trimming or checking for empty.
     */
    public String getKefuQQ() {
        if(config == null) return "";
        return config.getKefuQQ();
    }

    public String getUserProtocolURL() {
        if(config == null) return "";
        return config.getUserProtocolURL();
    }

    public String getPrivacyProtocolURL() {
        if(config == null) return "";
        return config.getPrivacyProtocolURL();
    }

    public String getChildrenPrivacyUrl() {
        if(config == null) return "";
        return config.getChildrenPrivacyUrl();
    }

    public String getThirdInventoryUrl() {
        if(config == null) return "";
        return config.getThirdInventoryUrl();
    }

    public String getPersonalInfoCollListUrl() {
        if(config == null) return "";
        return config.getPersonalInfoCollListUrl();
    }

}
