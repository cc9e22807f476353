/*
 * Shows the phone-number login screen and asks the server for an SMS code before handing the
 * number on. The host sets the back-button visibility, a prefilled number and an
 * IPhoneLoginFlowCallback. Values set before onCreateView are kept in fields and applied once the
 * views exist, and onResume applies the number again. The navigation buttons only forward to the
 * callback. The login button checks that the number is filled in and the protocol box is ticked,
 * then calls UserApi.sendSMSCode. On success it starts a countdown in the shared GlobalTimer under
 * its own key and reports the number through onPhoneLoginContinue.
 */
package com.game.sdk.ui.activities.fragments;

import android.graphics.Color;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.game.sdk.api.IApiListener;
import com.game.sdk.api.impl.UserApi;
import com.game.sdk.app.GlobalConfig;
import com.game.sdk.common.log.Log;
import com.game.sdk.common.utils.GlobalTimer;
import com.game.sdk.common.utils.ResourceUtils;
import com.game.sdk.ui.activities.dialog.ProtocolDialog;
import com.game.sdk.ui.base.BaseFragment;
import com.game.sdk.ui.utils.UGActivityHelper;
import com.game.sdk.ui.widgets.ExtendEditText;

/**
 * 手机号码登录
 */
public class PhoneLoginFragment extends BaseFragment {

    /**
     * Key under which appendTimeDelay registers this screen's countdown task in the GlobalTimer
     * singleton.
     */
    private final String UNIQUE_KEY = "phone_login";

    private ExtendEditText txtPhoneNum;
    private Button btnLogin;

    private LinearLayout btnLoginBack;
    /**
     * The back button starts hidden. setHideBack applies the value at once if the view already
     * exists, otherwise onCreateView applies it.
     */
    private boolean hideBack = true;
    /**
     * The prefilled number is kept here because txtPhoneNum is null until onCreateView runs.
     * onResume writes it into the field when it is non-empty.
     */
    private String phoneNum;
    private CheckBox checkProtocol;

    /**
     * The host implements this to move between screens. Every click handler checks it for null
     * first, so without a callback the buttons do nothing.
     */
    public interface IPhoneLoginFlowCallback{
        void onPhoneLoginBack();
        void onPhoneLoginGotoRegister();
        void onPhoneLoginGotoOtherLogin();
        void onPhoneLoginContinue(String phoneNum);
    }

    private IPhoneLoginFlowCallback flowCallback;

    /**
     * Safe to call before or after onCreateView: the flag is always stored, and the view is
     * updated only if it has already been inflated.
     */
    public void setHideBack(boolean hideBack){
        this.hideBack = hideBack;
        if(btnLoginBack != null){
            btnLoginBack.setVisibility(hideBack ? View.GONE : View.VISIBLE);
        }
    }

    /**
     * Stores the number even when the view does not exist yet, so onResume can apply it later.
     */
    public void setPhoneNum(String phoneNum){
        this.phoneNum = phoneNum;
        if(txtPhoneNum != null){
            txtPhoneNum.setText(phoneNum);
        }
    }

