/*
 * Shows a non-cancellable masked tip with a message and one button whose role depends on
 * canDismiss. showDialog stores content, canDismiss and the listener on a new instance before
 * doShow reads them. With canDismiss true the button reads as OK, closes the dialog and then calls
 * the listener. With false it reads as exit and only calls the listener, so the dialog stays up
 * unless the listener or caller closes it.
 */
package com.game.sdk.ui.activities.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.game.sdk.common.utils.ResourceUtils;

public class RealNameTipDialog {
  private Context context;
  private Dialog dialog;
  private String content;
  private boolean canDismiss;
  private IRealNameTipClickListener clickListener;

  public RealNameTipDialog(Context context,int themeResId) {
    this.context = context;
    // Every showDialog call makes a new dialog; nothing prevents tips from stacking.
    dialog = new Dialog(context,themeResId);
    dialog.setCancelable(false);
    dialog.setCanceledOnTouchOutside(false);
    dialog.getWindow().setType(WindowManager.LayoutParams.TYPE_APPLICATION);
    dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

  }

  private void doShow() {
    dialog.show();

    Window window = dialog.getWindow();
    window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    window.setContentView(ResourceUtils.getResourceID(context, "R.layout.ug_real_name_tip_layout"));

    Button okBtn = ResourceUtils.getViewByWindow(window, "R.id.ug_rn_ok");
    if (canDismiss) {
      okBtn.setText(ResourceUtils.getString(context,"R.string.ug_rn_tip_ok"));
    } else {
      okBtn.setText(ResourceUtils.getString(context,"R.string.ug_rn_tip_exit"));
    }
    okBtn.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // Dismissed before the callback, so the listener runs with the tip already closing.
        if (canDismiss) {
          dismiss();
        }
        if (clickListener != null) {
          clickListener.onClicked();
        }
      }
    });

    TextView contentText = ResourceUtils.getViewByWindow(window, "R.id.ug_rn_tip_content");
    // A null content leaves the text view empty.
    contentText.setText(content);
  }
  public static void showDialog(Context context, String content,boolean canDismiss, IRealNameTipClickListener clickListener){
    RealNameTipDialog dialog = new RealNameTipDialog(context,ResourceUtils.getResourceID(context, "R.style.ug_dialog_with_mask"));
    dialog.context = context;
    dialog.content = content;
    dialog.canDismiss = canDismiss;
    dialog.clickListener = clickListener;
    dialog.doShow();
  }

  public void dismiss(){
    if(dialog != null){
      try {
        dialog.dismiss();
      } catch (Exception e) {
        e.printStackTrace();
      }
    }
  }

  public interface IRealNameTipClickListener {
    void onClicked();
  }
}
