/*
 * Builds a dialog from a fixed layout and fills in its title and message, plus a bottom row of one
 * or two buttons made in code. Each setter returns the dialog, so calls can be chained before
 * show(). show() sets the window width to 60% of the screen before displaying it. setDualButtons
 * takes the text and listener for its right button from setSingleButton, so setSingleButton must
 * be called first.
 */
package com.evroren.findcoupons.widget;

import android.app.Dialog;
import android.content.Context;
import android.util.TypedValue;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evroren.findcoupons.R;

public class ConfirmDialog extends Dialog {
    /**
     * Kept from setSingleButton so that setDualButtons can build the same button again on the
     * right.
     */
    private String buttonText;
    /**
     * Screen density, used by createButton to turn 8 dp of padding into pixels.
     */
    private float density;
    private View.OnClickListener clickListener;
    private LinearLayout buttonLayout;

    public ConfirmDialog(Context context) {
        super(context, R.style.FullHeightDialog);
        setCanceledOnTouchOutside(true);
        setContentView(R.layout.confirm_dialog_layout);
        this.buttonLayout = findViewById(R.id.button_layout);
        this.density = getContext().getResources().getDisplayMetrics().density;
    }

    public ConfirmDialog setTitle(String str) {
        TextView t = findViewById(R.id.dialog_title);
        t.setText(str);
        // The view is made visible only when a title is given; otherwise it keeps the visibility
        // set by the layout.
        t.setVisibility(View.VISIBLE);
        return this;
    }

    public ConfirmDialog setMessage(String str) {
        TextView t = findViewById(R.id.dialog_message);
        t.setText(str);
        t.setVisibility(View.VISIBLE);
        return this;
    }

    public ConfirmDialog setSingleButton(String buttonText, View.OnClickListener listener) {
        this.clickListener = listener;
        this.buttonText = buttonText;
        // Removes any earlier buttons, so repeated calls replace the row instead of adding to it.
        this.buttonLayout.removeAllViews();
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);

        Button button = createButton(getContext(), buttonText, listener);
        buttonLayout.addView(button, params);

        return this;
    }

    // Left button plus the button previously set by setSingleButton on the right
    public ConfirmDialog setDualButtons(String leftButtonText, View.OnClickListener listener) {
        this.buttonLayout.removeAllViews();
        // Each button has weight 1 and the sum is 2, so the buttons split the row evenly; the
        // 1-pixel divider has no weight and keeps its fixed width.
        this.buttonLayout.setWeightSum(2);
        Context context = getContext();

        // A width of 0 with weight 1 makes the row share out width by weight, not by the length of
        // the text.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                0,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        params.weight = 1;

        Button leftButton = createButton(context, leftButtonText, listener);
        buttonLayout.addView(leftButton, params);
        // A null listener would leave the left button doing nothing, so in that case it closes the
        // dialog instead.
        if (listener == null) {
            leftButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                }
            });
        }

        LinearLayout.LayoutParams dividerParams = new LinearLayout.LayoutParams(1, LinearLayout.LayoutParams.MATCH_PARENT);
        View divider = new View(context);
        divider.setBackgroundColor(0xffdddddd);
        buttonLayout.addView(divider, dividerParams);

        // Uses the fields set by setSingleButton; if it was never called, both are null and the
        // button has no label and no action.
        Button rightButton = createButton(context, buttonText, clickListener);
        buttonLayout.addView(rightButton, params);
        return this;
    }

    private Button createButton(Context context, String text, View.OnClickListener listener) {
        // Rounds dp to the nearest pixel: at density 1.33, 8 dp is 10.64 px, plus 0.5 gives 11.14,
        // truncated to 11.
        int padding = (int) (8 * density + 0.5f);
        Button button = new Button(context);
        button.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        button.setTextColor(0xff333333);
        button.setText(text);
        button.setBackgroundResource(R.drawable.item_highlight_bkg);
        button.setPadding(0, padding, 0, padding);
        button.setOnClickListener(listener);
        return button;
    }

    @Override
    public void show() {
        int screenWidth = getContext().getResources().getDisplayMetrics().widthPixels;
        WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
        // On a screen 1080 px wide the dialog is 648 px wide; the attributes are set before
        // super.show() so the first layout uses this width.
        layoutParams.width = (int) (0.6f * screenWidth);
        getWindow().setAttributes(layoutParams);
        super.show();
    }
}
