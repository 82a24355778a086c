/*
 * Shows a dialog from dialog_open_vip whose button logs the click and closes the dialog.
 * onCreateDialog inflates the layout and binds btn_positive to positiveListener followed by
 * dismiss. It also registers that listener on the AlertDialog's positive button. onStart then
 * makes the window background transparent.
 */
package com.evroren.findcoupons.ui.dialog

import android.app.Dialog
import android.app.DialogFragment
import android.content.DialogInterface
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.support.v7.app.AlertDialog
import android.view.View
import android.widget.Button
import com.evroren.findcoupons.R
import com.evroren.framework.util.Logger

class OpenVIPDialogFragment : DialogFragment() {

    private val TAG = OpenVIPDialogFragment::class.java.simpleName


    private var positiveButton: Button? = null

    private val positiveListener = DialogInterface.OnClickListener { dialog, which ->
        Logger.log(TAG, "onClick")
    }


    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        Logger.log(TAG, "onCreateDialog")

        val builder = AlertDialog.Builder(activity)
        // Get the layout inflater
        val inflater = activity.layoutInflater

        val view = inflater.inflate(R.layout.dialog_open_vip, null)
        positiveButton = view.findViewById<View>(R.id.btn_positive) as Button



        builder.setPositiveButton("", positiveListener)
        positiveButton!!.setOnClickListener {
            // Calls the listener directly with BUTTON_POSITIVE. dismiss() then closes the
            // fragment's dialog, because a plain button inside the layout does not close it on its
            // own.
            this.positiveListener.onClick(dialog, DialogInterface.BUTTON_POSITIVE)
            dismiss()
        }

        builder.setView(view)
        return builder.create()
    }

    override fun onStart() {
        super.onStart()
        dialog.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
    }
}
