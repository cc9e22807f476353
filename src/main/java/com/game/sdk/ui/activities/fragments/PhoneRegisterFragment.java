/*
 * Registers a new account from a phone number, SMS code and password. The code button asks
 * UserApi.sendCodeForNoneExistsPhoneNum for a code. On success it starts a countdown of 60 on that
 * button through UGActivityHelper.delaySMSSend, under this screen's GlobalTimer key. onResume
 * reattaches a countdown that is still running. The confirm button requires all three fields to be
 * non-empty, then calls UserApi.registerWithPhone with the device ID and passes the returned UUser
 * to onPhoneRegisterSuccess. The remaining buttons only forward to IRegisterFlowCallback, and the
 * eye toggle switches password masking.
 */
package com.game.sdk.ui.activities.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.game.sdk.api.IApiListener;
import com.game.sdk.api.impl.UserApi;
import com.game.sdk.common.log.Log;
import com.game.sdk.common.utils.GlobalTimer;
import com.game.sdk.common.utils.ResourceUtils;
import com.game.sdk.data.UUser;
import com.game.sdk.ui.base.BaseFragment;
import com.game.sdk.ui.utils.UGActivityHelper;
import com.game.sdk.ui.widgets.ExtendEditText;
import com.game.sdk.utils.DeviceUtils;

/**
 * 手机登录-->注册
 */
public class PhoneRegisterFragment extends BaseFragment {

    /**
     * Key used both by delaySMSSend after a successful send and by getTask in onResume. It ties a
     * running countdown to this screen's send button.
     */
    private final String UNIQUE_KEY = "phone_register";

    private ExtendEditText txtPhoneNum;
    private ExtendEditText txtSmsCode;
    private ExtendEditText txtPassword;
    private TextView btnSendSMS;
    private Button continueButton;
    /**
     * Current masking state of the password field. It starts false and is flipped on each tap of
     * the eye toggle.
     */
    private boolean passwordVisible = false;

    /**
     * Host navigation hooks. Every click handler checks for null, so nothing happens before
     * setFlowCallback is called.
     */
    public interface IRegisterFlowCallback{
        void onPhoneRegisterSuccess(UUser user);
        void onGotoUsernameRegister();
        void onFromPhoneRegisterBack();
    }

    private IRegisterFlowCallback flowCallback;

