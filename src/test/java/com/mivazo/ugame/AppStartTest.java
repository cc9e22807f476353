/*
 * Robolectric tests of game start-up. They cover the plugins loaded and the device registered with
 * its channel and OAID, the consent and refusal dialogs across activity recreation, the update
 * prompt in optional and forced form, and a phone login reported through OnLoginResult.
 */
package com.mivazo.ugame;

import android.app.Dialog;
import android.provider.Settings;
import android.view.View;

import com.game.sdk.support.oaid.IOAIDResultListener;
import com.game.sdk.support.oaid.OAIDHelper;
import com.u8.sdk.U8SDK;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.UUID;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

public class AppStartTest extends GameTestBase {

    @Test
    public void startRunsConsentThenNoticeThenDeviceInit() {
        startGame();
        assertEquals(2, U8SDK.getInstance().getPayPlugins().size());
        assertNotNull(U8SDK.getInstance().getUserPlugin());
        assertNotNull(U8SDK.getInstance().getAntiAddictionPlugin());
        assertTrue(sent("OnCallback", "{\"type\":0,\"code\":1"));
        assertEquals("12", server.device(deviceID()).get("channelID"));
        // The expected OAID is the name-based UUID built from ANDROID_ID, and the device record on
        // the server must carry exactly that value.
        String oaid = UUID.nameUUIDFromBytes(ANDROID_ID.getBytes()).toString();
        assertEquals(oaid, server.device(deviceID()).get("oaid"));
        // the OAID is kept: a later fetch has it even where the device would now give none
        Settings.Secure.putString(game.getContentResolver(), Settings.Secure.ANDROID_ID, "");
        // fetchOAID must call back before it returns, because got[0] is checked right after the
        // call with no wait.
        String[] got = new String[1];
        OAIDHelper.fetchOAID(game, new IOAIDResultListener() {
            @Override
            public void onOAIDValid(String id) {
                got[0] = id;
            }

            @Override
            public void onOAIDFailed() {
                got[0] = "failed";
            }
        });
        assertEquals(oaid, got[0]);
    }

    /** The game's activity ends under an open consent or refusal dialog; the next one asks again. */
    @Test
    public void consentAndRefusalShowAgainAfterTheActivityEnds() {
        // The second relaunch destroys the first activity while its consent dialog is open, and
        // the new activity must ask again.
        relaunch();
        relaunch();
        click(dialogView(R.id.ug_confirm_cancel));
        // This relaunch destroys the activity while the dialog opened by cancelling is up; the new
        // activity again shows a dialog with a cancel button.
        relaunch();
        click(dialogView(R.id.ug_confirm_cancel));
        View refuse = dialogView(R.id.ug_confirm_refuse_btn);
        assertEquals("exit 0", withoutExit(refuse::performClick));
        assertTrue(gameLife.get().isFinishing());
    }

    /** The game's activity, the earlier one destroyed first, up with a new dialog. */
    private void relaunch() {
        // The earlier activity is destroyed first so only the new one is alive. before records the
        // newest dialog, so waitUntil can see a different one appear.
        if (gameLife != null) gameLife.pause().stop().destroy();
        Dialog before = ShadowDialog.getLatestDialog();
        gameLife = Robolectric.buildActivity(MainActivity.class).setup();
        waitUntil("a dialog of the new activity", () -> ShadowDialog.getLatestDialog() != before);
    }

    @Test
    public void updatePromptFollowsTheServerVersion() throws Exception {
        server.config.put("versionCode", "2");
        startGame();
        // versionCode 2 yields a prompt for 1.0.2; the update is optional here, so cancel is
        // shown.
        assertEquals("发现新版本 1.0.2，是否更新？", text(dialogView(R.id.ug_update_content)));
        View cancel = dialogView(R.id.ug_update_cancel);
        assertTrue(cancel.isShown());
        click(cancel);
        // The player starts the game again: consent and notice were given, the permissions are asked again.
        resetApp();
        // Runs the application's onCreate again on the reset app before the new activity is built.
        RuntimeEnvironment.getApplication().onCreate();
        server.config.put("versionCode", "2");
        server.config.put("forceUpdate", "1");
        answerPermissions(Robolectric.buildActivity(MainActivity.class).setup().get());
        assertTrue(text(dialogView(R.id.ug_update_content)).contains("请更新后继续游戏"));
        // With forceUpdate 1 the content asks the player to update before continuing, and the
        // cancel button is hidden.
        assertFalse(dialogView(R.id.ug_update_cancel).isShown());
    }

    @Test
    public void loginByPhone() {
        server.config.put("rnState", "0");
        String uid = loginByPhone("13800000001");
        // The uid returned by the login must appear in the message sent as OnLoginResult.
        assertTrue(sent("OnLoginResult", uid));
    }
}
