/*
 * Shows the last-used account's name for two seconds and then logs that account in with its saved
 * uid and token, unless the user taps switch first. onCreate fills the view and calls reqLogin,
 * which schedules dismissDialog; its delayed runnable closes the dialog and, when an account was
 * passed in, sends UserApi.autoLogin. The canceled flag is shared by the switch tap and that
 * runnable, and whichever sets it first wins. A switch tap that reaches the listener within the
 * delay stops the request, and a tap after the request starts is ignored. Results come back on the
 * UI thread and either finish login through LoginManager, after real-name verification when
 * required, or hand control to ChangeAccountListener.
 */
package com.game.sdk.ui.activities.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.game.sdk.api.ApiRequest;
import com.game.sdk.api.IApiListener;
import com.game.sdk.api.impl.UserApi;
import com.game.sdk.common.log.Log;
import com.game.sdk.common.utils.GUtils;
import com.game.sdk.common.utils.ResourceUtils;
import com.game.sdk.data.UUser;
import com.game.sdk.service.idcard.IDCardManager;
import com.game.sdk.service.idcard.IIDCardListener;
import com.game.sdk.service.login.LoginManager;
import com.game.sdk.store.AccountStore;
import com.game.sdk.utils.DeviceUtils;

public class AutoLoginDialog extends Dialog {
    private Activity context;
    /**
     * Each path that calls it sets it to null right after, so any later path sees null and skips
     * the call.
     */
    private volatile ChangeAccountListener changeAccountListener;
    /**
     * Account to log in with, supplied only through the (Activity, UserAccountItem) constructor;
     * when null the dialog just closes after the delay and no request is sent.
     */
    private AccountStore.UserAccountItem lastLoginAccount;
    /**
     * Read from AccountStore in onCreate and used only for the displayed name; the login request
     * uses lastLoginAccount.
     */
    private AccountStore.UserAccountItem lastUser;
    /**
     * Once true, the delayed runnable does nothing and later switch taps are ignored.
     */
    private volatile boolean canceled;
    /**
     * Marks that the user chose to switch, so a late login result neither logs in nor shows the
     * failure tip.
     */
    private volatile boolean isChangeClicked;

    public AutoLoginDialog(Activity context) {
        super(context, ResourceUtils.getResourceID(context, "R.style.ug_common_dialog_auto_login"));
        this.context = context;
    }

    public AutoLoginDialog(Activity context, int themeResId) {
        super(context, themeResId);
        this.context = context;
    }

    public AutoLoginDialog(Activity activity, AccountStore.UserAccountItem lastLoginAccount) {
        this(activity);
        this.lastLoginAccount = lastLoginAccount;
    }

