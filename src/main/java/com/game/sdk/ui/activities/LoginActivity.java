/*
 * Runs the login flow as a stack of fragments: quick login, username or phone login, SMS code,
 * username or phone registration, phone binding and real-name checking. onCreate picks the first
 * screen from the last stored account and two intent flags. Every screen reports back through a
 * flow callback that onAttachFragment wires to this activity. Each successful login or
 * registration first stores the user in LoginManager, and checkRealName reads it back to decide
 * whether the real-name screen must come before completion. Every path that completes login
 * finishes this activity and calls LoginManager.onLoginSuccess; leaving for password recovery
 * finishes without that call.
 */
package com.game.sdk.ui.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.widget.Toast;

import com.game.sdk.api.IApiListener;
import com.game.sdk.api.impl.UserApi;
import com.game.sdk.app.GlobalConfig;
import com.game.sdk.common.log.Log;
import com.game.sdk.common.utils.ResourceUtils;
import com.game.sdk.data.UUser;
import com.game.sdk.hotcloud.U8QiYuHotCloud;
import com.game.sdk.service.login.LoginManager;
import com.game.sdk.store.AccountStore;
import com.game.sdk.ui.activities.dialog.RealNameTipDialog;
import com.game.sdk.ui.activities.fragments.LoginFragment;
import com.game.sdk.ui.activities.fragments.PhoneBindFragment;
import com.game.sdk.ui.activities.fragments.PhoneLoginFragment;
import com.game.sdk.ui.activities.fragments.PhoneRegisterFragment;
import com.game.sdk.ui.activities.fragments.QuickLoginFragment;
import com.game.sdk.ui.activities.fragments.RealNameFragment;
import com.game.sdk.ui.activities.fragments.SMSCodeFragment;
import com.game.sdk.ui.activities.fragments.UserRegisterFragment;
import com.game.sdk.ui.base.BaseFragmentActivity;
import com.game.sdk.ui.utils.UGActivityHelper;
import com.game.sdk.utils.DeviceUtils;

/**
 * 登录的 Activity
 */
