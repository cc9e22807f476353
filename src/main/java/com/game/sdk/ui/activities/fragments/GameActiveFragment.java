/*
 * Screen where the logged-in user enters a code to activate the game. The button checks the input,
 * then doGameActive sends the code with the user's uid and the device id through
 * UserApi.gameActive. The response is handled on the UI thread: success shows a tip and calls
 * onGameActiveSuccess on the flow callback, and failure shows the server message in a toast.
 */
package com.game.sdk.ui.activities.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.Toast;

import com.game.sdk.api.IApiListener;
import com.game.sdk.api.impl.UserApi;
import com.game.sdk.common.log.Log;
import com.game.sdk.common.utils.ResourceUtils;
import com.game.sdk.data.UUser;
import com.game.sdk.service.login.LoginManager;
import com.game.sdk.ui.base.BaseFragment;
import com.game.sdk.ui.utils.UGActivityHelper;
import com.game.sdk.ui.widgets.ExtendEditText;
import com.game.sdk.utils.DeviceUtils;

public class GameActiveFragment extends BaseFragment {
    /**
     * Optional; its one call site null-checks it, so the screen works without a callback.
     */
    private IGameActiveCallback flowCallback;
    private ExtendEditText gameActiveText;

    public void setFlowCallback(IGameActiveCallback callback) {
        flowCallback = callback;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        int resourceID = ResourceUtils.getResourceID(activity,
                "R.layout.ug_game_active");
        // false keeps the inflated layout unattached, and the framework adds it to the container
        // itself.
        View view = inflater.inflate(resourceID, container, false);

        gameActiveText = ResourceUtils.getViewByParent(view,
                "R.id.ug_gameactive_text");

        Button btn = ResourceUtils
                .getViewByParent(view, "R.id.ug_active_btn");

        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A true result from checkEmpty means the field is empty, and no request is sent.
                if (UGActivityHelper.checkEmpty(activity, gameActiveText,
                        "R.string.ug_game_active_input_tip")) {
                    return;
                }
                doGameActive(gameActiveText.getText().toString());
            }
        });
        return view;
    }

    /**
     * The raw IApiListener makes onSuccess take a plain Object, which is why the unchecked warning
     * is suppressed; the result value is not read.
     */
    @SuppressWarnings("unchecked")
    private void doGameActive(final String gameActiveCode) {
        // The loading indicator is hidden on every path.
        showLoading();
        UUser user = LoginManager.getInstance().getCurrLoginUser();
        // The game may have logged out while this screen was open.
        if (user == null) {
            hideLoading();
            ResourceUtils.showTip(activity, "R.string.ug_login_invalid");
            return;
        }
        UserApi.gameActive(user.getUid(), gameActiveCode,
                DeviceUtils.getDeviceID(activity), new IApiListener() {

                    @Override
                    public void onSuccess(Object result) {
                        Log.d("XSDK", "game active success");
                        // Hiding the loader and showing the tip touch views, so they run on the UI
                        // thread; the callback fires after the tip.
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                hideLoading();
                                ResourceUtils
                                        .showTip(activity,
                                                "R.string.ug_game_active_suc");
                                if (flowCallback != null) {
                                    flowCallback.onGameActiveSuccess();
                                }
                            }
                        });
                    }

                    @Override
                    public void onFailed(final int code, final String msg) {
                        Log.e("XSDK", "game active failed. code:"
                                + code + ";msg:" + msg);
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                hideLoading();
                                // The server's msg is shown as it is, and the screen stays open so
                                // another code can be sent.
                                Toast.makeText(activity, msg,
                                        Toast.LENGTH_SHORT).show();
                            }
                        });
                    }
                });
    }

    /**
     * Host hooks for this screen; only onGameActiveSuccess is called in this class.
     */
    public interface IGameActiveCallback {
        public void onActiveClose();

        public void onGameActiveSuccess();
    }
}
