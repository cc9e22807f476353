/*
 * Shows an update prompt built from UGConfig.Version: the version name in the message, an optional
 * description, and a button that opens the download URL. For a forced update cancel is hidden and
 * the OK button does not dismiss, so the dialog stays up. Otherwise cancel closes it.
 */
package com.game.sdk.ui.activities.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.game.sdk.common.utils.ResourceUtils;
import com.game.sdk.config.UGConfig;

public class UpdateDialog {
  private UGConfig.Version version;
  private Activity context;
  private AlertDialog ad;
  private TextView contentText;

  /**
   * Shared by all instances and cleared by dismiss(). After a forced update it holds until the
   * activity is destroyed.
   */
  private static Activity showingIn;

  /** Up in an activity that still exists; one destroyed under the dialog no longer counts. */
  private static boolean showing() {
    return showingIn != null && !showingIn.isDestroyed();
  }

  public UpdateDialog(Activity context, UGConfig.Version version) {
    this.version = version;
    this.context = context;
    ad = new AlertDialog.Builder(context).create();
    ad.getWindow().setType(WindowManager.LayoutParams.TYPE_APPLICATION);
  }

  /**
   * Builds a new AlertDialog on every call, even when showUpdate then returns early because a
   * prompt is already up.
   */
  public static void show(Activity context, UGConfig.Version version) {
    UpdateDialog dialog = new UpdateDialog(context, version);
    dialog.showUpdate();
  }

  public void showUpdate(){
    if (showing())
      return;
    showingIn = context;
    ad.show();
    ad.setCanceledOnTouchOutside(false);
    ad.setCancelable(false);
    Window window = ad.getWindow();
    window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    // The layout is inflated into a View and that view set as content, after ad.show() so
    // AlertDialog does not replace it.
    window.setContentView(View.inflate(context, ResourceUtils.getResourceID(context,"R.layout.ug_layout_update_dialog"), null));

    contentText = ResourceUtils.getViewByWindow(window, "R.id.ug_update_content");
    String content;
    if (version.isForceUpdate()) {
      // The string resource is a format string that receives the version name as its only
      // argument.
      content = String.format(ResourceUtils.getString(context,"R.string.ug_update_content_force"),version.getVersionName());
    } else {
      content = String.format(ResourceUtils.getString(context,"R.string.ug_update_content"),version.getVersionName());
    }
    contentText.setText(content);
    TextView desc = ResourceUtils.getViewByWindow(window ,"R.id.ug_update_desc");
    // The description view is optional in the layout; when present it is hidden for a null or
    // empty description.
    if (desc != null) {
      if (TextUtils.isEmpty(version.getVersionDesc())) {
        desc.setVisibility(View.GONE);
      } else {
        desc.setText(version.getVersionDesc());
      }
    }

    Button cancelBtn = ResourceUtils.getViewByWindow(window, "R.id.ug_update_cancel");
    Button okBtn = ResourceUtils.getViewByWindow(window, "R.id.ug_update_ok");

    if (!version.isForceUpdate()) {
      cancelBtn.setVisibility(View.VISIBLE);
    } else {
      cancelBtn.setVisibility(View.GONE);
    }
    cancelBtn.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        dismiss();
      }
    });
    okBtn.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // OK never dismisses, so after the browser is launched for a non-forced update the prompt
        // stays open until cancel is pressed.
        gotoUrl();
      }
    });
  }

  private void gotoUrl(){
    // A null or empty URL shows an error tip and leaves the dialog open.
    if(TextUtils.isEmpty(version.getUrl())){
      ResourceUtils.showTip(context,"R.string.ug_update_url_error");
      return;
    }
    Uri uri = Uri.parse(version.getUrl());
    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
    context.startActivity(intent);
  }

  public void dismiss() {
    showingIn = null;
    try {
      ad.dismiss();
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

}