    public void setFlowCallback(IPhoneLoginFlowCallback flowCallback){
        this.flowCallback = flowCallback;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View contentView = inflater.inflate(ResourceUtils.getResourceID(activity,"R.layout.ug_phone_login_view"),container,false);

        // The other-login area and its spacer are shown or hidden together, following the global
        // isLoginNormalTypeOpen switch.
        RelativeLayout otherLoginTypes = ResourceUtils.getViewByParent(contentView,"R.id.ug_other_login_types");
        View otherLoginTypesMargin = ResourceUtils.getViewByParent(contentView,"R.id.ug_other_login_types_margin");
        if(GlobalConfig.getInstance().isLoginNormalTypeOpen()) {
            otherLoginTypes.setVisibility(View.VISIBLE);
            otherLoginTypesMargin.setVisibility(View.VISIBLE);
        }else{
            otherLoginTypes.setVisibility(View.GONE);
            otherLoginTypesMargin.setVisibility(View.GONE);
        }

        //获取手机号输入控件
        txtPhoneNum = ResourceUtils.getViewByParent(contentView,"R.id.ug_phone_num");

        //获取用户注册按钮
        TextView btnRegister = ResourceUtils.getViewByParent(contentView,"R.id.ug_user_register");
        btnRegister.setClickable(true);

        //获取密码登录按钮
        TextView passwordLogin = ResourceUtils.getViewByParent(contentView,"R.id.ug_password_login");
        passwordLogin.setClickable(true);

        // Visibility comes from the stored flag because setHideBack may have run before this view
        // was inflated.
        btnLoginBack = ResourceUtils.getViewByParent(contentView,"R.id.ug_login_back");
        btnLoginBack.setVisibility(hideBack ? View.GONE : View.VISIBLE);
        btnLoginBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(flowCallback != null)
                    flowCallback.onPhoneLoginBack();
            }
        });

        //协议:
        checkProtocol = ResourceUtils.getViewByParent(contentView,"R.id.ug_protocol_check");
        TextView txtProtocol = ResourceUtils.getViewByParent(contentView,"R.id.ug_protocol_txt");
        // The spans use fixed character offsets (10 to 19 clickable, 9 to 20 coloured) into the
        // tip string. setSpan throws IndexOutOfBoundsException if that string is shorter than 20
        // characters, so the offsets must be kept in step with the text.
        SpannableStringBuilder ssProtocol = new SpannableStringBuilder();
        ssProtocol.append(ResourceUtils.getString(activity,"R.string.ug_protocol_tip"));
        ssProtocol.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                ProtocolDialog.showDialog(activity);
            }
        },10,19, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        txtProtocol.setText(ssProtocol);
        ssProtocol.setSpan(new ForegroundColorSpan(Color.parseColor("#666666")),9,20,Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        txtProtocol.setMovementMethod(LinkMovementMethod.getInstance());
        // The text is assigned again after the colour span and LinkMovementMethod are added, so
        // the view shows the final spans. The clickable span only reacts to taps once the movement
        // method is set.
        txtProtocol.setText(ssProtocol);

        //注册按钮响应事件,跳转到注册页面
        btnRegister.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(flowCallback != null)
                    flowCallback.onPhoneLoginGotoRegister();
            }
        });

        //密码登录响应事件,调到登录页面
        passwordLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(flowCallback != null)
                    flowCallback.onPhoneLoginGotoOtherLogin();
            }
        });

        //登录(下一步)响应事件,跳转到验证码页面
        btnLogin = ResourceUtils.getViewByParent(contentView,"R.id.ug_login_ok");
        // Checks run in order. An empty number stops the click with the ug_phone_empty message
        // (checkEmpty returns true). An unticked protocol box stops it with a toast. Only after
        // both checks pass is a code requested.
        btnLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 判断手机号不能为空
                if(UGActivityHelper.checkEmpty(activity, txtPhoneNum, "R.string.ug_phone_empty")){
                    return ;
                }

                if(!checkProtocol.isChecked()){
                    Toast.makeText(activity, ResourceUtils.getString(activity,"R.string.ug_protocol_toast"), Toast.LENGTH_SHORT).show();
                    return ;
                }
                doSendSMSCode(txtPhoneNum.getText().toString());
            }
        });

        return contentView;
    }

    /**
     * Registers a task under UNIQUE_KEY with a count of 60 and a listener that ignores both ticks
     * and expiry, so the task only records the countdown in GlobalTimer.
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
     * Reapplies a number that was set while the view was absent. A null or empty value is skipped,
     * so whatever the field holds is left as it is.
     */
    @Override
    public void onResume() {
        super.onResume();
        if(!TextUtils.isEmpty(phoneNum)){
            setPhoneNum(phoneNum);
        }
    }

    /**
     * 发送短信验证码
     * @param phoneNum 手机号码
     */
    private void doSendSMSCode(final String phoneNum){
        // The loading indicator is hidden on both outcomes. Results are posted through
        // runOnUiThread before any view or Toast is touched. This screen passes 0 as the first
        // argument, while PhoneNumInputFragment passes 1.
        showLoading();
        UserApi.sendSMSCode(0, phoneNum, new IApiListener() {
            @Override
            public void onSuccess(Object data) {
                Log.d("XSDK", "sdk sms code send success");
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        hideLoading();
                        appendTimeDelay();
                        ResourceUtils.showTip(activity, "R.string.ug_code_sent");
                        // Forwards the field's text as it reads when the reply arrives, not the
                        // phoneNum argument.
                        if(flowCallback != null)
                            flowCallback.onPhoneLoginContinue(txtPhoneNum.getText().toString());
                    }
                });
            }

            @Override
            public void onFailed(int errCode, final String msg) {
                // The server's message is shown unchanged in a short toast, and the screen stays
                // put for another try.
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
