/*
 * Gates play and payment for users under 18 when the ID-card limit is switched on in GlobalConfig.
 * checkAgeLimit saves the user and activity, then asks the server for limit info. On the UI thread
 * it either shows a blocking tip or reports a pass and starts a local timer that counts the
 * remaining seconds down every 60 seconds. When the countdown reaches zero the limit flag is set
 * and the blocking tip appears; clicking it finishes the activity and exits the process.
 * checkAgeLimitBeforePay relies on the user and activity saved by an earlier checkAgeLimit call
 * and applies price caps by age band.
 */
package com.game.sdk.service.idcard;

import android.app.Activity;

import com.game.sdk.api.IApiListener;
import com.game.sdk.api.impl.UserAgeLimitApi;
import com.game.sdk.app.GlobalConfig;
import com.game.sdk.common.log.Log;
import com.game.sdk.common.utils.ResourceUtils;
import com.game.sdk.data.UAgeLimitInfo;
import com.game.sdk.data.UOrder;
import com.game.sdk.data.UUser;
import com.game.sdk.ui.activities.dialog.RealNameTipDialog;

import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.atomic.AtomicLong;

public class AgeLimitManager {

    /**
     * Lazily created shared instance; LoginManager reaches it for the entry check and to stop the
     * clock on logout.
     */
    private static AgeLimitManager instance;

    /**
     * Written by checkAgeLimit and read later by the pay check and by the timer thread, hence
     * volatile.
     */
    private volatile UUser user;
    private Activity context;
    /**
     * Replaced on each successful limit query; the timer thread flips its limit flag when the
     * countdown runs out.
     */
    private volatile UAgeLimitInfo limitInfo;
    /**
     * Seconds left before the limit applies; a new counter is created per successful query, and
     * only the timer thread decrements it.
     */
    private AtomicLong leftLimitTime;
    /**
     * Used both as the timer period and as the amount subtracted per tick, so the counter follows
     * elapsed time in whole minutes.
     */
    private static final int LOCAL_CHECK_INTERVAL_SECS = 60;

    private static final int STATE_STARTING = 0;
    private static final int STATE_STARTED = 1;
    private static final int STATE_STOPPED = 2;
    private static final int STATE_LIMITED = 3;

    /**
     * Starts at -1; set to STATE_STARTED when the entry check passes and STATE_LIMITED when the
     * limit applies, and startLeftTimeClock runs only in STATE_STARTED.
     */
    private volatile int state = -1;

    /**
     * Built eagerly; stopLeftTimeClock nulls it and startLeftTimeClock installs a fresh one,
     * because a cancelled Timer cannot schedule again.
     */
    private volatile Timer timer = new Timer();

    private AgeLimitManager(){

    }

    public static AgeLimitManager getInstance() {

        if(instance == null){
            instance = new AgeLimitManager();
        }

        return instance;

    }

    /**
     * If any argument is null, returns without calling the listener, so the caller gets no result.
     * The user and activity are stored before the config and age checks, so a later pay check or
     * timer has them even when the check passes at once.
     */
    public void checkAgeLimit(Activity activity, UUser user, IAgeLimitCheckListener limitCheckListener){
        if(activity == null || user==null || limitCheckListener == null){
            return;
        }

        this.user = user;
        this.context = activity;

        if (!GlobalConfig.getInstance().isIDCardLimitOpen()) {
            Log.w("XSDK", "id card limit is not open. just ignore");
            limitCheckListener.onCheckResult(true);
            return;
        }

        if(this.user.getAge() >= 18){
            Log.w("XSDK", "the user now is over 18. don't apply age limit");
            limitCheckListener.onCheckResult(true);
            return;
        }

        doCheckAgeLimit(limitCheckListener);

    }

    /**
     * Server callbacks are posted to the UI thread because the result may open a dialog. Example:
     * a reply with 3600 left seconds gives 60 one-minute ticks before the limit applies.
     */
    private void doCheckAgeLimit(final IAgeLimitCheckListener limitCheckListener) {
        UserAgeLimitApi.queryLimitInfo(user.getUid(), new IApiListener<UAgeLimitInfo>() {
            @Override
            public void onSuccess(UAgeLimitInfo data) {
                limitInfo = data;
                leftLimitTime = new AtomicLong(data.getLimitLeftTimeSecs());
                context.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if(checkOnlineLimitTip()){
                            limitCheckListener.onCheckResult(true);
                            // The state must be STATE_STARTED before startLeftTimeClock, which
                            // otherwise returns without scheduling.
                            state = STATE_STARTED;
                            startLeftTimeClock();
                        }else{
                            limitCheckListener.onCheckResult(false);
                        }
                    }
                });


            }

