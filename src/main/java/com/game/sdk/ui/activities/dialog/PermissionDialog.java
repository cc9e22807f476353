/*
 * Shows a permission notice with a single OK button until the user confirms it once, remembered
 * through a StoreUtils flag, then reports onConfirm. showDialogFirst checks the flag: while it is
 * missing or true it stores the init params in GlobalConfig and shows the dialog; otherwise it
 * calls onConfirm at once. Pressing OK clears the flag, dismisses and confirms, so later calls
 * skip the dialog.
 */
package com.game.sdk.ui.activities.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;

import com.game.sdk.app.GlobalConfig;
import com.game.sdk.common.utils.ResourceUtils;
import com.game.sdk.common.utils.StoreUtils;
import com.game.sdk.data.UInitParams;

public class PermissionDialog {

    private Activity context;
    private AlertDialog ad;
    private IPermissionListener listener;
    /**
     * Activity of whichever instance is currently up.
     */
    private static Activity showingIn;

    /** Up in an activity that still exists; one destroyed under the dialog no longer counts. */
    private static boolean showing() {
        return showingIn != null && !showingIn.isDestroyed();
    }
    private static String firstKey = "ug_permissionDialog_First";

    public static void showDialogFirst(Activity context, UInitParams params,IPermissionListener listener) {
        // If a dialog is already up, returns without storing params or calling the listener.
        if (showing()) return;

        // Default true, so a missing value counts as the first time.
        if (StoreUtils.getBoolean(context,firstKey,true)) {
            GlobalConfig.getInstance().setInitParams(params);
            PermissionDialog permissionDialog = new PermissionDialog(context);
            permissionDialog.context = context;
            permissionDialog.listener = listener;
            permissionDialog.show(true);
        }else{
            if (listener != null) listener.onConfirm();
        }

    }

    public PermissionDialog(Activity context) {
        this.context = context;
        ad = (new AlertDialog.Builder(context)).create();
        ad.getWindow().setType(WindowManager.LayoutParams.TYPE_APPLICATION);
    }

    public void setListener(IPermissionListener listener) {
        this.listener = listener;
    }

    public void show(boolean firstTime) {
        if (showing()) return;
        // Claimed before ad.show so a nested show call returns early.
        showingIn = context;

        ad.show();

        ad.setCanceledOnTouchOutside(false);
        // Back key and outside touches are ignored, so only OK closes it.
        ad.setCancelable(false);

        Window win = ad.getWindow();
        win.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        // 设置自定义框内容
        win.setContentView(ResourceUtils.getResourceID(context, "R.layout.ug_permission_dialog"));
        Button btnOk = ResourceUtils.getViewByWindow(win, "R.id.ug_permission_confirm_ok");


        btnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               onSureBtnCall();
            }
        });

    }

    public void onSureBtnCall(){
        // The flag is written before dismiss and the callback, so it stays saved even if the
        // listener throws.
        StoreUtils.putBoolean(context,firstKey,false);
        this.dismiss();
        if (listener != null) listener.onConfirm();
    }

    public void dismiss() {
        // showingIn is static and shared by all instances.
        showingIn = null;
        try {
            ad.dismiss();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public interface IPermissionListener {
        void onConfirm();
    }

}
