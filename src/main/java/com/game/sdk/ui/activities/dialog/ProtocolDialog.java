/*
 * Shows the consent dialog for the user and privacy protocols and records consent in a stored flag
 * under firstKey. showDialogFirst reads the flag. While it is true (its default when nothing is
 * stored), it saves the init params, waits for DeviceApi.init_first_protocol to succeed, then
 * shows the refusable dialog on the UI thread; once the flag is false it calls onConfirm straight
 * away. Agreeing writes false and calls onConfirm. Cancelling opens ProtocolRefuseDialog, whose
 * refuse path writes true and ends the process and whose agree path runs the same consent step,
 * while the two links in the text open ProtocolWebDialog.
 */
package com.game.sdk.ui.activities.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.game.sdk.api.IApiListener;
import com.game.sdk.api.impl.DeviceApi;
import com.game.sdk.app.GlobalConfig;
import com.game.sdk.common.log.Log;
import com.game.sdk.common.utils.ResourceUtils;
import com.game.sdk.common.utils.StoreUtils;
import com.game.sdk.data.UInitParams;

/**
 * Consent dialog for the user and privacy protocols. The static showingIn allows only one
 * instance at a time, across all instances, until dismiss() clears it or its activity is destroyed.
 */
public class ProtocolDialog {
  private Activity context;
  private AlertDialog ad;
  private IConfirmListener listener;
  /**
   * Stored flag where true means consent is still needed; an absent value reads as true, so a
   * fresh install sees the dialog.
   */
  private static String firstKey = "ug_showDialog_First";
  private static Activity showingIn;

  /** Up in an activity that still exists; one destroyed under the dialog no longer counts. */
  private static boolean showing() {
    return showingIn != null && !showingIn.isDestroyed();
  }

  public static void showDialogFirst(Activity context,UInitParams params, IConfirmListener listener) {
    if (showing()) {
      return;
    }
    boolean isFirst = StoreUtils.getBoolean(context, firstKey, true);
    if (isFirst) {
      GlobalConfig.getInstance().setInitParams(params);
      DeviceApi.init_first_protocol(new IApiListener() {
        @Override
        public void onSuccess(Object o) {
            // Posted with runOnUiThread so the dialog is created on the main thread whichever
            // thread delivers the callback.
            context.runOnUiThread(new Runnable() {
              @Override
              public void run() {
                ProtocolDialog dialog = new ProtocolDialog(context);
                dialog.context = context;
                dialog.setListener(listener);
                dialog.show(true);
              }
            });
        }

        @Override
        public void onFailed(int code, String msg) {
          Log.e("XSDK", "sdk init protocol. code:" + code + ";msg:" + msg);
          // Failure is reported with error code 1 and the server message; no dialog appears and
          // the flag is unchanged, so the next call asks again.
          listener.onReqProtocolUrlsFailed(1, msg);
        }
      });
    } else {
      if (listener != null) {
        listener.onConfirm();
      }
    }
  }

  /**
   * Info-only variant: shows just the OK row, which only closes the dialog, and sets no listener.
   * Unlike showDialogCanRefuse it does not post to the UI thread, so it must be called there.
   */
  public static void showDialog(Activity context) {
    if (showing()) {
      return;
    }

    ProtocolDialog dialog = new ProtocolDialog(context);
    dialog.context = context;
    dialog.show(false);
  }

  public static void showDialogCanRefuse(Activity context) {
    if (showing()) {
      return;
    }
    context.runOnUiThread(new Runnable() {
      @Override
      public void run() {
        ProtocolDialog dialog = new ProtocolDialog(context);
        dialog.context = context;
        dialog.show(true);
      }
    });

  }

  public ProtocolDialog(Activity context) {
    this.context = context;
    ad = new AlertDialog.Builder(context).create();
    ad.getWindow().setType(WindowManager.LayoutParams.TYPE_APPLICATION);
  }

  public void setListener(IConfirmListener listener) {
    this.listener = listener;
  }

