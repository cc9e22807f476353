/*
 * Collects a username and password for account registration, with a password-visibility toggle and
 * an agreement checkbox. The agreement text contains a clickable span that opens ProtocolDialog.
 * The continue button runs its checks in a fixed order, and the first one that fails shows a toast
 * and stops. When all checks pass, doRegister shows a loading state and sends the username,
 * password and device ID to UserApi.registerWithUserName. Both result paths hide the loading state
 * on the UI thread. On success, the handler records the login name, reports the uid and hands the
 * user to the flow callback.
 */
package com.game.sdk.ui.activities.fragments;

import android.graphics.Color;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.game.sdk.api.IApiListener;
import com.game.sdk.api.impl.UserApi;
import com.game.sdk.common.log.Log;
import com.game.sdk.common.utils.ResourceUtils;
import com.game.sdk.common.utils.ValidateUtils;
import com.game.sdk.data.UUser;
import com.game.sdk.hotcloud.U8QiYuHotCloud;
import com.game.sdk.ui.activities.dialog.ProtocolDialog;
import com.game.sdk.ui.base.BaseFragment;
import com.game.sdk.ui.utils.UGActivityHelper;
import com.game.sdk.ui.widgets.ExtendEditText;
import com.game.sdk.utils.DeviceUtils;

public class UserRegisterFragment extends BaseFragment {

    private ExtendEditText txtUserName;
    private ExtendEditText txtPassword;
    private CheckBox checkProtocol;
    private Button continueButton;


    /**
     * Receives the back action and the successful user. Each call is skipped when this is null.
     */
    private IRegisterFlowCallback flowCallback;

    public void setFlowCallback(IRegisterFlowCallback flowCallback) {
        this.flowCallback = flowCallback;
    }

    /**
     * The toggle flips this on every tap, so it always matches the icon the toggle last set. It
     * starts false, meaning the password is hidden.
     */
    private boolean passwordVisible = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(ResourceUtils.getResourceID(activity, "R.layout.ug_register_user_view"), container, false);

        txtUserName = ResourceUtils.getViewByParent(view, "R.id.ug_register_username");
        txtPassword = ResourceUtils.getViewByParent(view, "R.id.ug_register_password");

        LinearLayout backLoginButton = ResourceUtils.getViewByParent(view, "R.id.ug_back_login");
        continueButton = ResourceUtils.getViewByParent(view, "R.id.ug_register_ok");
        checkProtocol = ResourceUtils.getViewByParent(view, "R.id.ug_protocol_check");

        TextView txtBtnProtocol = ResourceUtils.getViewByParent(view, "R.id.ug_protocol_txt");
        SpannableStringBuilder spanBuilder = new SpannableStringBuilder();
        spanBuilder.append(ResourceUtils.getString(activity, "R.string.ug_protocol_tip"));

