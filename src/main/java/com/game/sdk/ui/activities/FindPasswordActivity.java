/*
 * Drives password recovery as a stack of fragments inside one activity. The four screens are
 * resolved once in onCreate and kept in fields, and onAttachFragment points each one's flow
 * callback back at this activity. Each user step therefore arrives here as a callback that pushes
 * the next screen, pops the back stack, or leaves for the login activity. The phone path runs from
 * select to phone number to reset password, carrying the number into the reset screen. The other
 * path, and the "kefu" extra, lead to the help screen.
 */
package com.game.sdk.ui.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.game.sdk.ui.activities.fragments.FindPasswordSelectFragment;
import com.game.sdk.ui.activities.fragments.PhoneNumInputFragment;
import com.game.sdk.ui.activities.fragments.ResetPasswordFragment;
import com.game.sdk.ui.activities.fragments.UserHelpFragment;
import com.game.sdk.ui.base.BaseFragmentActivity;
import com.game.sdk.ui.utils.UGActivityHelper;

/**
 * 找回密码的 Activity
 */
public class FindPasswordActivity extends BaseFragmentActivity implements
        FindPasswordSelectFragment.IFindPasswordSelectFlowCallback, PhoneNumInputFragment.IFindPasswordFlowCallback,
        ResetPasswordFragment.IResetPasswordFlowCallback, UserHelpFragment.IUserHelpFlowCallback {

    private FindPasswordSelectFragment selectFragment;
    private PhoneNumInputFragment phoneNumInputFragment;
    private UserHelpFragment helpFragment;
    private ResetPasswordFragment resetPasswordFragment;


    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        selectFragment = findOrCreateFragment(FindPasswordSelectFragment.class);
        phoneNumInputFragment = findOrCreateFragment(PhoneNumInputFragment.class);
        resetPasswordFragment = findOrCreateFragment(ResetPasswordFragment.class);
        helpFragment = findOrCreateFragment(UserHelpFragment.class);

        // Only a fresh start pushes the first screen. On recreation the fragment manager restores
        // the existing stack, and pushing again would stack a duplicate.
        if (savedInstanceState == null) {
            // With "kefu" set true, the help screen is the first and only screen, which is the
            // case onHelpBack handles by finishing.
            push(getIntent().getBooleanExtra("kefu", false) ? helpFragment : selectFragment);
        }
    }

    @Override
    public void onAttachFragment(Fragment fragment) {
        // Runs for every attached fragment, including fragments restored after recreation, so
        // restored screens get their callback back too.
        if (fragment instanceof FindPasswordSelectFragment) {
            ((FindPasswordSelectFragment) fragment).setFlowCallback(this);
        } else if (fragment instanceof  PhoneNumInputFragment) {
            ((PhoneNumInputFragment) fragment).setFlowCallback(this);
        } else if (fragment instanceof  ResetPasswordFragment) {
            ((ResetPasswordFragment) fragment).setFlowCallback(this);
        } else if (fragment instanceof UserHelpFragment) {
            ((UserHelpFragment) fragment).setFlowCallback(this);
        }
    }


    @Override
    public void onHelpBack() {
        // Opened on its own as customer service, the help screen is the root: back closes it.
        if (fragmentManager.getBackStackEntryCount() == 0) {
            finish();
        } else {
            fragmentManager.popBackStack();
        }
    }

    @Override
    public void onPhoneNumBack() {
        fragmentManager.popBackStack();
    }

    @Override
    public void onPhoneNumContinue(String phoneNum) {
        // The number is set before the push so the reset screen already has it when it is shown.
        resetPasswordFragment.setPhoneNum(phoneNum);
        push(resetPasswordFragment);
    }

    @Override
    public void onResetPasswordBack() {
        fragmentManager.popBackStack();
    }

    @Override
    public void onResetPasswordSuccess() {
        // Both success and cancel start login with request code 8000 and then finish. Success
        // passes no extras, so both flags read false in LoginActivity.
        Intent intent = new Intent(this, LoginActivity.class);
        UGActivityHelper.startForActivity(this, intent, 8000);
        finish();
    }

    @Override
    public void onFindPasswordByPhone() {
        push(phoneNumInputFragment);
    }

    @Override
    public void onFindPasswordByOther() {
        push(helpFragment);
    }

    @Override
    public void onFindPasswordCancel() {
        Intent intent = new Intent(this, LoginActivity.class);
        // Here the login screen opens with quick login requested and the account left unfilled.
        intent.putExtra("showQuickLogin", true);
        intent.putExtra("fillAccount", false);
        UGActivityHelper.startForActivity(this, intent, 8000);
        finish();
    }

}
