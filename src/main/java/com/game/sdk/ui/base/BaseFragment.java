/*
 * Base fragment that keeps its host activity, holds an optional back callback and shows or hides
 * the shared loading indicator.
 */
package com.game.sdk.ui.base;

import android.content.Context;
import android.support.v4.app.Fragment;

import com.game.sdk.ui.utils.UGLoadingUtils;

public class BaseFragment extends Fragment {

    protected BaseFragmentActivity activity;
    protected IBackCallback backCallback;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Throws ClassCastException unless the host is a BaseFragmentActivity; activity stays null
        // until this runs.
        activity = (BaseFragmentActivity) context;
    }

    public void setBackCallback(IBackCallback cb) {
        this.backCallback = cb;
    }

    protected void showLoading() {
        UGLoadingUtils.showLoading(activity);
    }

    protected void hideLoading() {
        UGLoadingUtils.hideLoading();
    }

    public interface IBackCallback {
        void onBack();
    }
}
