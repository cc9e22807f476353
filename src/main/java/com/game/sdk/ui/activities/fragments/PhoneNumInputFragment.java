/*
 * Collects a phone number for the password-recovery flow and requests an SMS code for it before
 * moving on. The host supplies an IFindPasswordFlowCallback. The back button forwards to
 * onPhoneNumBack. The send button, once checkEmpty passes, calls UserApi.sendSMSCode with 1 as the
 * first argument. A successful reply shows a tip and hands the same number to onPhoneNumContinue,
 * while a failure shows the server's message in a toast. Unlike the login screen, no protocol
 * checkbox is checked here.
 */
package com.game.sdk.ui.activities.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.game.sdk.api.IApiListener;
import com.game.sdk.api.impl.UserApi;
import com.game.sdk.common.log.Log;
import com.game.sdk.common.utils.GlobalTimer;
import com.game.sdk.common.utils.ResourceUtils;
import com.game.sdk.ui.base.BaseFragment;
import com.game.sdk.ui.utils.UGActivityHelper;
import com.game.sdk.ui.widgets.ExtendEditText;

/**
 * 手机号码输入
 * 用于找回密码的时候
 */
public class PhoneNumInputFragment extends BaseFragment {

    /**
     * Key under which appendTimeDelay registers this screen's countdown task in the GlobalTimer
     * singleton.
     */
    private final String UNIQUE_KEY = "phone_num_input";

    private ExtendEditText txtPhoneNum;
    private Button btnSend;

    /**
     * Host navigation hooks. Each is guarded by a null check, so the buttons do nothing until
     * setFlowCallback is called.
     */
    public interface IFindPasswordFlowCallback{
        void onPhoneNumBack();
        void onPhoneNumContinue(String phoneNum);
    }

    private IFindPasswordFlowCallback flowCallback;

    public void setFlowCallback(IFindPasswordFlowCallback flowCallback){
        this.flowCallback = flowCallback;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View contentView = inflater.inflate(ResourceUtils.getResourceID(activity,"R.layout.ug_find_pwd_phone_view"),container,false);

        //获取手机号输入控件
        txtPhoneNum = ResourceUtils.getViewByParent(contentView,"R.id.ug_phone_num");

        //回到登录页面按钮
        LinearLayout btnBack = ResourceUtils.getViewByParent(contentView,"R.id.ug_btn_back");
        btnBack.setClickable(true);

        btnSend = ResourceUtils.getViewByParent(contentView,"R.id.ug_phone_ok");

        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(flowCallback != null)
                    flowCallback.onPhoneNumBack();
            }
        });

        //继续按钮响应事件,跳转到验证码页面
        btnSend.setOnClickListener(new View.OnClickListener() {
            // An empty number stops the click here with the ug_phone_empty message; otherwise the
            // field text goes straight to the request.
            @Override
            public void onClick(View v) {
                // 判断手机号不能为空
                if(UGActivityHelper.checkEmpty(activity, txtPhoneNum, "R.string.ug_phone_empty")){
                    return ;
                }

                doSendSMSCode(txtPhoneNum.getText().toString());
            }
        });

        return contentView;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Registers a task under UNIQUE_KEY with a count of 60 and a listener that ignores both ticks
     * and expiry.
     */
    private void appendTimeDelay(){
        GlobalTimer.getInstance().delayRun(UNIQUE_KEY, 60, new GlobalTimer.TTimerListener() {
            @Override
            public void onTimeOver() {
            }

            @Override
            public void onLeftTimeChanged(GlobalTimer.TDelayTask task) {
            }
        });
    }

    /**
     * 发送短信验证码
     * @param phoneNum 手机号码
     */
    private void doSendSMSCode(final String phoneNum){
        // Both outcomes hide the loading indicator. Each outcome is posted through runOnUiThread
        // because it touches views and Toasts.
        showLoading();
        UserApi.sendSMSCode(1, phoneNum, new IApiListener() {
            @Override
            public void onSuccess(Object data) {
                Log.d("XSDK", "sdk sms code send success");
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        hideLoading();
                        ResourceUtils.showTip(activity, "R.string.ug_code_sent");
                        // Passes the final phoneNum argument captured when the request was made,
                        // so later edits to the field do not change what is forwarded.
                        if(flowCallback != null)
                            flowCallback.onPhoneNumContinue(phoneNum);
                    }
                });
            }

            @Override
            public void onFailed(int errCode, final String msg) {
                // On failure the server's message is shown and the screen stays, so the user can
                // edit the number and send again.
                Log.e("XSDK", "sms code send failed. code:" + errCode + "; msg:" + msg);
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        hideLoading();
                        Toast.makeText(activity,msg,Toast.LENGTH_SHORT).show();
                    }
                });
            }
        });
    }


}
