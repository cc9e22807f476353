package com.mivazo.ugame;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.unity3d.player.UnityPlayer;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.HashMap;
import java.util.Map;
import java.util.function.BooleanSupplier;

import standin.ServerStandIn;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the game the way Android does (U8Application from the manifest, then MainActivity) against
 * the server stand-in, and gives tests the user's hands: wait, find, click, answer.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class GameTestBase {
    protected static ServerStandIn server;
    private Map<String, String> savedConfig;
    protected MainActivity game;

    @Before
    public void upServer() throws Exception {
        if (server == null) {
            server = ServerStandIn.start(ServerStandIn.DEFAULT_PORT);
        }
        savedConfig = new HashMap<>(server.config);
        UnityPlayer.messages.clear();
    }

    /** The app's singletons outlive a Robolectric test; the next test starts them afresh. */
    @After
    public void resetApp() throws Exception {
        server.config.clear();
        server.config.putAll(savedConfig);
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
                String name = root.toURI().relativize(f.toURI()).getPath().replace('/', '.').replace(".class", "");
                for (Field field : Class.forName(name, false, getClass().getClassLoader()).getDeclaredFields()) {
                    int m = field.getModifiers();
                    Class<?> t = field.getType();
                    if (!Modifier.isStatic(m) || Modifier.isFinal(m) || t == String.class || (t.isPrimitive() && t != boolean.class)) continue;
                    field.setAccessible(true);
                    field.set(null, t == boolean.class ? (Object) false : null);
                }
            }
        }
    }

    /** MainActivity up, consent and permission notice accepted, the device registered. */
    protected MainActivity startGame() {
        ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
        game = c.get();
        click(dialogView(R.id.ug_confirm_sure));
        click(dialogView(R.id.ug_permission_confirm_ok));
        answerPermissions(game);
        waitUntil("device init", () -> server.device(deviceID()) != null && sent("OnCallback", "\"type\":0"));
        idle();
        return game;
    }

    protected String deviceID() {
        return com.game.sdk.utils.DeviceUtils.getDeviceID(game);
    }

    /** Grants whatever the activity asked for, as the user would. */
    protected void answerPermissions(Activity a) {
        org.robolectric.shadows.ShadowActivity.PermissionsRequest r = shadowOf(a).getLastRequestedPermission();
        if (r == null) return;
        int[] granted = new int[r.requestedPermissions.length];
        a.onRequestPermissionsResult(r.requestCode, r.requestedPermissions, granted);
    }

    protected void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected void waitUntil(String what, BooleanSupplier cond) {
        long end = System.currentTimeMillis() + 10000;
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
            Dialog d = ShadowDialog.getLatestDialog();
            v[0] = d != null && d.isShowing() ? d.getWindow().getDecorView().findViewById(id) : null;
            return v[0] != null;
        });
        System.out.println("[screen] dialog: " + texts(v[0].getRootView()));
        return v[0];
    }

    /** The texts a view shows, for the log of what opens on screen. */
    protected String texts(View v) {
        if (v instanceof android.widget.TextView) return ((android.widget.TextView) v).getText() + " | ";
        StringBuilder sb = new StringBuilder();
        if (v instanceof android.view.ViewGroup) {
            android.view.ViewGroup g = (android.view.ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) sb.append(texts(g.getChildAt(i)));
        }
        return sb.toString();
    }

    protected void click(View v) {
        v.performClick();
        idle();
    }

    /** Whether the game has received a message with this method whose argument holds the text. */
    protected boolean sent(String method, String text) {
        synchronized (UnityPlayer.messages) {
            for (String[] m : UnityPlayer.messages) {
                if (m[1].equals(method) && m[2].contains(text)) return true;
            }
        }
        return false;
    }

    /** A view of a fragment of a screen, once the fragment shows it. */
    protected <T extends View> T view(android.support.v4.app.FragmentActivity a, Class<?> fragment, final int id) {
        final View[] v = new View[1];
        waitUntil(fragment.getSimpleName() + " view " + id, () -> {
            android.support.v4.app.Fragment f = a.getSupportFragmentManager().findFragmentByTag(fragment.getCanonicalName());
            v[0] = f != null && f.getView() != null ? f.getView().findViewById(id) : null;
            return v[0] != null;
        });
        return (T) v[0];
    }

    protected void type(View field, String text) {
        ((android.widget.TextView) field).setText(text);
    }

    /**
     * The game logs in as a new phone user, the way a player does: the tip before login, phone login,
     * the SMS code from the server. Real-name checks are off unless the test turned them on.
     */
    protected com.game.sdk.ui.activities.LoginActivity openLogin() {
        startGame();
        com.u8.sdk.plugin.U8User.getInstance().login();
        click(dialogView(R.id.confirm_btn));
        return started(game, com.game.sdk.ui.activities.LoginActivity.class);
    }

    protected String loginByPhone(String phone) {
        com.game.sdk.ui.activities.LoginActivity login = openLogin();
        Class<?> phoneLogin = com.game.sdk.ui.activities.fragments.PhoneLoginFragment.class;
        type(view(login, phoneLogin, R.id.ug_phone_num), phone);
        click(view(login, phoneLogin, R.id.ug_protocol_check));
        click(view(login, phoneLogin, R.id.ug_login_ok));
        Class<?> sms = com.game.sdk.ui.activities.fragments.SMSCodeFragment.class;
        type(view(login, sms, R.id.ug_sms_code), server.lastSmsCode(phone));
        click(view(login, sms, R.id.ug_sms_ok));
        waitUntil("login result", () -> sent("OnLoginResult", ""));
        return server.account(phone).uid;
    }

    /** The activity the given one started last, built and shown. */
    protected <T extends Activity> T started(Activity from, Class<T> type) {
        Intent i = shadowOf(from).getNextStartedActivity();
        if (i == null || !i.getComponent().getClassName().equals(type.getName())) {
            fail("expected " + type.getSimpleName() + " to start, got " + i);
        }
        T a = Robolectric.buildActivity(type, i).setup().get();
        idle();
        System.out.println("[screen] " + type.getSimpleName() + ": " + texts(a.getWindow().getDecorView()));
        return a;
    }
}