    public void setFlowCallback(IRegisterFlowCallback flowCallback){
        this.flowCallback = flowCallback;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View contentView = inflater.inflate(ResourceUtils.getResourceID(activity,"R.layout.ug_register_phone_view"),container,false);

        txtPhoneNum = ResourceUtils.getViewByParent(contentView,"R.id.ug_register_phone_num");
        txtSmsCode = ResourceUtils.getViewByParent(contentView,"R.id.ug_register_phone_code");
        txtPassword = ResourceUtils.getViewByParent(contentView,"R.id.ug_register_phone_pwd");
        btnSendSMS = ResourceUtils.getViewByParent(contentView,"R.id.ug_register_send_sms");
        btnSendSMS.setClickable(true);
        TextView btnGotoUsernameRegister = ResourceUtils.getViewByParent(contentView,"R.id.ug_goto_username");
        btnGotoUsernameRegister.setClickable(true);
        TextView btnBackLogin = ResourceUtils.getViewByParent(contentView,"R.id.ug_back_login");
        btnBackLogin.setClickable(true);
        continueButton = ResourceUtils.getViewByParent(contentView,"R.id.ug_register_ok");
        LinearLayout passwordSwitchLayout = ResourceUtils.getViewByParent(contentView,"R.id.ug_password_switch");
        passwordSwitchLayout.setClickable(true);
        final ImageView passwordEye = ResourceUtils.getViewByParent(contentView,"R.id.ug_password_switch_img");

        // The flag is flipped first, then the field and the icon are set from the new value so
        // they stay in step. Going from false to true shows the password and the ug_password_show
        // icon.
        passwordSwitchLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                passwordVisible = !passwordVisible;
                UGActivityHelper.switchPasswordVisibility(txtPassword, passwordVisible);
                if(passwordVisible){
                    passwordEye.setImageResource(ResourceUtils.getResourceID(v.getContext(),"R.drawable.ug_password_show"));
                }else{
                    passwordEye.setImageResource(ResourceUtils.getResourceID(v.getContext(),"R.drawable.ug_password_hidden"));
                }
            }
        });

        //接收验证码按钮响应事件
        btnSendSMS.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                doSendSMSCode();
            }
        });

        btnGotoUsernameRegister.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(flowCallback != null)
                    flowCallback.onGotoUsernameRegister();
            }
        });

        //回到注册/登录页面按钮响应事件
        btnBackLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(flowCallback != null)
                    flowCallback.onFromPhoneRegisterBack();
            }
        });

        //确认注册按钮响应事件
        continueButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 判断手机号、验证码、密码不能为空
                if(UGActivityHelper.checkEmpty(activity, txtPhoneNum, "R.string.ug_phone_empty")){
                    return ;
                }
                if(UGActivityHelper.checkEmpty(activity, txtSmsCode, "R.string.ug_code_empty")){
                    return ;
                }
                if(UGActivityHelper.checkEmpty(activity, txtPassword, "R.string.ug_password_empty")){
                    return ;
                }

                doRegister(txtPhoneNum.getText().toString(),txtSmsCode.getText().toString(),txtPassword.getText().toString());
            }
        });

        return contentView;
    }

    @Override
    public void onResume() {
        // If a countdown task under UNIQUE_KEY still exists, the button is put back into its
        // delayed state using the remaining leftSecs instead of a fresh 60.
        GlobalTimer.TDelayTask task = GlobalTimer.getInstance().getTask(UNIQUE_KEY);
        if(task != null){
            UGActivityHelper.delaySMSSend(activity,btnSendSMS,UNIQUE_KEY,task.leftSecs.get());
        }
        super.onResume();
    }

    /**
     * 用户注册
     * @param phoneNum 手机号码
     * @param smsCode 短信验证码
     * @param password 密码
     */
    private void doRegister(String phoneNum, String smsCode, String password){
        showLoading();
        // The device ID from DeviceUtils is sent along with the three field values. The returned
        // UUser is declared final so the UI-thread runnable can hand it to the callback.
        UserApi.registerWithPhone(phoneNum, smsCode, password, DeviceUtils.getDeviceID(activity), new IApiListener<UUser>() {
            @Override
            public void onSuccess(final UUser data) {
                Log.d("XSDK", "sdk register with phone success");
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        hideLoading();
                        ResourceUtils.showTip(activity, "R.string.ug_register_suc");
                        if(flowCallback != null)
                            flowCallback.onPhoneRegisterSuccess(data);
                    }
                });
            }

            @Override
            public void onFailed(int errCode, final String msg) {
                // On failure only the toast is shown; the fields keep their contents for another
                // attempt.
                Log.e("XSDK", "sdk register with phone failed. code:" + errCode + ";msg:" + msg);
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

    /**
     * 发送短信验证码
     */
    private void doSendSMSCode(){
        showLoading();
        // Uses the endpoint for numbers that are not yet registered, not the sendSMSCode call used
        // by the login and recovery screens.
        UserApi.sendCodeForNoneExistsPhoneNum(txtPhoneNum.getText().toString(), new IApiListener() {
            @Override
            public void onSuccess(Object data) {
                Log.d("XSDK", "sdk sms code send success");
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        hideLoading();
                        // The countdown starts only after the server confirms the send, at 60,
                        // under the same key that onResume looks up.
                        UGActivityHelper.delaySMSSend(activity,btnSendSMS,UNIQUE_KEY,60);
                        ResourceUtils.showTip(activity, "R.string.ug_code_sent");
                    }
                });
            }

            @Override
            public void onFailed(int errCode, final String msg) {
                // No countdown is started on failure, so delaySMSSend is not applied to the button
                // after a failed send.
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