        ClickableSpan clickSpan = new ClickableSpan() {
            @Override
            public void onClick(View view) {
                ProtocolDialog.showDialog(activity);
            }
        };
        // The indices are fixed character positions in the tip string. The click area covers 10 up
        // to 19, end exclusive, and the colour covers 9 up to 20, one character wider on each
        // side. The string must be at least 20 characters long, or setSpan throws
        // IndexOutOfBoundsException.
        spanBuilder.setSpan(clickSpan, 10, 19, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spanBuilder.setSpan(new ForegroundColorSpan(Color.parseColor("#666666")), 9, 20, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        // Without LinkMovementMethod the TextView does not pass taps to the ClickableSpan, so the
        // dialog would never open.
        txtBtnProtocol.setMovementMethod(LinkMovementMethod.getInstance());
        txtBtnProtocol.setText(spanBuilder);

        LinearLayout togglePasswordButton = ResourceUtils.getViewByParent(view, "R.id.ug_password_switch");
        togglePasswordButton.setClickable(true);
        final ImageView passwordSwitchImg = ResourceUtils.getViewByParent(view, "R.id.ug_password_switch_img");
        togglePasswordButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               // The flag is flipped first, so the visibility call and the icon both use the new
               // state.
               passwordVisible = !passwordVisible;
               UGActivityHelper.switchPasswordVisibility(txtPassword, passwordVisible );
               if(passwordVisible)
               {
                   passwordSwitchImg.setImageResource(ResourceUtils.getResourceID(v.getContext(), "R.drawable.ug_password_show"));
               }else {
                   passwordSwitchImg.setImageResource(ResourceUtils.getResourceID(v.getContext(), "R.drawable.ug_password_hidden"));
               }
            }
        });
        backLoginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(flowCallback != null)
                {
                    flowCallback.onFromUserRegisterBack();
                }
            }
        });

        continueButton.setOnClickListener(new View.OnClickListener(){

            @Override
            public void onClick(View v) {
                // The text is used as typed, with no trimming, so a leading space counts as the
                // first character.
                final String username = txtUserName.getText().toString();
                String password = txtPassword.getText().toString();
                if (TextUtils.isEmpty(username)) {
                    Toast.makeText(activity, ResourceUtils.getString(activity, "R.string.ug_username_empty"), Toast.LENGTH_SHORT).show();
                    return;
                }

                if (TextUtils.isEmpty(password)) {
                    Toast.makeText(activity, ResourceUtils.getString(activity, "R.string.ug_password_empty_zhuce"), Toast.LENGTH_SHORT).show();
                    return;
                }



                // The order of checks is: empty username, empty password, username pattern,
                // password length, first character, then agreement.
                if(!ValidateUtils.isMatchedUserName(username))
                {
                    Toast.makeText(activity, ResourceUtils.getString(activity, "R.string.ug_username_length_error"), Toast.LENGTH_SHORT).show();
                    return;
                }

                // The length limit is 6 to 20 inclusive. For example, "abc12" (5 characters) is
                // rejected and "abc123" passes.
                if(password.length()<6 || password.length()>20)
                {
                    Toast.makeText(activity, ResourceUtils.getString(activity, "R.string.ug_password_length_error"), Toast.LENGTH_SHORT).show();
                    return;
                }

                // charAt(0) cannot fail here because an empty username was already rejected.
                // Character.isLetter accepts any Unicode letter.
                if(!Character.isLetter(username.charAt(0))) {
                    Toast.makeText(activity, ResourceUtils.getString(activity, "R.string.ug_username_prefix_error"), Toast.LENGTH_SHORT).show();
                    return;
                }

                //check protocol
                if (!checkProtocol.isChecked()) {
                    Toast.makeText(activity, ResourceUtils.getString(activity, "R.string.ug_protocol_toast"), Toast.LENGTH_SHORT).show();
                    return;
                }

                // This is reached only when every check above passes.
                doRegister(username, password);
            }
        });
        return view;
    }

    private void doRegister(final String username, final String password)
    {
        // Every showLoading here is matched by a hideLoading in both onSuccess and onFailed.
        showLoading();
        UserApi.registerWithUserName(username, password, DeviceUtils.getDeviceID(activity), new IApiListener<UUser>() {
            @Override
            public void onSuccess(final UUser data) {
                Log.d("XSDK", "sdk register with username success");
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        hideLoading();
                        // The returned user is tagged with the name typed here before it goes to
                        // the report call and the callback.
                        data.setLoginName(username);
                        //report register
                        U8QiYuHotCloud.getInstance().setRegisterWithAccountID(data.getUid());

                        ResourceUtils.showTip(activity, "R.string.ug_register_suc");

                        // If no callback is set, the success tip still shows but the flow does not
                        // move on.
                        if(flowCallback != null)
                        {
                            flowCallback.onUserNameRegisterSuccess(data);
                        }
                    }
                });
            }

            @Override
            public void onFailed(int code, final String msg) {
                Log.e("XSDK", "sdk register with username failed. code:" + code + ";msg:" + msg);
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        hideLoading();
                        // The failure message from the API is shown as-is after the loading state
                        // is cleared.
                        Toast.makeText(activity, msg, Toast.LENGTH_SHORT).show();
                    }
                });
            }
        });
    }

    /**
     * onUserNameRegisterSuccess gets the user already tagged with its login name, and
     * onFromUserRegisterBack fires from the back-to-login button.
     */
    public interface IRegisterFlowCallback{
        void onUserNameRegisterSuccess(UUser user);
        void onFromUserRegisterBack();
    }
}
