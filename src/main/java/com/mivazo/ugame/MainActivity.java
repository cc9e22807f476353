/*
 * Hosts the Unity player, forwards Android lifecycle and window events to the U8SDK singleton, and
 * bridges runtime permissions to Unity. onCreate sets the display-cutout mode before
 * super.onCreate and locks portrait orientation. It then initializes the voice engine, U8SDK
 * (init, then onCreate) and crash reporting. requestPermissions gives each request going to the
 * system a fresh code and records the permission string in permissionDic under that code.
 * onRequestPermissionsResult looks the string up by code and reports success or failure to the
 * Unity object "BridgeControl". killAppProcess kills the app's other running processes and then
 * its own.
 */
package com.mivazo.ugame;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.WindowManager;

import com.gcloudsdk.gcloud.voice.GCloudVoiceEngine;
import com.tencent.bugly.crashreport.CrashReport;
import com.mivazo.ugame.SDK.UnitySDKHelper;
import com.u8.sdk.U8SDK;
import com.u8.sdk.plugin.U8User;
import com.unity3d.player.UnityPlayer;
import com.unity3d.player.UnityPlayerActivity;

import java.util.HashMap;
import java.util.List;

public class MainActivity extends UnityPlayerActivity{
    /**
     * Codes start at 102 and go up by one for each request passed to the system, so each pending
     * request has its own key.
     */
    private int nextRequestCode = 102;
    /**
     * Keys are boxed Integer request codes and values are permission strings; this class adds
     * entries but never removes them.
     */
    private HashMap permissionDic = new HashMap(); // 权限申请码对应的回调标识

    /**
     * Below API 23 (M) this returns true without checking; from M on, it returns true only when
     * the permission is currently granted.
     */
    public boolean checkPermission(String permission) {
        Log.d("ugame", "checkPermission : " + permission);
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (checkSelfPermission(permission)
                        != PackageManager.PERMISSION_GRANTED) {
                    return false;
                }
            }

            if (checkSelfPermission(permission)
                    != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    // get sdk helper
    public UnitySDKHelper getUnitySdkHelper(){
        return UnitySDKHelper.instance();
    }

    // 结束整个进程
    public void killAppProcess(){
        //注意：不能先杀掉主进程，否则逻辑代码无法继续执行，需先杀掉相关进程最后杀掉主进程
        ActivityManager activityManager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processes = activityManager.getRunningAppProcesses();
        for (ActivityManager.RunningAppProcessInfo runningAppProcessInfo : processes) {
            // The loop skips its own pid so it can finish killing the others before the last step
            // ends this process.
            if (runningAppProcessInfo.pid != android.os.Process.myPid()) {
                android.os.Process.killProcess(runningAppProcessInfo.pid);
            }
        }
        android.os.Process.killProcess(android.os.Process.myPid());
        System.exit(0);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        U8SDK.getInstance().onActivityResult(requestCode,resultCode,data);
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        U8SDK.getInstance().onAttachedToWindow();
    }

    @Override
    public void onBackPressed() {

        U8SDK.getInstance().onBackPressed();

        // 默认退出游戏
        if(U8User.getInstance().isSupport("exit")){
            U8User.getInstance().exit();
        }else{
            finish();
            System.exit(0);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        U8SDK.getInstance().onConfigurationChanged(newConfig);
        super.onConfigurationChanged(newConfig);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES lets content extend into a cutout on the short
        // edges; the field exists only from API 28 (P), hence the guard.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            //解决刘海屏问题
            WindowManager.LayoutParams lp = getWindow().getAttributes();
            lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
            getWindow().setAttributes(lp);
        }

        super.onCreate(savedInstanceState);

        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        GCloudVoiceEngine.getInstance().init(getApplicationContext(),this);

        // 初始化U8SDK
        U8SDK.getInstance().init(this);
        // init receives the activity before the onCreate event is forwarded, so U8SDK is set up
        // when it handles the lifecycle call.
        U8SDK.getInstance().onCreate();

        Log.d("tgame", " init  : 23ac831c03");

        // bugly 异常自动上报
        CrashReport.initCrashReport(getApplicationContext(), "YOUR_BUGLY_APP_ID", false);
    }

    @Override
    public void onDestroy() {
        U8SDK.getInstance().onDestroy();
        super.onDestroy();
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        U8SDK.getInstance().onDetachedFromWindow();
    }

    @Override
    public void onNewIntent(Intent intent) {
        U8SDK.getInstance().onNewIntent(intent);
        super.onNewIntent(intent);
    }

    @Override
    public void onPause() {
        U8SDK.getInstance().onPause();
        super.onPause();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Every result goes to U8SDK, including those for codes it requested itself; only codes
        // recorded in permissionDic go on to Unity.
        U8SDK.getInstance().onRequestPermissionsResult(requestCode,permissions,grantResults);

        // 回调Unity
        String permission = (String) permissionDic.get(requestCode); // 根据申请的请求码获取回调的标志字符串
        Log.d("ugame","resultPermissions permission : " + permission);

        // A code missing from the map gives null, so results for requests made elsewhere are not
        // reported to Unity.
        if(permission != null && permission.length() > 0){  // 判空
            Log.d("ugame","resultPermissions requestCode : " + requestCode);
            // Empty result arrays (a cancelled request) are reported to Unity as a failure.
            if(permissions.length > 0 && grantResults.length >0){
                // Each request here asks for exactly one permission, so the first result decides.
                // Example: code 102 for CAMERA denied sends OnRequestPermissionsFailed with that
                // permission string.
                if (grantResults[0]==PackageManager.PERMISSION_GRANTED){// 同意授权
                    UnityPlayer.UnitySendMessage("BridgeControl", "OnRequestPermissionsSuccess", permission);
                }
                else {
                    Log.d("ugame","resultPermissions permissions : " + permissions[0] + " : + " + permissions.length);
                    Log.d("ugame","resultPermissions grantResults : " + grantResults[0] + " : + " + grantResults.length);
                    UnityPlayer.UnitySendMessage("BridgeControl", "OnRequestPermissionsFailed", permission);
                }
            }else{
                UnityPlayer.UnitySendMessage("BridgeControl", "OnRequestPermissionsFailed", permission);
            }
        }

    }

    @Override
    public void onRestart() {
        U8SDK.getInstance().onRestart();
        super.onRestart();
    }

    @Override
    public void onResume() {
        U8SDK.getInstance().onResume();
        super.onResume();
    }

    @Override
    public void onStart() {
        U8SDK.getInstance().onStart();
        super.onStart();
    }

    @Override
    public void onStop() {
        U8SDK.getInstance().onStop();
        super.onStop();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        U8SDK.getInstance().onWindowFocusChanged(hasFocus);
    }

    // 申请权限，结果通过请求码回调给Unity
    public void requestPermissions(String permission) {
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (ContextCompat.checkSelfPermission(MainActivity.this, permission)
                        != PackageManager.PERMISSION_GRANTED) {

                    // The first request gets 102 and the next 103. The mapping is stored before
                    // the request so it exists when the result arrives.
                    int requestCode = nextRequestCode++;
                    permissionDic.put(requestCode, permission);
                    ActivityCompat.requestPermissions(MainActivity.this,
                            new String[]{permission},
                            requestCode);
                } else {
                    // Already granted: Unity is answered at once, as the system would.
                    UnityPlayer.UnitySendMessage("BridgeControl", "OnRequestPermissionsSuccess", permission);
                }
            }
        }
    }

}
