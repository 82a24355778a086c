/*
 * Shows a dialog from dialog_open_float_win whose button only logs the click and closes the
 * dialog. It uses the same flow as the other dialogs here: onCreateDialog inflates the layout and
 * binds btn_positive to positiveListener followed by dismiss, and onStart clears the window
 * background. It also holds a CompositeDisposable that onDestroy clears.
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
import io.reactivex.disposables.CompositeDisposable

class OpenFloatWindowsDialogFragment : DialogFragment() {

    private val TAG = OpenVIPDialogFragment::class.java.simpleName


    private var positiveButton: Button? = null
    /**
     * The fragment owns this container for its whole life. clear() in onDestroy disposes whatever
     * was added and leaves the container usable.
     */
    private val disposables = CompositeDisposable()

    private val positiveListener = DialogInterface.OnClickListener { _, _ ->
        Logger.log(TAG, "onClick")
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }
    override fun onDestroy() {
        disposables.clear()
        super.onDestroy()
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        Logger.log(TAG, "onCreateDialog")

        val builder = AlertDialog.Builder(activity)
        // Get the layout inflater
        val inflater = activity.layoutInflater

        val view = inflater.inflate(R.layout.dialog_open_float_win, null)
        positiveButton = view.findViewById<View>(R.id.btn_positive) as Button



        builder.setPositiveButton("", positiveListener)
        // Here dialog is the fragment's dialog, which DialogFragment sets from the value
        // onCreateDialog returns, so it exists by the time a click arrives.
        positiveButton!!.setOnClickListener {
            // Passes BUTTON_POSITIVE as if the dialog's own button fired.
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
