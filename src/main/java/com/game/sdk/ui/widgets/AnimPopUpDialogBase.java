/*
 * Base for dialogs that slide in from a screen edge. The subclass supplies its content in
 * onCreate(). After that, the window is made transparent, pinned to the chosen edge, sized, and
 * given the matching drawer animation. Every way of dismissing the dialog is routed to the
 * overridable onDismiss() hook.
 */
package com.game.sdk.ui.widgets;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.Window;

import com.game.sdk.common.utils.ResourceUtils;

/**
 * Dialog that slides in from one side of the screen: "left" (full height) or "bottom" (full width).
 */
public abstract class AnimPopUpDialogBase extends Dialog {

    /**
     * Set by the subclass in onCreate(), before setContentView.
     */
    protected String direction = "bottom";

    public AnimPopUpDialogBase(Context context) {
        super(context);
        // dismiss(), an outside touch and the back key all end here
        setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                AnimPopUpDialogBase.this.onDismiss();
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This must run before the subclass sets its content, which is why it comes before
        // onCreate().
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        onCreate();
        // Any value other than "left" is laid out as bottom, but the animation style name always
        // uses direction as it is; for example, "left" looks up R.style.ug_anim_drawer_left.
        boolean left = "left".equals(direction);
        Window win = getWindow();
        win.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        win.setGravity(left ? Gravity.LEFT : Gravity.BOTTOM);
        // Width and height swap with the edge: a left drawer wraps its width and fills the height,
        // while a bottom drawer fills the width and wraps its height.
        win.setLayout(left ? ViewGroup.LayoutParams.WRAP_CONTENT : ViewGroup.LayoutParams.MATCH_PARENT,
                left ? ViewGroup.LayoutParams.MATCH_PARENT : ViewGroup.LayoutParams.WRAP_CONTENT);
        win.setWindowAnimations(ResourceUtils.getResourceID(getContext(), "R.style.ug_anim_drawer_" + direction));
    }

    protected abstract void onCreate();

    /**
     * The default does nothing. A later setOnDismissListener call would replace the listener set
     * in the constructor, and this hook would stop being called.
     */
    protected void onDismiss() {
    }
}
