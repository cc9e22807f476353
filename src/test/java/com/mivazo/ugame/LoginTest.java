/*
 * Runs each login feature end to end: the game's login call, then the SDK screens tapped through
 * with view, type and click. It then checks the OnLoginResult and OnCallback messages the game
 * received and the accounts and sessions the ServerStandIn server holds. Tests that set rnState
 * "0" keep the real-name screen out. realNameAfterLogin and silentLoginByDeviceIdWithIDCard leave
 * it unset and go through that screen. The login-result count is the usual sign that a step
 * finished, so each wait names the exact count expected at that point.
 */
package com.mivazo.ugame;

import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.game.sdk.data.UUser;
import com.game.sdk.service.login.LoginManager;
import com.game.sdk.service.login.OnlineManager;
import com.game.sdk.ui.activities.FindPasswordActivity;
import com.game.sdk.ui.activities.GameActiveActivity;
import com.game.sdk.ui.activities.IDCardActivity;
import com.game.sdk.ui.activities.LoginActivity;
import com.game.sdk.ui.activities.fragments.FindPasswordSelectFragment;
import com.game.sdk.ui.activities.fragments.GameActiveFragment;
import com.game.sdk.ui.activities.fragments.LoginFragment;
import com.game.sdk.ui.activities.fragments.PhoneLoginFragment;
import com.game.sdk.ui.activities.fragments.PhoneNumInputFragment;
import com.game.sdk.ui.activities.fragments.PhoneRegisterFragment;
import com.game.sdk.ui.activities.fragments.QuickLoginFragment;
import com.game.sdk.ui.activities.fragments.ResetPasswordFragment;
import com.game.sdk.ui.utils.UserCenterHelper;
import com.u8.sdk.plugin.U8User;
import com.unity3d.player.UnityPlayer;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** One test per login job, from the game's call through the player's clicks to what the game and server get. */
public class LoginTest extends LoginSteps {

    /** The name registered through password login's register link, then logged in by name after a logout. */
    @Test
    public void loginByName() {
        server.config.put("rnState", "0");
        // This is the test's first login, so registerByName's wait for one result holds.
        String uid = registerByName(openLogin(), "ltname01", "secret01");
        LoginActivity login = relogin();
        toNameLogin(login);
        nameLogin(login, "ltname01", "secret01");
        waitUntil("second login", () -> logins() == 2);
        // The result carries the token the server holds for the account now, after the name login.
        assertTrue(sent("OnLoginResult", server.account(uid).token));
    }

    /** Reached from phone login's register link through phone registration's link to the name form. */
    @Test
    public void registerByName() {
        server.config.put("rnState", "0");
        LoginActivity login = openLogin();
        click(view(login, PhoneLoginFragment.class, R.id.ug_user_register));
        // Phone registration's link leads on to the name form.
        click(view(login, PhoneRegisterFragment.class, R.id.ug_goto_username));
        register(login, "ltname02", "secret02", true);
        waitUntil("login result", () -> logins() == 1);
        assertEquals("secret02", server.account("ltname02").password);
        assertTrue(sent("OnLoginResult", server.account("ltname02").token));
    }

    @Test
    public void registerByPhoneWithCountdown() {
        server.config.put("rnState", "0");
        String phone = "13977010003";
        LoginActivity login = openLogin();
        click(view(login, PhoneLoginFragment.class, R.id.ug_user_register));
        type(view(login, PhoneRegisterFragment.class, R.id.ug_register_phone_num), phone);
        TextView send = view(login, PhoneRegisterFragment.class, R.id.ug_register_send_sms);
        click(send);
        // Tapping send disables the button while the countdown runs.
        waitUntil("countdown", () -> !send.isEnabled());
        later(1);
        // The countdown text's %d becomes \d+ so any remaining count matches. For example, a
        // template "Wait %d s" becomes the pattern "Wait \d+ s", which "Wait 59 s" matches.
        assertTrue(send.getText().toString().matches(str(R.string.ug_send_sms_time).replace("%d", "\\d+")));
        // Sixty more seconds take the countdown past its end, re-enabling the button with the
        // resend text.
        later(60);
        assertTrue(send.isEnabled());
        assertEquals(str(R.string.ug_resend_sms), send.getText().toString());
        // This is the code the server recorded for this phone when send was tapped.
        type(view(login, PhoneRegisterFragment.class, R.id.ug_register_phone_code), server.lastSmsCode(phone));
        type(view(login, PhoneRegisterFragment.class, R.id.ug_register_phone_pwd), "secret03");
        click(view(login, PhoneRegisterFragment.class, R.id.ug_register_ok));
        waitUntil("login result", () -> logins() == 1);
        assertEquals("secret03", server.account(phone).password);
        assertTrue(sent("OnLoginResult", server.account(phone).token));
    }