            @Override
            public void onFailed(final int code, String msg) {
                Log.e("XSDK", "AgeLimitManager doStartGame failed. code:" + code + ";msg:" + msg);
                context.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        limitCheckListener.onCheckResult(false);
                        showOnlineTip(ResourceUtils.getString(context, "R.string.ug_rn_tip_rule"));
                    }
                });

            }
        });
    }

    /**
     * Uses the cached limitInfo from the last query or timer update; returns false and shows the
     * exit tip when the limit flag is set.
     */
    private boolean checkOnlineLimitTip(){
        if(limitInfo.isLimitState()){
            state = STATE_LIMITED;
            Log.d("XSDK", "online rule. curr time is in age limit. can not game.");
            showOnlineTip(ResourceUtils.getString(context, "R.string.ug_rn_tip_rule"));
            return false;
        }
        return true;
    }

    /**
     * The listener must be non-null. The limit info is fetched again rather than taken from the
     * cache, so the monthly total reflects the server at pay time; a failed query reports not
     * passed with no dialog.
     */
    public void checkAgeLimitBeforePay(final UOrder payOrder, final IPayCheckListener listener){

        if (!GlobalConfig.getInstance().isIDCardLimitOpen()) {
            Log.w("XSDK", "id card limit is not open. just ignore");
            listener.onCheckResult(true);
            return;
        }

        if (user.getAge() >= 18) {
            Log.d("XSDK", "the user now is over 18. just ignore age limit");
            listener.onCheckResult(true);
            return;
        }

        UserAgeLimitApi.queryLimitInfo(user.getUid(), new IApiListener<UAgeLimitInfo>() {
            @Override
            public void onSuccess(final UAgeLimitInfo data) {
                context.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        boolean isPass = checkPayTip(data, payOrder);
                        listener.onCheckResult(isPass);
                    }
                });
            }

            @Override
            public void onFailed(int code, String msg) {
                Log.e("XSDK", "AgeLimitManager checkAgeLimitBeforePay failed. code:" + code + ";msg:" + msg);
                context.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        listener.onCheckResult(false);
                    }
                });
            }
        });

    }

    /**
     * Age bands are checked from youngest up. Example: age 15, price 6000 fails the first cap with
     * rule5. Age 17, monthly total 35000 and price 8000 gives 43000 > 40000 and fails with rule6.
     * A user under 16 who passes the stricter caps also passes the looser under-18 caps. Prices
     * are truncated with intValue.
     */
    private boolean checkPayTip(UAgeLimitInfo info, UOrder order){

        if (user.getAge() < 8) {
            Log.d("XSDK", "pay rule. age < 8 . can not pay.");
            showPayTip(ResourceUtils.getString(context, "R.string.ug_rn_tip_rule4"));
            return false;
        }
        if (user.getAge() < 16) {
            Log.d("XSDK", "pay rule. age < 16 . check pay.");
            if (order.getPrice().intValue() > 5000 || info.getMonthTotalPay() + order.getPrice().intValue() > 20000L) {
                showPayTip(ResourceUtils.getString(context, "R.string.ug_rn_tip_rule5"));
                return false;
            }
        }
        if (user.getAge() < 18) {
            Log.d("XSDK", "pay rule. age < 18 . check pay.");
            if (order.getPrice().intValue() > 10000 || info.getMonthTotalPay() + order.getPrice().intValue() > 40000L) {
                showPayTip(ResourceUtils.getString(context, "R.string.ug_rn_tip_rule6"));
                return false;
            }
        }
        return true;
    }

    /**
     * Clicking finishes the saved activity and then exits the whole process.
     */
    private void showOnlineTip(String tipContent){
        RealNameTipDialog.showDialog(context, tipContent, false, new RealNameTipDialog.IRealNameTipClickListener() {
            @Override
            public void onClicked() {
                context.finish();
                System.exit(0);
            }

        });
    }

    /**
     * The click does nothing; the pay result has already been sent to the listener.
     */
    private void showPayTip(String tipContent){
        RealNameTipDialog.showDialog(context, tipContent, true, new RealNameTipDialog.IRealNameTipClickListener() {
            @Override
            public void onClicked() {

            }
        });
    }

    /**
     * Cancels and purges the current timer, then nulls it, so calling this again when stopped does
     * nothing.
     */
    public void stopLeftTimeClock(){
        Log.d("XSDK", "begin stop local timer.");
        if(timer != null){
            try {
                timer.cancel();
                timer.purge();
                timer = null;
            }catch (Exception e){
                e.printStackTrace();
            }
        }
    }

    /**
     * Any running timer is stopped first so that only one countdown runs; the first tick comes 60
     * seconds after start, then every 60 seconds.
     */
    private void startLeftTimeClock(){
        if(state != STATE_STARTED) {
            Log.d("XSDK", "start local timer ignored. curr state is :" + state);
            return;
        }
        stopLeftTimeClock();
        Log.d("XSDK", "begin start local timer to check online left time.");
        try {
            timer = new Timer();
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    updateLeftTime();
                }
            }, LOCAL_CHECK_INTERVAL_SECS * 1000, LOCAL_CHECK_INTERVAL_SECS * 1000);
        }catch (Exception e){
            e.printStackTrace();
        }

    }

    /**
     * Runs on the Timer thread. Example: 120 seconds left becomes 60 after the first tick and 0
     * after the second; the limit flag is then set and, on the UI thread, the exit tip shows and
     * the timer stops. A start value of 0 or less triggers on the first tick.
     */
    private void updateLeftTime(){
        leftLimitTime.addAndGet(-LOCAL_CHECK_INTERVAL_SECS);
        Log.d("XSDK", "update local time. curr left time to next hour:" + leftLimitTime.get());
        if(leftLimitTime.get() <= 0){
            limitInfo.setLimitState(true);
            context.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if(!checkOnlineLimitTip()){
                        stopLeftTimeClock();
                    }
                }
            });

        }
    }

    public interface IAgeLimitCheckListener{
        void onCheckResult(boolean isPass);
    }

    public interface IPayCheckListener{
        void onCheckResult(boolean isPass);
    }

}
