/*
 * Keeps an integer typed into an EditText between min and max by writing the nearest bound back
 * into the field each time its focus changes.
 */
package com.evroren.findcoupons.widget;

import android.view.View;
import android.widget.EditText;

public class IntRangeFocusListener implements View.OnFocusChangeListener {

    private int max;
    private int min;
    private EditText editText;



    public IntRangeFocusListener(EditText editText, int min, int max) {
        this.max = max;
        this.min = min;
        this.editText = editText;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // Runs both when the field gains focus and when it loses it; an empty field is set to max,
        // so it is never left blank.
        if (editText.getText().length() == 0) {
            editText.setText(max + "");
        }
        int value;
        try {
            value = Integer.parseInt(editText.getText().toString());
        } catch (NumberFormatException e) {
            // More digits than an int holds: above any max.
            value = Integer.MAX_VALUE;
        }
        // With min 1 and max 99, "150" becomes "99" and "0" becomes "1"; text that cannot be
        // parsed ends up as max.
        if (value > max) {
            editText.setText(max + "");
        } else if (value < min) {
            editText.setText(min + "");
        }
    }
}
