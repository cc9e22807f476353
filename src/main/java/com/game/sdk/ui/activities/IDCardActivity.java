/*
 * Hosts the real-name check screen on its own, outside the login flow, and forwards its result to
 * IDCardManager. The activity finishes first and then reports success or cancel, so the manager's
 * callbacks run while this screen is already closing.
 */
package com.game.sdk.ui.activities;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.game.sdk.service.idcard.IDCardManager;
import com.game.sdk.ui.activities.fragments.RealNameFragment;
import com.game.sdk.ui.base.BaseFragmentActivity;

/**
 * 实名认证独立的外壳
 */
public class IDCardActivity extends BaseFragmentActivity implements RealNameFragment.IRealNameFlowCallback {

    private RealNameFragment realNameFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        realNameFragment = findOrCreateFragment(RealNameFragment.class);

        if (savedInstanceState == null) {
            push(realNameFragment);
        }
    }

    @Override
    public void onAttachFragment(Fragment fragment) {
        // Reattaches the callback to a restored fragment as well, since onCreate only pushes on a
        // fresh start.
        if (fragment instanceof RealNameFragment) {
            ((RealNameFragment) fragment).setFlowCallback(this);
        }
    }



    @Override
    public void onRealNameCheckSuccess(boolean limitState) {

        finish();
        IDCardManager.getInstance().onIDCardVerifySuccess();
    }

    @Override
    public void onRealNameCheckCancel() {
        finish();
        IDCardManager.getInstance().onIDCardVerifyCancel();
    }
}
