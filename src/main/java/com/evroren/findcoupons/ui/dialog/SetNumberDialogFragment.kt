/*
 * Shows a dialog for typing a number, checks it against an inclusive range, and posts the outcome
 * on RxBus under the tag "EVENT_UPDATE_STARTNUM" as a SetNumResult carrying the caller's serial.
 * onCreateDialog reads min, max and serial from the arguments before the button is wired, so the
 * click listener always sees them. The layout's own button runs positiveListener and then
 * dismisses the dialog. A posted value of -1 marks empty or out-of-range input.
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
import android.widget.EditText
import com.hwangjr.rxbus.RxBus
import com.evroren.findcoupons.R
import com.evroren.findcoupons.bean.SetNumResult
import com.evroren.framework.util.Logger

class SetNumberDialogFragment : DialogFragment() {
    private val TAG = SetNumberDialogFragment::class.java.simpleName

    private var etStartNum: EditText? = null

    private var positiveButton: Button? = null


    /**
     * Both bounds are inclusive; these defaults apply when there are no arguments or a key is
     * missing.
     */
    private var min = 1

    private var max = 499

    /**
     * Goes back unchanged in every posted SetNumResult, so the receiver can tell which caller the
     * number belongs to.
     */
    private var serial = 0

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        Logger.debug(TAG, "onCreateDialog")
        val args = arguments
        if (args != null) {
            min = args.getInt("min", 1)
            max = args.getInt("max", 499)
            serial = args.getInt("serial", 0)
        }
        val builder = AlertDialog.Builder(activity)
        val inflater = activity.layoutInflater
        val root = inflater.inflate(R.layout.dialog_set_number, null)
        etStartNum = root.findViewById<View>(R.id.et_start_num) as EditText
        positiveButton = root.findViewById<View>(R.id.btn_positive) as Button
        // The builder's positive button gets an empty label; the button that is actually used is
        // btn_positive from the layout, wired below.
        builder.setPositiveButton("", positiveListener)
        // Calls the listener directly before dismissing, so the event is posted before the dialog
        // closes.
        positiveButton!!.setOnClickListener {
            positiveListener.onClick(dialog, DialogInterface.BUTTON_POSITIVE)
            dismiss()
        }
        builder.setView(root)
        return builder.create()

    }

    override fun onStart() {
        super.onStart()
        dialog.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
    }

    private val positiveListener: DialogInterface.OnClickListener = DialogInterface.OnClickListener { dialog, which ->
        Logger.debug(TAG, "onClick")
        var startNum: Int
        // Empty input posts -1.
        if (etStartNum!!.text.length == 0) {
            startNum = -1
        } else {
            try {
                startNum = Integer.parseInt(etStartNum!!.text.toString())
            } catch (e: NumberFormatException) {
                e.printStackTrace()
                // When parsing fails, the value is taken from min and posted here, so the range
                // check below is skipped.
                startNum = min
                if (startNum >= min && startNum <= max) {
                    startNum = startNum
                } else {
                    startNum = -1
                }
                RxBus.get().post("EVENT_UPDATE_STARTNUM", SetNumResult(serial, startNum))
                return@OnClickListener
            }

            // With the default range 1..499, typing 7 posts 7 and typing 500 posts -1.
            if (startNum >= min && startNum <= max) {
                startNum = startNum
            } else {
                startNum = -1
            }
        }
        RxBus.get().post("EVENT_UPDATE_STARTNUM", SetNumResult(serial, startNum))
    }

}
