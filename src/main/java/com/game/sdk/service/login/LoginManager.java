/*
 * Runs SDK login. login stores the activity and listener, then either logs in silently by device
 * ID, with ID-card verification when the user needs it, or shows the auto-login dialog or
 * LoginActivity. On success, control passes through onLoginSuccess to the activation check
 * (GameActiveActivity, then gameActiveOk) and the AgeLimitManager check, and only then to
 * enterGame. enterGame marks login done, notifies the listener, shows the floating view, starts
 * the OnlineManager session and reports analytics. logout clears this state and stops the online
 * session and the age countdown; the lifecycle hooks show or hide the floating view.
 */
package com.game.sdk.service.login;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.text.TextUtils;

import com.game.sdk.api.IApiListener;
import com.game.sdk.api.impl.UserApi;
import com.game.sdk.app.GlobalConfig;
import com.game.sdk.common.log.Log;
import com.game.sdk.data.UUser;
import com.game.sdk.plugin.analytics.UGAnalytics;
import com.game.sdk.service.idcard.AgeLimitManager;
import com.game.sdk.service.idcard.IDCardManager;
import com.game.sdk.service.idcard.IIDCardListener;
import com.game.sdk.service.notice.NoticeManager;
import com.game.sdk.store.AccountStore;
import com.game.sdk.store.UserStore;
import com.game.sdk.support.floatingview2.FloatWindowService;
import com.game.sdk.ui.activities.GameActiveActivity;
import com.game.sdk.ui.activities.LoginActivity;
import com.game.sdk.ui.activities.dialog.AutoLoginDialog;
import com.game.sdk.ui.activities.dialog.UserCenterDrawerDialog;
import com.game.sdk.utils.DeviceUtils;

public class LoginManager {

    /**
     * True from construction; logout sets it false so normalLogin skips the auto-login dialog, and
     * enterGame sets it back to true.
     */
    private boolean autoLogin;
    private ILoginListener loginListener;
    private Activity context;
    private static LoginManager instance;
    private UUser currLoginUser;
    /**
     * Set only in enterGame, after the age check passes; cleared by logout.
     */
    private boolean loginSuc;
    /**
     * Non-null while the user center dialog is open, which keeps a second one from opening.
     */
    private UserCenterDrawerDialog userCenterDrawerDialog;

    private LoginManager(){
        autoLogin = true;
    }

    public static LoginManager getInstance(){
        if(instance == null){
            instance = new LoginManager();
        }
        return instance;
    }

