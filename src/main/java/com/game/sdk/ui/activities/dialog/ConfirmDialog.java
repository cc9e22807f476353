/*
 * Wraps an AlertDialog whose custom layout shows a message with an OK button and an optional
 * cancel button, reporting the choice to an IConfirmListener. The constructor only creates the
 * dialog; show() displays it and then installs the layout and click handlers, and dismiss() hides
 * it and frees the shared showing slot.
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
import android.widget.TextView;

import com.game.sdk.common.utils.ResourceUtils;

/**
 * Only one ConfirmDialog can be visible at a time. showingIn is static, so show() on any instance
 * is ignored until dismiss() is called or its activity is destroyed.
 */
public class ConfirmDialog {
    private Activity context;
    private String content;
    private IConfirmListener listener;
    private AlertDialog ad;
    private TextView confirmText;
    /**
     * Activity of whichever instance is currently up, shared by every instance.
     */
    private static Activity showingIn;

    /** Up in an activity that still exists; one destroyed under the dialog no longer counts. */
    private static boolean showing() {
        return showingIn != null && !showingIn.isDestroyed();
    }

    public ConfirmDialog(Activity context, String content) {
        this.content = content;
        this.context = context;

        // Created here but filled only in show(), so the content views exist only after show.
        ad = (new AlertDialog.Builder(context)).create();
        ad.getWindow().setType(WindowManager.LayoutParams.TYPE_APPLICATION);
    }

    public void setListener(IConfirmListener listener) {
        this.listener = listener;
    }



    public void show() {
        show(true, true);
    }

    public void show(final boolean showCancel, final boolean autoClose) {
        if (showing()) return;
        // Claimed before ad.show so a nested show call returns early.
        showingIn = context;

        ad.show();

		/*
         * 注意：要在dialog显示之后执行，
                下面这段代码才有效果。
		 */
        ad.setCanceledOnTouchOutside(false);
        ad.setCancelable(false);

        Window win = ad.getWindow();
        win.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        // 设置自定义框内容
        win.setContentView(View.inflate(context,
                ResourceUtils.getResourceID(context,
                        "R.layout.ug_layout_confirm_dialog"), null));
        confirmText = ResourceUtils.getViewByWindow(win,
                "R.id.ug_confirm_content");
        confirmText.setText(this.content);
        final Button btnCancel = ResourceUtils.getViewByWindow(win, "R.id.ug_confirm_cancel");
        Button btnOk = ResourceUtils.getViewByWindow(win, "R.id.ug_confirm_ok");
        // With showCancel false only OK remains, so the choice always reaches onConfirm.
        if (showCancel) {
            btnCancel.setVisibility(View.VISIBLE);
        } else {
            btnCancel.setVisibility(View.GONE);
        }
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismissing before the callback clears showingIn, so the listener can open another
                // ConfirmDialog.
                if (autoClose) ConfirmDialog.this.dismiss();
                if (listener != null) listener.onCancel();
            }
        });

        btnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With autoClose false the dialog and showingIn stay until dismiss() is called, so
                // other ConfirmDialogs stay blocked meanwhile.
                if (autoClose) ConfirmDialog.this.dismiss();
                if (listener != null) listener.onConfirm();
            }
        });
    }

    public void dismiss() {
        // Cleared before ad.dismiss, so the slot is freed even if that call throws.
        showingIn = null;
        try {
            ad.dismiss();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public interface IConfirmListener {
        void onConfirm();

        void onCancel();
    }

}
