/*
 * A Dialog subclass that, when first created, sets its layout, puts the round progress drawable in
 * the image view and starts its animation. setMsg then makes the message text visible.
 */
package com.game.sdk.ui.activities.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.game.sdk.common.utils.ResourceUtils;

public class SimpleProgressDialog extends Dialog{

  private Context context;

  public SimpleProgressDialog(Context context) {
    super(context, ResourceUtils.getResourceID(context,"R.style.ug_common_dialog"));
    this.context = context;
  }

  public SimpleProgressDialog(Context context, int themeResId) {
    super(context, themeResId);
    this.context = context;
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(ResourceUtils.getResourceID(context,"R.layout.ug_progress_dialog"));

    ImageView view = findViewById(ResourceUtils.getResourceID(context,"R.id.ug_loading_image"));
    view.setImageResource(ResourceUtils.getResourceID(context,"R.drawable.ug_progress_round"));
    // The drawable must be an animation list, otherwise this cast throws.
    AnimationDrawable animation =  (AnimationDrawable)view.getDrawable();
    animation.start();
  }

  public void setMsg(String msg) {
    // The view exists only after onCreate, which runs on first show; before that findViewById
    // finds nothing and the message is dropped.
    TextView txt = findViewById(ResourceUtils.getResourceID(context,"R.id.ug_loading_msg"));
    if (txt != null) {
      txt.setVisibility(View.VISIBLE);
      txt.setText(msg);
    }
  }
}