    /**
     * Throws if no login activity is stored, or if it is destroyed; the destroyed check needs API
     * 17+, so on older devices only null is checked.
     */
    public Activity getContext() {
        if(context == null){
            throw new RuntimeException("curr login context is null");
        }
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && context.isDestroyed()){
            throw new RuntimeException("curr login context is destroyed");
        }
        return context;
    }

    public void login(Activity context, ILoginListener loginListener){

        this.context = context;
        this.loginListener = loginListener;

        UGAnalytics.getInstance().onLoginBegin();

        if(GlobalConfig.getInstance().isSilentLogin()){
            // Results are posted to the UI thread before starting activities or finishing login.
            UserApi.silentLogin(DeviceUtils.getDeviceID(context), new IApiListener<UUser>() {
                @Override
                public void onSuccess(UUser data) {
                    currLoginUser = data;

                    context.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Users needing real-name verification go to the ID-card screen first;
                            // cancelling there reports a failure with login type 3 and code -1.
                            if(currLoginUser.isNeedRealName()){
                                IDCardManager.getInstance().startIDCardActivity(context, new IIDCardListener() {
                                    @Override
                                    public void onIDCardVerifySuccess(UUser user) {
                                        onLoginSuccess();
                                    }

                                    @Override
                                    public void onIDCardVerifyCanceled(UUser user) {
                                        onLoginFailed(3, -1, "idCard verify canceled");
                                    }
                                });
                            }else{
                                onLoginSuccess();
                            }
                        }
                    });

                }

                @Override
                public void onFailed(int code, String msg) {
                    context.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            onLoginFailed(3, code, msg);
                        }
                    });
                }
            });
        }else{
            normalLogin();
        }
    }
    /**
     * The auto-login dialog shows only when all hold: a last account exists, its token is
     * non-empty, the stored auto-login setting is on, and no logout has happened since the last
     * entry.
     */
    private void normalLogin() {
        AccountStore.UserAccountItem accountItem = AccountStore.getInstance().getLastAccount();
        boolean openAutoLogin = UserStore.getInstance().getAutoLoginState();
        if (accountItem != null && !TextUtils.isEmpty(accountItem.getToken())
                && openAutoLogin && autoLogin) {

            AutoLoginDialog autoLoginDialog = new AutoLoginDialog(context, accountItem);
            autoLoginDialog.setChangeAccountListener(new AutoLoginDialog.ChangeAccountListener() {
                @Override
                public void onChangeAccount(boolean fillAccount, boolean showQuickLogin) {
                    Intent intent = new Intent(context, LoginActivity.class);
                    // Quick login is shown whenever the account is not prefilled. Example:
                    // fillAccount false with showQuickLogin false still gives true.
                    intent.putExtra("showQuickLogin", showQuickLogin || !fillAccount);
                    intent.putExtra("fillAccount", fillAccount);
                    context.startActivity(intent);

                }
            });
            autoLoginDialog.show();
        } else {
            Intent intent = new Intent(context, LoginActivity.class);
            intent.putExtra("showQuickLogin", true);
            intent.putExtra("fillAccount", false);
            context.startActivity(intent);
        }
    }
    /**
     * Clears login state and ends the online session report and the minors' countdown. The next
     * login skips the auto-login dialog.
     */
    public void logout() {
        loginListener = null;
        currLoginUser = null;
        loginSuc = false;
        autoLogin  = false;
        FloatWindowService.getInstance().hideFloatView();

        OnlineManager.getInstance().stopGame();
        AgeLimitManager.getInstance().stopLeftTimeClock();
    }

    /**
     * Ends only the online session; login state and the age countdown are left as they are.
     */
    public void onDestroy() {
        OnlineManager.getInstance().stopGame();
    }

    /**
     * Logged in only after enterGame has run (once the minors' limit check passes) and a user is present.
     */
    public boolean isLogin(){
        return loginSuc && currLoginUser != null;
    }

    /**
     * With no current user, logs and returns, and the listener gets no callback.
     */
    public void onLoginSuccess() {
        Log.d("XSDK", "sdk login success. ");

        if(currLoginUser == null){
            Log.e("XSDK", "onLoginSuccess failed. curr login User is null");
            return;
        }
        doGameActiveCheck();

    }

    private void doGameActiveCheck(){
        // Users needing activation continue through gameActiveOk after the activation screen.
        if(currLoginUser.getNeedActive()){
            Intent intent = new Intent(context, GameActiveActivity.class);
            context.startActivity(intent);
        }else{
            doEnterGame();
        }
    }

    public void gameActiveOk(){
        doEnterGame();
    }

    private void doEnterGame(){
        // The game is entered only when the minors' limit check passes.
        AgeLimitManager.getInstance().checkAgeLimit(context, currLoginUser, new AgeLimitManager.IAgeLimitCheckListener() {
            @Override
            public void onCheckResult(boolean isPass) {
                if (isPass) {
                    enterGame();
                }
            }
        });
    }

    /**
     * loginSuc is set before showFloatingView because that method shows the view only when isLogin
     * is true. A registration event is reported only for new accounts; a login event is reported
     * every time.
     */
    private void enterGame(){
        loginSuc = true;
        autoLogin = true;
        if (loginListener != null) {
            loginListener.onLoginSuccess(currLoginUser);
        }
        showFloatingView(context);
        OnlineManager.getInstance().startGame(context, currLoginUser);
        if(currLoginUser.isNewAccount()){
            UGAnalytics.getInstance().onRegister(currLoginUser.getAccountType(), currLoginUser, true);
        }
        UGAnalytics.getInstance().onLogin(currLoginUser.getAccountType(), currLoginUser, true);
        NoticeManager.getInstance().checkAndShowNotice(context, 2);
    }

    /**
     * The listener always receives 1 as the first argument, whatever loginType was; the error code
     * is only logged.
     */
    public void onLoginFailed(int loginType, int errorCode, String errorMsg) {
        Log.e("XSDK", "sdk login failed. login type:"+loginType + ";error msg:"+errorMsg + ";code:"+errorCode);
        if (loginListener != null) {
            loginListener.onLoginFailed(1, errorMsg);
        }
    }

    /**
     * Besides setting the user, this saves the account so normalLogin can offer it for auto-login
     * next time.
     */
    public void setCurrLoginUser(UUser currLoginUser) {
        this.currLoginUser = currLoginUser;
        AccountStore.getInstance().saveAccount(currLoginUser);

    }

    public UUser getCurrLoginUser() {
        return currLoginUser;
    }

    /**
     * Shows nothing for a missing or finishing activity, with no user, when the game config or the
     * user hides the view, or before login has finished. Clicking the view opens the user center.
     */
    public void showFloatingView(final Activity activity) {
        if(activity == null || activity.isFinishing() || currLoginUser == null){
            return;
        }
        if (!GlobalConfig.getInstance().isShowFloatingView()) {
            Log.d("XSDK", "floating view is hide for curr game. if you want to show, you can switch it in the management console.");
            return;
        }
        if(currLoginUser.isHideFloatingView()){
            Log.d("XSDK", "floating view is hide from user center. don't show floating view.");
            return;
        }

        if (isLogin()) {

            FloatWindowService.getInstance().showFloatView(activity);

            FloatWindowService.getInstance().setListener(new FloatWindowService.IFloatingViewListener() {
                @Override
                public void onViewClicked() {
                    showUseCenterView(activity);
                }
            });

        }
    }

    public void hideFloatingView(){
        FloatWindowService.getInstance().hideFloatView();
    }

    /**
     * The closed listener resets the field, so a new dialog can open only after the previous one
     * closes.
     */
    public void showUseCenterView(Activity activity){
        Log.d("XSDK", "floating view on clicked....");
        if(userCenterDrawerDialog == null)
        {
            userCenterDrawerDialog = new UserCenterDrawerDialog(activity);
            userCenterDrawerDialog.setCanceledOnTouchOutside(true);
            userCenterDrawerDialog.setClosedListener(new UserCenterDrawerDialog.IUserCenterClosedListener() {
                @Override
                public void onClosed() {
                    Log.d("XSDK", "user center view closed....");
                    userCenterDrawerDialog = null;
                }
            });
            userCenterDrawerDialog.show();
        }else{
            Log.d("XSDK", "user center view already exists....");
        }
    }

    /**
     * Resume shows the floating view again under the same checks, and pause hides it.
     */
    public void onResume(Activity activity) {
        showFloatingView(activity);
    }

    public void onPause(Activity activity) {
        FloatWindowService.getInstance().hideFloatView();
    }

    public void onStop(Activity activity) {
    }

    public void onStart(Activity activity) {
    }

}
