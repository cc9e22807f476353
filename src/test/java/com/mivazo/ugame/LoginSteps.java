/*
 * Adds the screen-level steps the login tests share: filling the register and name-login forms,
 * logging out and in again, and reaching password login from quick login. Progress is measured by
 * counting OnLoginResult messages. Helpers that wait for an exact count, such as registerByName
 * waiting for one, therefore fit only at that point in a test.
 */
package com.mivazo.ugame;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.CheckBox;

import com.game.sdk.ui.activities.LoginActivity;
import com.game.sdk.ui.activities.fragments.LoginFragment;
import com.game.sdk.ui.activities.fragments.PhoneLoginFragment;
import com.game.sdk.ui.activities.fragments.QuickLoginFragment;
import com.game.sdk.ui.activities.fragments.UserRegisterFragment;
import com.u8.sdk.plugin.U8User;
import com.unity3d.player.UnityPlayer;

import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import static org.robolectric.Shadows.shadowOf;

/** The login screens' steps shared by LoginTest and LoginRulesTest (phones 1397701xxxx, names lt...). */
abstract class LoginSteps extends GameTestBase {

    /** Fills and sends the username register form. */
    protected void register(LoginActivity login, String name, String password, boolean agree) {
        type(view(login, UserRegisterFragment.class, R.id.ug_register_username), name);
        type(view(login, UserRegisterFragment.class, R.id.ug_register_password), password);
        ((CheckBox) view(login, UserRegisterFragment.class, R.id.ug_protocol_check)).setChecked(agree);
        click(view(login, UserRegisterFragment.class, R.id.ug_register_ok));
    }

    /** From phone login (the first screen of a new player) through username registration into the game. */
    protected String registerByName(LoginActivity login, String name, String password) {
        click(view(login, PhoneLoginFragment.class, R.id.ug_password_login));
        click(view(login, LoginFragment.class, R.id.ug_login_register));
        register(login, name, password, true);
        // Only valid as the test's first login: with one earlier login result, the wait returns
        // before this one arrives.
        waitUntil("login result", () -> logins() == 1);
        return server.account(name).uid;
    }

    /** Fills and sends the username login form. */
    protected void nameLogin(LoginActivity login, String name, String password) {
        type(view(login, LoginFragment.class, R.id.ug_login_username), name);
        type(view(login, LoginFragment.class, R.id.ug_login_password), password);
        ((CheckBox) view(login, LoginFragment.class, R.id.ug_protocol_check)).setChecked(true);
        click(view(login, LoginFragment.class, R.id.ug_login_ok));
    }

    /** The game logs out and in again: the anti-addiction tip, then the login screen. */
    protected LoginActivity relogin() {
        // Logs out first, so the following login request goes through the tip and the login screen
        // again.
        U8User.getInstance().logout();
        gameLogin();
        return started(game, LoginActivity.class);
    }

    /** Two phone accounts logged in one after the other, then the login screen once more (quick login). */
    protected LoginActivity twoAccounts(String older, String newer) {
        loginByPhone(older);
        LoginActivity login = relogin();
        // Leaves quick login for phone login to add the second account.
        click(view(login, QuickLoginFragment.class, R.id.ug_other_login));
        phoneSteps(login, newer);
        // Both accounts have logged in, so there are two results.
        waitUntil("second login", () -> logins() == 2);
        return relogin();
    }

    /** Quick login → other login → password login. */
    protected void toNameLogin(LoginActivity login) {
        click(view(login, QuickLoginFragment.class, R.id.ug_other_login));
        click(view(login, PhoneLoginFragment.class, R.id.ug_password_login));
    }

    /** How many login results the game has received. */
    protected int logins() {
        synchronized (UnityPlayer.messages) {
            // Counts under the list's lock; each message is a String[] whose index 1 holds the
            // method.
            return (int) UnityPlayer.messages.stream().filter(m -> m[1].equals("OnLoginResult")).count();
        }
    }

    protected void waitToast(String text) {
        // Only the latest toast is compared, so a toast that was shown and then replaced before a
        // poll is missed.
        waitUntil("toast " + text, () -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    protected String str(int id) {
        // Reads the string through game, so startGame must have run.
        return game.getString(id);
    }

    /** Whether the activity has started one of this type (reads up its started list). */
    protected boolean hasStarted(Activity from, Class<?> type) {
        // Each call removes intents from the started list up to the match, or all of them when
        // none matches. A second call for the same type therefore returns false.
        for (Intent i; (i = shadowOf(from).getNextStartedActivity()) != null; ) {
            if (i.getComponent() != null && i.getComponent().getClassName().equals(type.getName())) return true;
        }
        return false;
    }

    protected void later(int secs) {
        // Advances the main looper's clock by secs and runs every task that falls due; for
        // example, later(2) fires a post delayed by two seconds.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(secs));
    }
}
