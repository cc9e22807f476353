/*
 * Runs one payment for the order passed in the "order" intent extra. On a fresh start it first
 * asks AgeLimitManager whether this order may be paid, and only then shows the pay screen; that
 * screen is the coin variant when coin payment is supported. A rejection goes down the same cancel
 * path as a user cancel. The pay screen can push a help screen or a web payment page, and both pop
 * back to it. Success, failure and cancel each show a tip, finish the activity and then notify
 * PayManager; success also records the purchase in analytics.
 */
package com.game.sdk.ui.activities;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.game.sdk.app.GlobalConfig;
import com.game.sdk.app.UGApplicationWrapper;
import com.game.sdk.common.log.Log;
import com.game.sdk.common.utils.ResourceUtils;
import com.game.sdk.data.UOrder;
import com.game.sdk.plugin.analytics.UGAnalytics;
import com.game.sdk.service.idcard.AgeLimitManager;
import com.game.sdk.service.pay.PayManager;
import com.game.sdk.ui.activities.fragments.CommonPayFragment;
import com.game.sdk.ui.activities.fragments.PayFragment;
import com.game.sdk.ui.activities.fragments.PayWebviewFragment;
import com.game.sdk.ui.activities.fragments.PayWithCoinFragment;
import com.game.sdk.ui.activities.fragments.UserHelpFragment;
import com.game.sdk.ui.base.BaseFragmentActivity;

/**
 * 支付界面的 Activity
 */
public class PayActivity extends BaseFragmentActivity implements CommonPayFragment.IPayFlowCallback,
        UserHelpFragment.IUserHelpFlowCallback, PayWebviewFragment.IPayWebviewFLowCallback {

    private UOrder order;
    private CommonPayFragment payFragment;
    private UserHelpFragment helpFragment;
    private PayWebviewFragment payWebviewFragment;


    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        order = (UOrder) getIntent().getSerializableExtra("order");

        if (GlobalConfig.getInstance().isCoinSupport()) {
            // Both variants are held as CommonPayFragment, so the rest of the activity does not
            // depend on which one was chosen.
            payFragment = findOrCreateFragment(PayWithCoinFragment.class);
        } else {
            payFragment = findOrCreateFragment(PayFragment.class);
        }
        helpFragment = findOrCreateFragment(UserHelpFragment.class);
        payWebviewFragment = findOrCreateFragment(PayWebviewFragment.class);
        // Runs on every creation, including recreation, so a restored pay screen gets the order
        // that was read again from the intent.
        payFragment.setOrder(order);


        if (savedInstanceState == null) {
            doPay();
            // Reported once per order, not again on a recreation.
            UGAnalytics.getInstance().onPurchaseBegin(order);
        }
    }


    @Override
    public void onAttachFragment(Fragment fragment) {
        // Rewires restored fragments too. Only the variant created in onCreate is ever attached.
        if (fragment instanceof PayFragment) {
            ((PayFragment) fragment).setFlowCallback(this);
        } else if (fragment instanceof PayWithCoinFragment) {
            ((PayWithCoinFragment) fragment).setFlowCallback(this);
        } else if (fragment instanceof UserHelpFragment) {
            ((UserHelpFragment) fragment).setFlowCallback(this);
        } else if (fragment instanceof PayWebviewFragment) {
            ((PayWebviewFragment) fragment).setFlowCallback(this);
        }
    }


    @Override
    public void onPayNeedHelp() {
        push(helpFragment);
    }

    @Override
    public void onPaySuccess() {

        ResourceUtils.showTip(UGApplicationWrapper.getCurrApplication(), "R.string.ug_pay_success");
        finish();
        PayManager.getInstance().onPaySuccess();
        // Analytics records the purchase only after PayManager has been told of the success.
        UGAnalytics.getInstance().onPurchase(order);
    }

    @Override
    public void onPayFailed(String reason) {
        ResourceUtils.showTip(UGApplicationWrapper.getCurrApplication(), "R.string.ug_pay_failed");
        finish();
        // Failure reaches PayManager with code -1 and the fragment's reason.
        PayManager.getInstance().onPayFailed(-1, reason);
    }

    @Override
    public void onPayCancel() {
        doPayCancel();
    }

    @Override
    public void onPayWebView(String fromUrl, String postData, String title) {
        // The data is set before the push so the web page has its URL, post data and title when
        // shown.
        payWebviewFragment.setData(fromUrl, postData, title);
        push(payWebviewFragment);
    }

    @Override
    public void onHelpBack() {
        fragmentManager.popBackStack();
    }

    @Override
    public void onPayWebBack() {
        fragmentManager.popBackStack();
    }

    private void doPay() {

        // The pay screen is pushed only after the check succeeds. On failure the rejection is
        // logged and the payment is cancelled without showing the pay screen.
        AgeLimitManager.getInstance().checkAgeLimitBeforePay(order, new AgeLimitManager.IPayCheckListener() {
            @Override
            public void onCheckResult(boolean success) {

                if (success) {
                    push(payFragment);
                } else {
                    // 失败取消
                    Log.e("XSDK", "pay canceled by id card limit system");
                    doPayCancel();
                }
            }
        });

    }


    private void doPayCancel() {
        // Shared by the user's cancel and the age-limit rejection, so both show the same tip and
        // report the same cancel.
        ResourceUtils.showTip(UGApplicationWrapper.getCurrApplication(), "R.string.ug_pay_cancel");
        finish();
        PayManager.getInstance().onPayCancel();
    }
}
