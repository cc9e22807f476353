/*
 * Shows the game activation screen as the only fragment of this activity and turns its two
 * outcomes into process-level results. Success closes the screen and reports activation to
 * LoginManager, while closing ends the whole process.
 */
package com.game.sdk.ui.activities;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.game.sdk.service.login.LoginManager;
import com.game.sdk.ui.activities.fragments.GameActiveFragment;
import com.game.sdk.ui.base.BaseFragmentActivity;

/**
 * 游戏激活界面
 */
public class GameActiveActivity extends BaseFragmentActivity implements GameActiveFragment.IGameActiveCallback {

    private GameActiveFragment gameActiveFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        gameActiveFragment = findOrCreateFragment(GameActiveFragment.class);

        // Pushed only on first creation; a recreated activity gets the fragment back from the
        // fragment manager.
        if (savedInstanceState == null) {
            push(gameActiveFragment);
        }
    }

    @Override
    public void onAttachFragment(Fragment fragment) {
        // Also rewires a restored fragment, since onCreate does not push again after recreation.
        if (fragment instanceof  GameActiveFragment) {
            ((GameActiveFragment) fragment).setFlowCallback(this);
        }
    }


    /**
     * finish() only schedules the close, so gameActiveOk still runs in this same call.
     */
    @Override
    public void onGameActiveSuccess() {
        finish();
        LoginManager.getInstance().gameActiveOk();
    }

    @Override
    public void onActiveClose() {
        finish();
        // Exits the process after finishing, so declining activation leaves no part of the app
        // running.
        System.exit(0);
    }
}
