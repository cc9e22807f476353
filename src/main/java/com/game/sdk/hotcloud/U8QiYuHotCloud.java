/*
 * Wraps the Tracking SDK behind a lazily created singleton. initHotCloud fills InitParameters with
 * a fixed app key, the sub-channel from GlobalConfig and the OAID it is given, then starts
 * tracking. The other two methods pass the account IDs for registration and login straight to
 * Tracking.
 */
package com.game.sdk.hotcloud;

import android.app.Activity;
import android.content.Context;

import com.game.sdk.app.GlobalConfig;
import com.reyun.tracking.sdk.InitParameters;
import com.reyun.tracking.sdk.Tracking;

public class U8QiYuHotCloud {
    private static U8QiYuHotCloud instance;

    private Context context;

    private U8QiYuHotCloud() {

    }

    public static U8QiYuHotCloud getInstance() {
        if (instance == null) {
            instance = new U8QiYuHotCloud();
        }
        return instance;
    }

    public void init() {
    }

    /** 封装热云所需的参数初始化 */
    public void initHotCloud(Activity activity, String oaid) {
        InitParameters params = new InitParameters();
        params.appKey = "YOUR_HOT_CLOUD_APP_KEY";
        // Concatenating with an empty string turns the sub-channel into its String form, whatever
        // type GlobalConfig returns.
        params.channelId = ""+GlobalConfig.getInstance().getSubChannel();

        params.oid = null;
        params.oaid = oaid;
        params.assetFileName = null;
        params.oaidLibraryString = null;

        // The Application is passed rather than the Activity, so tracking is tied to the app's
        // lifetime. SDKManager.updateDevice calls this after the OAID fetch ends, passing null
        // when the fetch fails.
        Tracking.initWithKeyAndChannelId(activity.getApplication(), params);
    }

    /** 注册方法(用于用户注册登录中添加的一个注册方法)
     * @param accountId 账号ID */
    public void setRegisterWithAccountID(String accountId){
        Tracking.setRegisterWithAccountID(accountId);
    }

    /** 用户身份登陆方法(用于用户注册登录中添加的一个登陆成功方法)
     * @param uid 账号ID */
    public void setLoginSuccessBusiness(String uid){
        Tracking.setLoginSuccessBusiness(uid);
    }
}
