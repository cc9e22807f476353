/*
 * Drives the login screens through their validation and refusal paths. It checks the toasts, the
 * server's accounts and the number of OnLoginResult messages. Each test starts the game afresh,
 * relying on the base class to restore server config and app statics between tests.
 */
package com.mivazo.ugame;

import android.widget.ListView;
import android.widget.TextView;

import com.game.sdk.store.AccountStore;
import com.game.sdk.ui.activities.LoginActivity;
import com.game.sdk.ui.activities.fragments.LoginFragment;
import com.game.sdk.ui.activities.fragments.PhoneLoginFragment;
import com.game.sdk.ui.activities.fragments.QuickLoginFragment;
import com.game.sdk.ui.activities.fragments.SMSCodeFragment;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The rules and error paths the login jobs rest on, grouped by rule. */
public class LoginRulesTest extends LoginSteps {

    /** Each case breaks its rule and every later one, so only the order gives its message. */
    @Test
    public void registerChecksInOrder() {
        // Goes from phone login to password login, then to its register link.
        LoginActivity login = openLogin();
        click(view(login, PhoneLoginFragment.class, R.id.ug_password_login));
        click(view(login, LoginFragment.class, R.id.ug_login_register));
        // agree is false in every case, so even the last row, which passes the field checks, is
        // stopped by the protocol toast.
        Object[][] cases = {{"", "", R.string.ug_username_empty}, {"1a", "", R.string.ug_password_empty_zhuce},
                {"1a", "12345", R.string.ug_username_length_error}, {"1ltrule", "12345", R.string.ug_password_length_error},
                {"1ltrule", "secret1", R.string.ug_username_prefix_error}, {"ltrule01", "secret1", R.string.ug_protocol_toast}};
        for (Object[] c : cases) {
            register(login, (String) c[0], (String) c[1], false);
            // The toast is read without waiting: click's idle must already have shown it, with no
            // server round trip.
            assertEquals(str((Integer) c[2]), ShadowToast.getTextOfLatestToast());
        }
        // Even the last row, whose fields pass, created no account.
        assertNull(server.account("ltrule01"));
    }

    @Test
    public void accountListNewestFirstAndDelete() {
        // Every test here that expects no real-name screen sets rnState to "0".
        server.config.put("rnState", "0");
        LoginActivity login = twoAccounts("13977010103", "13977010104");
        // the system rebuilds the screen while the list is open: the list closes
        click(view(login, QuickLoginFragment.class, R.id.btn_curr_account));
        // The screen is recreated while the account list is still open.
        login.recreate();
        idle();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        login = relogin();
        click(view(login, QuickLoginFragment.class, R.id.btn_curr_account));
        ListView list = (ListView) dialogView(R.id.ug_account_list);
        // Numbers show as the first three and last four digits around four asterisks, so
        // 13977010104 appears as 139****0104, newest first.
        assertEquals("139****0104", row(list, 0));
        assertEquals("139****0103", row(list, 1));
        // The remove button is tapped before any row's delete button is used.
        click(dialogView(R.id.ug_btn_remove));
        // Deleting the newest account moves the selection to the older one.
        click(list.getChildAt(0).findViewById(R.id.ug_del_button));
        assertEquals("139****0103", ((TextView) view(login, QuickLoginFragment.class, R.id.ug_selected_account)).getText().toString());
        assertEquals("139****0103", row(list, 0));
        click(list.getChildAt(0).findViewById(R.id.ug_del_button));
        // With the last account deleted, the phone login screen comes up and the store has no last
        // account.
        view(login, PhoneLoginFragment.class, R.id.ug_phone_num);
        assertNull(AccountStore.getInstance().getLastAccount());
    }

    private String row(ListView list, int i) {
        // getChildAt counts laid-out rows, so i is a visible row, not an adapter position.
        return ((TextView) list.getChildAt(i).findViewById(R.id.ug_account_name)).getText().toString();
    }