  public void show(boolean canRefuse) {
    if (showing())
      return;
    // Claimed before ad.show(), so the guard already holds while the window is being built.
    showingIn = context;
    ad.show();
    ad.setCanceledOnTouchOutside(false);
    ad.setCancelable(false);
    Window window = ad.getWindow();
    window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    // Set after ad.show() because AlertDialog installs its own content on first show, which would
    // replace a layout set earlier.
    window.setContentView(ResourceUtils.getResourceID(context,"R.layout.ug_protocol_confirm_dialog"));

    TextView contentText = ResourceUtils.getViewByWindow(window, "R.id.ug_dg_protocol_content_id");

    SpannableStringBuilder ssb =new SpannableStringBuilder();
    ssb.append(ResourceUtils.getString(context, "R.string.ug_dg_protocol_content"));
    // Both spans use fixed character offsets into this string resource, [57,61) and [64,68); they
    // must match where the link words sit in every translation, and a text shorter than 68
    // characters makes setSpan throw.
    ssb.setSpan(new ClickableSpan() {
      @Override
      public void onClick(View widget) {
        ProtocolWebDialog.showDialog(context,
                ResourceUtils.getString(context,"R.string.ug_protocol_user"),
                GlobalConfig.getInstance().getUserProtocolURL());
      }
    }, 57, 61, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
    ssb.setSpan(new ClickableSpan() {
      @Override
      public void onClick(View widget) {
        ProtocolWebDialog.showDialog(context,
                ResourceUtils.getString(context,"R.string.ug_protocol_private"),
                GlobalConfig.getInstance().getPrivacyProtocolURL());
      }
    }, 64, 68, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

    contentText.setMovementMethod(LinkMovementMethod.getInstance());
    contentText.setText(ssb);

    Button cancelBtn = ResourceUtils.getViewByWindow(window, "R.id.ug_confirm_cancel");
    Button sureBtn = ResourceUtils.getViewByWindow(window, "R.id.ug_confirm_sure");
    cancelBtn.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // Closed first so only the refuse dialog is on screen; on agree, onSureBtnCall dismisses
        // again, which then only clears showingIn and re-dismisses the hidden dialog.
        dismiss();

        ProtocolRefuseDialog.showRefuseDialog(context, new ProtocolRefuseDialog.IRefuseListener() {
          @Override
          public void onRefuse() {
            Log.d("SDKDemo", "ProtocolDialog_onCancel");

            // Resets the flag to true so consent is asked again on the next launch, then finishes
            // the activity and ends the process.
            StoreUtils.putBoolean(context, firstKey, true);
            context.finish();
            System.exit(0);
          }

          @Override
          public void onAgree() {
            onSureBtnCall();
          }
        });
      }
    });
    sureBtn.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
         onSureBtnCall();
      }
    });

    Button okBtn = ResourceUtils.getViewByWindow(window, "R.id.ug_confirm_ok");
    okBtn.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        dismiss();
      }
    });

    LinearLayout sureLayout = ResourceUtils.getViewByWindow(window, "R.id.ug_protocol_sure");
    LinearLayout okLayout = ResourceUtils.getViewByWindow(window, "R.id.ug_protocol_ok");
    // canRefuse picks the button row: true shows cancel and agree, false shows only OK.
    if (canRefuse) {
      sureLayout.setVisibility(View.VISIBLE);
      okLayout.setVisibility(View.GONE);
    } else {
      sureLayout.setVisibility(View.GONE);
      okLayout.setVisibility(View.VISIBLE);
    }
  }

  public void onSureBtnCall(){
    // Written before dismiss and onConfirm, so consent is recorded before the listener runs and
    // later showDialogFirst calls skip the dialog.
    StoreUtils.putBoolean(context, firstKey, false);
    dismiss();
    if (listener != null) {
      listener.onConfirm();
    }
  }

  public void dismiss() {
    showingIn = null;
    try {
      ad.dismiss();
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  public interface IConfirmListener {
    void onConfirm();
    void onReqProtocolUrlsFailed(int errCode, String errMsg);
  }
}