    public void setChangeAccountListener(ChangeAccountListener changeAccountListener) {
        this.changeAccountListener = changeAccountListener;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Not cancelable, so the back key cannot close it; only the switch tap or the timed
        // dismiss does.
        this.setCancelable(false);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.setContentView(ResourceUtils.getResourceID(context, "R.layout.ug_auto_login_view"));
        Window win = this.getWindow();
        win.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Transparent background with MATCH_PARENT size lets the layout draw over the whole
        // screen.
        win.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        TextView usernameText = ResourceUtils.getViewByWindow(win, "R.id.ug_auto_login_username");
        lastUser = AccountStore.getInstance().getLastAccount();
        // Phone-number names are shown through GUtils.markPhone; other names are shown as stored.
        if (lastUser.isPhone()) {
            usernameText.setText(GUtils.markPhone(lastUser.getName()));
        } else {
            usernameText.setText(lastUser.getName());
        }

        LinearLayout layoutSwitch = ResourceUtils.getViewByWindow(win, "R.id.ug_login_switch");
        layoutSwitch.setEnabled(true);
        layoutSwitch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The delayed callback sets canceled just before sending the request, so from then
                // on a tap here does nothing.
                if (canceled) {
                    Log.d("XSDK", "sdk auto login ignore switch account click. canceled now");
                    return;
                }
                AutoLoginDialog.this.dismiss();
                if (changeAccountListener != null) {
                    // Set before calling the listener so the pending delayed runnable skips both
                    // its dismiss and the login request.
                    canceled = true;
                    isChangeClicked = true;
                    // 用户主动点击切换账号，统一规则：和服务器认证失败，一样，清楚上次的登录信息
                    changeAccountListener.onChangeAccount(false, true);
                    changeAccountListener = null;
                }
            }
        });

        // Cleared before reqLogin so each creation starts with no switch recorded.
        isChangeClicked = false;
        reqLogin();

        win.setWindowAnimations(ResourceUtils.getResourceID(context, "R.style.ug_anim_auto_login")); //设置窗口弹出动画
    }


    /**
     * If the server marks the user as needing real-name verification, onLoginSuccess runs only
     * after the ID card screen reports success; cancelling that screen leaves login unfinished
     * with no callback.
     */
    private void checkRealName(UUser user) {
        if (user.isNeedRealName()) {
            IDCardManager.getInstance().startIDCardActivity(context, new IIDCardListener() {
                @Override
                public void onIDCardVerifySuccess(UUser data) {
                    // 授权完成以后再回调
                    LoginManager.getInstance().onLoginSuccess();
                }

                @Override
                public void onIDCardVerifyCanceled(UUser data) {

                }
            });
        } else {
            LoginManager.getInstance().onLoginSuccess();
        }

    }

    /**
     * Wraps the login request in dismissDialog's callback, so it is sent only after the 2000 ms
     * delay and only if no switch tap set canceled first.
     */
    private void reqLogin() {
        if (lastLoginAccount == null) {
            // Only dismissed after the delay; no login request is made.
            dismissDialog(null);
            return;
        }
        dismissDialog(new DismissCallback() {
            @Override
            public void onDismiss() {
                try {
                    // Set before sending so a switch tap arriving while the request is in flight
                    // is ignored.
                    canceled = true;
                    UserApi.autoLogin(lastLoginAccount.getUid(), lastLoginAccount.getToken(), DeviceUtils.getDeviceID(context),
                            new IApiListener<UUser>() {
                                @Override
                                public void onSuccess(final UUser data) {
                                    // Handled on the UI thread, where click listeners also run, so
                                    // the isChangeClicked check cannot interleave with a switch
                                    // tap.
                                    ResourceUtils.runOnUIThread(new Runnable() {
                                        @Override
                                        public void run() {

                                            if (isChangeClicked) {
                                                Log.d("XSDK", "auto login failed. just ignored because change account clicked ");
                                                return;
                                            }
                                            // The server's user object takes the locally stored
                                            // account name as its login name.
                                            data.setLoginName(lastLoginAccount.getName());
                                            LoginManager.getInstance().setCurrLoginUser(data);

                                            checkRealName(data);
                                        }
                                    });
                                }

                                @Override
                                public void onFailed(final int code, String error) {
                                    Log.d("XSDK", "auto login code send failed. code:" + code + "; msg:" + error);
                                    // 只要自动登录失败，就清空本地的token
                                    ResourceUtils.runOnUIThread(new Runnable() {
                                        @Override
                                        public void run() {

                                            // The token is cleared and saved before the
                                            // isChangeClicked check, so it is dropped even when
                                            // the result is otherwise ignored.
                                            lastLoginAccount.setToken("");
                                            AccountStore.getInstance().updateAccount(lastLoginAccount);

                                            if (isChangeClicked) {
                                                Log.d("XSDK", "auto login failed. just ignored because change account clicked ");
                                                return;
                                            }
                                            ResourceUtils.showTip(context, "R.string.ug_auto_login_failed");
                                            // clearAccount is true only for R_CODE_TOKEN_INVALID
                                            // or R_CODE_FAIL; any other code passes false for both
                                            // flags.
                                            if (changeAccountListener != null) {
                                                changeAccountListener.onChangeAccount(
                                                        code == ApiRequest.R_CODE_TOKEN_INVALID || code == ApiRequest.R_CODE_FAIL,
                                                        false
                                                );
                                                changeAccountListener = null;
                                            }

                                        }
                                    });
                                }
                            });
                } catch (Exception e) {
                    e.printStackTrace();
                    // If building or sending the request throws, the listener gets the same
                    // (false, true) as a switch tap.
                    if (changeAccountListener != null) {
                        changeAccountListener.onChangeAccount(false, true);
                        changeAccountListener = null;
                    }
                }
            }
        });
    }

    private void dismissDialog(final DismissCallback callback) {
        // Bound to the looper of the thread running onCreate, so the runnable runs there after
        // 2000 ms.
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // A switch tap during the delay already closed the dialog and took over, so
                // nothing more happens.
                if (canceled) return;

                try {
                    dismiss();
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    // In finally, so the callback, and with it the login request, still runs if
                    // dismiss throws.
                    if (callback != null) callback.onDismiss();
                }
            }
        }, 2000);

    }


    /**
     * Run by dismissDialog's timed runnable after it closes the dialog, unless canceled was set
     * first.
     */
    public interface DismissCallback {
        void onDismiss();
    }

    public interface ChangeAccountListener {
        /**
         * A switch tap and a thrown exception pass (false, true); a failed login passes
         * (code-dependent, false).
         */
        void onChangeAccount(boolean clearAccount, boolean clearAllInfo);
    }


}