    @Test
    public void quickLoginFromAccountList() {
        server.config.put("rnState", "0");
        LoginActivity login = twoAccounts("13977010041", "13977010042");
        String older = server.account("13977010041").uid;
        click(view(login, QuickLoginFragment.class, R.id.btn_curr_account));
        ListView list = (ListView) dialogView(R.id.ug_account_list);
        // Rows are newest first, so row 1 is the older account.
        list.performItemClick(list.getChildAt(1), 1, 1);
        assertEquals("139****0041", ((TextView) view(login, QuickLoginFragment.class, R.id.ug_selected_account)).getText().toString());
        click(view(login, QuickLoginFragment.class, R.id.ug_login_ok));
        // Two logins come from twoAccounts, plus this one.
        waitUntil("quick login", () -> logins() == 3);
        assertTrue(sent("OnLoginResult", server.account(older).token));
    }

    /** A verified account (so no ID card screen) logged in before: the dialog logs in by token after 2 s. */
    @Test
    public void autoLoginAfterTwoSeconds() {
        server.config.put("rnState", "0");
        String uid = loginByPhone("13977010005");
        // The ID card is stored on the server account before the next login.
        server.account(uid).idCard = "110101199001011234";
        gameLogin();
        // The auto-login dialog shows the last account's masked phone.
        assertEquals("139****0005", ((TextView) dialogView(R.id.ug_auto_login_username)).getText().toString());
        later(2);
        waitUntil("auto login", () -> logins() == 2);
        assertTrue(sent("OnLoginResult", server.account(uid).token));
        // hasStarted empties the started list; false means the login screen never opened.
        assertFalse(hasStarted(game, LoginActivity.class));
    }

    /** Real-name is on, so the device account's login goes through the ID card screen, never a login screen. */
    @Test
    public void silentLoginByDeviceIdWithIDCard() throws Exception {
        // With loginType set to silent, the login goes straight to the ID card screen.
        server.config.put("loginType", "silent");
        startGame();
        gameLogin();
        IDCardActivity idCard = started(game, IDCardActivity.class);
        realName(idCard, "李四", "110101199001011234");
        waitUntil("login result", () -> logins() == 1);
        // The uid is read from the JSON argument of the first OnLoginResult.
        String uid = new JSONObject(UnityPlayer.messages.stream().filter(m -> m[1].equals("OnLoginResult"))
                .findFirst().get()[2]).getString("uid");
        assertEquals(3, server.account(uid).accountType);
        assertEquals("李四", server.account(uid).realName);
        assertFalse(hasStarted(game, LoginActivity.class));
    }

    @Test
    public void findAndResetPassword() {
        server.config.put("rnState", "0");
        String phone = "13977010007";
        String uid = loginByPhone(phone);
        LoginActivity login = relogin();
        toNameLogin(login);
        // Opens the forgot-password link on name login.
        click(view(login, LoginFragment.class, R.id.ug_login_forget_password));
        FindPasswordActivity find = started(login, FindPasswordActivity.class);
        click(view(find, FindPasswordSelectFragment.class, R.id.ug_find_by_phone));
        type(view(find, PhoneNumInputFragment.class, R.id.ug_phone_num), phone);
        click(view(find, PhoneNumInputFragment.class, R.id.ug_phone_ok));
        type(view(find, ResetPasswordFragment.class, R.id.ug_sms_code), server.lastSmsCode(phone));
        type(view(find, ResetPasswordFragment.class, R.id.ug_new_password), "newpw");
        click(view(find, ResetPasswordFragment.class, R.id.ug_reset_ok));
        // "newpw" is rejected on the screen with the length toast.
        assertEquals(str(R.string.ug_password_length_error), ShadowToast.getTextOfLatestToast());
        type(view(find, ResetPasswordFragment.class, R.id.ug_new_password), "newpass07");
        click(view(find, ResetPasswordFragment.class, R.id.ug_reset_ok));
        // Waits for the server to store the new password.
        waitUntil("reset", () -> "newpass07".equals(server.account(uid).password));
        // After the reset, the find-password screen starts the login screen.
        login = started(find, LoginActivity.class);
        click(view(login, PhoneLoginFragment.class, R.id.ug_password_login));
        // The phone number serves as the user name for password login.
        nameLogin(login, phone, "newpass07");
        waitUntil("second login", () -> logins() == 2);
        assertTrue(sent("OnLoginResult", server.account(uid).token));
    }

