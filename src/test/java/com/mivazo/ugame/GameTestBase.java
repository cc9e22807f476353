/*
 * Supplies the Robolectric base every game test extends: one ServerStandIn server, started by the
 * first test and shared by all. Each test gets a fresh snapshot of the server's config, and after
 * each test the static fields in the compiled game and SDK classes are reset. Helpers drive the UI
 * as a player would: each one acts and then idles the main looper. waitUntil polls a condition
 * while draining that looper, which is how work posted back from network threads reaches the test.
 * startGame must run first, because game, deviceID and str read the activity it stores; openLogin,
 * loginByPhone and loginMinor chain startup, the login tip, the phone steps and the real-name
 * screen.
 */
package com.mivazo.ugame;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.game.sdk.support.floatingview2.FloatWindowService;
import com.game.sdk.ui.activities.LoginActivity;
import com.game.sdk.ui.activities.dialog.UserCenterDrawerDialog;
import com.game.sdk.ui.activities.fragments.PhoneLoginFragment;
import com.game.sdk.ui.activities.fragments.RealNameFragment;
import com.game.sdk.ui.activities.fragments.SMSCodeFragment;
import com.game.sdk.utils.DeviceUtils;
import com.u8.sdk.plugin.U8User;
import com.unity3d.player.UnityPlayer;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.HashMap;
import java.util.Map;
import java.util.function.BooleanSupplier;

import standin.ServerStandIn;

import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.util.ReflectionHelpers.ClassParameter.from;

