/*
 * Robolectric tests of the anti-addiction flow against the local server. They cover the tip shown
 * before login, the timed reminders and forced auth for a guest, the quit dialog for an under-age
 * verified user, and the info dialog's age, recharge left and countdown. Verified users are made
 * in three steps: register over HTTP, edit the server's account record, then log in through the
 * game. antiData reads back what the server stored for a uid.
 */
package com.mivazo.ugame;

import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.game.sdk.common.utils.SignUtils;
import com.game.sdk.ui.activities.LoginActivity;
import com.u8.sdk.U8SDK;
import com.u8.sdk.plugin.U8User;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.time.Duration;
import java.time.LocalTime;
import java.util.HashMap;
import java.util.Map;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import standin.ServerStandIn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The anti-addiction plugin: the tip before login, the data by auth type, the info dialog. */
public class AntiAddictionTest extends GameTestBase {
    /**
     * Points at the server on localhost at its default port; loginVerified and antiData call it
     * directly rather than through the game.
     */
    private static final String BASE = "http://127.0.0.1:" + ServerStandIn.DEFAULT_PORT;

    @Test
    public void tipBeforeLoginLeadsToLoginScreen() {
        startGame();
        // Forgets the activities started so far, so the next started one can only come from the
        // login.
        shadowOf(game).clearNextStartedActivities();
        U8User.getInstance().login();
        View ok = dialogView(R.id.confirm_btn);
        // Nothing may be launched while the tip is still waiting for confirmation.
        assertNull(shadowOf(game).peekNextStartedActivity());
        click(ok);
        started(game, LoginActivity.class);
    }

    @Test
    public void guestIsRemindedThenForcedToAuth() {
        // Server config is set before the login it is meant to affect.
        server.config.put("rnState", "0");
        loginByPhone("13908080001");
        // 90 minutes a day for a guest: reminders 30 and 5 minutes before the end, the forced auth at the end
        String tip = game.getString(R.string.tip_real_name_auth);
        // tips[0] counts matching toasts and tips[1] holds the toast total last seen. tips[1]
        // starts at the current total so toasts from the login are not counted. An array is used
        // because the lambda cannot assign to locals.
        int[] tips = {0, ShadowToast.shownToastCount()};
        waitUntil("forced auth", () -> {
            // Each poll moves the main looper's clock one minute ahead, so the guest's daily time
            // passes in about ninety polls.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(1));
            // A tip counts only when a new toast appeared and the latest toast has the auth tip
            // text.
            if (ShadowToast.shownToastCount() > tips[1] && tip.equals(ShadowToast.getTextOfLatestToast())) tips[0]++;
            tips[1] = ShadowToast.shownToastCount();
            return showing(R.id.go_auth_btn);
        });
        assertEquals(3, tips[0]);
    }

    @Test
    public void verifiedMinorUnderLimitAgeGetsQuitDialog() {
        String uid = loginVerified("13908080002", 6);
        View quit = dialogView(R.id.quit_game_btn);
        assertEquals(game.getString(R.string.limit_age_txt, 8), text(quit, R.id.tip_content));
        // The trailing commas keep the match exact: "age":6, cannot match an age of 60, and
        // "authType":2, cannot match a larger type.
        waitUntil("server holds auth type 2, age 6", () -> antiData(uid).contains("\"age\":6,\"authType\":2,"));
        // the button ends the game
        assertEquals("exit 0", withoutExit(quit::performClick));
        assertTrue(game.isFinishing());
    }

    @Test
    public void infoDialogShowsAgeCountdownAndRechargeLeft() throws Exception {
        String uid = loginVerified("13908080003", 12);
        waitUntil("server holds auth type 2, age 12", () -> antiData(uid).contains("\"age\":12,\"authType\":2,"));
        // Function 401 with empty JSON params must bring up a dialog that holds confirm_btn.
        U8SDK.getInstance().callFunction(401, "{}");
        View ok = dialogView(R.id.confirm_btn);
        assertEquals("12", text(ok, R.id.age));
        // The expected text comes from the left_recharge_count string formatted with the float
        // 200.
        assertEquals(game.getString(R.string.left_recharge_count, 200f), text(ok, R.id.left_recharge));
        TextView left = ok.getRootView().findViewById(R.id.left_online_time);
        waitUntil("countdown", () -> left.getText().length() > 0);
        String first = left.getText().toString();
        // Fixed-width HH:mm:ss, anywhere from 01:20:00 to 01:29:59.
        assertTrue(first, first.matches("01:2\\d:\\d\\d"));
        // Plain string comparison works here because the fixed-width format sorts in the same
        // order as the times it shows.
        waitUntil("countdown ticks", () -> left.getText().toString().compareTo(first) < 0);
        // shown again before it is confirmed: still one second a second
        U8SDK.getInstance().callFunction(401, "{}");
        // Real time passes before the main looper is idled, so the reopened dialog's countdown has
        // moved before its start value is read.
        Thread.sleep(1000);
        idle();
        int from = LocalTime.parse(left.getText()).toSecondOfDay();
        // Over 3 seconds the value may drop by at most 4, which allows one second of slack; two
        // timers driving it would drop it about twice as fast.
        Thread.sleep(3000);
        idle();
        assertTrue(from - LocalTime.parse(left.getText()).toSecondOfDay() <= 4);
        // 12 is not under limit_age (8) and time is left: no quit or auth dialog
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            assertNull(d.findViewById(R.id.quit_game_btn));
            assertNull(d.findViewById(R.id.go_auth_btn));
        }
        // Confirming closes the info dialog at the end of the test.
        click(ok);
    }

    /**
     * True only when the newest dialog is still showing and contains a view with that id.
     */
    private boolean showing(int id) {
        Dialog d = ShadowDialog.getLatestDialog();
        return d != null && d.isShowing() && d.findViewById(id) != null;
    }

    private String text(View inDialog, int id) {
        // Searches from the root view, so any id in the same window as the given view is found.
        return ((TextView) inDialog.getRootView().findViewById(id)).getText().toString();
    }

    /** A phone user whose ID card the server has already verified, logged in through the game. */
    private String loginVerified(String phone, int age) {
        Map<String, String> p = new HashMap<>();
        p.put("appID", "1001");
        p.put("username", "aa" + phone);
        p.put("password", "secret1");
        // The sign is computed over appID, username and password before it is put into the map, so
        // it never covers itself.
        p.put("sign", SignUtils.sign(p, "7c1f3e9a2b5d4c60"));
        FormBody.Builder form = new FormBody.Builder();
        // Every map entry becomes a form field, the sign included.
        p.forEach(form::add);
        http(new Request.Builder().url(BASE + "/user/registerWithName").post(form.build()));
        // The account is edited on the server directly: a phone to log in with, a verified ID
        // card, and the age under test.
        ServerStandIn.Account a = server.account("aa" + phone);
        a.phone = phone;
        a.idCard = "verified";
        a.age = age;
        // Returns the uid that loginByPhone gives back.
        return loginByPhone(phone);
    }

    /** What the anti-addiction server holds for the user, by its own API. */
    private String antiData(String uid) {
        return http(new Request.Builder().url(BASE + "/antiaddiction/getAntiAddictionData?user_id=" + uid));
    }

    private static String http(Request.Builder r) {
        // The try-with-resources block closes the response after its whole body has been read as a
        // string.
        try (Response res = new OkHttpClient().newCall(r.build()).execute()) {
            return res.body().string();
        } catch (IOException e) {
            // Wrapped as unchecked so the helper can be used inside waitUntil lambdas.
            throw new RuntimeException(e);
        }
    }
}
