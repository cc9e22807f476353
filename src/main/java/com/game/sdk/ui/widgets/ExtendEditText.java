/*
 * EditText subclass that adds nothing; its attribute constructor lets layouts inflate it.
 */
package com.game.sdk.ui.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * Input box used in the sdk layouts.
 */
public class ExtendEditText extends EditText {

    public ExtendEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