    /** Wrong SMS code, wrong password and a taken name: the server's message shows and nobody logs in. */
    @Test
    public void serverRefusalsReachTheScreen() {
        server.config.put("rnState", "0");
        String phone = "13977010101";
        LoginActivity login = openLogin();
        type(view(login, PhoneLoginFragment.class, R.id.ug_phone_num), phone);
        click(view(login, PhoneLoginFragment.class, R.id.ug_protocol_check));
        click(view(login, PhoneLoginFragment.class, R.id.ug_login_ok));
        // Picks a code that surely differs from the one the server sent.
        type(view(login, SMSCodeFragment.class, R.id.ug_sms_code), "000000".equals(server.lastSmsCode(phone)) ? "111111" : "000000");
        click(view(login, SMSCodeFragment.class, R.id.ug_sms_ok));
        waitToast("wrong sms code");
        assertNull(server.account(phone));
        // Goes back to phone login, where registerByName starts.
        click(view(login, SMSCodeFragment.class, R.id.ug_btn_back));
        String uid = registerByName(login, "ltrule02", "secret02");
        login = relogin();
        toNameLogin(login);
        nameLogin(login, "ltrule02", "secret03");
        waitToast("wrong account or password");
        click(view(login, LoginFragment.class, R.id.ug_login_register));
        register(login, "ltrule02", "secret04", true);
        waitToast("user name already registered");
        // The refused second registration left the first password in place.
        assertEquals("secret02", server.account(uid).password);
        // Only the first registration reached the game.
        assertEquals(1, logins());
    }

    @Test
    public void badTokenMakesAutoLoginFallBackToLogin() {
        server.config.put("rnState", "0");
        loginByPhone("13977010102");
        // The client's stored token no longer matches the server's, so the automatic token login
        // is refused.
        server.account("13977010102").token = "stale";
        gameLogin();
        // Moves the main-looper clock past the auto-login dialog's two-second delay.
        later(2);
        waitToast(str(R.string.ug_auto_login_failed));
        LoginActivity login = started(game, LoginActivity.class);
        assertEquals("13977010102", ((TextView) view(login, PhoneLoginFragment.class, R.id.ug_phone_num)).getText().toString());
        // The saved account keeps its entry, but its token is cleared.
        assertEquals("", AccountStore.getInstance().getLastAccount().getToken());
        assertEquals(1, logins());
    }

    /** A minor with play time left gets the tip and enters; one without gets "exit", which ends the game. */
    @Test
    public void minorRealNameTip() {
        TextView ok = minor("13977010105");
        waitUntil("login result", () -> logins() == 1);
        assertEquals(str(R.string.ug_rn_tip_ok), ok.getText().toString());
        // the login was reported before the tip: its button reports none again
        click(ok);
        // Idles for one second of wall time, asserting on each pass that no second login result
        // arrives.
        for (long end = System.currentTimeMillis() + 1000; System.currentTimeMillis() < end; idle()) {
            assertEquals(1, logins());
        }
    }

    @Test
    public void minorWithoutPlayTimeIsSentOut() {
        // Zero daily minutes leaves the minor no play time.
        server.config.put("minorDailyMinutes", "0");
        TextView exit = minor("13977010106");
        waitUntil("limit tip", () -> tipShown(R.string.ug_rn_tip_rule));
        // No online session was opened for the refused minor.
        assertTrue(server.openSessions(server.account("13977010106").uid).isEmpty());
        assertEquals(str(R.string.ug_rn_tip_exit), exit.getText().toString());
        // The exit button asks for System.exit(0), which withoutExit blocks and reports.
        assertEquals("exit 0", withoutExit(exit::performClick));
        assertTrue(game.isFinishing());
        assertEquals(0, logins());
    }

    /** A new phone user verified as 11 years old; the tip's button once it shows. */
    private TextView minor(String phone) {
        loginMinor(phone, "110101201501011234");
        return (TextView) dialogView(R.id.ug_rn_ok);
    }
}
