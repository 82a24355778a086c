/*
 * Shows a WeChat id and a mobile number taken from the fragment's arguments, each with its own
 * copy button. Either value falls back to a fixed placeholder when missing. Each button copies its
 * value to the clipboard and dismisses the dialog; the WeChat button also calls
 * CommonUtils.startWechat with the host activity between the copy and the dismiss.
 */
package com.evroren.findcoupons.ui.dialog

import android.content.DialogInterface
import android.app.Dialog
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.support.v4.app.DialogFragment
import android.support.v7.app.AlertDialog
import android.widget.Button
import android.widget.TextView
import com.evroren.findcoupons.R
import com.evroren.framework.util.AppUtils
import com.evroren.framework.util.CommonUtils
import com.evroren.framework.util.Logger

class ShowContactDialogFragment : DialogFragment() {

    //M: Log tag
    private val TAG = ShowContactDialogFragment::class.java.simpleName

    private lateinit var tvWechat: TextView

    private lateinit var tvMobile: TextView

    private lateinit var btnCopyWechat: Button

    private lateinit var btnCopyMobile: Button

    /**
     * Keep the placeholder until onCreateDialog reads the arguments; the click handlers copy
     * whatever value is current.
     */
    private var weixin = "未知"

    private var mobile = "未知"


    /**
     * M: Only logs the click
     */
    private val positiveListener = DialogInterface.OnClickListener { dialog, which -> Logger.log(TAG, "onClick") }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        Logger.log(TAG, "onCreateDialog")

        val args = arguments
        if (args != null) {
            // This getString overload returns the placeholder when the key is missing or maps to
            // null.
            weixin = args.getString("weixin", "未知")
            mobile = args.getString("mobile", "未知")
        }

        val builder = AlertDialog.Builder(activity!!)
        val inflater = activity!!.layoutInflater
        val dialogLayout = inflater.inflate(R.layout.dialog_show_contact, null)
        // The lateinit views are first assigned here, so touching them before onCreateDialog
        // throws.
        tvMobile = dialogLayout.findViewById<TextView>(R.id.tv_mobile)!!
        tvWechat = dialogLayout.findViewById<TextView>(R.id.tv_wechat)!!
        btnCopyMobile = dialogLayout.findViewById<Button>(R.id.btn_copy_mobile)!!
        btnCopyWechat = dialogLayout.findViewById<Button>(R.id.btn_copy_wechat)!!

        tvMobile.text = mobile
        tvWechat.text = weixin

        btnCopyMobile.setOnClickListener {
            AppUtils.copyToClipboard( mobile)
            dismiss()
        }

        btnCopyWechat.setOnClickListener {
            // The id is on the clipboard before startWechat is called, and the dialog is dismissed
            // last.
            AppUtils.copyToClipboard( weixin)
            CommonUtils.startWechat(activity!!)
            dismiss()
        }

        builder.setView(dialogLayout)
        // Create the AlertDialog object and return it
        return builder.create()
    }


    override fun onStart() {
        super.onStart()
        // Runs after onCreateDialog, so the dialog exists; the transparent background shows only
        // the inflated layout.
        dialog.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
    }

}
