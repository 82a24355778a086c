/*
 * Shows a dialog from dialog_open_accessibility whose button opens the system accessibility
 * settings screen. onCreateDialog inflates the layout and routes clicks on the layout's
 * btn_positive through positiveListener, then dismisses. onStart makes the window background
 * transparent, so only the layout's own drawing shows.
 */
package com.evroren.findcoupons.ui.dialog

import android.app.Dialog
import android.app.DialogFragment
import android.content.DialogInterface
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.provider.Settings
import android.support.v7.app.AlertDialog
import android.view.View
import android.widget.Button
import com.evroren.findcoupons.R
import com.evroren.framework.util.Logger

class OpenAccessibilityDialogFragment : DialogFragment() {

    private val TAG = OpenVIPDialogFragment::class.java.simpleName


    private var positiveButton: Button? = null

    /**
     * Launches Settings.ACTION_ACCESSIBILITY_SETTINGS from the fragment's activity and ignores the
     * dialog and which arguments.
     */
    private val positiveListener = DialogInterface.OnClickListener { dialog, which ->
        Logger.log(TAG, "onClick")
        activity.startActivity(Intent(Settings.ACTION_ACCESSIBILITY_SETTINGS))

    }


    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        Logger.log(TAG, "onCreateDialog")

        val builder = AlertDialog.Builder(activity)
        // Get the layout inflater
        val inflater = activity.layoutInflater

        val view = inflater.inflate(R.layout.dialog_open_accessibility, null)
        positiveButton = view.findViewById<View>(R.id.btn_positive) as Button



        // Registers the same listener on the AlertDialog's own positive button, so either button
        // path runs positiveListener.
        builder.setPositiveButton("", positiveListener)
        positiveButton!!.setOnClickListener {
            // Passes what the hidden button would pass.
            this.positiveListener.onClick(dialog, DialogInterface.BUTTON_POSITIVE)
            dismiss()
        }

        builder.setView(view)
        return builder.create()
    }

    override fun onStart() {
        super.onStart()
        // Runs after super.onStart, by which time the fragment's dialog and its window exist.
        dialog.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
    }
}
