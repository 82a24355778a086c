/*
 * Horizontal row holding one EditText built in code, with a hint, number-only input and a limit of
 * six characters.
 */
package com.evroren.findcoupons.widget;

import android.content.Context;
import android.text.InputFilter;
import android.text.InputType;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.EditText;
import android.widget.LinearLayout;

/**
 * The row where the user types the sms verification code.
 */
public class InputCodeLayout extends LinearLayout {

    private static final int CODE_LENGTH = 6;

    public InputCodeLayout(Context context) {
        this(context, null);
    }

    public InputCodeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        EditText codeView = new EditText(context);
        codeView.setHint("请输入验证码");
        codeView.setInputType(InputType.TYPE_CLASS_NUMBER);
        // The LengthFilter drops typed or pasted characters past CODE_LENGTH, so a seventh digit
        // never enters the field.
        codeView.setFilters(new InputFilter[]{new InputFilter.LengthFilter(CODE_LENGTH)});
        // Width 0 with weight 1 gives the field all the horizontal room left in the row.
        addView(codeView, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
    }
}
