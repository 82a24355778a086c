/*
 * Shows a one-button message dialog whose title, body and button label come from the fragment's
 * arguments. The label falls back to a fixed default when absent or empty. The title view is
 * filled and made visible only for a non-empty title. Pressing the layout's own button calls
 * positiveListener by hand, which only logs, and then dismisses.
 */
package com.evroren.findcoupons.ui.dialog

import android.content.DialogInterface
import android.app.Dialog
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.support.v4.app.DialogFragment
import android.support.v7.app.AlertDialog
import android.view.View
import android.widget.Button
import android.widget.TextView
import com.evroren.findcoupons.R
import com.evroren.framework.util.Logger

class SimpleMessageDialogFragment : DialogFragment() {

    //M: Log tag
    private val TAG = SimpleMessageDialogFragment::class.java.simpleName

    private var btnPositive: Button? = null

    private var tvTitle: TextView? = null

    private var tvContent: TextView? = null

    private var positiveButton: Button? = null


    /**
     * M: Listener of the positive button, only logs the click
     */
    private val positiveListener = DialogInterface.OnClickListener { dialog, which -> Logger.log(TAG, "onClick") }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        Logger.log(TAG, "onCreateDialog")

        var title: String? = null
        var content: String? = null
        var buttonDesc : String? = null

        val args = arguments
        if (args != null) {
            title = args.getString("title")
            content = args.getString("content")
            buttonDesc = args.getString("button_desc")
        }
        // Covers both a missing argument and an empty string, so the button never shows blank
        // text.
        if (buttonDesc == null || buttonDesc.isEmpty()){
            buttonDesc = "确定"
        }

        val builder = AlertDialog.Builder(activity!!)
        val inflater = activity!!.layoutInflater
        val dialogLayout = inflater.inflate(R.layout.dialog_simple_msg, null)
        tvTitle = dialogLayout.findViewById<View>(R.id.tv_title) as TextView
        tvContent = dialogLayout.findViewById<View>(R.id.tv_content) as TextView
        positiveButton = dialogLayout.findViewById<View>(R.id.btn_positive) as Button?

        if (title != null && title.isNotEmpty()) {
            // Without a non-empty title, the view gets no text and keeps the visibility set in the
            // layout.
            tvTitle!!.text = title
            tvTitle!!.visibility = View.VISIBLE
        }
        // Content is null when the argument is missing, which leaves the text view empty.
        tvContent!!.text = content

        // Same btn_positive id as positiveButton, so both fields hold one Button: the label is set
        // through one field and the click handler through the other.
        btnPositive = dialogLayout.findViewById<View>(R.id.btn_positive) as Button
        positiveButton!!.text = buttonDesc

        // Add action buttons
        builder.setPositiveButton("", positiveListener)

        btnPositive!!.setOnClickListener(View.OnClickListener {
            // BUTTON_POSITIVE is passed as the which value.
            positiveListener.onClick(dialog, DialogInterface.BUTTON_POSITIVE)
            dismiss()
        })

        builder.setView(dialogLayout)
        // Create the AlertDialog object and return it
        return builder.create()
    }

    override fun onStart() {
        super.onStart()
        // The transparent window background leaves only the inflated layout visible.
        dialog.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
    }

}