public class LoginActivity extends BaseFragmentActivity implements
        QuickLoginFragment.IQuickLoginFlowCallback, LoginFragment.ILoginFlowCallback, PhoneLoginFragment.IPhoneLoginFlowCallback,
        SMSCodeFragment.ISMSCodeFlowCallback, UserRegisterFragment.IRegisterFlowCallback, PhoneBindFragment.IPhoneBindFlowCallback,
        RealNameFragment.IRealNameFlowCallback, PhoneRegisterFragment.IRegisterFlowCallback {

    private QuickLoginFragment quickLoginFragment;

    private LoginFragment loginFragment;
    private UserRegisterFragment userRegisterFragment;
    private PhoneRegisterFragment phoneRegisterFragment;
    private PhoneBindFragment bindFragment;
    private RealNameFragment realNameFragment;
    private PhoneLoginFragment phoneLoginFragment;
    private SMSCodeFragment smsCodeFragment;

    /**
     * Both flags are read from the launching intent and default to false when the extra is absent.
     */
    private boolean showQuickLogin = false;
    private boolean fillAccount = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        showQuickLogin = getIntent().getBooleanExtra("showQuickLogin", false);
        fillAccount = getIntent().getBooleanExtra("fillAccount", false);

        quickLoginFragment = findOrCreateFragment(QuickLoginFragment.class);
        phoneLoginFragment = findOrCreateFragment(PhoneLoginFragment.class);
        smsCodeFragment = findOrCreateFragment(SMSCodeFragment.class);
        loginFragment = findOrCreateFragment(LoginFragment.class);
        userRegisterFragment = findOrCreateFragment(UserRegisterFragment.class);
        phoneRegisterFragment = findOrCreateFragment(PhoneRegisterFragment.class);
        bindFragment = findOrCreateFragment(PhoneBindFragment.class);
        realNameFragment = findOrCreateFragment(RealNameFragment.class);


        if (savedInstanceState == null) {

            // Quick login needs both a stored account and showQuickLogin. Otherwise, a missing or
            // phone account opens phone login and any other account opens username login. For
            // example, password recovery's cancel sends showQuickLogin true and fillAccount false:
            // with a stored phone account that lands on quick login, and with no stored account it
            // lands on an empty phone login.
            AccountStore.UserAccountItem last = AccountStore.getInstance().getLastAccount();
            if (last != null && showQuickLogin) {
                push(quickLoginFragment);
            } else {
                if (last == null || last.isPhone()) {
                    // The last account's name is prefilled only when fillAccount is set and the
                    // name is not empty. The null check is needed because last can be null on this
                    // branch.
                    if (fillAccount && last != null && !TextUtils.isEmpty(last.getName())) {
                        phoneLoginFragment.setPhoneNum(last.getName());
                    }
                    push(phoneLoginFragment);
                } else {

                    if (fillAccount && !TextUtils.isEmpty(last.getName())) {
                        loginFragment.setUsername(last.getName());
                    }
                    // Username login is the first screen on this path, so its back button is
                    // hidden.
                    loginFragment.setHideBack(true);
                    push(loginFragment);
                }
            }
        }
    }

    @Override
    public void onAttachFragment(Fragment fragment) {
        // Restored fragments pass through here as well, so their callbacks survive recreation.
        if (fragment instanceof  QuickLoginFragment) {
            ((QuickLoginFragment)fragment).setFlowCallback(this);
        } else if (fragment instanceof LoginFragment) {
            ((LoginFragment)fragment).setFlowCallback(this);
        } else if (fragment instanceof PhoneLoginFragment) {
            ((PhoneLoginFragment) fragment).setFlowCallback(this);
        } else if (fragment instanceof SMSCodeFragment) {
            ((SMSCodeFragment) fragment).setFlowCallback(this);
        } else if (fragment instanceof UserRegisterFragment) {
            ((UserRegisterFragment)fragment).setFlowCallback(this);
        } else if (fragment instanceof PhoneBindFragment) {
            ((PhoneBindFragment)fragment).setFlowCallback(this);
        } else if (fragment instanceof RealNameFragment){
            ((RealNameFragment)fragment).setFlowCallback(this);
        } else if (fragment instanceof PhoneRegisterFragment) {
            ((PhoneRegisterFragment) fragment).setFlowCallback(this);
        }
    }


    @Override
    public void onQuickLoginGotoLogin(boolean isPhoneAccount) {
        // Back is shown only for a phone account. The number is cleared because the same fragment
        // instance is reused and may still hold an earlier value.
        phoneLoginFragment.setHideBack(!isPhoneAccount);
        phoneLoginFragment.setPhoneNum("");
        push(phoneLoginFragment);
    }

    @Override
    public void onQuickLoginGotoLoginWithFillAccount(AccountStore.UserAccountItem account) {
        // Phone accounts go to phone login and all others go to username login, each prefilled
        // with the account name and with back shown.
        if (account.isPhone()) {
            phoneLoginFragment.setHideBack(false);
            phoneLoginFragment.setPhoneNum(account.getName());
            push(phoneLoginFragment);

        } else {
            loginFragment.setHideBack(false);
            loginFragment.setUsername(account.getName());
            push(loginFragment);
        }
    }

    @Override
    public void onQuickLoginSuccess(UUser user) {
        // The user is stored before checkRealName, which reads it back from LoginManager.
        LoginManager.getInstance().setCurrLoginUser(user);

        // 暂不需要绑定手机
        if (GlobalConfig.getInstance().isBindOpen() && user.isNeedBind()) {
            checkRealName();
        } else {
            checkRealName();
        }
    }

    @Override
    public void onLoginGotoRegister() {
        push(userRegisterFragment);
    }

    @Override
    public void onLoginBackTo() {
        fragmentManager.popBackStack();
    }

    @Override
    public void onLoginGotoFindPassword() {
        // 退出登录，前往找回密码的界面
        Intent intent = new Intent(this, FindPasswordActivity.class);
        // Uses request code 8002. Password recovery later reopens login itself on success or
        // cancel.
        UGActivityHelper.startForActivity(this, intent, 8002);
        finish();
    }

    @Override
    public void onLoginSuccess(UUser user) {
        LoginManager.getInstance().setCurrLoginUser(user);
        if (GlobalConfig.getInstance().isBindOpen() && user.isNeedBind()) {
            checkRealName();
        } else {
            checkRealName();
        }
    }


    @Override
    public void onFromUserRegisterBack() {
        fragmentManager.popBackStack();
    }

    @Override
    public void onUserNameRegisterSuccess(UUser user) {
        LoginManager.getInstance().setCurrLoginUser(user);
        if (GlobalConfig.getInstance().isBindOpen()) {
            checkRealName();
        } else {
            checkRealName();
        }
    }


    @Override
    public void onPhoneBindSuccess() {
        onPhoneBindFinished();
    }

    @Override
    public void onPhoneBindCancel() {
        onPhoneBindFinished();
    }

    @Override
    public void onRealNameCheckSuccess(final boolean limitState) {

        // Finishes first. Login is reported in both age branches, so a minor still completes login
        // before the tip appears.
        finish();
        UUser user = LoginManager.getInstance().getCurrLoginUser();

        if (user.getAge() >= 18) {
            // 18岁以上，直接完成登录
            LoginManager.getInstance().onLoginSuccess();
        } else {
            // Picks a tip by age tier: 16 and 17 use over_16, 8 to 15 use over_8, and below 8 uses
            // below_8. An age of 12, for instance, fails the >= 16 test and takes over_8.
            String title = "R.string.ug_rn_tip_below_8";
            if (user.getAge()  >= 16) {
                title = "R.string.ug_rn_tip_over_16";
            } else if (user.getAge()  >= 8) {
                title = "R.string.ug_rn_tip_over_8";
            }
            // Resolves the chosen resource name to its text using LoginManager's context.
            title = ResourceUtils.getString(LoginManager.getInstance().getContext(), title);
            // 补偿登录结果给登录管理器
            LoginManager.getInstance().onLoginSuccess();

            // 小于18岁的需要该提示
            RealNameTipDialog.showDialog(LoginManager.getInstance().getContext(),
                    "实名认证成功，您属于未满18周岁的用户。本游戏不为未满18周岁的未成年人用户提供任何服务。",
                    !limitState, new RealNameTipDialog.IRealNameTipClickListener() {

                        @Override
                        public void onClicked() {

                            // With limitState set, clicking the tip finishes LoginManager's
                            // activity and exits the process, so the game does not continue after
                            // login was reported.
                            if (limitState) {
                                LoginManager.getInstance().getContext().finish();
                                System.exit(0);
                            }
                            // Without the limit the login was already reported before the tip
                            // showed, so the click only closes the tip.

                        }
                    }
            );



        }
    }

    @Override
    public void onRealNameCheckCancel() {

        // Cancelling the real-name check still completes login.
        triggerLoginSuccess();
    }

    @Override
    public void onPhoneLoginBack() {
        fragmentManager.popBackStack();
    }


    @Override
    public void onPhoneLoginContinue(String phoneNum) {
        // The number is set before the push so the SMS screen has it.
        smsCodeFragment.setPhoneNum(phoneNum);
        push(smsCodeFragment);
    }

    @Override
    public void onSMSCodeBack() {
        fragmentManager.popBackStack();
    }

    @Override
    public void onSMSCodeContinue(String phoneNum, String code) {

        // The SMS screen only collects the code; the login request itself runs here.
        doPhoneLogin(phoneNum, code);

    }

    @Override
    public void onPhoneLoginGotoRegister() {
        push(phoneRegisterFragment);
    }

    @Override
    public void onPhoneRegisterSuccess(UUser user) {
        // Phone registration reuses the username-registration completion, so both store the user
        // and go through checkRealName.
        onUserNameRegisterSuccess(user);
    }

    @Override
    public void onGotoUsernameRegister() {
        push(userRegisterFragment);
    }

    @Override
    public void onFromPhoneRegisterBack() {
        fragmentManager.popBackStack();
    }

    @Override
    public void onPhoneLoginGotoOtherLogin() {
        push(loginFragment);
    }

    /**
     * 手机绑定完成调用
     */
    private void onPhoneBindFinished() {

        // Bind success and bind cancel both continue to the real-name check, so skipping binding
        // does not block login.
        checkRealName();
    }

    /**
     *
     * 检查是否实名认证，执行登录成功的回调
     */
    private void checkRealName() {

        //  检查是否需要实名认证
        UUser user = LoginManager.getInstance().getCurrLoginUser();
        // The real-name screen is shown only when the config enables it after login and the stored
        // user still needs it. Its success or cancel callback then completes login; otherwise
        // completion happens right away.
        if (GlobalConfig.getInstance().isShowIDCardAfterLogin() && user.isNeedRealName()) {

            push(realNameFragment);
        } else {
            triggerLoginSuccess();
        }
    }

    private void triggerLoginSuccess() {
        // Finishes before reporting, so LoginManager's listeners run while this screen is already
        // closing.
        finish();
        LoginManager.getInstance().onLoginSuccess();
    }


    private void doPhoneLogin(final String phoneNum, final String code) {

        // The loading indicator stays up until one of the two callbacks hides it on the UI thread.
        showLoading();
        UserApi.phoneLogin(phoneNum, code, DeviceUtils.getDeviceID(this), new IApiListener<UUser>() {
            @Override
            public void onSuccess(final UUser user) {
                Log.d("XSDK", "sdk phone login success");

                // The result is handled on the UI thread because it hides the loading view, pushes
                // a fragment or shows a toast.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        hideLoading();
                        // The phone number the user entered is stored as the login name.
                        user.setLoginName(phoneNum);
                        LoginManager.getInstance().setCurrLoginUser(user);

                        if (user.isNewAccount()) {
                            // Only newly created accounts are reported as registrations, keyed by
                            // uid.
                            U8QiYuHotCloud.getInstance().setRegisterWithAccountID(user.getUid());
                        }

                        // Makes the same decision as checkRealName, applied to this user directly.
                        if (GlobalConfig.getInstance().isShowIDCardAfterLogin() && user.isNeedRealName()) {
                            push(realNameFragment);
                        } else {
                            triggerLoginSuccess();
                        }



                    }
                });
            }

            @Override
            public void onFailed(int code, final String msg) {
                Log.e("XSDK", "sdk phone login failed. code:" + code + ";msg:" + msg);

                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        hideLoading();
                        // Shows the server's message. Nothing is popped, so the user stays on the
                        // SMS screen.
                        Toast.makeText(LoginActivity.this, msg, Toast.LENGTH_SHORT).show();
                    }
                });
            }
        });

    }


    @Override
    public void onResume() {
        // This and the other lifecycle overrides below only add a debug log after the base call.
        super.onResume();
        Log.d("XSDK", "onResume called in LoginActivity");
    }

    @Override
    public void onPause() {
        super.onPause();
        Log.d("XSDK", "onPause called in LoginActivity");
    }

    @Override
    public void onStop() {
        super.onStop();
        Log.d("XSDK", "onStop called in LoginActivity");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.d("XSDK", "onDestroy called in LoginActivity");
    }
}
