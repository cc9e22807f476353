/*
 * Base activity for sdk screens. It takes the support FragmentManager in onCreate and hands
 * fragment lookup, pushing and the shared loading dialog to UGActivityHelper and UGLoadingUtils.
 */
package com.game.sdk.ui.base;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;

import com.game.sdk.ui.utils.UGActivityHelper;
import com.game.sdk.ui.utils.UGLoadingUtils;

/**
 * Hosts a stack of fragments in the content view; no layout of its own.
 */
public class BaseFragmentActivity extends FragmentActivity {

    /**
     * Null until onCreate has run.
     */
    protected FragmentManager fragmentManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        fragmentManager = getSupportFragmentManager();
    }

    /**
     * Fragments go straight into the window's content frame; a subclass may override this to use
     * another container.
     */
    public int getContainerResId() {
        return android.R.id.content;
    }

    /**
     * The tag is push's default tag, so a fragment restored after recreation is found again.
     */
    public <T extends Fragment> T findOrCreateFragment(Class<T> c) {
        // The class's canonical name is used as the tag, so every call for the same class looks up
        // the same fragment.
        return UGActivityHelper.findOrCreateFragment(c, this, c.getCanonicalName());
    }

    public void push(Fragment f) {
        UGActivityHelper.push(this, f);
    }

    public void showLoading() {
        UGLoadingUtils.showLoading(this);
    }

    public void hideLoading() {
        UGLoadingUtils.hideLoading();
    }
}