    @Test
    public void realNameAfterLogin() {
        // rnState is left unset, so the real-name screen follows the SMS login.
        String phone = "13977010008";
        LoginActivity login = openLogin();
        phoneSteps(login, phone);
        realName(login, "张三", "110101199001011234");
        waitUntil("login result", () -> logins() == 1);
        assertEquals("110101199001011234", server.account(phone).idCard);
        assertEquals("张三", server.account(phone).realName);
        // The game is told that the verified player is an adult.
        assertTrue(sent("OnRealNameResult", "\"isAdult\":true"));
    }

    @Test
    public void activationCodeLetsTheGameIn() {
        server.config.put("rnState", "0");
        // With activeState "1" the login leads to the activation screen, and LTACT09 is added as
        // an accepted code.
        server.config.put("activeState", "1");
        server.addActiveCode("LTACT09");
        String phone = "13977010009";
        phoneSteps(openLogin(), phone);
        GameActiveActivity active = started(game, GameActiveActivity.class);
        // Activation is pending, so the game has no login result yet.
        assertEquals(0, logins());
        type(view(active, GameActiveFragment.class, R.id.ug_gameactive_text), "LTACT09");
        click(view(active, GameActiveFragment.class, R.id.ug_active_btn));
        waitUntil("login result", () -> logins() == 1);
        assertTrue(server.account(phone).activated);

        // a new player's activation screen is open when the game logs out: the tap only asks for a login
        LoginActivity login = relogin();
        click(view(login, QuickLoginFragment.class, R.id.ug_other_login));
        phoneSteps(login, "13977010012");
        active = started(game, GameActiveActivity.class);
        // Logs out while the activation screen is open.
        U8User.getInstance().logout();
        type(view(active, GameActiveFragment.class, R.id.ug_gameactive_text), "LTACT09");
        click(view(active, GameActiveFragment.class, R.id.ug_active_btn));
        // The activation tap after the logout only shows the invalid-login toast.
        assertEquals(str(R.string.ug_login_invalid), ShadowToast.getTextOfLatestToast());
    }

    /** The game's own logout ends the session and is not echoed back to the game. */
    @Test
    public void logoutStopsTheOnlineSession() throws Exception {
        server.config.put("rnState", "0");
        String uid = loginByPhone("13977010010");
        // A session opens on the server after login.
        waitUntil("session", () -> !server.openSessions(uid).isEmpty());
        U8User.getInstance().logout();
        waitUntil("session stopped", () -> server.openSessions(uid).isEmpty());
        // No logout callback of type 3 goes back to the game for its own logout.
        assertFalse(sent("OnCallback", "\"type\":3"));

        // the game logs out before the server has answered the session's start: no report timer is left
        LoginActivity login = relogin();
        click(view(login, QuickLoginFragment.class, R.id.ug_other_login));
        phoneSteps(login, "13977010014");
        // Polls up to 3000 times at 10 ms on the test thread without idling. The server has then
        // created the account, but the UI thread has not yet handled the answer.
        for (int i = 0; i < 3000 && server.account("13977010014") == null; i++) Thread.sleep(10);
        UUser user;
        synchronized (server) { // the login is answered, the UI thread has not run; the server answers nothing more meanwhile
            waitUntil("second login", () -> logins() == 2);
            // Captured before the logout so the session start answer can be watched on this user.
            user = LoginManager.getInstance().getCurrLoginUser();
            U8User.getInstance().logout();
        }
        // waitUntil also idles, letting the session start answer arrive after the logout.
        waitUntil("session start answered", () -> user.getOnlineInfo() != null);
        // Leaves time for work the answer triggers before the timer field is read.
        Thread.sleep(200);
        assertNull(ReflectionHelpers.getField(OnlineManager.getInstance(), "onlineTimer"));
    }

    /** The player taps the floating icon; the user center page calls platform.switchAccount(). */
    @Test
    public void userCenterSwitchAccountLogsOut() {
        server.config.put("rnState", "0");
        String uid = loginByPhone("13977010011");
        // The WebView is the wrapper's first child.
        WebView web = (WebView) ((android.view.ViewGroup) openUserCenter().findViewById(R.id.ug_webview_wrapper)).getChildAt(0);
        ((UserCenterHelper.JsCallInterface) shadowOf(web).getJavascriptInterface("platform")).switchAccount();
        // A type 3 callback with code 8 reaches the game.
        waitUntil("platform logout", () -> sent("OnCallback", "{\"type\":3,\"code\":8"));
        waitUntil("session stopped", () -> server.openSessions(uid).isEmpty());
    }
}
