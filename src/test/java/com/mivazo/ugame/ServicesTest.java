/*
 * Checks the SDK services around play: permission answers to the game, exit paths, role uploads,
 * the online session and its report timer, the floating icon and user center, consent and help
 * screens, notices, analytics plugins and the minors' countdown. Each test sets server config,
 * logs in or starts the game and triggers the service as the game would. It reads the outcome from
 * Unity messages, server records, started intents or dialogs. Timer-driven rules are checked by
 * reaching into java.util.Timer with Unsafe for the scheduled task and its period, so a tick can
 * be run by hand instead of waited for.
 */
package com.mivazo.ugame;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.game.sdk.XPlatform;
import com.game.sdk.plugin.PluginInfo;
import com.game.sdk.plugin.analytics.IAnalyticsPlugin;
import com.game.sdk.plugin.analytics.UGAnalytics;
import com.game.sdk.service.idcard.AgeLimitManager;
import com.game.sdk.service.login.LoginManager;
import com.game.sdk.service.login.OnlineManager;
import com.game.sdk.support.floatingview2.FloatWindowService;
import com.game.sdk.ui.activities.FindPasswordActivity;
import com.game.sdk.ui.activities.fragments.UserHelpFragment;
import com.u8.sdk.UserExtraData;
import com.u8.sdk.plugin.U8User;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TimerTask;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ServicesTest extends GameTestBase {

    @Test
    public void permissionRequestIsAnsweredToBridgeControl() {
        startGame();
        String mic = "android.permission.RECORD_AUDIO";
        game.requestPermissions(mic);
        // With no results given the request counts as granted, as the success message shows; the
        // second request is refused explicitly.
        answerPermissions(game);
        assertTrue(sent("OnRequestPermissionsSuccess", mic));
        game.requestPermissions(mic);
        answerPermissions(game, PackageManager.PERMISSION_DENIED);
        assertTrue(sent("OnRequestPermissionsFailed", mic));
    }

    @Test
    public void backKeyFinishesAndExits() {
        startGame();
        // withoutExit runs the action and returns the exit it attempted as text, here status 0, so
        // the test can check it.
        assertEquals("exit 0", withoutExit(game::onBackPressed));
        // Back also finishes the game activity.
        assertTrue(game.isFinishing());
    }

    @Test
    public void killAppProcessExits() {
        startGame();
        assertEquals("exit 0", withoutExit(game::killAppProcess));
    }

    @Test
    public void roleDataIsUploaded() {
        server.config.put("rnState", "0");
        String uid = loginByPhone("13811000001");
        // Data type 3 is one of the types forwarded as a role upload (see submitTypesAreMapped).
        U8User.getInstance().submitExtraData(role(3));
        waitUntil("role upload", () -> roles(uid).size() == 1);
        Map<String, String> r = roles(uid).get(0);
        // The int server id 7 arrives at the server as the string "7".
        assertEquals("7", r.get("serverID"));
        assertEquals("r1", r.get("roleID"));
        assertEquals("Hero", r.get("roleName"));
        assertEquals("12", r.get("roleLevel"));
    }

    @Test
    public void exitStopsTheOnlineSession() {
        server.config.put("rnState", "0");
        String uid = loginByPhone("13811000002");
        // Online info on the login user marks the session as started, so the server count is read
        // only after it appears.
        waitUntil("session", () -> LoginManager.getInstance().getCurrLoginUser().getOnlineInfo() != null);
        assertEquals(1, server.openSessions(uid).size());
        // exit must close the session, after which the server lists none open for this uid.
        U8User.getInstance().exit();
        waitUntil("session stopped", () -> server.openSessions(uid).isEmpty());
    }

    @Test
    public void floatingIconOpensUserCenterAgainAndAgain() throws Exception {
        server.config.put("rnState", "0");
        String uid = loginByPhone("13811000003");
        // The icon view is a private field of FloatWindowService, so it is read by reflection.
        View icon = ReflectionHelpers.getField(FloatWindowService.getInstance(), "btnFloatView");
        // dragged and let go: the icon snaps back to the edge while the game pauses
        icon.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 5, 0));
        // A move from (5,5) to (105,5), 100 pixels right, makes the gesture a drag before the
        // release.
        icon.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 105, 5, 0));
        icon.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 105, 5, 0));
        gameLife.pause();
        // Runs the main-looper work due within 200 ms, by which the paused game has taken the icon
        // off the window.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertFalse(icon.isAttachedToWindow());
        // Resume and idle bring the game back before the user center is opened.
        gameLife.resume();
        idle();
        Dialog first = openUserCenter();
        WebView page = (WebView) ((ViewGroup) first.findViewById(R.id.ug_webview_wrapper)).getChildAt(0);
        String url = shadowOf(page).getLastLoadedUrl();
        // The user center loads with the usercenter enter type and the logged-in uid.
        assertTrue(url, url.contains("/page/usercenter?enterType=usercenter") && url.contains("&uid=" + uid + "&"));
        // a phone link on the page goes to the system
        assertTrue(shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "tel:4000001001"));
        // true means the WebView does not load the link itself; an activity with the same data is
        // started from the application.
        assertEquals("tel:4000001001", shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getDataString());
        click(first.findViewById(R.id.ug_close_drawer));
        assertFalse(first.isShowing());
        // Closing the drawer dismisses the dialog, and the next open builds a new one rather than
        // reshowing the old.
        assertNotSame(first, openUserCenter());
    }

    @Test
    public void protocolViewShowsTheRefusableConsent() {
        startGame();
        XPlatform.getInstance().showProtocolUserAndPrivateView(game);
        View sure = dialogView(R.id.ug_confirm_sure);
        assertTrue(sure.isShown());
        // Confirming the consent closes its dialog.
        click(sure);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void personalInfoListOpensInTheBrowser() {
        startGame();
        XPlatform.getInstance().showPersonalInfoCollList(game);
        // The list is not shown inside the app: an ACTION_VIEW intent hands the server's
        // personal_info page to the browser.
        Intent i = shadowOf(game).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, i.getAction());
        assertEquals("http://127.0.0.1:28741/page/personal_info", i.getDataString());
    }

    @Test
    public void customerServiceShowsTheContacts() {
        startGame();
        XPlatform.getInstance().showKeFu(game);
        // Customer service opens FindPasswordActivity with UserHelpFragment inside.
        FindPasswordActivity help = started(game, FindPasswordActivity.class);
        View qqRow = view(help, UserHelpFragment.class, R.id.ke_QQ);
        // The contacts arrive after the screen opens, so the QQ row is waited on before any text
        // is read.
        waitUntil("contacts", qqRow::isShown);
        assertEquals("800001001", text(view(help, UserHelpFragment.class, R.id.ug_help_qq)));
        assertEquals("game_kefu", text(view(help, UserHelpFragment.class, R.id.ug_help_wx)));
        assertEquals("400-000-1001", text(view(help, UserHelpFragment.class, R.id.ug_help_phone)));
        click(view(help, UserHelpFragment.class, R.id.ug_btn_back));
        assertTrue(help.isFinishing());
    }

    @Test
    public void noticeShowsAfterLogin() {
        server.config.put("rnState", "0");
        // Sets a notice with a title and an HTML body that the login should show.
        server.setMessage(2, "Maintenance", "<p>Server 7 restarts at noon</p>");
        loginByPhone("13811000004");
        assertEquals("Maintenance", text(dialogView(R.id.ug_notice_title)));
        Dialog notice = ShadowDialog.getLatestDialog();
        WebView page = notice.findViewById(R.id.ug_webview);
        // The body is loaded as data through loadDataWithBaseURL, not fetched as a URL.
        assertEquals("<p>Server 7 restarts at noon</p>", shadowOf(page).getLastLoadDataWithBaseURL().data);
        click(notice.findViewById(R.id.ug_btn_close));
        assertFalse(notice.isShowing());
    }

    @Test
    public void onlineReportFollowsTheConfiguredInterval() throws Exception {
        server.config.put("rnState", "0");
        // The report interval comes from the server in minutes.
        server.config.put("onlineReportIntervalMinutes", "2");
        String uid = loginByPhone("13811000005");
        waitUntil("session", () -> server.openSessions(uid).size() == 1);
        // The report timer is set up only after the session opens, so its task is waited for.
        waitUntil("report timer", () -> timerTask(OnlineManager.getInstance(), "onlineTimer") != null);
        // 2 minutes is 120000 ms; it is negated because Timer.schedule with a period, a
        // fixed-delay schedule, stores the period negative.
        assertEquals(-120000L, period(timerTask(OnlineManager.getInstance(), "onlineTimer")));
    }

    @Test
    public void analyticsPluginsGetLoginAndRoleEvents() {
        server.config.put("rnState", "0");
        List<String> events = new ArrayList<>();
        PluginInfo info = new PluginInfo();
        // A dynamic proxy implements IAnalyticsPlugin, recording the name of every method called
        // on it and returning null.
        info.setPlugin((IAnalyticsPlugin) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class[]{IAnalyticsPlugin.class}, (p, m, a) -> {
                    events.add(m.getName());
                    return null;
                }));
        // Registered before the login so that the login event reaches it.
        UGAnalytics.getInstance().registerPlugin(info);
        loginByPhone("13811000007");
        assertTrue(events.toString(), events.contains("onLogin"));
        // Types 2 and 3 between them must produce onCreateRole and onEnterGame.
        U8User.getInstance().submitExtraData(role(2));
        U8User.getInstance().submitExtraData(role(3));
        assertTrue(events.toString(), events.contains("onCreateRole") && events.contains("onEnterGame"));
    }

    // ---- rules

    /** U8 dataType 2/3/4/5 → role type 1/2/3/4; type 1 is not forwarded. */
    @Test
    public void submitTypesAreMapped() {
        server.config.put("rnState", "0");
        String uid = loginByPhone("13811000008");
        // Submits data types 1 to 5 in turn; the uploads may land in any order.
        for (int t = 1; t <= 5; t++) {
            U8User.getInstance().submitExtraData(role(t));
        }
        // Type 1 is not forwarded, so four uploads are expected.
        waitUntil("role uploads", () -> roles(uid).size() >= 4);
        List<String> types = new ArrayList<>();
        for (Map<String, String> r : roles(uid)) types.add(r.get("type"));
        // Sorted by natural order so the check does not depend on the order the uploads arrived.
        types.sort(null);
        assertEquals("[1, 2, 3, 4]", types.toString());
    }

    /** After a passed check the local countdown (60 s ticks) shows the limit tip once the time is used up. */
    @Test
    public void countdownShowsTheLimitTipWhenPlayTimeRunsOut() throws Exception {
        // A one-minute daily allowance lets a single 60-second tick use it all up.
        server.config.put("minorDailyMinutes", "1");
        loginMinor("13811000009", "110101201401011234");
        waitUntil("login", () -> sent("OnLoginResult", ""));
        // Right after login time is left, so no limit tip shows yet.
        assertFalse(tipShown(R.string.ug_rn_tip_rule));
        TimerTask tick = timerTask(AgeLimitManager.getInstance(), "timer");
        // -60000 is a 60-second fixed-delay period.
        assertEquals(-60000L, period(tick));
        // Running the tick by hand counts one minute without waiting for the timer, which uses up
        // the allowance.
        tick.run();
        waitUntil("limit tip", () -> tipShown(R.string.ug_rn_tip_rule));
    }

    /** The minor's countdown ends with the logout, so it cannot run out on the next player. */
    @Test
    public void logoutEndsTheMinorsCountdown() {
        server.config.put("minorDailyMinutes", "1");
        loginMinor("13811000010", "110101201401011234");
        waitUntil("login", () -> sent("OnLoginResult", ""));
        assertNotNull(timerTask(AgeLimitManager.getInstance(), "timer"));
        U8User.getInstance().logout();
        // Logout clears the timer field, so timerTask finds no timer and returns null.
        assertNull(timerTask(AgeLimitManager.getInstance(), "timer"));
    }

    // ---- helpers

    private UserExtraData role(int type) {
        // Fixed role values that roleDataIsUploaded checks; only the data type varies.
        UserExtraData d = new UserExtraData();
        d.setDataType(type);
        d.setServerID(7);
        d.setServerName("S7");
        d.setRoleID("r1");
        d.setRoleName("Hero");
        d.setRoleLevel("12");
        d.setVipLevel("0");
        return d;
    }

    private List<Map<String, String>> roles(String uid) {
        List<Map<String, String>> l = new ArrayList<>();
        // The server keeps the roles of every user, so only this uid's uploads are counted.
        for (Map<String, String> r : server.roles()) if (uid.equals(r.get("uid"))) l.add(r);
        return l;
    }

    /** java.util.Timer keeps its tasks private to java.base; read through Unsafe. */
    private static sun.misc.Unsafe unsafe() throws Exception {
        // Unsafe has no public constructor; its private theUnsafe field holds the single instance.
        Field f = sun.misc.Unsafe.class.getDeclaredField("theUnsafe");
        f.setAccessible(true);
        return (sun.misc.Unsafe) f.get(null);
    }

    /** The one task scheduled on the Timer in the owner's field, or null. */
    private static TimerTask timerTask(Object owner, String timerField) {
        try {
            // A null field means no timer was set up, and null is returned without touching
            // Unsafe.
            Object timer = ReflectionHelpers.getField(owner, timerField);
            if (timer == null) return null;
            sun.misc.Unsafe u = unsafe();
            // Reads Timer's private queue field by its offset, which needs no access check.
            Object queue = u.getObject(timer, u.objectFieldOffset(java.util.Timer.class.getDeclaredField("queue")));
            // TaskQueue keeps its tasks as a heap starting at index 1, so slot 1 holds the next
            // task to run and is null when nothing is scheduled.
            return ((TimerTask[]) u.getObject(queue, u.objectFieldOffset(queue.getClass().getDeclaredField("queue"))))[1];
        } catch (Exception e) {
            // Reflection errors are rethrown unchecked, so callers, the waitUntil conditions among
            // them, need not handle them.
            throw new RuntimeException(e);
        }
    }

    /** A fixed-delay schedule keeps its period negated. */
    private static long period(TimerTask task) throws Exception {
        // A period of 0 marks a one-shot task, a positive one a fixed-rate task and a negative one
        // fixed delay.
        return unsafe().getLong(task, unsafe().objectFieldOffset(TimerTask.class.getDeclaredField("period")));
    }
}
