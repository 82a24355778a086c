// Stand-in for android-styled-dialogs (com.avast.android.dialogs): not served by any registry
// reachable here. Only what the app calls: createBuilder(Context, FragmentManager), then
// setMessage, setPositiveButtonText and show(), which shows a real dialog.
package com.avast.android.dialogs.fragment;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AlertDialog;

public class SimpleDialogFragment extends DialogFragment {
    private static final String ARG_MESSAGE = "message";
    private static final String ARG_POSITIVE_BUTTON = "positive_button";
    private static final String TAG = "simple_dialog";

    public static SimpleDialogBuilder createBuilder(Context context, FragmentManager fragmentManager) {
        return new SimpleDialogBuilder(context, fragmentManager);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Bundle args = getArguments();
        // This stub builds a plain AlertDialog, whereas android-styled-dialogs draws its own
        // styled layout.
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        if (args != null) {
            builder.setMessage(args.getCharSequence(ARG_MESSAGE));
            CharSequence positive = args.getCharSequence(ARG_POSITIVE_BUTTON);
            // No listener hears the click in this stub, whereas the library's dialog also reports
            // it to the ISimpleDialogListener it finds.
            if (positive != null) {
                // The button closes the dialog.
                builder.setPositiveButton(positive, null);
            }
        }
        return builder.create();
    }

    public static class SimpleDialogBuilder {
        private final FragmentManager fragmentManager;
        private CharSequence message;
        private CharSequence positiveButtonText;

        SimpleDialogBuilder(Context context, FragmentManager fragmentManager) {
            this.fragmentManager = fragmentManager;
        }

        public SimpleDialogBuilder setMessage(CharSequence message) {
            this.message = message;
            return this;
        }

        public SimpleDialogBuilder setPositiveButtonText(CharSequence text) {
            this.positiveButtonText = text;
            return this;
        }

        public DialogFragment show() {
            SimpleDialogFragment fragment = new SimpleDialogFragment();
            Bundle args = new Bundle();
            args.putCharSequence(ARG_MESSAGE, message);
            args.putCharSequence(ARG_POSITIVE_BUTTON, positiveButtonText);
            fragment.setArguments(args);
            fragment.show(fragmentManager, TAG);
            return fragment;
        }
    }
}
