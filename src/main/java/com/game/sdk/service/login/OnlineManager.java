/*
 * Reports the play session to the server. startGame records the user, asks the server to start a
 * session and stores the returned online info on the user. Unless stopGame has run in the
 * meantime, a timer then sends periodic updates with the session ID, replacing the user's online
 * info with each reply. stopGame marks the session stopped, cancels the timer and tells the server
 * to stop, sending an empty session ID when no info is stored.
 */
package com.game.sdk.service.login;

import android.app.Activity;
import android.text.TextUtils;

import com.game.sdk.api.IApiListener;
import com.game.sdk.api.impl.UserOnlineApi;
import com.game.sdk.app.GlobalConfig;
import com.game.sdk.common.log.Log;
import com.game.sdk.data.UOnlineInfo;
import com.game.sdk.data.UUser;

import java.util.Timer;
import java.util.TimerTask;

public class OnlineManager {

    /**
     * Read by the timer thread on every report, hence volatile.
     */
    private volatile UUser user;
    private static OnlineManager instance;
    private volatile Timer onlineTimer = new Timer();
    private static final int LOCAL_CHECK_INTERVAL_SECS = 60;
    /** Set by stopGame, so that a start answer arriving after it starts no report timer. */
    private volatile boolean stopped;

    private OnlineManager(){

    }

    public static OnlineManager getInstance(){
        if(instance == null){
            instance = new OnlineManager();
        }
        return instance;
    }

    public void startGame(Activity context, UUser user){

        if(context == null || user == null){
            return;
        }
        this.user = user;
        // Reset before the request so that a stopGame call arriving while it is pending can still
        // block the timer.
        stopped = false;
        UserOnlineApi.startGame(user.getUid(), new IApiListener<UOnlineInfo>() {
            @Override
            public void onSuccess(UOnlineInfo data) {
                // The online info is stored even when stopGame came first, so a later stop request
                // carries this session ID.
                user.setOnlineInfo(data);
                // The periodic report starts only after the session has started successfully,
                // and not when stopGame came first.
                if (!stopped) {
                    startOnlineTimeClock();
                }
            }

            @Override
            public void onFailed(int code, String msg) {
                Log.e("XSDK", "startGame failed.code:" + code + ";msg:" + msg);
            }
        });
    }

    public void stopGame(){

        // With no started user, or an empty uid, nothing is stopped or sent.
        if(user == null || TextUtils.isEmpty(user.getUid())){
            return;
        }
        Log.d("XSDK", "OnlineManager stopGame.");
        stopped = true;
        stopOnlineTimeClock();
        UserOnlineApi.stopGame(user.getUid(), user.getOnlineInfo() == null ? "" : user.getOnlineInfo().getSessionID(), new IApiListener<UOnlineInfo>() {
            @Override
            public void onSuccess(UOnlineInfo data) {
                Log.d("XSDK", "stopGame success.");
            }

            @Override
            public void onFailed(int code, String msg) {
                Log.d("XSDK", "stopGame failed.code:" + code + ";msg:" + msg);
            }
        });
    }

    private void startOnlineTimeClock(){

        // Reporting needs the config switch on and a positive interval; otherwise no timer is
        // created.
        if(!GlobalConfig.getInstance().isOnlineReportOpen()){
            Log.d("XSDK", "online report is closed");
            return;
        }

        int interval = GlobalConfig.getInstance().getOnlineReportIntervalSecs();
        if(interval <= 0){
            Log.d("XSDK", "online report interval is invalid."+interval);
            return;
        }

        // Math.random() is in [0,1), so this gives 1 to 300 ms, added to the first delay only.
        // Example: a 60 s interval gives a first report at 60001–60300 ms, then one every 60000
        // ms.
        int random = (int)(Math.random() * 300 + 1);
        Log.d("XSDK", "now the random is."+random);
        stopOnlineTimeClock();
        Log.d("XSDK", "begin start local online timer to check online time.");
        try {
            onlineTimer = new Timer();
            onlineTimer.schedule(new TimerTask() {
                @Override
                public void run() {
                    UserOnlineApi.updateTime(user.getUid(), user.getOnlineInfo() == null ? "" : user.getOnlineInfo().getSessionID(), new IApiListener<UOnlineInfo>() {
                        @Override
                        public void onSuccess(UOnlineInfo data) {
                            user.setOnlineInfo(data);
                        }

                        @Override
                        public void onFailed(int code, String msg) {
                            Log.e("XSDK", "online time timer upload failed.code:" + code + ";msg:" + msg);
                        }
                    });
                }
            }, interval * 1000 + random, interval * 1000);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Cancels, purges and nulls the timer; called both before scheduling a new one and from
     * stopGame.
     */
    private void stopOnlineTimeClock(){
        Log.d("XSDK", "begin stop local online timer.");
        if(onlineTimer != null){
            try {
                onlineTimer.cancel();
                onlineTimer.purge();
                onlineTimer = null;
            }catch (Exception e){
                e.printStackTrace();
            }
        }
    }
}
