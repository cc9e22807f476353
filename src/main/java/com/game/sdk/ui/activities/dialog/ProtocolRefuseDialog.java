/*
 * Second-step prompt shown after the protocol dialog is cancelled, offering to refuse or agree.
 * Each button first dismisses the dialog, which clears the single-instance guard, then calls the
 * matching IRefuseListener method if a listener is set; the caller decides what refusal or
 * agreement does. Its guard is separate from ProtocolDialog's, so both classes can count as
 * showing at once.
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

import com.game.sdk.common.utils.ResourceUtils;

/**
 * @ClassName: ProtocolRefuseDialog
 * @Function: UI层接口，主要提供第一步拒绝协议的回调提示接口
 */
public class ProtocolRefuseDialog {
  private Activity context;
  private AlertDialog ad;
  private ProtocolRefuseDialog.IRefuseListener listener;
  /**
   * Shared by all instances; dismiss() resets it. A second request while one is visible is
   * ignored.
   */
  private static Activity showingIn;

  /** Up in an activity that still exists; one destroyed under the dialog no longer counts. */
  private static boolean showing() {
    return showingIn != null && !showingIn.isDestroyed();
  }

  /**
   * Does nothing while another refuse dialog is up, so the listener passed with a second request
   * is never called.
   */
  public static void showRefuseDialog(Activity context, ProtocolRefuseDialog.IRefuseListener listener) {
    if (showing()) {
      return;
    }
    ProtocolRefuseDialog dialog = new ProtocolRefuseDialog(context);
    dialog.context = context;
    dialog.setListener(listener);
    dialog.show();
  }

  public ProtocolRefuseDialog(Activity context) {
    this.context = context;
    ad = new AlertDialog.Builder(context).create();
    ad.getWindow().setType(WindowManager.LayoutParams.TYPE_APPLICATION);
  }

  public void setListener(ProtocolRefuseDialog.IRefuseListener listener) {
    this.listener = listener;
  }

  public void show() {
    if (showing())
      return;
    // Set before ad.show() so the guard holds from the start; back and outside touches cannot
    // cancel the dialog, so only the two buttons close it.
    showingIn = context;
    ad.show();
    ad.setCanceledOnTouchOutside(false);
    ad.setCancelable(false);
    Window window = ad.getWindow();
    window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    // Set after ad.show() because AlertDialog replaces earlier content when first shown.
    window.setContentView(ResourceUtils.getResourceID(context,"R.layout.ug_protocol_confirm_refuse_dialog"));

    Button refuseBtn = ResourceUtils.getViewByWindow(window, "R.id.ug_confirm_refuse_btn");
    Button agreeBtn = ResourceUtils.getViewByWindow(window, "R.id.ug_protocol_agree_btn");

    refuseBtn.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // Dismissed before the callback so a listener that opens another dialog or ends the
        // process finds the guard already cleared.
        dismiss();
        if (listener != null) {
          listener.onRefuse();
        }
      }
    });
    agreeBtn.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        dismiss();
        if (listener != null) {
          listener.onAgree();
        }
       }
    });
  }

  public void dismiss() {
    showingIn = null;
    try {
      ad.dismiss();
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  public interface IRefuseListener {
    void onRefuse();
    void onAgree();
  }
}
