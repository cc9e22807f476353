/*
 * Lets the logged-in player bind a phone number by requesting an SMS code for it and then
 * submitting the number and code together. A successful doSendSMSCode starts a 60-second countdown
 * that keeps the send button disabled. The countdown lives in GlobalTimer under a fixed key, so
 * onResume can find it and restore the button after the view is recreated. doBind marks the
 * current user as no longer needing a bind and reports success through IPhoneBindFlowCallback;
 * failures of either request only show the server message in a toast.
 */
package com.game.sdk.ui.activities.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.game.sdk.api.IApiListener;
import com.game.sdk.api.impl.UserApi;
import com.game.sdk.common.log.Log;
import com.game.sdk.common.utils.GlobalTimer;
import com.game.sdk.common.utils.ResourceUtils;
import com.game.sdk.service.login.LoginManager;
import com.game.sdk.ui.base.BaseFragment;
import com.game.sdk.ui.utils.UGActivityHelper;
import com.game.sdk.ui.widgets.ExtendEditText;

public class PhoneBindFragment extends BaseFragment {
    /**
     * Key of this screen's countdown in GlobalTimer; onResume looks it up and appendTimeDelay
     * registers under it, so both depend on this one value.
     */
    private final String UNIQUE_KEY = "phone_bind";
    /**
     * Optional; each call on it is null-checked, so without one the close and success events are
     * dropped.
     */
    private IPhoneBindFlowCallback flowCallback;
    private TextView btnSendSMS;
    private ExtendEditText txtPhoneNum;
    private ExtendEditText txtCode;

    public void setFlowCallback(IPhoneBindFlowCallback flowCallback) {
        this.flowCallback = flowCallback;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(ResourceUtils.getResourceID(activity, "R.layout.ug_bind_phone_view"), container, false);
        txtPhoneNum = ResourceUtils.getViewByParent(view, "R.id.ug_phone_num");
        txtCode = ResourceUtils.getViewByParent(view, "R.id.ug_sms_code");

        LinearLayout btnClose = ResourceUtils.getViewByParent(view, "R.id.ug_btn_close");
        btnClose.setClickable(true);
        btnSendSMS = ResourceUtils.getViewByParent(view, "R.id.ug_sms_send");
        btnSendSMS.setClickable(true);
        Button btnBindOk = ResourceUtils.getViewByParent(view, "R.id.ug_bind_ok");

        btnClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (flowCallback != null) {
                    flowCallback.onPhoneBindCancel();
                }
            }
        });

        btnSendSMS.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A true result from checkEmpty stops the request; the phone number is the only
                // field needed to send a code.
                if (UGActivityHelper.checkEmpty(activity, txtPhoneNum, "R.string.ug_phone_empty")) {
                    return;
                }
                doSendSMSCode(txtPhoneNum.getText().toString());
            }
        });

        btnBindOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both the number and the code must be filled before binding, and the number is
                // checked first.
                if (UGActivityHelper.checkEmpty(activity, txtPhoneNum, "R.string.ug_phone_empty")) {
                    return;
                }
                if (UGActivityHelper.checkEmpty(activity, txtCode, "R.string.ug_code_empty")) {
                    return;
                }
                doBind(txtPhoneNum.getText().toString(), txtCode.getText().toString());
            }
        });
        return view;
    }

    @Override
    public void onResume() {
        // A countdown still running from an earlier send is picked up here: the button is disabled
        // and labelled with the remaining seconds at once, and appendTimeDelay is called with that
        // count so this view's button gets the ticks and the final re-enable.
        GlobalTimer.TDelayTask task = GlobalTimer.getInstance().getTask(UNIQUE_KEY);
        if (task != null) {
            btnSendSMS.setEnabled(false);
            btnSendSMS.setText(String.format(ResourceUtils.getString(activity, "R.string.ug_send_sms_time"), task.getLeftSecs()));
            appendTimeDelay(task.getLeftSecs());
        }
        super.onResume();
    }

    private void doBind(String phone, String code) {
        showLoading();
        // Takes the uid of the current login user with no null check, so a user must be logged in
        // before binding.
        UserApi.bind(LoginManager.getInstance().getCurrLoginUser().getUid(), phone, code, new IApiListener() {
            @Override
            public void onSuccess(Object o) {
                Log.d("XSDK", "sdk bind phone success");
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        hideLoading();
                        ResourceUtils.showTip(activity, "R.string.ug_bind_suc");
                        // global set bind status
                        LoginManager.getInstance().getCurrLoginUser().setNeedBind(false);
                        if (flowCallback != null) {
                            flowCallback.onPhoneBindSuccess();
                        }
                    }
                });
            }

            @Override
            public void onFailed(int code, final String msg) {
                Log.e("XSDK", "sdk bind phone failed. code:" + code + ";msg:" + msg);
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        hideLoading();
                        // The server message is shown as is; the fields keep their input so the
                        // user can retry.
                        Toast.makeText(activity, msg, Toast.LENGTH_SHORT).show();
                    }
                });
            }
        });
    }

    /**
     * Disables the send button and starts a countdown of limit seconds under UNIQUE_KEY. Timer
     * callbacks are posted to the UI thread, and the activity and button checks skip the update
     * when either is null.
     */
    private void appendTimeDelay(int limit) {
        if (btnSendSMS != null) {
            btnSendSMS.setEnabled(false);
        }

        GlobalTimer.getInstance().delayRun(UNIQUE_KEY, limit, new GlobalTimer.TTimerListener() {
            @Override
            public void onTimeOver() {
                if (activity != null) {
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (btnSendSMS != null) {
                                btnSendSMS.setEnabled(true);
                                btnSendSMS.setText(ResourceUtils.getString(activity, "R.string.ug_resend_sms"));
                            }
                        }
                    });
                }
            }

            @Override
            public void onLeftTimeChanged(final GlobalTimer.TDelayTask task) {
                if (activity != null) {
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (btnSendSMS != null) {
                                btnSendSMS.setText(String.format(ResourceUtils.getString(activity, "R.string.ug_send_sms_time"), task.getLeftSecs()));
                            }
                        }
                    });
                }
            }
        });
    }

    /**
     * On success the 60-second countdown starts before the tip is shown; on failure no countdown
     * starts, so the button stays usable for a retry.
     */
    private void doSendSMSCode(String phone) {
        showLoading();
        UserApi.sendCodeForNoneExistsPhoneNum(phone, new IApiListener() {
            @Override
            public void onSuccess(Object o) {
                Log.d("XSDK", "sdk sms code send success");
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        hideLoading();
                        appendTimeDelay(60);
                        ResourceUtils.showTip(activity, "R.string.ug_code_sent");
                    }
                });
            }

            @Override
            public void onFailed(int code, final String msg) {
                Log.e("XSDK", "sms code send failed. code:" + code + "; msg:" + msg);
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        hideLoading();
                        Toast.makeText(activity, msg, Toast.LENGTH_SHORT).show();
                    }
                });
            }
        });
    }

    /**
     * Events the host uses to move on from this screen: cancel from the close button and success
     * after a bind; failures are handled inside the fragment.
     */
    public interface IPhoneBindFlowCallback {
        void onPhoneBindCancel();

        void onPhoneBindSuccess();
    }
}
