/*
 * Adapter that maps the U8SDK game interface onto the XPlatform SDK: initSDK registers lifecycle
 * forwarding and starts platform init, while login, pay, submitExtendData, logout and exit
 * translate U8 data into platform calls. Results come back through platform listeners and are
 * reported to the game through U8SDK's onCallback with numeric codes and a JSON string, or through
 * U8SDK's login and real-name methods. Platform calls use U8SDK's stored context rather than the
 * activity argument, except logout. initSDK is the step that installs the logout listener and the
 * activity callbacks that drive the platform's lifecycle.
 */
package com.u8.sdk;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.text.TextUtils;
import android.util.Log;

import com.game.sdk.XPlatform;
import com.game.sdk.data.UInitParams;
import com.game.sdk.data.UOrder;
import com.game.sdk.data.URoleData;
import com.game.sdk.data.UUser;
import com.game.sdk.service.IInitListener;
import com.game.sdk.service.ILogoutListener;
import com.game.sdk.service.login.ILoginListener;
import com.game.sdk.service.pay.IPayListener;
import com.u8.sdk.utils.LogUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class U8XunYouSDK {
    /**
     * Lazily created singleton; getInstance builds it on the first call and returns that same
     * object afterwards, with no locking.
     */
    private static U8XunYouSDK instance;
    public static U8XunYouSDK getInstance()
    {
        if(instance == null) {
            instance = new U8XunYouSDK();
        }

        return instance;
    }
    /**
     * Runs parseSDKParams on the given params, then the same setup as the one-argument overload,
     * which reads its keys from U8SDK's own SDKParams rather than from sdkParams.
     */
    public void initSDK(Activity activity, SDKParams sdkParams) {
        parseSDKParams(sdkParams);
        initSDK(activity);
    }

    public void initSDK(Activity activity) {
        // Forwards each activity lifecycle event to XPlatform with U8SDK's context; every override
        // except onCreate first calls the adapter's own method.
        U8SDK.getInstance().setActivityCallback(new ActivityCallbackAdapter() {
            @Override
            public void onCreate() {
                XPlatform.getInstance().onCreate(U8SDK.getInstance().getContext());
            }

            @Override
            public void onStart() {
                super.onStart();
                XPlatform.getInstance().onStart(U8SDK.getInstance().getContext());
            }

            @Override
            public void onRestart() {
                super.onRestart();
                XPlatform.getInstance().onRestart(U8SDK.getInstance().getContext());
            }

            @Override
            public void onPause() {
                super.onPause();
                XPlatform.getInstance().onPause(U8SDK.getInstance().getContext());
            }

            @Override
            public void onResume() {
                super.onResume();
                XPlatform.getInstance().onResume(U8SDK.getInstance().getContext());
            }

            @Override
            public void onStop() {
                super.onStop();
                XPlatform.getInstance().onStop(U8SDK.getInstance().getContext());
            }

            @Override
            public void onDestroy() {
                super.onDestroy();
                XPlatform.getInstance().onDestroy(U8SDK.getInstance().getContext());
            }

            @Override
            public void onActivityResult(int requestCode, int resultCode, Intent data) {
                super.onActivityResult(requestCode, resultCode, data);
                XPlatform.getInstance().onActivityResult(U8SDK.getInstance().getContext(), requestCode, resultCode, data);
            }

            @Override
            public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                XPlatform.getInstance().onRequestPermissionResult(U8SDK.getInstance().getContext(), requestCode, permissions, grantResults);
            }

            @Override
            public void onNewIntent(Intent intent) {
                super.onNewIntent(intent);
                XPlatform.getInstance().onNewIntent(U8SDK.getInstance().getContext(), intent);
            }

            @Override
            public void onBackPressed() {
                super.onBackPressed();
                XPlatform.getInstance().onBackPressed(U8SDK.getInstance().getContext());
            }

            @Override
            public void onConfigurationChanged(Configuration newConfig) {
                super.onConfigurationChanged(newConfig);
                XPlatform.getInstance().onConfigurationChanged(U8SDK.getInstance().getContext(), newConfig);
            }
        });

        String appId = U8SDK.getInstance().getSDKParams().getString("xy_app_id");
        String appKey = U8SDK.getInstance().getSDKParams().getString("xy_app_key");
        // An empty or missing xy_app_orientation falls back to "1"; any other value must be an
        // integer string, since a value like "land" makes parseInt throw out of initSDK before the
        // platform is initialized.
        int appOrientation = Integer.parseInt(TextUtils.isEmpty(U8SDK.getInstance().getSDKParams().getString("xy_app_orientation"))?"1":U8SDK.getInstance().getSDKParams().getString("xy_app_orientation"));

        // 初始化SDK
        XPlatform.getInstance().init(U8SDK.getInstance().getContext(), new UInitParams(appId, appKey ,appOrientation), new IInitListener() {

            // A failed init reports code 2 under type 0; code 1 is sent to the game
            // unconditionally right after init() returns, without waiting for onInitSuccess, so
            // this failure may follow it.
            @Override
            public void onInitFailed(int code, String msg) {
                Log.e("U8SDK", "sdk init failed. code:" + code + ";msg:" + msg);
                U8SDK.getInstance().onCallback(0, 2, "{}");
            }

            @Override
            public void onInitSuccess() {
                Log.d("U8SDK", "sdk init success");
            }
        });

        // 游戏初始化回调
        U8SDK.getInstance().onCallback(0, 1, "{}");

        // 设置退出监听
        XPlatform.getInstance().setLogoutListener(new ILogoutListener() {

            @Override
            public void onLogout() {
                Log.d("U8SDK", "sdk logout. game to logout");


                U8SDK.getInstance().onCallback(3,8,"{}");
            }
        });
    }

    /**
     * Rebuilt by each pay listener callback just before it is sent, so it only holds the message
     * of the latest payment result.
     */
    private JSONObject payJsonObject;
   /**
    * Starts the platform login; on success the uid is stored in userID and handed with the token
    * to onLoginResult, then the real-name result is reported, and on failure code and msg go out
    * as JSON under type 1, code 9. The surrounding catch only covers exceptions thrown while the
    * login call itself runs, not those inside the listener.
    */
   public void login(Activity activity) {

        try {
            XPlatform.getInstance().login(U8SDK.getInstance().getContext(), new ILoginListener() {
                @Override
                public void onLoginSuccess(UUser user) {
                    Log.d("U8SDK", "sdk login success." + user.getUid());
                    JSONObject jsonObject = new JSONObject();
                    try {
                        userID = user.getUid();
                        int age = user.getAge();
                        // 不需要实名认证时为true
                        boolean noRealNameNeeded = !user.isNeedRealName();
                        jsonObject.put("userId", user.getUid());
                        jsonObject.put("username", user.getLoginName());
                        U8SDK.getInstance().onLoginResult(user.getUid(), user.getToken());
                        // The first argument is always true here. noRealNameNeeded and age come from the
                        // platform user.
                        U8SDK.getInstance().onRealNameAuthenticationResult(true, noRealNameNeeded, age, userID, "{}");
                    } catch (JSONException e) {
                        // A JSON error here is rethrown unchecked, so it propagates out of the
                        // platform's listener callback instead of being logged.
                        throw new RuntimeException(e);
                    }
                }

                @Override
                public void onLoginFailed(int code, String msg) {
                    Log.d("U8SDK", "sdk login failed. code:" + code + ";msg:" + msg);
                    JSONObject jsonObject = new JSONObject();
                    try {
                        jsonObject.put("code",code);
                        jsonObject.put("msg",msg);
                        U8SDK.getInstance().onCallback(1,9,jsonObject.toString());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            });

        }catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Uid of the last successful login, set in onLoginSuccess and passed on with the real-name
     * result; stays null until then.
     */
    private String userID;
    /**
     * Function 403 starts U8SDK's real-name flow; any value without a case is ignored.
     */
    public void callFunction(Activity activity, int function, String jsonParams) {
        switch (function) {
            case 105:
                break;
            case 403:
                U8SDK.getInstance().callRealNameRealNameAuthentication();
                break;
        }
    }

    /**
     * Translates a U8 data type into a platform role event type: 2→1, 3→2, 4→3, 5→4. Type 1 and
     * any other value return without submitting, e.g. dataType 5 is sent as type 4 while dataType
     * 6 is dropped.
     */
    public void submitExtendData(Activity activity, UserExtraData extraData) {
        LogUtil.i("submitExtendData dataType: " + extraData.getDataType());
        if(extraData.getDataType() == 1) {
            return;
        }
        URoleData uRoleData = new URoleData();
        uRoleData.setServerID(String.valueOf(extraData.getServerID()));
        uRoleData.setServerName(extraData.getServerName());
        uRoleData.setRoleID(extraData.getRoleID());
        uRoleData.setRoleName(extraData.getRoleName());
        uRoleData.setRoleLevel(extraData.getRoleLevel());
        uRoleData.setVip(extraData.getVipLevel());
        uRoleData.setCreateTime(extraData.getRoleCreateTime());
        // Both time fields carry the role creation time; no separate level-up time is read from
        // extraData.
        uRoleData.setLastLevelUpTime(extraData.getRoleCreateTime());

        if (extraData.getDataType() == 2) {
            uRoleData.setType(1);
        } else if (extraData.getDataType() == 5) {
            uRoleData.setType(4);
        } else if (extraData.getDataType() == 4) {
            uRoleData.setType(3);
        } else if (extraData.getDataType() == 3) {
            uRoleData.setType(2);
        } else {
            return;
        }
        LogUtil.i("submitExtendDataxy data(1.c r|2.enter g|3.l u|4.exit g): " + uRoleData.getType());
        XPlatform.getInstance().submit(U8SDK.getInstance().getContext(), uRoleData);
    }

    /**
     * Copies the U8 payment parameters into a UOrder, fixes the currency to CNY and uses the
     * game's order id both as the CP order id and as the extra field, then starts the platform
     * payment.
     */
    public void pay(Activity activity, PayParams payParams) {
        try {
            UOrder uOrder = new UOrder();
            uOrder.setProductID(payParams.getTdProductId());
            uOrder.setProductName(payParams.getProductName());
            uOrder.setProductDesc(payParams.getProductDesc());
            uOrder.setRoleID(payParams.getRoleId());
            uOrder.setRoleName(payParams.getRoleName());
            // Role level is converted to a string for the order, e.g. level 12 becomes "12".
            uOrder.setRoleLevel(String.valueOf(payParams.getRoleLevel()));
            uOrder.setVip(payParams.getVip());
            uOrder.setServerID(payParams.getServerId());
            uOrder.setServerName(payParams.getServerName());
            uOrder.setPrice(payParams.getPrice());
            uOrder.setCurrency("CNY");
            uOrder.setCpOrderID(payParams.getOrderID());
            uOrder.setExtra(payParams.getOrderID());

            XPlatform.getInstance().pay(U8SDK.getInstance().getContext(), uOrder, new IPayListener() {

                // Success reports type 4, code 10; failure and cancel both report code 11, told
                // apart only by the msg text. Each branch still sends "{}" if building the JSON
                // throws, so the game gets a result in every case.
                @Override
                public void onPaySuccess(UOrder uOrder) {
                    payJsonObject = new JSONObject();
                    try {
                        payJsonObject.put("msg" , "pay success");
                        LogUtil.i("sdk onPaySuccess:" + String.valueOf(payJsonObject));
                        U8SDK.getInstance().onCallback(4,10,payJsonObject.toString());
                    } catch (JSONException e) {
                        U8SDK.getInstance().onCallback(4,10,"{}");
                        e.printStackTrace();
                    }

                }

                @Override
                public void onPayFailed(UOrder uOrder, String msg)  {
                    Log.e("U8SDK", "sdk onPayFailed");
                    payJsonObject = new JSONObject();
                    try {
                        payJsonObject.put("msg" , msg);
                        LogUtil.i("sdk onPayFailed:" + String.valueOf(payJsonObject));
                        U8SDK.getInstance().onCallback(4,11,payJsonObject.toString());
                    }catch (JSONException e){
                        U8SDK.getInstance().onCallback(4,11,"{}");
                        e.printStackTrace();
                    }
                }

                @Override
                public void onPayCanceled(UOrder uOrder) {
                    payJsonObject = new JSONObject();
                    try {
                        payJsonObject.put("msg" , "pay cancel");
                        LogUtil.i("sdk onPayCanceled:" + String.valueOf(payJsonObject));
                        U8SDK.getInstance().onCallback(4,11,payJsonObject.toString());
                    } catch (JSONException e) {
                        U8SDK.getInstance().onCallback(4,11,"{}");
                        e.printStackTrace();
                    }
                }
            });
        }catch (Exception e) {
            e.printStackTrace();
        }
    }

	/**
	 * Passes the activity argument directly, unlike the other platform calls, which use U8SDK's
	 * context.
	 */
	public void logout(Activity activity){
        XPlatform.getInstance().logout(activity);
    }

    public void exit(Activity activity) {
        XPlatform.getInstance().exit(U8SDK.getInstance().getContext());
    }

    private void parseSDKParams(SDKParams sdkParams) {
    }
}
