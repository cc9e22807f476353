/*
 * Shows the password-recovery choice screen and turns each button press into one call on the
 * host's flow callback. The layout and its three buttons are looked up by resource name through
 * ResourceUtils. A single click listener serves all three buttons by comparing the clicked view.
 * setFlowCallback may be called before or after the view is built, because the listener reads the
 * field only at click time.
 */
package com.game.sdk.ui.activities.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.game.sdk.common.utils.ResourceUtils;
import com.game.sdk.ui.base.BaseFragment;

/**
 * 找回密码方式选择: by phone, by customer service, or back to login.
 */
public class FindPasswordSelectFragment extends BaseFragment {

    public interface IFindPasswordSelectFlowCallback {
        void onFindPasswordByPhone();

        void onFindPasswordByOther();

        void onFindPasswordCancel();
    }

    private IFindPasswordSelectFlowCallback flowCallback;

    public void setFlowCallback(IFindPasswordSelectFlowCallback flowCallback) {
        this.flowCallback = flowCallback;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(ResourceUtils.getResourceID(activity, "R.layout.ug_find_pwd_select_view"), container, false);

        // Kept as locals so the anonymous listener can compare the clicked view against them;
        // btnOther needs no such reference because it falls to the else branch.
        final View btnBack = ResourceUtils.getViewByParent(view, "R.id.ug_btn_back");
        final View btnPhone = ResourceUtils.getViewByParent(view, "R.id.ug_find_by_phone");
        View btnOther = ResourceUtils.getViewByParent(view, "R.id.ug_find_by_other");
        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without a callback every click is ignored.
                if (flowCallback == null) {
                    return;
                }
                if (v == btnBack) {
                    flowCallback.onFindPasswordCancel();
                } else if (v == btnPhone) {
                    flowCallback.onFindPasswordByPhone();
                } else {
                    flowCallback.onFindPasswordByOther();
                }
            }
        };
        btnBack.setOnClickListener(listener);
        btnPhone.setOnClickListener(listener);
        btnOther.setOnClickListener(listener);
        return view;
    }
}