/**
 * Starts the game the way Android does (U8Application from the manifest, then MainActivity) against
 * the server stand-in, and gives tests the user's hands: wait, find, click, answer.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class GameTestBase {
    /**
     * This value is written into the secure settings before MainActivity is built, so every run
     * presents the same Android ID.
     */
    protected static final String ANDROID_ID = "5f3c2a1b0e9d8c7a";
    /**
     * The field is static, so one server serves every test in the JVM; nothing here stops it.
     */
    protected static ServerStandIn server;
    /**
     * A copy of server.config is taken before the test and written back in resetApp, so a test's
     * config.put calls do not leak into the next test.
     */
    private Map<String, String> savedConfig;
    protected MainActivity game;
    /**
     * Set by startGame: gameLife drives MainActivity's lifecycle, and game is the built instance.
     */
    protected ActivityController<MainActivity> gameLife;

    @Before
    public void upServer() throws Exception {
        if (server == null) {
            server = ServerStandIn.start(ServerStandIn.DEFAULT_PORT);
        }
        savedConfig = new HashMap<>(server.config);
        // Cleared so that sent and logins count only this test's messages.
        UnityPlayer.messages.clear();
    }

    /** The app's singletons outlive a Robolectric test; the next test starts them afresh. */
    @After
    public void resetApp() throws Exception {
        // Clearing and then calling putAll restores keys a test removed and drops keys it added.
        server.config.clear();
        server.config.putAll(savedConfig);
        server.setMessage(2, null, null);
        // Class files are found on disk under target/classes. If a package directory is missing,
        // listFiles returns null and resetStatics skips it.
        File root = new File("target/classes");
        for (String pkg : new String[]{"com/game/sdk", "com/u8/sdk", "com/mivazo"}) {
            resetStatics(root, new File(root, pkg));
        }
    }

    private void resetStatics(File root, File dir) throws Exception {
        File[] files = dir.listFiles();
        if (files == null) return;
        for (File f : files) {
            if (f.isDirectory()) {
                resetStatics(root, f);
            } else if (f.getName().endsWith(".class")) {
                // Worked example: with root target/classes, the file
                // target/classes/com/mivazo/a/B$C.class gives the path com/mivazo/a/B$C.class.
                // That becomes the binary name com.mivazo.a.B$C, which Class.forName accepts for
                // nested classes.
                String name = root.toURI().relativize(f.toURI()).getPath().replace('/', '.').replace(".class", "");
                // Passing false loads the class without running its static initializer, so the
                // reset does not first build up the state it then clears.
                for (Field field : Class.forName(name, false, getClass().getClassLoader()).getDeclaredFields()) {
                    int m = field.getModifiers();
                    Class<?> t = field.getType();
                    // Only non-final statics are touched. String fields and non-boolean primitives
                    // keep their values; booleans become false and every other reference becomes
                    // null.
                    if (!Modifier.isStatic(m) || Modifier.isFinal(m) || t == String.class || (t.isPrimitive() && t != boolean.class)) continue;
                    field.setAccessible(true);
                    field.set(null, t == boolean.class ? (Object) false : null);
                }
            }
        }
    }

    /** MainActivity up, consent and permission notice accepted, the device registered with its OAID. */
    protected MainActivity startGame() {
        // This must come before buildActivity so the app reads this value when it starts.
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(),
                Settings.Secure.ANDROID_ID, ANDROID_ID);
        // setup() takes MainActivity through create, start and resume, as a launch by the system
        // would.
        gameLife = Robolectric.buildActivity(MainActivity.class).setup();
        game = gameLife.get();
        // The consent dialog comes first and the permission notice after it; dialogView waits for
        // each one to show before clicking.
        click(dialogView(R.id.ug_confirm_sure));
        click(dialogView(R.id.ug_permission_confirm_ok));
        // No results are given, so every requested permission is answered as granted.
        answerPermissions(game);
        // device() returns null until the app has registered, so the null check guards the key
        // lookup. The wait ends only once the registration carries an oaid.
        waitUntil("device init", () -> server.device(deviceID()) != null && server.device(deviceID()).containsKey("oaid"));
        return game;
    }

    protected String deviceID() {
        return DeviceUtils.getDeviceID(game);
    }

    /** Answers the activity's permission request the way the system does, granted or not. */
    protected void answerPermissions(Activity a, int... results) {
        // getNextStartedActivity removes the permission request from the started list, so a later
        // call to started() sees the next real activity.
        Intent request = shadowOf(a).getNextStartedActivity();
        String[] names = request.getStringArrayExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES);
        Intent answer = new Intent().putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, names)
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, results.length > 0 ? results : new int[names.length]);
        // Calls Activity's hidden dispatchActivityResult with the who prefix the platform uses for
        // permission requests. The activity then gets its permission result under the request code
        // it asked with.
        ReflectionHelpers.callInstanceMethod(Activity.class, a, "dispatchActivityResult",
                from(String.class, "@android:requestPermissions:"),
                from(int.class, shadowOf(a).getLastRequestedPermission().requestCode),
                from(int.class, Activity.RESULT_OK),
                from(Intent.class, answer),
                from(String.class, "answer"));
        // Runs the work the permission result posted to the main thread.
        idle();
    }

    /** Runs the action with System.exit blocked; what exit was asked for, or null. */
    @SuppressWarnings("removal")
    protected static String withoutExit(Runnable action) {
        // checkPermission allows everything, so only System.exit is refused while the action runs.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(java.security.Permission perm) {
            }

            @Override
            public void checkExit(int status) {
                // This message is what withoutExit returns, for example "exit 0" for
                // System.exit(0).
                throw new SecurityException("exit " + status);
            }
        });
        try {
            action.run();
            return null;
        } catch (SecurityException e) {
            return e.getMessage();
        } finally {
            // Removed in finally, so the manager is gone even if the action throws something other
            // than SecurityException.
            System.setSecurityManager(null);
        }
    }

    protected void idle() {
        // Runs every main-looper task that is due at the current clock. Delayed tasks wait until
        // later() moves the clock forward.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Polls every 10 ms for up to 30 s of wall time, idling the main looper before each check so
     * results posted from network threads are delivered. A condition that is already true returns
     * on the first pass without sleeping.
     */
    protected void waitUntil(String what, BooleanSupplier cond) {
        long end = System.currentTimeMillis() + 30000;
        while (true) {
            idle();
            if (cond.getAsBoolean()) return;
            if (System.currentTimeMillis() > end) fail("timed out waiting for " + what);
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    /** A view of the newest showing dialog, once it is up. */
    protected View dialogView(final int id) {
        final View[] v = new View[1];
        waitUntil("dialog view " + id, () -> {
            // Only the newest dialog is searched; a view in an older dialog still showing behind
            // it is not found.
            Dialog d = ShadowDialog.getLatestDialog();
            v[0] = d != null && d.isShowing() ? d.getWindow().getDecorView().findViewById(id) : null;
            return v[0] != null;
        });
        // Logs every text in the dialog's window, not just the requested view.
        System.out.println("[screen] dialog: " + texts(v[0].getRootView()));
        return v[0];
    }

    /** The texts a view shows, for the log of what opens on screen. */
    protected String texts(View v) {
        // A TextView, buttons included, gives its text followed by " | ". A layout holding
        // TextViews "A" and "B" yields "A | B | ", and other views that are not groups give an
        // empty string.
        if (v instanceof TextView) return ((TextView) v).getText() + " | ";
        StringBuilder sb = new StringBuilder();
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) sb.append(texts(g.getChildAt(i)));
        }
        return sb.toString();
    }

    protected static String text(View v) {
        // Throws ClassCastException when the view is not a TextView.
        return ((TextView) v).getText().toString();
    }

    protected void click(View v) {
        // Idling after the click lets the listener's posted work finish before the next step.
        v.performClick();
        idle();
    }

    /** Whether the game has received a message with this method whose argument holds the text. */
    protected boolean sent(String method, String text) {
        // Holds the list's lock for the whole scan. m[1] is compared exactly and m[2] by
        // substring, so an empty text matches any message sent to that method, which is how
        // loginByPhone uses it.
        synchronized (UnityPlayer.messages) {
            for (String[] m : UnityPlayer.messages) {
                if (m[1].equals(method) && m[2].contains(text)) return true;
            }
        }
        return false;
    }

    /** A view of a fragment of a screen, once the fragment shows it. */
    protected <T extends View> T view(FragmentActivity a, Class<?> fragment, final int id) {
        final View[] v = new View[1];
        waitUntil(fragment.getSimpleName() + " view " + id, () -> {
            // Fragments are looked up with their canonical class name as the tag. A fragment added
            // under another tag is never found, and the wait times out.
            Fragment f = a.getSupportFragmentManager().findFragmentByTag(fragment.getCanonicalName());
            v[0] = f != null && f.getView() != null ? f.getView().findViewById(id) : null;
            return v[0] != null;
        });
        // The cast is unchecked: a wrong T surfaces as a ClassCastException at the caller's
        // assignment.
        return (T) v[0];
    }

    /**
     * Sets the text directly, with no key events and no focus change.
     */
    protected void type(View field, String text) {
        ((TextView) field).setText(text);
    }

    /**
     * The game logs in as a new phone user, the way a player does: the tip before login, phone login,
     * the SMS code from the server. Real-name checks are off unless the test turned them on.
     */
    protected LoginActivity openLogin() {
        startGame();
        gameLogin();
        return started(game, LoginActivity.class);
    }

    /** The game asks to log in; the anti-addiction tip before login is confirmed. */
    protected void gameLogin() {
        // After the game's login request, the tip dialog's confirm button must be tapped before
        // the login screen starts.
        U8User.getInstance().login();
        click(dialogView(R.id.confirm_btn));
    }

    protected String loginByPhone(String phone) {
        phoneSteps(openLogin(), phone);
        // An empty text matches any OnLoginResult, so this waits for the test's first login
        // result.
        waitUntil("login result", () -> sent("OnLoginResult", ""));
        // The phone number is the server's account key here.
        return server.account(phone).uid;
    }

    /** Phone login up to the code's OK; the result is not awaited, nor is the UI thread run after the tap. */
    protected void phoneSteps(LoginActivity login, String phone) {
        Class<?> phoneLogin = PhoneLoginFragment.class;
        type(view(login, phoneLogin, R.id.ug_phone_num), phone);
        click(view(login, phoneLogin, R.id.ug_protocol_check));
        click(view(login, phoneLogin, R.id.ug_login_ok));
        Class<?> sms = SMSCodeFragment.class;
        // The code is read only after ug_login_ok was tapped and the SMS screen is up.
        type(view(login, sms, R.id.ug_sms_code), server.lastSmsCode(phone));
        view(login, sms, R.id.ug_sms_ok).performClick();
    }

    /** A new phone user logs in and sends the real-name screen with this (a minor's) ID card. */
    protected void loginMinor(String phone, String idCard) {
        LoginActivity login = openLogin();
        phoneSteps(login, phone);
        realName(login, "张三", idCard);
    }

    /** Whether a showing tip dialog holds this text. */
    protected boolean tipShown(int text) {
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            // Every shown dialog is checked, not just the newest, and only while it is still
            // showing. The text must equal the resource string exactly.
            TextView t = d.isShowing() ? d.findViewById(R.id.ug_rn_tip_content) : null;
            if (t != null && t.getText().toString().equals(game.getString(text))) return true;
        }
        return false;
    }

    /** Taps the floating icon; the user center drawer it opens. */
    protected Dialog openUserCenter() {
        // Reads the service's private btnFloatView field by reflection.
        View icon = ReflectionHelpers.getField(FloatWindowService.getInstance(), "btnFloatView");
        assertTrue(icon.isAttachedToWindow());
        // A down and an up at the same point (5, 5), with zero times, form a tap with no movement.
        icon.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 5, 0));
        icon.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 5, 5, 0));
        // Runs the work the tap posted before the newest dialog is read.
        idle();
        Dialog d = ShadowDialog.getLatestDialog();
        assertTrue(d instanceof UserCenterDrawerDialog && d.isShowing());
        return d;
    }

    /** The real-name screen filled in and sent. */
    protected void realName(FragmentActivity screen, String name, String idCard) {
        type(view(screen, RealNameFragment.class, R.id.ug_real_name), name);
        type(view(screen, RealNameFragment.class, R.id.ug_real_name_card), idCard);
        click(view(screen, RealNameFragment.class, R.id.ug_real_name_ok));
    }

    /** The next activity the given one starts, once it has, built and shown. */
    protected <T extends Activity> T started(Activity from, Class<T> type) {
        // peekNextStartedActivity leaves the intent in place; getNextStartedActivity then removes
        // it.
        waitUntil(type.getSimpleName() + " start", () -> shadowOf(from).peekNextStartedActivity() != null);
        Intent i = shadowOf(from).getNextStartedActivity();
        // Only the next started intent is checked, so any other activity started first fails the
        // test.
        if (i.getComponent() == null || !i.getComponent().getClassName().equals(type.getName())) {
            fail("expected " + type.getSimpleName() + " to start, got " + i);
        }
        // The activity is built from the started intent so its extras reach it.
        T a = Robolectric.buildActivity(type, i).setup().get();
        idle();
        System.out.println("[screen] " + type.getSimpleName() + ": " + texts(a.getWindow().getDecorView()));
        return a;
    }
}
